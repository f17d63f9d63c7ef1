package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the message list to its last message. */
internal suspend fun chatScrollToLastMessage(listState: LazyListState, sortedList: List<ChatMessage>) {
    // Expects a non-empty list, since the target index is size - 1.
    listState.animateScrollToItem(sortedList.size - 1)
}
