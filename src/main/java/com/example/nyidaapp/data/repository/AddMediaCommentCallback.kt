/*
 * Ignores its Void argument and always reports success to the caller with no error.
 */
package com.example.nyidaapp.data.repository

class AddMediaCommentCallback(private val onResult: (Boolean, String?) -> Unit) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        onResult(true, null)
    }
}
