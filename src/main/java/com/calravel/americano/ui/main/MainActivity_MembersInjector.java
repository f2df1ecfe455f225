/*
 * Fills a MainActivity's context and themeManager fields from the two providers it was built with.
 * The constructor and create() only store the providers; nothing is fetched until injectMembers
 * runs, and each run calls each provider once.
 */
package com.calravel.americano.ui.main;

import android.content.Context;

import com.calravel.americano.helpers.ColorTheme;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Context> contextProvider;

  private final Provider<ColorTheme> repositoryProvider;

  public MainActivity_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ColorTheme> repositoryProvider
      ) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<Context> contextProvider,
      Provider<ColorTheme> repositoryProvider) {
    return new MainActivity_MembersInjector(contextProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Null is rejected before any provider is asked, so no value is fetched for an object that
    // cannot receive it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must stay visible to this package; making them private
    // would break injection.
    instance.context = contextProvider.get();
    instance.themeManager = repositoryProvider.get();
  }
}
