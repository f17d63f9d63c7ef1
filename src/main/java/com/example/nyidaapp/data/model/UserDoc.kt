/*
 * Models a user record for Firestore and kotlinx.serialization, with a default on every
 * constructor field so Kotlin generates the no-argument constructor that Firestore's mapper needs.
 * The four time fields are epoch-millis Longs hidden from Firestore by @Exclude. Paired Any?
 * properties that carry the original field names convert them to a Timestamp on write and back on
 * read.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class UserDoc(
    val uid: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val role: String = "user",
    val status: String = "active",
    val pointsBalance: Int = 0,
    val cashBalance: Double = 0.0,
    val referralCode: String = "",
    val referredBy: String? = null,
    val streakCount: Int = 0,
    val loginDays: List<String> = emptyList(),
    @get:Exclude @set:Exclude var lastCheckIn: Long? = null,
    val extraContactsLimit: Int = 0,
    @get:Exclude @set:Exclude var createdAt: Long = System.currentTimeMillis(),
    @get:Exclude @set:Exclude var updatedAt: Long = System.currentTimeMillis(),
    @get:Exclude @set:Exclude var approvedAt: Long? = null
) {
    /**
     * Excluded so that the uid is not written a second time under an id field.
     */
    @get:Exclude val id: String get() = uid

    // Firestore stores the epoch-millis fields as Timestamps under their original names
    @get:PropertyName("lastCheckIn")
    @set:PropertyName("lastCheckIn")
    var lastCheckInFirestore: Any?
        get() = lastCheckIn?.let { Timestamp(Date(it)) }
        set(value) { lastCheckIn = value.toLong() }

    /**
     * This getter always writes a Timestamp, and when toLong returns null on read, the current
     * time is used because createdAt is non-null.
     */
    @get:PropertyName("createdAt")
    @set:PropertyName("createdAt")
    var createdAtFirestore: Any?
        get() = Timestamp(Date(createdAt))
        set(value) { createdAt = value.toLong() ?: System.currentTimeMillis() }

    /**
     * Uses the same current-time fallback as createdAt when toLong returns null.
     */
    @get:PropertyName("updatedAt")
    @set:PropertyName("updatedAt")
    var updatedAtFirestore: Any?
        get() = Timestamp(Date(updatedAt))
        set(value) { updatedAt = value.toLong() ?: System.currentTimeMillis() }

    /**
     * Unlike createdAt and updatedAt, a missing approval time is written as null, and a null from
     * toLong is stored as null.
     */
    @get:PropertyName("approvedAt")
    @set:PropertyName("approvedAt")
    var approvedAtFirestore: Any?
        get() = approvedAt?.let { Timestamp(Date(it)) }
        set(value) { approvedAt = value.toLong() }
}
