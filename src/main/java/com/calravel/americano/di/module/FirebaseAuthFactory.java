/*
 * Adapts AppModule.provideFirebaseAuth() to Dagger's Factory interface, asking the module anew on
 * every get() and rejecting a null result.
 */
package com.calravel.americano.di.module;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseAuthFactory implements Factory<FirebaseAuth> {
  private final AppModule module;

  public FirebaseAuthFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FirebaseAuth get() {
    // A null from the module throws a NullPointerException with this message instead of being
    // handed on to an injected field.
    return Preconditions.checkNotNull(
        module.provideFirebaseAuth(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseAuth> create(AppModule module) {
    return new FirebaseAuthFactory(module);
  }
}
