/*
 * Holds one user notification for Firestore and kotlinx serialization. The read flag and time are
 * excluded from Firestore's default mapping and are handled by the annotated accessors below,
 * which store each under two field names.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    val id: String = "",
    val userId: String = "",
    val title: String = "",
    val message: String = "",
    val type: String = "",
    @get:com.google.firebase.firestore.Exclude @set:com.google.firebase.firestore.Exclude
    var isRead: Boolean = false,
    @get:com.google.firebase.firestore.Exclude @set:com.google.firebase.firestore.Exclude
    var timestamp: Long = System.currentTimeMillis()
) {
    // Backward compatibility helpers
    @com.google.firebase.firestore.PropertyName("read")
    fun getReadFirestore(): Boolean = isRead
    /**
     * Both "read" and "isRead" map to the same flag, so either field in a document sets it, and a
     * write stores the flag under both names.
     */
    @com.google.firebase.firestore.PropertyName("read")
    fun setReadFirestore(value: Boolean) { isRead = value }

    @com.google.firebase.firestore.PropertyName("isRead")
    fun getLegacyIsRead(): Boolean = isRead
    @com.google.firebase.firestore.PropertyName("isRead")
    fun setLegacyIsRead(value: Boolean) { isRead = value }

    /**
     * The millisecond time is written as a Firestore Timestamp under both "timestamp" and
     * "createdAt".
     */
    @com.google.firebase.firestore.PropertyName("timestamp")
    fun getTimestampFirestore(): Any = com.google.firebase.Timestamp(java.util.Date(timestamp))
    @com.google.firebase.firestore.PropertyName("timestamp")
    fun setTimestampFirestore(value: Any?) {
        // If the conversion yields null, the current time is used instead.
        timestamp = value.toLong() ?: System.currentTimeMillis()
    }

    @com.google.firebase.firestore.PropertyName("createdAt")
    fun getCreatedAtFirestore(): Any = com.google.firebase.Timestamp(java.util.Date(timestamp))
    @com.google.firebase.firestore.PropertyName("createdAt")
    fun setCreatedAtFirestore(value: Any?) {
        timestamp = value.toLong() ?: System.currentTimeMillis()
    }
}
