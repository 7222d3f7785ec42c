/*
 * Creates ShootViewModel instances from three providers. get() resolves the CaliberDao, then the
 * RifleRepository, then the UserPrefsRepository, and passes them to newInstance. newInstance
 * always calls the ShootViewModel constructor, so every get() yields a new object.
 */
package com.lanvovel.app.ui.screens;

import com.lanvovel.app.data.RifleRepository;
import com.lanvovel.app.data.dao.CaliberDao;
import com.lanvovel.app.data.prefs.UserPrefsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShootViewModel_Factory implements Factory<ShootViewModel> {
  private final Provider<CaliberDao> caliberDaoProvider;

  private final Provider<RifleRepository> rifleRepositoryProvider;

  private final Provider<UserPrefsRepository> prefsProvider;

  /**
   * Unlike RiflesViewModel_Factory, the caliber DAO comes first here. The parameter order must
   * keep matching the ShootViewModel constructor.
   */
  public ShootViewModel_Factory(Provider<CaliberDao> caliberDaoProvider,
      Provider<RifleRepository> rifleRepositoryProvider,
      Provider<UserPrefsRepository> prefsProvider) {
    this.caliberDaoProvider = caliberDaoProvider;
    this.rifleRepositoryProvider = rifleRepositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ShootViewModel get() {
    return newInstance(caliberDaoProvider.get(), rifleRepositoryProvider.get(), prefsProvider.get());
  }

  public static ShootViewModel_Factory create(Provider<CaliberDao> caliberDaoProvider,
      Provider<RifleRepository> rifleRepositoryProvider,
      Provider<UserPrefsRepository> prefsProvider) {
    return new ShootViewModel_Factory(caliberDaoProvider, rifleRepositoryProvider, prefsProvider);
  }

  /**
   * Static entry point for building the ViewModel with dependencies already in hand, without going
   * through the providers.
   */
  public static ShootViewModel newInstance(CaliberDao caliberDao,
      RifleRepository rifleRepository, UserPrefsRepository prefs) {
    return new ShootViewModel(caliberDao, rifleRepository, prefs);
  }
}
