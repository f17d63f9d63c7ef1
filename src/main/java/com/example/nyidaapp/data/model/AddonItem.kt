/*
 * Serializable add-on record in which every field has a default, so JSON with missing keys still
 * decodes.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AddonItem(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val price: Double = 0.0,
    val iconName: String = "",
    val mediaUrl: String? = null,
    val mediaType: String = "add-on"
)
