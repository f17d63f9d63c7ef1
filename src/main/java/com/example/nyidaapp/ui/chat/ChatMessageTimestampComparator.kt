package com.example.nyidaapp.ui.chat

import kotlin.comparisons.compareValues

/** Orders chat messages by timestamp, oldest first. */
class ChatMessageTimestampComparator<T> : Comparator<T> {
    /**
     * Throws ClassCastException if either argument is not a ChatMessage.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as ChatMessage).timestamp, (b as ChatMessage).timestamp)
}
