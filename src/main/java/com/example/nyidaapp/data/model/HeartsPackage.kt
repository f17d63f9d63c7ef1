package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Fields absent from decoded input become empty or zero instead of failing.
 */
@Serializable
data class HeartsPackage(
    val id: String = "",
    val hearts: Int = 0,           // number of hearts in package
    val price: Double = 0.0,       // selling price
    val savings: Double = 0.0,     // savings amount
    val badge: String = ""         // optional label
)
