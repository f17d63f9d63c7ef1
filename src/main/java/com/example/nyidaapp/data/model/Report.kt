/*
 * Holds one user report against a profile: the reason, an optional encrypted set of reported
 * messages (ciphertext, nonce, ephemeral public key) and a status that starts as "Pending".
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so Firestore can build an instance with no arguments. Excluding
 * timestamp leaves timestampFirestore as the only property mapped to the "timestamp" field.
 */
@Serializable
data class Report(
    val id: String = "",
    val reporterId: String = "",
    val reporterName: String = "",
    val reportedProfileId: String = "",
    val reportedName: String = "",
    val reason: String = "",
    val reportedMessagesCiphertext: String? = null,
    val reportedMessagesNonce: String? = null,
    val reportedMessagesEphemeralPublicKey: String? = null,
    @get:Exclude @set:Exclude
    var timestamp: Long = System.currentTimeMillis(),
    val status: String = "Pending"
) {
    // Firestore stores "timestamp" as a Timestamp; the epoch millis live in [timestamp].
    @get:PropertyName("timestamp") @set:PropertyName("timestamp")
    var timestampFirestore: Any?
        get() = Timestamp(Date(timestamp))
        set(value) {
            // If toLong() returns null, the time of reading is used instead of a stored time.
            timestamp = value.toLong() ?: System.currentTimeMillis()
        }
}
