/*
 * A dismiss callback that passes false to setShowAddSheet for the sheet flag it holds.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowAddSheetDismissAction(
    private val showAddSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowAddSheet(showAddSheet, false)
    }
}
