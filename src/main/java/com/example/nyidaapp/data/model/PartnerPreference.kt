/*
 * Holds one user's partner-matching criteria as an immutable, serializable value; every field has
 * a default, so a record with missing fields still decodes.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Ages, heights and incomes are stored as display strings rather than numbers, so any range
 * comparison must parse them first; list fields default to empty, except countries, which defaults
 * to one entry.
 */
@Serializable
data class PartnerPreference(
    val minAge: String = "21",
    val maxAge: String = "35",
    val preferredTribes: List<String> = emptyList(),
    val preferredDistricts: List<String> = emptyList(),
    val preferredMaritalStatus: String = "Single",
    val preferredEducation: String = "",
    val preferredMinHeight: String = "4' 5\"",
    val preferredMaxHeight: String = "5' 2\"",
    val preferredChildrenOption: String = "Open to All",
    val preferredMinIncome: String = "below 1 lakh",
    val preferredMaxIncome: String = "20 lakhs",
    val preferredQualifications: List<String> = emptyList(),
    val preferredWorkingWith: List<String> = emptyList(),
    val preferredDiet: String = "Open to All",
    val preferredManagedBy: List<String> = emptyList(),
    val preferredCountries: List<String> = listOf("India"),
    val preferredStates: List<String> = emptyList(),
    val preferredSex: String = "Open to All"
)
