/*
 * Looks up items[index] and then applies the key function; an out-of-range index throws.
 */
package com.example.nyidaapp.ui.admin

class ItemKeyAccessor(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
