/*
 * Does the same lookup for keys, mapping an index to key(items[index]); the index must lie within
 * items.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

internal class ItemKeyFunction(
    private val key: (UserProfile) -> Any?,
    private val items: List<UserProfile>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
