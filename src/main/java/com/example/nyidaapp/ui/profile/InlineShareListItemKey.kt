/*
 * Adapts a per-item key lambda into an index-based lookup by passing items[index] to it.
 */
package com.example.nyidaapp.ui.profile

@Suppress("ParameterName")
class InlineShareListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
