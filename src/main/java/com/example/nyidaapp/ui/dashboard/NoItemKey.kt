/*
 * A key function that returns null for every item given.
 */
package com.example.nyidaapp.ui.dashboard

private object NoItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
