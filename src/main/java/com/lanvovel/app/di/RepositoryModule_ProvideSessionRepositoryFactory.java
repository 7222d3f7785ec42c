/*
 * Assembles a SessionRepository from four DAO providers. get() resolves the session, group, rifle
 * and caliber DAOs in that order and forwards them to RepositoryModule's shared INSTANCE. The
 * static create() builds the factory, and the static provideSessionRepository() can be called with
 * DAOs already in hand.
 */
package com.lanvovel.app.di;

import com.lanvovel.app.data.SessionRepository;
import com.lanvovel.app.data.dao.CaliberDao;
import com.lanvovel.app.data.dao.GroupDao;
import com.lanvovel.app.data.dao.RifleDao;
import com.lanvovel.app.data.dao.SessionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideSessionRepositoryFactory implements Factory<SessionRepository> {
  private final Provider<SessionDao> sessionDaoProvider;

  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<RifleDao> rifleDaoProvider;

  private final Provider<CaliberDao> caliberDaoProvider;

  /**
   * The four providers are stored as given and not called here, so building the factory asks for
   * no DAO.
   */
  public RepositoryModule_ProvideSessionRepositoryFactory(Provider<SessionDao> sessionDaoProvider,
      Provider<GroupDao> groupDaoProvider, Provider<RifleDao> rifleDaoProvider,
      Provider<CaliberDao> caliberDaoProvider) {
    this.sessionDaoProvider = sessionDaoProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.rifleDaoProvider = rifleDaoProvider;
    this.caliberDaoProvider = caliberDaoProvider;
  }

  @Override
  public SessionRepository get() {
    // Each call to get() calls get() once on every provider, so the DAOs passed are whatever those
    // providers hand out at that moment.
    return provideSessionRepository(sessionDaoProvider.get(), groupDaoProvider.get(), rifleDaoProvider.get(), caliberDaoProvider.get());
  }

  public static RepositoryModule_ProvideSessionRepositoryFactory create(
      Provider<SessionDao> sessionDaoProvider, Provider<GroupDao> groupDaoProvider,
      Provider<RifleDao> rifleDaoProvider, Provider<CaliberDao> caliberDaoProvider) {
    return new RepositoryModule_ProvideSessionRepositoryFactory(sessionDaoProvider, groupDaoProvider, rifleDaoProvider, caliberDaoProvider);
  }

  public static SessionRepository provideSessionRepository(SessionDao sessionDao,
      GroupDao groupDao, RifleDao rifleDao, CaliberDao caliberDao) {
    // Null from the module raises NullPointerException here, before any caller sees it.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSessionRepository(sessionDao, groupDao, rifleDao, caliberDao));
  }
}
