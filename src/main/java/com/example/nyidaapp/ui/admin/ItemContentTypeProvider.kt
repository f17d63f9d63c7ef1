/*
 * Maps a list index to the content type the lambda gives for items[index].
 */
package com.example.nyidaapp.ui.admin

class ItemContentTypeProvider<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
