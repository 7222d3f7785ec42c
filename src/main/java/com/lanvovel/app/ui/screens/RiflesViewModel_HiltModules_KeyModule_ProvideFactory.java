/*
 * Exposes RiflesViewModel's key string as a Factory. get() and provide() both delegate to
 * KeyModule.provide() with a null check, and create() returns one shared instance.
 */
package com.lanvovel.app.ui.screens;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RiflesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RiflesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RiflesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded only on the first create(), so INSTANCE is built lazily and once,
   * under Java class initialization.
   */
  private static final class InstanceHolder {
    private static final RiflesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RiflesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
