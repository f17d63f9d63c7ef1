/*
 * Renders one pending payment as a padded column: the payer's name and ID, the plan and rupee
 * amount, the UPI transaction reference, then a row with approve and reject buttons.
 * ApprovePaymentAction and RejectPaymentAction build the buttons' click handlers. Each gets the
 * same repository, context and the three MutableState holders the caller owns, so the loading flag
 * and the pending lists can be changed from a click. This function only reads the payment and
 * never writes those states itself.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.AccentGoldDark
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark

/**
 * Keeps no state of its own beyond the two remembered click handlers; the caller owns the payment
 * and all three state holders.
 */
@Composable
internal fun PendingPaymentColumnContent(
    payment: PaymentRecord,
    repository: FirebaseRepository,
    context: Context,
    isLoading: MutableState<Boolean>,
    pendingProfiles: MutableState<List<UserProfile>>,
    pendingPayments: MutableState<List<PaymentRecord>>
) {
    // A gap of 6.dp separates the three text lines and the button row, and 12.dp of padding
    // surrounds them.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = "User: ${payment.userName} (ID: ${payment.userId})",
            color = TextDark,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        // The amount follows a rupee sign in whatever form its string conversion gives, with no
        // formatting.
        Text(
            text = "Plan: ${payment.planName} | Amount: ₹${payment.amount}",
            color = AccentGoldDark,
            fontSize = 12.sp
        )
        Text(
            text = "UPI TXN Ref ID: ${payment.transactionId}",
            color = TextDark,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        // Both buttons carry weight 1f, so they split the row width equally after the 12.dp gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The handler is rebuilt only when repository, payment or context changes. The state
            // holders are not keys, so a kept handler goes on using the holders it was built with.
            Button(
                onClick = remember(repository, payment, context) {
                    ApprovePaymentAction(repository, payment, context, isLoading, pendingProfiles, pendingPayments)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
            ) {
                Text(
                    text = "APPROVE",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = BgWhite
                )
            }
            Button(
                onClick = remember(repository, payment, context) {
                    // Built from exactly the same arguments as the approve handler; only the
                    // action type differs.
                    RejectPaymentAction(repository, payment, context, isLoading, pendingProfiles, pendingPayments)
                },
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ErrorRed)
            ) {
                Text(
                    text = "REJECT",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = BgWhite
                )
            }
        }
    }
}
