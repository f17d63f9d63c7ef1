/*
 * Carries family information as an immutable serializable value; every property has a default, so
 * decoding fills in absent keys and a no-argument constructor call works.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * The counts are strings defaulting to "0", not numbers.
 */
@Serializable
data class FamilyDetails(
    val fatherName: String = "",
    val fatherOccupation: String = "",
    val motherName: String = "",
    val motherOccupation: String = "",
    val siblingsCount: String = "0",
    val familyValues: String = "Traditional",
    val familyRemarks: String = "",
    val livesWithFamily: Boolean = true,
    val financialStatus: String = "Middle",
    val motherStatus: String = "",
    val fatherStatus: String = "",
    val sistersCount: String = "0",
    val brothersCount: String = "0"
)
