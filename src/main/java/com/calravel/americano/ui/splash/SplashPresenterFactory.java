/*
 * Creates a SplashPresenter on every get(). It fetches FirebaseAuth from its provider, passes it
 * to the constructor, then lets the stored MembersInjector fill any injectable fields of the new
 * object before returning it. No instance is kept, so each call yields a fresh presenter.
 */
package com.calravel.americano.ui.splash;

import com.google.firebase.auth.FirebaseAuth;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {
  private final MembersInjector<SplashPresenter> splashModuleProvider;
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public SplashPresenterFactory(
      MembersInjector<SplashPresenter> splashModuleProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    assert splashModuleProvider != null;
    this.splashModuleProvider = splashModuleProvider;
    assert firebaseAuthProvider != null;
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public SplashPresenter get() {
    // The constructor runs before member injection, so the presenter already holds its
    // FirebaseAuth when the injector sets its fields; injectMembers returns that same object.
    return MembersInjectors.injectMembers(
        splashModuleProvider, new SplashPresenter(firebaseAuthProvider.get()));
  }

  public static Factory<SplashPresenter> create(
      MembersInjector<SplashPresenter> splashModuleProvider,
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new SplashPresenterFactory(splashModuleProvider, firebaseAuthProvider);
  }
}
