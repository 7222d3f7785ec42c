/*
 * Maps an index to its group of four by truncating division, so 9 gives 2 and -9 gives -2.
 */
package com.lanvovel.app.ui.screens

private class RifleRowSlot : (Int) -> Int {
    override operator fun invoke(i: Int): Int = i / 4
}
