/*
 * Wraps rejection of a single payment as a function object with no arguments. The caller can
 * invoke it later, for example from a button, with no further input.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository

class RejectPaymentAction(
    private val repository: FirebaseRepository,
    private val payment: PaymentRecord,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val pendingProfiles: MutableState<List<UserProfile>>,
    private val pendingPayments: MutableState<List<PaymentRecord>>
) : () -> Unit {
    override fun invoke() {
        // Sends "Rejected" with the payment's id, user id and plan name. A new
        // RejectedResultHandler receives the outcome and refreshes the shared pending lists on
        // success.
        repository.updatePaymentStatus(
            payment.id,
            "Rejected",
            payment.userId,
            payment.planName,
            RejectedResultHandler(context, repository, isLoading, pendingProfiles, pendingPayments)
        )
    }
}
