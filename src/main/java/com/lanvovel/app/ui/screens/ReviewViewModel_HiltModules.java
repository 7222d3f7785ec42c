/*
 * Ties ReviewViewModel into Hilt. KeyModule contributes its fully qualified class name to the
 * ViewModel key set, and BindsModule binds the ViewModel into the Hilt ViewModel map under that
 * same name.
 */
package com.lanvovel.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReviewViewModel_HiltModules {
  private ReviewViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.lanvovel.app.ui.screens.ReviewViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key identical to KeyModule.provide(). Renaming or moving ReviewViewModel means
     * updating both strings.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.lanvovel.app.ui.screens.ReviewViewModel")
    public abstract ViewModel binds(ReviewViewModel vm);
  }
}
