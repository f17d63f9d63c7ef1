package com.example.nyidaapp.ui.browse

/**
 * A null key for every item makes the lazy layout fall back to position-based keys.
 */
object NullItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
