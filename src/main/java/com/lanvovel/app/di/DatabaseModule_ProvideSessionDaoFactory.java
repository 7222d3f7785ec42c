/*
 * Supplies SessionDao by asking the database provider for a GroupScopeDatabase and calling
 * DatabaseModule.provideSessionDao on it.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.dao.SessionDao;
import com.lanvovel.app.data.db.GroupScopeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideSessionDaoFactory implements Factory<SessionDao> {
  private final Provider<GroupScopeDatabase> dbProvider;

  public DatabaseModule_ProvideSessionDaoFactory(Provider<GroupScopeDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SessionDao get() {
    // Each get fetches the database from its provider and calls the module again; no DAO is kept
    // here.
    return provideSessionDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideSessionDaoFactory create(Provider<GroupScopeDatabase> dbProvider) {
    return new DatabaseModule_ProvideSessionDaoFactory(dbProvider);
  }

  public static SessionDao provideSessionDao(GroupScopeDatabase db) {
    // A null DAO from the module throws instead of being handed on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSessionDao(db));
  }
}
