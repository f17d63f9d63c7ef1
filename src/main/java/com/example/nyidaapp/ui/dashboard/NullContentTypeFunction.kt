package com.example.nyidaapp.ui.dashboard

/**
 * Returns null for every item.
 */
internal object NullContentTypeFunction : (Any?) -> Any? {
    /**
     * The argument is ignored; every item gets the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
