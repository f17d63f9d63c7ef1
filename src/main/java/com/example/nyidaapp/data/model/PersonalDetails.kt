/*
 * Holds a person's profile answers as plain strings that kotlinx.serialization can encode and
 * decode.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding fills absent keys and the no-argument constructor works.
 */
@Serializable
data class PersonalDetails(
    val gender: String = "Male",
    val dob: String = "",
    val height: String = "",
    val maritalStatus: String = "Single",

    val religion: String = "Other",

    val tribe: String = "",
    val clan: String = "",

    val motherTongue: String = "",

    val state: String = "",
    val district: String = "",
    val village: String = "",

    val dietaryHabits: String = "",
    val drinkingHabits: String = "",
    val smokingHabits: String = ""
)
