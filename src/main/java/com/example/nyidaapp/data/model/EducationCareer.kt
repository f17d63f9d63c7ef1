/*
 * Holds one person's education and career details as six text fields, each defaulting to an empty
 * string.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization decodes input lacking any of these
 * keys, filling them with empty strings.
 */
@Serializable
data class EducationCareer(
    val educationLevel: String = "",
    val fieldOfStudy: String = "",
    val occupation: String = "",
    val employer: String = "",
    val annualIncome: String = "",
    val workLocation: String = ""
)
