package com.example.nyidaapp.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

import com.example.nyidaapp.data.repository.FirebaseRepository

class ClaimRewardCallback(
    private final val context: Context,
    private final val timestamp: Long,
    private final val amount: Double,
    private final val loadingState: MutableState<Boolean?>,
    private final val density: Density?,
    private final val titleState: MutableState<String?>,
    private final val messageState: MutableState<String?>,
    private final val userId: String?,
    private final val repository: FirebaseRepository?,
    private final val claimedState: MutableState<Boolean?>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, message: String?) {
        return com.example.nyidaapp.ui.profile.onClaimRewardResult(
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
