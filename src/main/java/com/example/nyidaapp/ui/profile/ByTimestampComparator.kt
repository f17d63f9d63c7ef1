/*
 * Sorts maps ascending by their "timestamp" entry, treating a missing or non-Long timestamp as 0.
 */
package com.example.nyidaapp.ui.profile

import java.util.Comparator

internal class ByTimestampComparator : Comparator<Map<String, Any>> {
    override fun compare(o: Map<String, Any>, o1: Map<String, Any>): Int {
        val t1 = o["timestamp"] as? Long ?: 0L
        val t2 = o1["timestamp"] as? Long ?: 0L
        return compareValues(t1, t2)
    }
}
