/*
 * Defines a serializable plan record whose price, original price and feature list are excluded
 * from Firestore's default mapping. Firestore instead reads and writes them through the
 * PropertyName accessor pairs below, which turn loosely typed stored values into the typed fields.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.Serializable

@Serializable
data class Plan(
    val id: String = "",
    val name: String = "",
    @get:Exclude
    @set:Exclude
    var price: Double = 0.0,
    val duration: String = "",
    @get:Exclude
    @set:Exclude
    var features: List<String> = emptyList(),
    @get:Exclude
    @set:Exclude
    var originalPrice: Double? = null
) {
    // Firestore accessors accept loosely typed stored values (numbers, numeric strings, feature maps)
    @PropertyName("price")
    fun getPriceFirestore(): Any = price
    @PropertyName("price")
    fun setPriceFirestore(value: Any?) {
        // Missing or unparseable prices fall back to 0.0, so "12.5" gives 12.5 and "free" gives
        // 0.0.
        price = when (value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    @PropertyName("originalPrice")
    fun getOriginalPriceFirestore(): Any? = originalPrice
    @PropertyName("originalPrice")
    fun setOriginalPriceFirestore(value: Any?) {
        // Unlike price, an unparseable original price stays null rather than 0.0.
        originalPrice = when (value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    @PropertyName("features")
    fun getFeaturesFirestore(): Any = features
    @PropertyName("features")
    fun setFeaturesFirestore(value: Any?) {
        // Plain strings are kept as they are, and any other item type or non-list value yields
        // nothing.
        features = when (value) {
            is List<*> -> value.mapNotNull { item ->
                when (item) {
                    is String -> item
                    is Map<*, *> -> {
                        val active = item["active"] as? Boolean
                        val label = item["label"] as? String
                        // A map with no active flag counts as active. A map with active false, or
                        // with no string label, is dropped by mapNotNull.
                        if (active == null || active == true) label else null
                    }

                    else -> null
                }
            }

            else -> emptyList()
        }
    }

}
