/*
 * Maps a list index to the key computed for the item at that position.
 */
package com.example.nyidaapp.ui.dashboard

private class ItemKeyLookup<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
