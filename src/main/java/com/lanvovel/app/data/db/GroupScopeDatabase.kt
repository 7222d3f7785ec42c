/*
 * Declares the Room database over five entity tables with an enum converter, and builds it with a
 * callback that seeds the built-in calibers. create returns the built instance at once. The
 * seeding coroutine runs later on the given scope and reads that same instance through the
 * captured lateinit variable. Room calls onCreate only when it first opens a new database file,
 * which happens after build has returned, so the variable is already set by then.
 */
package com.lanvovel.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.dao.GroupDao
import com.lanvovel.app.data.dao.RifleDao
import com.lanvovel.app.data.dao.SessionDao
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.GroupEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.data.entity.SessionEntity
import com.lanvovel.app.data.entity.ShotEntity
import com.lanvovel.app.domain.caliber.CaliberLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Room checks the schema against this version, so changing any entity needs a version bump and a
 * migration.
 */
@Database(
    entities = [RifleEntity::class, CaliberEntity::class, SessionEntity::class, GroupEntity::class, ShotEntity::class],
    version = 1,
    exportSchema = true,
)
@TypeConverters(Converters::class)
abstract class GroupScopeDatabase : RoomDatabase() {
    abstract fun rifleDao(): RifleDao
    abstract fun caliberDao(): CaliberDao
    abstract fun sessionDao(): SessionDao
    abstract fun groupDao(): GroupDao

    companion object {
        /**
         * Each call builds a new database object over the same file. It uses the application
         * context so that no shorter-lived context is held.
         */
        fun create(context: Context, scope: CoroutineScope): GroupScopeDatabase {
            lateinit var instance: GroupScopeDatabase
            instance = Room.databaseBuilder(
                context.applicationContext,
                GroupScopeDatabase::class.java,
                "groupscope.db",
            ).addCallback(object : Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // Seed the built-in calibers when the database is first created
                    scope.launch(Dispatchers.IO) {
                        val dao = instance.caliberDao()
                        // The count check skips seeding when the table already has rows, so seed
                        // rows are never duplicated.
                        if (dao.count() == 0) {
                            // Seed rows get isCustom false, so CaliberDao.observeAll lists them
                            // before user-added calibers.
                            CaliberLibrary.SEED.forEach { seed ->
                                dao.upsert(CaliberEntity(name = seed.name, diameterMm = seed.bulletDiameterMm, isCustom = false))
                            }
                        }
                    }
                }
            }).build()
            return instance
        }
    }
}
