/*
 * Fills a SplashActivity's context, themeManager, firebaseAuth and presenter fields from four
 * stored providers. create() and the constructor only keep the providers; each call to
 * injectMembers asks every provider once, in field order, and writes the results straight into the
 * activity.
 */
package com.calravel.americano.ui.splash;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.calravel.americano.helpers.ColorTheme;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector
    implements MembersInjector<SplashActivity> {
  private final Provider<Context> contextProvider;

  private final Provider<ColorTheme> repositoryProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<SplashPresenter> presenterProvider;

  public SplashActivity_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ColorTheme> repositoryProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<SplashPresenter> presenterProvider) {
    // These asserts are only checked when assertions are enabled; otherwise a null provider
    // surfaces later as a NullPointerException inside injectMembers.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert firebaseAuthProvider != null;
    this.firebaseAuthProvider = firebaseAuthProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<Context> contextProvider,
      Provider<ColorTheme> repositoryProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<SplashPresenter> presenterProvider) {
    return new SplashActivity_MembersInjector(contextProvider, repositoryProvider, firebaseAuthProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The null check comes first, so on a null instance no provider is called at all.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.themeManager = repositoryProvider.get();
    instance.firebaseAuth = firebaseAuthProvider.get();
    // The presenter is fetched last; any failure from its provider leaves the earlier three fields
    // already set on the activity.
    instance.presenter = presenterProvider.get();
  }
}
