/*
 * Holds a ledger entry whose createdAt is plain epoch milliseconds that Firestore ignores, while
 * createdAtFirestore carries that time as the Firestore field "createdAt".
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Entrada do Livro Mestre (Ledger).
 */
@Serializable
data class LedgerTransaction(
    val id: String = "",
    val uid: String = "",
    val type: String = "points",
    val amount: Double = 0.0,
    val description: String = "",
    @get:Exclude @set:Exclude var createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Reading wraps createdAt in a Timestamp. Writing accepts any value the toLong helper
     * understands and falls back to the current time when it returns null.
     */
    @get:PropertyName("createdAt")
    @set:PropertyName("createdAt")
    var createdAtFirestore: Any
        get() = Timestamp(Date(createdAt))
        set(value) { createdAt = value.toLong() ?: System.currentTimeMillis() }
}
