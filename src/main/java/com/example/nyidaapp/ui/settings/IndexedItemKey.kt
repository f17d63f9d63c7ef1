package com.example.nyidaapp.ui.settings

private class IndexedItemKey(
    private val key: (Any?) -> Any?,
    private val tickets: List<Any?>
): (Int) -> Any? {

    /**
     * Maps a ticket position to its key; index must be within tickets.
     */
    override operator fun invoke(index: Int): Any? {
        return key(tickets[index])
    }
}
