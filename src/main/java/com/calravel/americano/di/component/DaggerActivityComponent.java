/*
 * Builds an ActivityComponent whose every provider forwards to a parent AppComponent handed in
 * through the Builder. build() requires that parent, and the constructor then runs initialize
 * once. initialize wires three forwarding providers, then a SplashPresenter provider and two
 * member injectors that hold those providers. Each inject method passes an activity to its
 * matching injector, and the two sticker activities receive nothing. The provide methods re-export
 * the parent's values through the same providers, so every call reaches the parent again.
 */
package com.calravel.americano.di.component;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.calravel.americano.di.module.ActivityModule;
import com.calravel.americano.helpers.ColorTheme;
import com.calravel.americano.ui.main.MainActivity;
import com.calravel.americano.ui.main.MainActivity_MembersInjector;
import com.calravel.americano.ui.splash.SplashActivity;
import com.calravel.americano.ui.splash.SplashActivity_MembersInjector;
import com.calravel.americano.ui.splash.SplashPresenter;
import com.calravel.americano.ui.splash.SplashPresenterFactory;
import com.calravel.americano.ui.sticker.StickerItemActivity;
import com.calravel.americano.ui.sticker.StickerListActivity;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Takes Context, FirebaseAuth and ColorTheme from a parent AppComponent and uses them to fill
 * activity fields.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Context> contextProvider;

  private Provider<FirebaseAuth> firebaseAuthProvider;

  /**
   * Supplies the ColorTheme from the parent's provideThemeSettings(), and both activity injectors
   * read from it.
   */
  private Provider<ColorTheme> repositoryProvider;

  private MembersInjector<MainActivity> mainActivityInjector;

  /**
   * Built from firebaseAuthProvider, and read only by splashActivityInjector.
   */
  private Provider<SplashPresenter> splashPresenterProvider;

  private MembersInjector<SplashActivity> splashActivityInjector;

  /**
   * Only Builder.build() calls this, and only after it has checked appComponent, so the assert
   * holds on every path shown.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each get() asks the parent again and keeps nothing, so any reuse of instances comes from the
    // parent. A null from the parent throws NullPointerException here instead of reaching an
    // injected field.
    this.contextProvider = new Factory<Context>() {
      // Reads builder.appComponent once, when initialize runs, so setting a different parent on
      // the Builder afterwards does not change this component.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(
            appComponent.provideContext(), "Cannot return null from a non-@Nullable component method");
      }
    };

    this.firebaseAuthProvider = new Factory<FirebaseAuth>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public FirebaseAuth get() {
        return Preconditions.checkNotNull(
            appComponent.provideFirebaseAuth(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.repositoryProvider = new Factory<ColorTheme>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ColorTheme get() {
        return Preconditions.checkNotNull(
            appComponent.provideThemeSettings(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // The injectors keep the provider references they are given, so they must be built after the
    // three providers above are assigned.
    this.mainActivityInjector = MainActivity_MembersInjector.create(
        contextProvider,
        repositoryProvider);
    // The presenter has no members to fill, so a no-op injector is passed. Each get() then builds
    // a new SplashPresenter.
    this.splashPresenterProvider =
        SplashPresenterFactory.create(
            (MembersInjector) MembersInjectors.noOp(), firebaseAuthProvider);
    // Built last because it needs splashPresenterProvider, which in turn needs
    // firebaseAuthProvider.
    this.splashActivityInjector =
        SplashActivity_MembersInjector.create(
            contextProvider,
            repositoryProvider,
            firebaseAuthProvider,
            splashPresenterProvider);
  }

  /**
   * Each call goes through the provider back to the parent and repeats the null check there.
   */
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

  @Override
  public void inject(MainActivity activity) {
    // Fills the activity's members from contextProvider and repositoryProvider at the moment of
    // the call, not from values fixed at build time.
    mainActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(StickerItemActivity activity) {
    // Nothing is injected into this activity, so this call has no effect.
    MembersInjectors.<StickerItemActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StickerListActivity activity) {
    MembersInjectors.<StickerListActivity>noOp().injectMembers(activity);
  }




  /**
   * appComponent must be set before build(), and activityModule is optional.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Returns a new component on every call, so two build() calls on one Builder give two
     * components that share the same parent.
     */
    public ActivityComponent build() {
      // Every provider reads from the parent component, so build() refuses to run without it.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. This method is a no-op. */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      // The module is only null-checked and then dropped; the component never keeps it.
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * A null argument throws NullPointerException right here, so the failure points at this setter
     * rather than at build().
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
