/*
 * Models a payment record that is both Firestore-mapped and serializable with
 * kotlinx.serialization. userId, planName and timestamp are excluded from direct Firestore
 * mapping. Paired alias properties instead expose each field under two names, and both names read
 * and write the same backing var, so documents using either name load into one field. The
 * timestamp is kept as epoch millis and converted to a Firestore Timestamp when read for storage.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Defaults let the mapper build an empty instance: status starts as "Pending" and timestamp as the
 * creation time.
 */
@Serializable
data class PaymentRecord(
    val id: String = "",
    @get:Exclude @set:Exclude
    var userId: String = "",
    val userName: String = "",
    val amount: Double = 0.0,
    val upiId: String = "",
    val transactionId: String = "",
    @get:Exclude @set:Exclude
    var planName: String = "",
    @get:Exclude @set:Exclude
    var timestamp: Long = System.currentTimeMillis(),
    val status: String = "Pending"
) {
    // Firestore field aliases: "userId" and "uid" both map to userId
    @get:PropertyName("userId") @set:PropertyName("userId")
    var userIdFirestore: String
        get() = userId
        set(value) { userId = value }

    /**
     * Both uid and userId write userId, so if a document holds both, whichever is set last wins.
     */
    @get:PropertyName("uid") @set:PropertyName("uid")
    var uidFirestore: String
        get() = userId
        set(value) { userId = value }

    // "planName" and "planId" both map to planName
    @get:PropertyName("planName") @set:PropertyName("planName")
    var planNameFirestore: String
        get() = planName
        set(value) { planName = value }

    /**
     * The planId getter returns planName, so both stored fields carry the same string.
     */
    @get:PropertyName("planId") @set:PropertyName("planId")
    var planIdFirestore: String
        get() = planName
        set(value) { planName = value }

    // "timestamp" and "createdAt" are stored as Firestore Timestamps and both map to timestamp
    @get:PropertyName("timestamp") @set:PropertyName("timestamp")
    var timestampFirestore: Any?
        get() = Timestamp(Date(timestamp))
        set(value) {
            // When toLong yields null, the load time replaces the stored time.
            timestamp = value.toLong() ?: System.currentTimeMillis()
        }

    /**
     * This getter is built from the same millis as timestampFirestore, so both stored fields hold
     * equal instants.
     */
    @get:PropertyName("createdAt") @set:PropertyName("createdAt")
    var createdAtFirestore: Any?
        get() = Timestamp(Date(timestamp))
        set(value) {
            timestamp = value.toLong() ?: System.currentTimeMillis()
        }
}
