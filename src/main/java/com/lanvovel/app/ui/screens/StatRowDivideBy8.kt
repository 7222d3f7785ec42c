/*
 * Integer-divides by 8, truncating toward zero: 20 gives 2, -20 gives -2.
 */
package com.lanvovel.app.ui.screens

internal object StatRowDivideBy8 : (Int) -> Int {
    override fun invoke(value: Int): Int = value / 8
}
