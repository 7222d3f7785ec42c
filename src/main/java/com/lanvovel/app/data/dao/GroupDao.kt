/*
 * Room access for shot groups and their shots. The inserts return generated row ids, and the group
 * and shot lists are Flows that emit again when those tables change. A single shot can be deleted
 * by id.
 */
package com.lanvovel.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.lanvovel.app.data.entity.GroupEntity
import com.lanvovel.app.data.entity.ShotEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GroupDao {
    @Insert
    suspend fun insert(group: GroupEntity): Long

    /**
     * The returned ids follow the order of the input list.
     */
    @Insert
    suspend fun insertShots(shots: List<ShotEntity>): List<Long>

    @Query("SELECT * FROM groups WHERE sessionId = :sessionId")
    fun observeBySession(sessionId: Long): Flow<List<GroupEntity>>

    @Query("SELECT * FROM groups WHERE id = :id")
    suspend fun getById(id: Long): GroupEntity?

    @Query("SELECT * FROM shots WHERE groupId = :groupId ORDER BY shotIndex ASC")
    fun observeShots(groupId: Long): Flow<List<ShotEntity>>

    /**
     * Other shots keep their shotIndex values, so the indexes can have gaps after a delete.
     */
    @Query("DELETE FROM shots WHERE id = :shotId")
    suspend fun deleteShot(shotId: Long)
}
