/*
 * Draws one row of a lazy list of pending user profiles. The row index picks an item from a shared
 * untyped list, which is cast to UserProfile and shown inside a white card with a subtle border.
 * PendingProfileCardContent draws the card body and receives the repository, context and state
 * holders this class was built with.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle

/**
 * The constructor values are captured once and passed unchanged to every row, so all rows share
 * one loading flag and one pair of pending lists.
 */
class PendingProfileItemContent(
    private val items: List<Any?>,
    private val repository: FirebaseRepository,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val pendingProfiles: MutableState<List<UserProfile>>,
    private val pendingPayments: MutableState<List<PaymentRecord>>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws if the item is not a UserProfile, including when it is null.
        val profile = items[index] as UserProfile
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = BgWhite),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            PendingProfileCardContent(
                profile = profile,
                repository = repository,
                context = context,
                isLoading = isLoading,
                pendingProfiles = pendingProfiles,
                pendingPayments = pendingPayments
            )
        }
    }
}
