/*
 * Adapts a per-item content-type lambda to an index-based one by looking up items[index]. An index
 * outside the list throws.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.data.RifleDisplay

internal class ItemContentTypeInvoker(
    private val contentType: (RifleDisplay) -> Any?,
    private val items: List<RifleDisplay>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
