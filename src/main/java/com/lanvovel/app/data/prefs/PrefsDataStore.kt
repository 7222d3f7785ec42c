/*
 * Declares one Preferences DataStore attached to Context through the library's delegate, so all
 * callers share the same store.
 */
package com.lanvovel.app.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Renaming this value points the store at a different file, and settings saved earlier are then no
 * longer read.
 */
private const val DATASTORE_NAME = "groupscope_prefs"

/** Application-scoped Preferences DataStore singleton. */
val Context.prefsDataStore: DataStore<Preferences> by preferencesDataStore(name = DATASTORE_NAME)
