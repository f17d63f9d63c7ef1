package com.example.nyidaapp.ui.settings

// Data class representing a section within the policy document
data class PolicySection(
    val heading: String,
    val paragraph: String? = null,
    val subsections: List<PolicySubsection>? = null,
    val bullets: List<String>? = null,
    val paragraph2: String? = null
)
