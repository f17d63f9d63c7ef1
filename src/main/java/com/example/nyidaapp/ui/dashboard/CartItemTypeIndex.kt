package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.AddonItem

// Maps a list index to the content type of the item at that position.
class CartItemTypeIndex(
    private val contentType: (AddonItem) -> Any?,
    private val items: List<AddonItem>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Index must be in range for items, or the lookup throws.
        return contentType(items[index])
    }
}
