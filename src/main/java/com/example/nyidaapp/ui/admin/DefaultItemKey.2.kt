/*
 * Maps every item to null, whatever it is.
 */
package com.example.nyidaapp.ui.admin

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
