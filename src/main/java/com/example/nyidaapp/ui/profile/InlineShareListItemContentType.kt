/*
 * Adapts a per-item contentType lambda into an index-based function by looking up items[index]
 * first.
 */
package com.example.nyidaapp.ui.profile

@Suppress("ParameterName")
class InlineShareListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
