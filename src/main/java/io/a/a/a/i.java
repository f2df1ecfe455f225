package io.a.a.a;

import android.content.Context;

import io.a.a.a.a.b.o;

import java.io.File;
import java.util.Collection;

public abstract class i<Result> implements Comparable
{
  Context g;
  c_2 e_3;
  o i_2;
  f<Result> h;
  h<Result> f_3 = new h<>(this);
  /**
   * This is null when the class has no such annotation. H() reports that, and b() only reads j
   * after H() is true.
   */
  final io.a.a.a.a.c.d j = getClass().getAnnotation(io.a.a.a.a.c.d.class);
  
  @Override
  @SuppressWarnings("unchecked")
  public int compareTo(Object another)
  {
    return a((i) another);
  }
  
  void a(Context context, c_2 host, f<Result> callback, o ids)
  {
    e_3 = host;
    // g is set to a new d built from the context, b() and G(), not to the given context itself.
    g = new d(context, b(), G());
    h = callback;
    i_2 = ids;
  }
  
  final void C()
  {
    f_3.a(e_3.f(), new Void[] { null });
  }
  
  protected boolean e_()
  {
    return true;
  }
  
  protected void a(Result result) {}
  
  protected void b(Result result) {}
  
  protected o D()
  {
    return i_2;
  }
  
  public abstract String a();
  
  public abstract String b();
  
  protected abstract Result e();
  
  public Context E()
  {
    return g;
  }
  
  public c_2 F()
  {
    return e_3;
  }
  
  /**
   * For example, if b() returns "x" and the separator is "/", this yields ".Fabric/x".
   */
  public String G()
  {
    return ".Fabric" + File.separator + b();
  }
  
  /**
   * An instance whose annotation lists the other's class sorts after it. Otherwise annotated
   * instances sort after unannotated ones. Otherwise the two are equal.
   */
  public int a(i other)
  {
    if (b(other)) {
      return 1;
    }
    if (other.b(this)) {
      return -1;
    }
    if ((H()) && (!other.H())) {
      return 1;
    }
    if ((!H()) && (other.H())) {
      return -1;
    }
    return 0;
  }
  
  /**
   * Only annotated instances can match. A match means some class in the annotation equals other's
   * class or is a supertype of it.
   */
  boolean b(i other)
  {
    if (H()) {
      for (Class<?> clazz : j.a()) {
          if (clazz.isAssignableFrom(other.getClass())) {
              return true;
          }
      }
    }  
    return false;
  }
  
  boolean H()
  {
    return j != null;
  }
  
  protected Collection<io.a.a.a.a.c.l> I()
  {
    return f_3.c();
  }
}
