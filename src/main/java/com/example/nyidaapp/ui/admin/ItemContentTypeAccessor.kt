/*
 * Looks up items[index] and then applies the content-type function; an out-of-range index throws.
 */
package com.example.nyidaapp.ui.admin

class ItemContentTypeAccessor(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
