/*
 * A no-argument callback that asks the view model to delete the rifle wrapped by the captured
 * display.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.data.RifleDisplay

internal class DeleteRifleAction(
    private val viewModel: RiflesViewModel,
    private val display: RifleDisplay,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteRifle(display.rifle)
    }
}
