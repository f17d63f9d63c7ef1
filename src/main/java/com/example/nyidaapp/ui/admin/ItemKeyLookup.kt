/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.example.nyidaapp.ui.admin

class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(p: Int): Any =
        key(items[p])
}
