/*
 * Turns a key function that takes a profile into one that takes a list index, by looking up that
 * profile first.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

class RecommendedProfilesItemKey(
    private val key: Function1<UserProfile, Any>,
    private val items: List<UserProfile>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
