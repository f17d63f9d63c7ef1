package com.example.nyidaapp.ui.settings

/**
 * Paragraph and bullets are both optional, so either, both or neither may be null.
 */
data class PolicySubsection(
    val heading: String,
    val paragraph: String? = null,
    val bullets: List<String>? = null
)
