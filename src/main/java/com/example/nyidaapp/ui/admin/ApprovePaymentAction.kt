/*
 * Wraps approval of a single payment as a function object with no arguments. It can be stored or
 * passed as a click handler and run later without knowing the payment details.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository

class ApprovePaymentAction(
    private val repository: FirebaseRepository,
    private val payment: PaymentRecord,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val pendingProfiles: MutableState<List<UserProfile>>,
    private val pendingPayments: MutableState<List<PaymentRecord>>
) : () -> Unit {
    override fun invoke() {
        // Sends "Approved" with the payment's id, user id and plan name. A new
        // ApprovedResultHandler, built from the same context and shared states, receives the
        // outcome.
        repository.updatePaymentStatus(
            payment.id,
            "Approved",
            payment.userId,
            payment.planName,
            ApprovedResultHandler(context, repository, isLoading, pendingProfiles, pendingPayments)
        )
    }
}
