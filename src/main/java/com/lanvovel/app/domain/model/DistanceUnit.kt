/*
 * The two units in which a shooting distance is expressed.
 */
package com.lanvovel.app.domain.model

/**
 * Stored by name (Room converter, DataStore), so constants must not be renamed; [abbrev] is what
 * the screens print after a distance.
 */
enum class DistanceUnit(val abbrev: String) {
    METERS("m"),
    YARDS("yd"),
}
