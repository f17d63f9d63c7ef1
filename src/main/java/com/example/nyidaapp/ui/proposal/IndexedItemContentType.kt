/*
 * Adapts a per-item content-type function to an index lookup; each index must lie within items.
 */
package com.example.nyidaapp.ui.proposal

private class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
