/*
 * Supplies a CaliberDao. get() takes a GroupScopeDatabase from the held provider and passes it to
 * DatabaseModule's shared INSTANCE. The static provideCaliberDao can also be called directly with
 * a database that is already built.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.dao.CaliberDao;
import com.lanvovel.app.data.db.GroupScopeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideCaliberDaoFactory implements Factory<CaliberDao> {
  private final Provider<GroupScopeDatabase> dbProvider;

  public DatabaseModule_ProvideCaliberDaoFactory(Provider<GroupScopeDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CaliberDao get() {
    return provideCaliberDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideCaliberDaoFactory create(
      Provider<GroupScopeDatabase> dbProvider) {
    return new DatabaseModule_ProvideCaliberDaoFactory(dbProvider);
  }

  public static CaliberDao provideCaliberDao(GroupScopeDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing DAO fails here rather than later in a caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCaliberDao(db));
  }
}
