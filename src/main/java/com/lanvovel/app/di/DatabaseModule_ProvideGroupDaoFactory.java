/*
 * Supplies GroupDao by asking the database provider for a GroupScopeDatabase and calling
 * DatabaseModule.provideGroupDao on it.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.dao.GroupDao;
import com.lanvovel.app.data.db.GroupScopeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideGroupDaoFactory implements Factory<GroupDao> {
  private final Provider<GroupScopeDatabase> dbProvider;

  public DatabaseModule_ProvideGroupDaoFactory(Provider<GroupScopeDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public GroupDao get() {
    // Each get fetches the database from its provider and calls the module again; no DAO is kept
    // here.
    return provideGroupDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideGroupDaoFactory create(Provider<GroupScopeDatabase> dbProvider) {
    return new DatabaseModule_ProvideGroupDaoFactory(dbProvider);
  }

  public static GroupDao provideGroupDao(GroupScopeDatabase db) {
    // A null DAO from the module throws instead of being handed on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideGroupDao(db));
  }
}
