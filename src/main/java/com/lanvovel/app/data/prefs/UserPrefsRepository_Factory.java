/*
 * Builds UserPrefsRepository objects for dependency injection. get() pulls a Preferences DataStore
 * from the held provider and hands it to newInstance, which calls the repository constructor, so
 * each get() yields a new repository. The static create() and newInstance() let callers build the
 * factory or the repository without an existing factory instance.
 */
package com.lanvovel.app.data.prefs;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPrefsRepository_Factory implements Factory<UserPrefsRepository> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public UserPrefsRepository_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public UserPrefsRepository get() {
    return newInstance(dataStoreProvider.get());
  }

  public static UserPrefsRepository_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new UserPrefsRepository_Factory(dataStoreProvider);
  }

  public static UserPrefsRepository newInstance(DataStore<Preferences> dataStore) {
    return new UserPrefsRepository(dataStore);
  }
}
