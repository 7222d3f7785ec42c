/*
 * Supplies the app-wide database to Hilt and exposes each of its DAOs from it, so every DAO any
 * class injects comes from the same database instance.
 */
package com.lanvovel.app.di

import android.content.Context
import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.dao.GroupDao
import com.lanvovel.app.data.dao.RifleDao
import com.lanvovel.app.data.dao.SessionDao
import com.lanvovel.app.data.db.GroupScopeDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Being singleton, create runs once; its scope has a SupervisorJob, so one failing child
     * coroutine doesn't cancel the others, and this module never cancels it.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): GroupScopeDatabase =
        GroupScopeDatabase.create(context, CoroutineScope(SupervisorJob()))

    @Provides
    fun provideCaliberDao(db: GroupScopeDatabase): CaliberDao = db.caliberDao()

    @Provides
    fun provideRifleDao(db: GroupScopeDatabase): RifleDao = db.rifleDao()

    @Provides
    fun provideSessionDao(db: GroupScopeDatabase): SessionDao = db.sessionDao()

    @Provides
    fun provideGroupDao(db: GroupScopeDatabase): GroupDao = db.groupDao()
}
