package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.AddonItem

// Maps a list index to the key of the item at that position.
class CartItemKeyIndex(
    private val key: (AddonItem) -> Any?,
    private val items: List<AddonItem>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Index must be within items, or the lookup throws.
        return key(items[index])
    }
}
