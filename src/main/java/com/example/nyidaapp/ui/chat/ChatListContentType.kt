/*
 * Maps a lazy-list index to the content type of the item there.
 */
package com.example.nyidaapp.ui.chat

class ChatListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
