/*
 * A function that returns null for any argument, usable as a no-key default.
 */
package com.example.nyidaapp.ui.admin

object NoItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
