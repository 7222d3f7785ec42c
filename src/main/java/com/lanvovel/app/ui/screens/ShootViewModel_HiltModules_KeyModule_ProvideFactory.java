/*
 * Exposes ShootViewModel's key string as a Factory. get() and provide() both delegate to
 * KeyModule.provide() with a null check, and create() returns one shared instance.
 */
package com.lanvovel.app.ui.screens;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShootViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShootViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShootViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded only on the first create(), so INSTANCE is built lazily and once,
   * under Java class initialization.
   */
  private static final class InstanceHolder {
    private static final ShootViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShootViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
