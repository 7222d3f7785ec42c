/*
 * Creates RiflesViewModel instances. get() resolves a RifleRepository, a UserPrefsRepository and a
 * CaliberDao from the held providers, in that order, and passes them to newInstance, which calls
 * the constructor. The static create() builds the factory from the three providers.
 */
package com.lanvovel.app.ui.screens;

import com.lanvovel.app.data.RifleRepository;
import com.lanvovel.app.data.dao.CaliberDao;
import com.lanvovel.app.data.prefs.UserPrefsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RiflesViewModel_Factory implements Factory<RiflesViewModel> {
  private final Provider<RifleRepository> repositoryProvider;

  private final Provider<UserPrefsRepository> prefsProvider;

  private final Provider<CaliberDao> caliberDaoProvider;

  /**
   * Providers are kept unresolved until get(), so constructing the factory asks for no repository
   * or DAO.
   */
  public RiflesViewModel_Factory(Provider<RifleRepository> repositoryProvider,
      Provider<UserPrefsRepository> prefsProvider, Provider<CaliberDao> caliberDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
    this.caliberDaoProvider = caliberDaoProvider;
  }

  @Override
  public RiflesViewModel get() {
    return newInstance(repositoryProvider.get(), prefsProvider.get(), caliberDaoProvider.get());
  }

  public static RiflesViewModel_Factory create(Provider<RifleRepository> repositoryProvider,
      Provider<UserPrefsRepository> prefsProvider, Provider<CaliberDao> caliberDaoProvider) {
    return new RiflesViewModel_Factory(repositoryProvider, prefsProvider, caliberDaoProvider);
  }

  /**
   * Argument order must follow the RiflesViewModel constructor: rifle repository, then
   * preferences, then caliber DAO.
   */
  public static RiflesViewModel newInstance(RifleRepository repository,
      UserPrefsRepository prefs, CaliberDao caliberDao) {
    return new RiflesViewModel(repository, prefs, caliberDao);
  }
}
