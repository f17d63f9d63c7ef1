// Stand-in for com.razorpay:checkout: open() never pays; it reports "Payment cancelled" unless a test sets Checkout.testResult.
package com.razorpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class PaymentData(val paymentId: String? = null, val orderId: String? = null, val signature: String? = null)

interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData?)
    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}

class Checkout {
    fun setKeyID(keyId: String) {}

    fun open(activity: Activity, options: JSONObject) {
        Handler(Looper.getMainLooper()).post {
            testResult?.invoke(activity, options)
                ?: (activity as? PaymentResultWithDataListener)?.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", null)
        }
    }

    companion object {
        const val PAYMENT_CANCELED = 0

        /** Test hook only: answers open() instead of the cancel, e.g. by calling the activity's onPaymentSuccess. */
        @JvmStatic var testResult: ((Activity, JSONObject) -> Unit)? = null
    }
}
