/*
 * Adapts a per-item key lambda to an index-based one. The key is recomputed from items[index] on
 * every call.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.data.RifleDisplay

internal class ItemKeyInvoker(
    private val key: (RifleDisplay) -> Any,
    private val items: List<RifleDisplay>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
