package com.example.nyidaapp.ui.browse

/**
 * A null content type for every item lets the lazy layout reuse any item's slot for any other.
 */
object NullContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
