/*
 * Negates the index before dividing by four, truncating toward zero, so 9 gives -2.
 */
package com.lanvovel.app.ui.screens

private class RifleRowSlotNegated : (Int) -> Int {
    override operator fun invoke(i: Int): Int = -i / 4
}
