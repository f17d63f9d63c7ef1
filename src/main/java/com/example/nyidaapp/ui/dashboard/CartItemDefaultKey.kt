package com.example.nyidaapp.ui.dashboard

// Default content type for cart list items: none.
object CartItemDefaultKey : (Any?) -> Any? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
