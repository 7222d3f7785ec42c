/*
 * Supplies a RifleDao. get() asks the provider for the GroupScopeDatabase and delegates to
 * DatabaseModule's shared INSTANCE, so the DAO comes from whatever database that provider yields.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.dao.RifleDao;
import com.lanvovel.app.data.db.GroupScopeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRifleDaoFactory implements Factory<RifleDao> {
  private final Provider<GroupScopeDatabase> dbProvider;

  public DatabaseModule_ProvideRifleDaoFactory(Provider<GroupScopeDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RifleDao get() {
    return provideRifleDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideRifleDaoFactory create(
      Provider<GroupScopeDatabase> dbProvider) {
    return new DatabaseModule_ProvideRifleDaoFactory(dbProvider);
  }

  public static RifleDao provideRifleDao(GroupScopeDatabase db) {
    // A null result from the module stops here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRifleDao(db));
  }
}
