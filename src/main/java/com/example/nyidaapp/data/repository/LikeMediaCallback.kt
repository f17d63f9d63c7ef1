/*
 * Ignores its Void argument and always reports success with no error.
 */
package com.example.nyidaapp.data.repository

class LikeMediaCallback(private val onResult: (Boolean, String?) -> Unit) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        onResult(true, null)
    }
}
