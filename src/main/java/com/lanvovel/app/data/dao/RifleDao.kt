/*
 * Room access for rifles: the live list hides archived rows, while lookup, insert, update and
 * delete work on any row.
 */
package com.lanvovel.app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanvovel.app.data.entity.RifleEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RifleDao {
    /**
     * isDefault DESC puts default rifles first, and ties are sorted by name.
     */
    @Query("SELECT * FROM rifles WHERE isArchived = 0 ORDER BY isDefault DESC, name ASC")
    fun observeAll(): Flow<List<RifleEntity>>

    /**
     * Unlike observeAll, this also finds archived rifles.
     */
    @Query("SELECT * FROM rifles WHERE id = :id")
    suspend fun getById(id: Long): RifleEntity?

    @Insert
    suspend fun insert(rifle: RifleEntity): Long

    /**
     * Update and delete find the row by its primary key; if no row matches, nothing changes.
     */
    @Update
    suspend fun update(rifle: RifleEntity)

    @Delete
    suspend fun delete(rifle: RifleEntity)
}
