package com.example.nyidaapp.ui.settings

// Data class representing a section within the policy document
data class PolicySection(
    val title: String,
    val content: String? = null,
    val subsections: List<PolicySubsection>? = null,
    val items: List<String>? = null,
    val footerText: String? = null
)
