/*
 * Wraps onClaimRewardResult in a two-argument callback whose parameters are typed Any?. It holds
 * the context, the plain values, the repository and the four state holders that the call needs.
 * invoke casts the states and arguments to their concrete types and forwards them in a fixed
 * order, returning whatever onClaimRewardResult returns.
 */
package com.example.nyidaapp.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.example.nyidaapp.data.repository.FirebaseRepository

class UntypedClaimRewardCallback(
    val context: Context,
    val longValue: Long,
    val doubleValue: Double,
    val firstState: MutableState<*>,
    val density: Density,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val stringValue: String,
    val repository: FirebaseRepository,
    val fourthState: MutableState<*>
) : Function2<Any?, Any?, Any?> {
    /**
     * If success is not a non-null Boolean, or message is neither a String nor null, the cast
     * throws before onClaimRewardResult runs.
     */
    override fun invoke(success: Any?, message: Any?): Any? {
        return onClaimRewardResult(
            this.context,
            this.longValue,
            this.doubleValue,
            this.firstState as MutableState<Boolean?>,
            this.density,
            this.secondState as MutableState<String?>,
            this.thirdState as MutableState<String?>,
            this.stringValue,
            this.repository,
            this.fourthState as MutableState<Boolean?>,
            success as Boolean,
            message as String?
        )
    }
}
