/*
 * A function object that ignores its argument and always returns null.
 */
package com.example.nyidaapp.ui.admin

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
