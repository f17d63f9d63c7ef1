/*
 * Keeps the shared cart in a Compose snapshot list, so readers recompose on every change.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.runtime.mutableStateListOf
import com.example.nyidaapp.data.model.AddonItem

object CartState {
    val items = mutableStateListOf<AddonItem>()

    fun add(item: AddonItem) {
        // Ignores an item whose id is already present.
        if (items.none { it.id == item.id }) {
            items.add(item)
        }
    }

    fun remove(item: AddonItem) {
        items.removeAll { it.id == item.id }
    }

    fun clear() {
        items.clear()
    }

    fun getTotal(): Double {
        return items.sumOf { it.price }
    }
}
