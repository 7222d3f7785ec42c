/*
 * The two measurement systems a user's preference can select.
 */
package com.lanvovel.app.domain.model

/**
 * Stored by name in DataStore; an unknown name reads back as the locale default.
 */
enum class UnitSystem {
    METRIC,
    IMPERIAL,
}
