/*
 * Supplies GroupScopeDatabase to the dependency graph by calling DatabaseModule.provideDatabase
 * with a Context taken from the injected provider.
 */
package com.lanvovel.app.di;

import android.content.Context;

import com.lanvovel.app.data.db.GroupScopeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<GroupScopeDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GroupScopeDatabase get() {
    // Nothing is cached here: every get takes the Context from the provider again and calls the
    // module again.
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static GroupScopeDatabase provideDatabase(Context context) {
    // A null from the module throws instead of entering the graph.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
