package com.example.nyidaapp.ui.settings

// Data class representing the entire policy document
data class PolicyDocument(
    val title: String,
    val effectiveDate: String,
    val summary: List<String>,
    val sections: List<PolicySection>
)
