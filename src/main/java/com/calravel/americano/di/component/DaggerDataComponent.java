/*
 * Builds the app-wide dependency graph. A Builder collects an AppModule and, optionally, a
 * ThemeModule; build() passes itself to the private constructor, and initialize() wraps each
 * module factory in a caching provider. The three provide methods then return those cached
 * Context, FirebaseAuth and ColorTheme instances, so every caller of this component shares one
 * object of each type.
 */
package com.calravel.americano.di.component;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.calravel.americano.di.module.AppModule;
import com.calravel.americano.di.module.ContextFactory;
import com.calravel.americano.di.module.FirebaseAuthFactory;
import com.calravel.americano.di.module.ThemeSettingsFactory;
import com.calravel.americano.di.module.ThemeModule;
import com.calravel.americano.helpers.ColorTheme;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDataComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<FirebaseAuth> firebaseAuthProvider;

  private Provider<ColorTheme> repositoryProvider;


  private DaggerDataComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck runs the wrapped factory at most once and returns that first result on later
    // get() calls, so the module method is not called again.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));

    this.firebaseAuthProvider =
        DoubleCheck.provider(FirebaseAuthFactory.create(builder.appModule));

    this.repositoryProvider =
        DoubleCheck.provider(ThemeSettingsFactory.create(builder.themeModule));
  }

  @Override
  public Context provideContext() {
    return contextProvider.get();
  }

  @Override
  public FirebaseAuth provideFirebaseAuth() {
    return firebaseAuthProvider.get();
  }

  @Override
  public ColorTheme provideThemeSettings() {
    return repositoryProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private ThemeModule themeModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule has no default, so build() fails here when appModule(...) was never called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // ThemeModule can be made with no arguments, so a missing one is replaced by a fresh default
      // instead of failing.
      if (themeModule == null) {
        this.themeModule = new ThemeModule();
      }
      return new DaggerDataComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws at once on null, so build() never sees a null module that was passed
      // in on purpose.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder themeModule(ThemeModule themeModule) {
      this.themeModule = Preconditions.checkNotNull(themeModule);
      return this;
    }
  }
}
