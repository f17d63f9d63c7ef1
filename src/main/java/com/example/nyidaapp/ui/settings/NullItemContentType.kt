/*
 * Content-type function that ignores its item and always returns null.
 */
package com.example.nyidaapp.ui.settings

object NullItemContentType : (Any?) -> Nothing? {
    override operator fun invoke(it: Any?) = null
}
