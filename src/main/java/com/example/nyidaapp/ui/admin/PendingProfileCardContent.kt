/*
 * Renders one pending user profile as an admin card with its name, tribe and profile type, plus
 * approve and reject buttons. Each button calls the repository's updateUserApprovalStatus with the
 * profile id, a true or false approval flag, the profile itself and the context. The callback it
 * passes shows a short toast and, on success, then calls refreshData. The card holds
 * no state of its own; the loading flag and the two pending lists come from the caller and are
 * only passed through to refreshData.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted

/**
 * None of the three MutableState parameters is read or written here. They are handed unchanged to
 * refreshData after an approval or rejection succeeds, so the caller must pass the same state
 * objects its own screen uses.
 */
@Composable
internal fun PendingProfileCardContent(
    profile: UserProfile,
    repository: FirebaseRepository,
    context: Context,
    isLoading: MutableState<Boolean>,
    pendingProfiles: MutableState<List<UserProfile>>,
    pendingPayments: MutableState<List<PaymentRecord>>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(profile.name, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // The profile type becomes a gender label. For example, "Groom" shows as "Groom (Male)"
        // and "Bride" as "Bride (Female)". Any other value, including an empty one, is printed as
        // it stands, with no suffix.
        Text("Tribe: ${profile.personalDetails.tribe} | Gender: ${if (profile.profileType == "Groom") "Groom (Male)" else if (profile.profileType == "Bride") "Bride (Female)" else profile.profileType}", color = TextMuted, fontSize = 12.sp)

        // Each button below has weight 1f, so the two buttons split the row width equally, with
        // 12dp between them.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(
                onClick = {
                    repository.updateUserApprovalStatus(
                        profile.id,
                        true,
                        profile,
                        context
                    ) { success, error ->
                        if (success) {
                            Toast.makeText(context, "Profile Approved Successfully!", Toast.LENGTH_SHORT).show()
                            // This runs inside the repository callback, after
                            // updateUserApprovalStatus reports success, so the pending lists are
                            // refreshed only once the change is confirmed.
                            refreshData(repository, isLoading, pendingProfiles, pendingPayments)
                        } else {
                            Toast.makeText(context, error ?: "Update failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen),
                modifier = Modifier.weight(1f).height(36.dp),
                shape = RoundedCornerShape(6.dp)
            ) { Text("APPROVE", fontSize = 11.sp, fontWeight = FontWeight.Bold) }

            Button(
                onClick = {
                    repository.updateUserApprovalStatus(
                        profile.id,
                        false,
                        profile,
                        context
                    ) { success, error ->
                        if (success) {
                            Toast.makeText(context, "Profile Rejected", Toast.LENGTH_SHORT).show()
                            // The reject path is the same as the approve path except for the false
                            // flag and the toast text.
                            refreshData(repository, isLoading, pendingProfiles, pendingPayments)
                        } else {
                            Toast.makeText(context, error ?: "Update failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = ErrorRed),
                modifier = Modifier.weight(1f).height(36.dp),
                shape = RoundedCornerShape(6.dp)
            ) { Text("REJECT", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
        }
    }
}
