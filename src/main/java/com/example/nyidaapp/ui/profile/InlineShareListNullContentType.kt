/*
 * Content-type function that returns null for any item it receives.
 */
package com.example.nyidaapp.ui.profile

@Suppress("ParameterName")
object InlineShareListNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
