/*
 * Immutable record pairing a milestone key with its display title, emoji and description.
 */
package com.example.nyidaapp.ui.dashboard

data class MilestoneItem(
    val key: String,
    val title: String,
    val emoji: String,
    val description: String
)
