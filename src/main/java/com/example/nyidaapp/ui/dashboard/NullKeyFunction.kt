package com.example.nyidaapp.ui.dashboard

/**
 * Returns null for every item.
 */
internal object NullKeyFunction : (Any?) -> Any? {
    /**
     * The argument is ignored; every item gets the same null key.
     */
    override fun invoke(item: Any?): Any? = null
}
