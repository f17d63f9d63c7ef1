/*
 * Converts stored time values of mixed types into epoch milliseconds, and returns null for unknown
 * types.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import java.util.Date

/**
 * Auxiliar para converter Timestamps do Firestore de forma resiliente.
 */
internal fun Any?.toLong(): Long? {
    return when (this) {
        is Number -> this.toLong()
        is Timestamp -> this.toDate().time
        is Map<*, *> -> {
            // Only "seconds" is read, so sub-second parts are dropped; for example, seconds=3
            // yields 3000, and a missing key yields null.
            val seconds = this["seconds"] as? Number
            seconds?.let { it.toLong() * 1000 }
        }
        is Date -> this.time
        else -> null
    }
}
