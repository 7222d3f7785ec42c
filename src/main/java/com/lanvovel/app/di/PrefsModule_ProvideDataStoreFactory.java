/*
 * Supplies the Preferences DataStore to the dependency graph by calling
 * PrefsModule.provideDataStore with a Context from the injected provider.
 */
package com.lanvovel.app.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsModule_ProvideDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public PrefsModule_ProvideDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // Every get reaches the module again. This class caches nothing, so whether callers share one
    // DataStore depends on what the module returns.
    return provideDataStore(contextProvider.get());
  }

  public static PrefsModule_ProvideDataStoreFactory create(Provider<Context> contextProvider) {
    return new PrefsModule_ProvideDataStoreFactory(contextProvider);
  }

  public static DataStore<Preferences> provideDataStore(Context context) {
    // A null from the module throws.
    return Preconditions.checkNotNullFromProvides(PrefsModule.INSTANCE.provideDataStore(context));
  }
}
