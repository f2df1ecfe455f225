/*
 * Base class for a unit that Fabric starts on its executor. The host must call injectParameters
 * before initialize, because initialize reads fabric's executor service and throws
 * NullPointerException while fabric is still null. The InitializationTask is created with the kit
 * and holds a reference to it, and getDependencies reads from that task. Subclasses supply the
 * version, the identifier and doInBackground, and may override the hooks that have empty defaults.
 * Kits order among themselves through compareTo by their DependsOn annotation, so a kit sorts
 * after the kits it lists.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable
{
  Context context;
  Fabric fabric;
  IdManager idManager;
  InitializationCallback<Result> initializationCallback;
  /**
   * One task per kit, created together with the instance; initialize executes it and
   * getDependencies reads from it.
   */
  InitializationTask<Result> initializationTask = new InitializationTask<>(this);
  /**
   * This is null when the class has no such annotation. hasAnnotatedDependency() reports that, and
   * containsAnnotatedDependency() only reads dependsOnAnnotation after it is true.
   */
  final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
  
  /**
   * Bridge for the raw Comparable: it casts to Kit, so comparing with a non-Kit throws
   * ClassCastException.
   */
  @Override
  @SuppressWarnings("unchecked")
  public int compareTo(Object another)
  {
    return compareTo((Kit) another);
  }
  
  void injectParameters(Context context, Fabric host, InitializationCallback<Result> callback, IdManager ids)
  {
    // The identifier and path used for the FabricContext come from the subclass, so
    // getIdentifier() must already work when this runs.
    fabric = host;
    // context is set to a new FabricContext built from the context, getIdentifier() and getPath(),
    // not to the given context itself.
    this.context = new FabricContext(context, getIdentifier(), getPath());
    initializationCallback = callback;
    idManager = ids;
  }
  
  final void initialize()
  {
    // The task receives a single null Void argument.
    initializationTask.executeOnExecutor(fabric.getExecutorService(), new Void[] { null });
  }
  
  protected boolean onPreExecute()
  {
    return true;
  }
  
  protected void onPostExecute(Result result) {}
  
  protected void onCancelled(Result result) {}
  
  protected IdManager getIdManager()
  {
    return idManager;
  }
  
  public abstract String getVersion();
  
  public abstract String getIdentifier();
  
  protected abstract Result doInBackground();
  
  public Context getContext()
  {
    return context;
  }
  
  public Fabric getFabric()
  {
    return fabric;
  }
  
  /**
   * For example, if getIdentifier() returns "x" and the separator is "/", this yields ".Fabric/x".
   */
  public String getPath()
  {
    return ".Fabric" + File.separator + getIdentifier();
  }
  
  /**
   * An instance whose annotation lists the other's class sorts after it. Otherwise annotated
   * instances sort after unannotated ones. Otherwise the two are equal.
   */
  public int compareTo(Kit other)
  {
    // Both directions are checked first. For example, if A's annotation lists B, then
    // A.compareTo(B) returns 1 at this check, and B.compareTo(A) fails this check and returns -1
    // at the next one.
    if (containsAnnotatedDependency(other)) {
      return 1;
    }
    if (other.containsAnnotatedDependency(this)) {
      return -1;
    }
    if ((hasAnnotatedDependency()) && (!other.hasAnnotatedDependency())) {
      return 1;
    }
    if ((!hasAnnotatedDependency()) && (other.hasAnnotatedDependency())) {
      return -1;
    }
    return 0;
  }
  
  /**
   * Only annotated instances can match. A match means some class in the annotation equals other's
   * class or is a supertype of it.
   */
  boolean containsAnnotatedDependency(Kit other)
  {
    // Guards the loop so that a missing annotation is never read.
    if (hasAnnotatedDependency()) {
      for (Class<?> clazz : dependsOnAnnotation.value()) {
          if (clazz.isAssignableFrom(other.getClass())) {
              return true;
          }
      }
    }  
    return false;
  }
  
  boolean hasAnnotatedDependency()
  {
    return dependsOnAnnotation != null;
  }
  
  /**
   * Dependencies are held by the initialization task, not by the kit itself.
   */
  protected Collection<Task> getDependencies()
  {
    return initializationTask.getDependencies();
  }
}
