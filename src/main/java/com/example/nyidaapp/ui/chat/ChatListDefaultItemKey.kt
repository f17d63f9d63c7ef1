package com.example.nyidaapp.ui.chat

/**
 * Maps every item, whatever its type, to null.
 */
object ChatListDefaultItemKey : (Any) -> Any? {
    override fun invoke(item: Any) = null
}
