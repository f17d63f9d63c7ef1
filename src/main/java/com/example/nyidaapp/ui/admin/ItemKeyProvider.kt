/*
 * Maps a list index to the key the lambda computes for items[index].
 */
package com.example.nyidaapp.ui.admin

class ItemKeyProvider<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
