package com.example.nyidaapp.ui.settings

/** Maps a list index to the key of the item at that position. */
class BillingItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; key receives the raw item.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
