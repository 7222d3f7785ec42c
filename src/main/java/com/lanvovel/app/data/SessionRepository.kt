/*
 * Persists shooting sessions and exposes them as flows joined with their rifle and caliber. Saving
 * writes a session row, then one group row keyed by the new session id, then that group's shots
 * keyed by the group id, so each insert needs the id returned by the one before. History joins
 * sessions, rifles and calibers in memory, while detail is driven by a session's groups and reads
 * the other rows on each emission.
 */
package com.lanvovel.app.data

import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.dao.GroupDao
import com.lanvovel.app.data.dao.RifleDao
import com.lanvovel.app.data.dao.SessionDao
import com.lanvovel.app.data.entity.GroupEntity
import com.lanvovel.app.data.entity.SessionEntity
import com.lanvovel.app.data.entity.ShotEntity
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.model.DistanceUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SessionRepository @Inject constructor(
    private val sessionDao: SessionDao,
    private val groupDao: GroupDao,
    private val rifleDao: RifleDao,
    private val caliberDao: CaliberDao,
) {
    /** Creates a session, a single group, and its shots. Returns the session id. */
    suspend fun saveSession(
        rifleId: Long,
        caliberId: Long?,
        distance: Double,
        distanceUnit: DistanceUnit,
        notes: String?,
        photoPath: String?,
        aimPointMm: Point2D,
        shots: List<Point2D>,
    ): Long {
        // One timestamp is shared by the session date and the group createdAt, so both rows carry
        // the same instant.
        val now = System.currentTimeMillis()
        val sessionId = sessionDao.insert(
            SessionEntity(
                rifleId = rifleId,
                caliberId = caliberId,
                distance = distance,
                distanceUnit = distanceUnit,
                date = now,
                notes = notes,
            ),
        )
        // The group is inserted only after the session because it is keyed by the id the session
        // insert returned.
        val groupId = groupDao.insert(
            GroupEntity(
                sessionId = sessionId,
                photoPath = photoPath,
                aimPointXMm = aimPointMm.xMm,
                aimPointYMm = aimPointMm.yMm,
                createdAt = now,
            ),
        )
        // Each shot gets id 0L and its position in the input list as the last field, so list order
        // is kept; for example the third point gets 2.
        val shotRows = shots.mapIndexed { idx, p ->
            ShotEntity(0L, groupId, p.xMm, p.yMm, 1.0, true, idx)
        }
        // With no shots, the session and its group are still saved; only the batch insert is
        // skipped.
        if (shotRows.isNotEmpty()) {
            groupDao.insertShots(shotRows)
        }
        return sessionId
    }

    /**
     * combine emits whenever any of the three flows emits; history rows always report a shot count
     * of 0 and leave photo, aim point and shots empty.
     */
    fun observeHistory(): Flow<List<SessionWithContext>> =
        combine(
            sessionDao.observeAll(),
            rifleDao.observeAll(),
            caliberDao.observeAll(),
        ) { sessions, rifles, calibers ->
            val rifleById = rifles.associateBy { it.id }
            // A null caliberId or an id with no matching caliber gives a null caliber, and a rifle
            // id with no match gives a null rifle.
            val caliberById = calibers.associateBy { it.id }
            sessions.map { session ->
                SessionWithContext(
                    session = session,
                    rifle = rifleById[session.rifleId],
                    caliber = session.caliberId?.let { caliberById[it] },
                    shotCount = 0,
                    photoPath = null,
                    aimPointMm = null,
                    shotsMm = emptyList(),
                )
            }
        }

    /**
     * Re-runs only when the session's groups emit; session, rifle, caliber and shots are read once
     * per emission, so edits to those alone don't push a new value.
     */
    fun observeSessionDetail(sessionId: Long): Flow<SessionWithContext?> =
        groupDao.observeBySession(sessionId).map { groups ->
            val session = sessionDao.getById(sessionId) ?: return@map null
            val rifle = rifleDao.getById(session.rifleId)
            val caliber = session.caliberId?.let { caliberDao.getById(it) }
            // Only the first group is read; any further groups of the session are left out of the
            // result.
            val group = groups.firstOrNull()
            val shots: List<Point2D> = if (group != null) {
                // first() takes a single snapshot of the shots rather than following later changes
                // to them.
                groupDao.observeShots(group.id).first().map { Point2D(it.xMm, it.yMm) }
            } else {
                emptyList()
            }
            SessionWithContext(
                session = session,
                rifle = rifle,
                caliber = caliber,
                shotCount = shots.size,
                photoPath = group?.photoPath,
                aimPointMm = group?.let { Point2D(it.aimPointXMm, it.aimPointYMm) },
                shotsMm = shots,
            )
        }
}
