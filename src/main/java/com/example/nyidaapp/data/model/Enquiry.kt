/*
 * Holds one enquiry whose parameters all have defaults, so it can be built empty; its time is kept
 * as millis and passed to and from Firestore through a converting property.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class Enquiry(
    val id: String = "",
    val name: String = "",
    val email: String = "",
    val message: String = "",
    @get:Exclude
    @set:Exclude
    var timestamp: Long = System.currentTimeMillis(),
    val status: String = "Pending"
) {
    // Firestore stores the timestamp as a Timestamp; locally it is kept as epoch millis
    @get:PropertyName("timestamp")
    @set:PropertyName("timestamp")
    var timestampFirestore: Any?
        get() = Timestamp(Date(timestamp))
        set(value) {
            // If the conversion gives null, the current time is used instead.
            timestamp = value.toLong() ?: System.currentTimeMillis()
        }
}
