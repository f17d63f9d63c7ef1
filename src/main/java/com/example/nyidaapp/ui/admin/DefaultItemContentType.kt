/*
 * Gives every item a null content type.
 */
package com.example.nyidaapp.ui.admin

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
