/*
 * Shared mutable slots for the active checkout's callbacks and the last requested amount and
 * description.
 */
package com.example.nyidaapp

object RazorpayPaymentHelper {
    var onPaymentSuccess: ((String) -> Unit)? = null
    var onPaymentSuccessWithData: ((String, String, String) -> Unit)? = null
    var onPaymentError: ((Int, String) -> Unit)? = null
    var lastAmount: Double = 0.0
    var lastDescription: String = ""
}
