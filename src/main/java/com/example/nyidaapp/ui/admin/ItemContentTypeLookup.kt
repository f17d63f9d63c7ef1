/*
 * Turns a per-item contentType function into a lookup by list index.
 */
package com.example.nyidaapp.ui.admin

class ItemContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override fun invoke(p: Int): Any? =
        contentType(items[p])
}
