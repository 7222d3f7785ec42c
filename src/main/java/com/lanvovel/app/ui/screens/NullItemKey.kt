/*
 * A function that ignores its argument and always returns null.
 */
package com.lanvovel.app.ui.screens

internal object NullItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
