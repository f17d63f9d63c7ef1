package com.example.nyidaapp.ui.settings

private class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val tickets: List<Any?>
): (Int) -> Any? {

    /**
     * Maps a ticket position to its content type through the given function.
     */
    override operator fun invoke(index: Int): Any? {
        return contentType(tickets[index])
    }
}
