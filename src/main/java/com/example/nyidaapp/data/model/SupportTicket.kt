package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class SupportTicket(
    val id: String = "",
    val userId: String = "",
    val subject: String = "",
    val description: String = "",
    val status: String = "Pending",
    @get:Exclude @set:Exclude
    var timestamp: Long = System.currentTimeMillis()
) {
    @get:PropertyName("timestamp") @set:PropertyName("timestamp")
    var timestampFirestore: Any?
        get() = Timestamp(Date(timestamp))
        set(value) { timestamp = value.toLong() ?: System.currentTimeMillis() }
}
