/*
 * Launches Razorpay checkout for a rupee amount in two variants: a plain payment and one tied to
 * an order id. Each builds a JSONObject of options (name, description, INR currency, amount in
 * paise, email and phone prefill, intent-based UPI flow). It then registers the caller's callbacks
 * in RazorpayPaymentHelper before opening checkout, so the shared slots hold the handlers of the
 * most recent call.
 */
package com.example.nyidaapp

import android.app.Activity
import com.razorpay.Checkout
import org.json.JSONObject
import kotlin.math.roundToInt

const val RAZORPAY_KEY_ID = "YOUR_RAZORPAY_KEY_ID"

fun startRazorpayPayment(
    activity: Activity,
    amount: Double,
    description: String,
    userEmail: String,
    userPhone: String,
    upiAppPackage: String? = null,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    // These are set before the try, so they are updated even when opening checkout fails.
    RazorpayPaymentHelper.lastAmount = amount
    RazorpayPaymentHelper.lastDescription = description

    val checkout = Checkout()
    checkout.setKeyID(RAZORPAY_KEY_ID)

    try {
        val options = JSONObject()
        options.put("name", "Example App")
        options.put("description", description)
        options.put("theme.color", "#8A1E34")
        // The amount is rounded rather than truncated, so 19.99 becomes 1999 paise even if the
        // product lands just below 1999.
        options.put("currency", "INR")
        // Amount in paise
        options.put("amount", (amount * 100).roundToInt())

        val prefill = JSONObject()
        prefill.put("email", userEmail)
        prefill.put("contact", userPhone)
        if (upiAppPackage != null) {
            prefill.put("method", "upi")
        }
        options.put("prefill", prefill)

        // Configure UPI flow
        val upi = JSONObject()
        upi.put("flow", "intent")
        options.put("upi", upi)

        // Checkout reports its outcome outside this call, so the handlers wait in the shared
        // helper slots until the next call replaces them.
        RazorpayPaymentHelper.onPaymentSuccess = { paymentId ->
            onSuccess(paymentId)
        }
        // Cleared so that an order-based handler from an earlier call can't fire for this payment.
        RazorpayPaymentHelper.onPaymentSuccessWithData = null
        // The error code is dropped; only the description reaches onError.
        RazorpayPaymentHelper.onPaymentError = { code, description ->
            onError(description)
        }

        checkout.open(activity, options)
    } catch (e: Exception) {
        onError(e.message ?: "Failed to initialize Razorpay checkout")
    }
}

/**
 * Order-bound variant: it passes order_id, and on success it yields the payment id, order id and
 * signature.
 */
fun startRazorpayPaymentWithOrder(
    activity: Activity,
    orderId: String,
    amount: Double,
    description: String,
    userEmail: String,
    userPhone: String,
    upiAppPackage: String? = null,
    onSuccess: (String, String, String) -> Unit,
    onError: (String) -> Unit
) {
    RazorpayPaymentHelper.lastAmount = amount
    RazorpayPaymentHelper.lastDescription = description

    val checkout = Checkout()
    checkout.setKeyID(RAZORPAY_KEY_ID)

    try {
        val options = JSONObject()
        options.put("name", "Example App")
        options.put("description", description)
        options.put("theme.color", "#8A1E34")
        options.put("currency", "INR")
        // Amount in paise
        options.put("amount", (amount * 100).roundToInt())
        options.put("order_id", orderId)

        val prefill = JSONObject()
        prefill.put("email", userEmail)
        prefill.put("contact", userPhone)
        if (upiAppPackage != null) {
            prefill.put("method", "upi")
        }
        options.put("prefill", prefill)

        val upi = JSONObject()
        upi.put("flow", "intent")
        options.put("upi", upi)

        // Clears onPaymentSuccess, so an earlier payment's handler can't fire for this one.
        RazorpayPaymentHelper.onPaymentSuccessWithData = { paymentId, orderId, signature ->
            onSuccess(paymentId, orderId, signature)
        }
        RazorpayPaymentHelper.onPaymentSuccess = null
        RazorpayPaymentHelper.onPaymentError = { code, description ->
            onError(description)
        }

        checkout.open(activity, options)
    } catch (e: Exception) {
        onError(e.message ?: "Failed to initialize Razorpay checkout")
    }
}
