/*
 * Builds a RifleRepository from two DAO providers. get() resolves the RifleDao and then the
 * CaliberDao, and passes both to RepositoryModule's shared INSTANCE, with a null check on the
 * result.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.RifleRepository;
import com.lanvovel.app.data.dao.CaliberDao;
import com.lanvovel.app.data.dao.RifleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideRifleRepositoryFactory implements Factory<RifleRepository> {
  private final Provider<RifleDao> rifleDaoProvider;

  private final Provider<CaliberDao> caliberDaoProvider;

  /**
   * Both providers are kept unresolved until get(), so no DAO is requested when the factory is
   * built.
   */
  public RepositoryModule_ProvideRifleRepositoryFactory(Provider<RifleDao> rifleDaoProvider,
      Provider<CaliberDao> caliberDaoProvider) {
    this.rifleDaoProvider = rifleDaoProvider;
    this.caliberDaoProvider = caliberDaoProvider;
  }

  @Override
  public RifleRepository get() {
    return provideRifleRepository(rifleDaoProvider.get(), caliberDaoProvider.get());
  }

  public static RepositoryModule_ProvideRifleRepositoryFactory create(
      Provider<RifleDao> rifleDaoProvider, Provider<CaliberDao> caliberDaoProvider) {
    return new RepositoryModule_ProvideRifleRepositoryFactory(rifleDaoProvider, caliberDaoProvider);
  }

  public static RifleRepository provideRifleRepository(RifleDao rifleDao, CaliberDao caliberDao) {
    // Argument order must match the module method's parameters, with the rifle DAO first and the
    // caliber DAO second. A null repository throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRifleRepository(rifleDao, caliberDao));
  }
}
