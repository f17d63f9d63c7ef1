/*
 * Turns a per-item key function into an index lookup over items, which must cover every index.
 */
package com.example.nyidaapp.ui.proposal

private class IndexedItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
