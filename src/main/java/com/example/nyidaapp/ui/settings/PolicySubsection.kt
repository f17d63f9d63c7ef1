package com.example.nyidaapp.ui.settings

/**
 * Content and items are both optional, so either, both or neither may be null.
 */
data class PolicySubsection(
    val title: String,
    val content: String? = null,
    val items: List<String>? = null
)
