// Stand-in for the crash-reporting SDK's dependency marker interface.
package io.a.a.a.a.c;

public interface l {}
