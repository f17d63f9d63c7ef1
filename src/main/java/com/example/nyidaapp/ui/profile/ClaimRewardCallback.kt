/*
 * Adapts a reward-claim result callback, which takes a success flag and an optional message, into
 * a call to onClaimRewardResult. The claim's context, timestamp, amount, UI state holders, user id
 * and repository are captured when the object is built. Each call passes those values first, then
 * the flag and message unchanged.
 */
package com.example.nyidaapp.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.example.nyidaapp.data.repository.FirebaseRepository

class ClaimRewardCallback(
    private val context: Context,
    private val timestamp: Long,
    private val amount: Double,
    private val loadingState: MutableState<Boolean?>,
    private val density: Density?,
    private val titleState: MutableState<String?>,
    private val messageState: MutableState<String?>,
    private val userId: String?,
    private val repository: FirebaseRepository?,
    private val claimedState: MutableState<Boolean?>
) : (Boolean, String?) -> Unit {
    /**
     * The nullable density, user id and repository are passed along as they are, so any null
     * handling happens in onClaimRewardResult.
     */
    override fun invoke(success: Boolean, message: String?) {
        return onClaimRewardResult(
            this.context,
            this.timestamp,
            this.amount,
            this.loadingState,
            this.density,
            this.titleState,
            this.messageState,
            this.userId,
            this.repository,
            this.claimedState,
            success,
            message
        )
    }
}
