/*
 * Content-type function that ignores its item and always returns null.
 */
package com.example.nyidaapp.ui.proposal

object NullItemContentType : (Any?) -> Nothing? {
    override operator fun invoke(it: Any?) = null
}
