/*
 * Room access for the calibers table: a live sorted list, lookup by id, an insert that replaces on
 * conflict, and a row count that the database uses before seeding.
 */
package com.lanvovel.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanvovel.app.data.entity.CaliberEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CaliberDao {
    /**
     * isCustom is stored as 0 or 1, so built-in rows come before custom ones, and each part is
     * sorted by name.
     */
    @Query("SELECT * FROM calibers ORDER BY isCustom ASC, name ASC")
    fun observeAll(): Flow<List<CaliberEntity>>

    @Query("SELECT * FROM calibers WHERE id = :id")
    suspend fun getById(id: Long): CaliberEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(caliber: CaliberEntity): Long

    @Query("SELECT COUNT(*) FROM calibers")
    suspend fun count(): Int
}
