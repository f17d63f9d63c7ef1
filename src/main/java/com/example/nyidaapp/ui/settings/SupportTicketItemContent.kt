/*
 * Adapts a ticket list to the lazy list's item callback, which takes a scope and an index, and
 * draws each ticket with TicketItemRow.
 */
package com.example.nyidaapp.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.nyidaapp.data.model.SupportTicket

// Renders one support ticket row of the lazy list
internal class SupportTicketItemContent(
    private val tickets: List<SupportTicket>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within the bounds of tickets.
        tickets[index].let { ticket ->
            TicketItemRow(ticket)
        }
    }
}
