/*
 * Holds one withdrawal request so it can be stored in Firestore and serialized with kotlinx. Times
 * live as epoch milliseconds, and Firestore sees them only through Timestamp proxy properties.
 * Every parameter has a default, which gives Firestore the no-argument constructor it needs to
 * read records back.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization writes createdAt and updatedAt as Long milliseconds. The proxies have no
 * backing field, so it skips them.
 */
@Serializable
data class WithdrawalRecord(
    val withdrawalId: String = "",
    val uid: String = "",
    val userName: String = "",
    val userEmail: String = "",
    val amount: Double = 0.0,
    val paymentDetails: String = "",
    val status: String = "pending",
    @get:Exclude @set:Exclude
    var createdAt: Long = System.currentTimeMillis(),
    @get:Exclude @set:Exclude
    var updatedAt: Long = System.currentTimeMillis()
) {
    // Firestore reads and writes the timestamps under their plain names as Timestamp values
    @get:PropertyName("createdAt")
    @set:PropertyName("createdAt")
    var createdAtFirestore: Any?
        get() = Timestamp(Date(createdAt))
        set(value) { createdAt = value.toLong() ?: System.currentTimeMillis() }

    /**
     * A Firestore value that converts to null falls back to the current time rather than failing.
     */
    @get:PropertyName("updatedAt")
    @set:PropertyName("updatedAt")
    var updatedAtFirestore: Any?
        get() = Timestamp(Date(updatedAt))
        set(value) { updatedAt = value.toLong() ?: System.currentTimeMillis() }
}
