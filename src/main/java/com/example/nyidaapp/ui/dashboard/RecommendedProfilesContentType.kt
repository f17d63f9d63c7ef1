/*
 * Turns a content-type function that takes a profile into one that takes an index into a fixed
 * profile list.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

class RecommendedProfilesContentType(
    private val contentType: Function1<UserProfile, Any?>,
    private val items: List<UserProfile>
) : Function1<Int, Any?> {
    /**
     * An index outside the list fails in get.
     */
    override operator fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
