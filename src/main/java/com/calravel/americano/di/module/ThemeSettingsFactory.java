/*
 * Wraps a ThemeModule as a Factory so that a component can ask it for a ColorTheme. create() and
 * the constructor produce the same thing, and get() keeps no result between calls.
 */
package com.calravel.americano.di.module;

import com.calravel.americano.helpers.ColorTheme;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls ThemeModule.provideThemeSettings() on every get(). A null result throws
 * NullPointerException with the message below.
 */
public final class ThemeSettingsFactory implements Factory<ColorTheme> {
  private final ThemeModule module;

  /**
   * The assert runs only when assertions are enabled, so otherwise a null module first fails with
   * NullPointerException inside get().
   */
  public ThemeSettingsFactory(ThemeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ColorTheme get() {
    return Preconditions.checkNotNull(
        module.provideThemeSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ColorTheme> create(ThemeModule module) {
    return new ThemeSettingsFactory(module);
  }
}
