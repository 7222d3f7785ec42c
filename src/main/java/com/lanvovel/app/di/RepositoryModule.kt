/*
 * Builds the two repositories from the DAOs that DatabaseModule provides, each as one shared
 * instance for the app.
 */
package com.lanvovel.app.di

import com.lanvovel.app.data.RifleRepository
import com.lanvovel.app.data.SessionRepository
import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.dao.GroupDao
import com.lanvovel.app.data.dao.RifleDao
import com.lanvovel.app.data.dao.SessionDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun provideRifleRepository(
        rifleDao: RifleDao,
        caliberDao: CaliberDao,
    ): RifleRepository = RifleRepository(rifleDao, caliberDao)

    /**
     * SessionRepository also takes the rifle and caliber DAOs, which RifleRepository uses too; all
     * come from the one singleton database.
     */
    @Provides
    @Singleton
    fun provideSessionRepository(
        sessionDao: SessionDao,
        groupDao: GroupDao,
        rifleDao: RifleDao,
        caliberDao: CaliberDao,
    ): SessionRepository = SessionRepository(sessionDao, groupDao, rifleDao, caliberDao)
}
