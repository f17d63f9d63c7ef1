package com.example.nyidaapp.ui.chat

/** Maps an item index to the key of the item at that position. */
class ChatListItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * i must be a valid index into items; the key comes from the item itself.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
