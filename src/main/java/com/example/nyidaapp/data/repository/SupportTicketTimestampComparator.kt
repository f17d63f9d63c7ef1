/*
 * Orders support tickets by timestamp; swapping the arguments to compareValues reverses the
 * natural ascending order.
 */
package com.example.nyidaapp.data.repository

import com.example.nyidaapp.data.model.SupportTicket

// Newest tickets first
class SupportTicketTimestampComparator : Comparator<SupportTicket> {
    override fun compare(a: SupportTicket, b: SupportTicket): Int {
        return compareValues(b.timestamp, a.timestamp)
    }
}
