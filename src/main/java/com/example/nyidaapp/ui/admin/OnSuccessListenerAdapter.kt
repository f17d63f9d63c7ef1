/*
 * Wraps a Kotlin function as a Play services OnSuccessListener, forwarding each success result to
 * it unchanged.
 */
package com.example.nyidaapp.ui.admin

import com.google.android.gms.tasks.OnSuccessListener

internal class OnSuccessListenerAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
