/*
 * Bundles one stored session with its optional rifle and caliber rows, a shot count, an optional
 * photo path, an optional aim point, and shot positions as millimetre points.
 */
package com.lanvovel.app.data

import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.data.entity.SessionEntity
import com.lanvovel.app.domain.math.Point2D

data class SessionWithContext(
    val session: SessionEntity,
    val rifle: RifleEntity?,
    val caliber: CaliberEntity?,
    val shotCount: Int,
    val photoPath: String?,
    val aimPointMm: Point2D?,
    val shotsMm: List<Point2D>,
)
