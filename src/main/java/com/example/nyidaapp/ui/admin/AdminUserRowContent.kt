/*
 * Renders one admin row for a user record: a text column with name, contact details and
 * registration info, beside a menu button whose dropdown approves, rejects or deletes that user.
 * Each action closes the menu, sets the caller's isLoading flag, calls the repository with the
 * user's id, and clears the flag in the callback. On success it shows a toast and patches the
 * caller-owned usersList directly, either replacing the matching entry's status or removing it. A
 * failed call only clears the loading flag. The function is a ColumnScope extension, so it must be
 * called from inside a Column's content.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.AccentGoldDark
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * isLoading and usersList belong to the caller and are shared across rows; this row writes them
 * only from menu actions and repository callbacks.
 */
@Composable
internal fun ColumnScope.AdminUserRowContent(
    doc: UserDoc,
    context: Context,
    repository: FirebaseRepository,
    isLoading: MutableState<Boolean>,
    usersList: MutableState<List<UserDoc>>
) {
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the icon button leaves free, which keeps
        // the menu button at the row's end.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            // Keyed on createdAt, so the formatter runs again only when the timestamp changes; the
            // value is read as epoch milliseconds, and the month name follows the device locale.
            val dateStr =
                remember(doc.createdAt) {
                    SimpleDateFormat(
                        "dd MMM yyyy",
                        Locale.getDefault()
                    ).format(Date(doc.createdAt))
                }
            val approvedStr =
                remember(doc.approvedAt) {
                    // A null approvedAt gives a null approvedStr, which drops the whole Approved
                    // segment from the summary line below.
                    doc.approvedAt?.let {
                        SimpleDateFormat(
                            "dd MMM yyyy",
                            Locale.getDefault()
                        ).format(Date(it))
                    }
                }

            Text(
                doc.name,
                color = TextDark,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                "Email: ${doc.email} | Phone: ${doc.phone}",
                color = TextMuted,
                fontSize = 11.sp
            )

            // For role "admin" and status "pending" the line ends "| Role: ADMIN | Status:
            // PENDING"; Kotlin's uppercase() ignores the device locale.
            Text(
                "Registered: $dateStr${if (approvedStr != null) " | Approved: $approvedStr" else ""} | Role: ${doc.role.uppercase()} | Status: ${doc.status.uppercase()}",
                color = AccentGoldDark,
                fontSize = 10.sp
            )
        }

        // This open flag is local to this row and survives recomposition, so each row's menu opens
        // independently.
        val menuOpen = remember { mutableStateOf(false) }

        // The Box anchors the DropdownMenu to the icon button's position.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(
                onClick = { menuOpen.value = true }
            ) {
                Icon(
                    Icons.Default.Menu,
                    "Actions"
                )
            }
            DropdownMenu(
                expanded = menuOpen.value,
                onDismissRequest = { menuOpen.value = false },
            ) {
                // The local copy sets only status, not approvedAt, so the Approved date shows only
                // after the list is loaded again.
                DropdownMenuItem(
                    text = { Text("Approve", fontSize = 12.sp) },
                    onClick = {
                        menuOpen.value = false
                        isLoading.value = true
                        repository.approveUser(doc.id) { success ->
                            isLoading.value = false
                            // When success is false, nothing is shown and the list stays
                            // unchanged; only the loading flag is reset.
                            if (success) {
                                Toast.makeText(
                                    context,
                                    "${doc.name} Approved",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // map keeps the list order and replaces only entries whose id
                                // matches. Assigning a new list triggers recomposition.
                                usersList.value =
                                    usersList.value.map { if (it.id == doc.id) it.copy(status = "approved") else it }
                            }
                        }
                    }
                )
                DropdownMenuItem(
                    text = { Text("Mark as Rejected", fontSize = 12.sp) },
                    onClick = {
                        menuOpen.value = false
                        isLoading.value = true
                        repository.updateUserStatus(doc.id, "rejected") { success ->
                            isLoading.value = false
                            // Same flow as Approve, but it goes through the generic status update
                            // with "rejected".
                            if (success) {
                                Toast.makeText(
                                    context,
                                    "${doc.name} Rejected",
                                    Toast.LENGTH_SHORT
                                ).show()
                                usersList.value =
                                    usersList.value.map { if (it.id == doc.id) it.copy(status = "rejected") else it }
                            }
                        }
                    }
                )

                DropdownMenuItem(
                    text = { Text("Delete User", fontSize = 12.sp) },
                    onClick = {
                        menuOpen.value = false
                        isLoading.value = true
                        repository.deleteUser(doc.id) { success ->
                            isLoading.value = false
                            if (success) {
                                Toast.makeText(
                                    context,
                                    "${doc.name} Deleted",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // filter drops every entry with this id, so the row vanishes
                                // without a reload.
                                usersList.value = usersList.value.filter { it.id != doc.id }
                            }
                        }
                    }
                )
            }
        }
    }
}
