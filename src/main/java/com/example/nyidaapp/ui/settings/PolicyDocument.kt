package com.example.nyidaapp.ui.settings

// Data class representing the entire policy document
data class PolicyDocument(
    val title: String,
    val effectiveDate: String,
    val keyHighlights: List<String>,
    val sections: List<PolicySection>
)
