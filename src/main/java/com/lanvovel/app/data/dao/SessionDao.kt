/*
 * Room access for sessions: insert returns the new id, and two live lists (all sessions, or one
 * rifle's sessions) come newest first by createdAt.
 */
package com.lanvovel.app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.lanvovel.app.data.entity.SessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SessionDao {
    @Insert
    suspend fun insert(session: SessionEntity): Long

    @Query("SELECT * FROM sessions ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<SessionEntity>>

    @Query("SELECT * FROM sessions WHERE rifleId = :rifleId ORDER BY createdAt DESC")
    fun observeByRifle(rifleId: Long): Flow<List<SessionEntity>>

    /**
     * Returns null when no session has this id.
     */
    @Query("SELECT * FROM sessions WHERE id = :id")
    suspend fun getById(id: Long): SessionEntity?
}
