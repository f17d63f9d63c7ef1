/*
 * Turns a per-profile content-type lambda into an index lambda by looking up items[index] first.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

internal class ItemContentTypeFunction(
    private val contentType: (UserProfile) -> Any?,
    private val items: List<UserProfile>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
