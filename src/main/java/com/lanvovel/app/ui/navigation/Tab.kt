/*
 * Defines the closed set of app tabs, each fixed to a route string, a display label and a filled
 * Material icon, so code that matches on a Tab can cover every case without an else branch.
 */
package com.lanvovel.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.ui.graphics.vector.ImageVector

// ---------------------------------------------------------------------------
// Tab definitions
// ---------------------------------------------------------------------------

internal sealed class Tab(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    /**
     * The four route strings all differ, so a route string identifies exactly one tab.
     */
    data object Shoot : Tab("shoot", "Shoot", Icons.Filled.MyLocation)
    data object Rifles : Tab("rifles", "Rifles", Icons.Filled.ViewList)
    data object History : Tab("history", "History", Icons.Filled.History)
    data object Settings : Tab("settings", "Settings", Icons.Filled.Settings)
}
