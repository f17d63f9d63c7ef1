package com.example.nyidaapp.ui.settings

/** Maps a list index to the content type of the item at that position. */
class BillingItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; contentType receives the raw item.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
