package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Marriage Proposal Model
 *
 * This model represents marriage proposals between users with
 * a relationship timeline and status.
 */
@Serializable
data class MarriageProposal(
    val proposalId: String = "",
    val senderId: String = "",
    val receiverId: String = "",
    val status: String = "pending",
    val proposalMessage: String = "",
    val proposalDate: Long = System.currentTimeMillis(),

    // Expiry and lifecycle management
    val expiryDate: Long = 0, // When proposal expires
    val acceptedDate: Long? = null, // When proposal was accepted
    val declinedDate: Long? = null, // When proposal was declined
    val cancelledDate: Long? = null, // When proposal was cancelled

    // Heart economy integration
    val heartCost: Long = 0, // How many hearts this proposal cost
    val heartRefund: Long = 0, // How many hearts refunded

    val membershipType: String = "",

    // Relationship timeline tracking
    val relationshipTimeline: Map<String, Long> = emptyMap(), // Milestone name -> timestamp

    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
