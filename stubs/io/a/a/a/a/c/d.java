// Stand-in for the crash-reporting SDK's annotation listing the kit classes a kit depends on.
package io.a.a.a.a.c;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface d {
  Class<?>[] a();
}
