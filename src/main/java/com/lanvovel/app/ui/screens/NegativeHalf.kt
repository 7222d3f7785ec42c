/*
 * Negates half its input using integer division, so 7 gives -3.
 */
package com.lanvovel.app.ui.screens

internal object NegativeHalf : (Int) -> Int {
    override fun invoke(value: Int): Int = -value / 2
}
