/*
 * One injected singleton wraps the rifle and caliber DAOs. Reads and writes pass straight to
 * RifleDao, while the display list merges the observed rows of both tables.
 */
package com.lanvovel.app.data

import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.dao.RifleDao
import com.lanvovel.app.data.entity.RifleEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Singleton
class RifleRepository @Inject constructor(
    private val rifleDao: RifleDao,
    private val caliberDao: CaliberDao,
) {
    /** Rifles joined with their default caliber's display name in one reactive list. */
    fun observeDisplays(): Flow<List<RifleDisplay>> =
        combine(rifleDao.observeAll(), caliberDao.observeAll()) { rifles, calibers ->
            val byId = calibers.associateBy { it.id }
            // This re-runs whenever either flow emits. A defaultCaliberId with no matching caliber
            // gives a null name, e.g. 3 when only ids 1 and 2 are loaded.
            rifles.map { RifleDisplay(it, byId[it.defaultCaliberId]?.name) }
        }

    suspend fun getById(id: Long): RifleEntity? = rifleDao.getById(id)

    suspend fun insert(rifle: RifleEntity): Long = rifleDao.insert(rifle)

    suspend fun update(rifle: RifleEntity) {
        rifleDao.update(rifle)
    }

    suspend fun delete(rifle: RifleEntity) {
        rifleDao.delete(rifle)
    }
}
