/*
 * Adds three dropdown entries for one user: show details, delete, and approve or reject. Each
 * handler gets the menu-expanded state, and the last two also get the repository, the shared
 * loading flag and the user list.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.repository.FirebaseRepository

@Composable
fun ColumnScope.AdminUserMenuItems(
    user: UserDoc,
    context: Context,
    repository: FirebaseRepository,
    menuExpanded: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    usersList: MutableState<List<UserDoc>>
) {
    // Each helper runs inside remember to build its click handler, which is then reused until one
    // of the listed keys changes.
    DropdownMenuItem(
        text = showDetailsMenuLabel,
        onClick = remember(user, context) { showUserMenuAction(user, menuExpanded, context) }
    )
    DropdownMenuItem(
        text = deleteUserMenuLabel(user),
        onClick = remember(user, repository, context) { deleteUserMenuAction(user, repository, menuExpanded, context, isLoading, usersList) }
    )
    DropdownMenuItem(
        text = approveOrRejectMenuLabel(user),
        onClick = remember(user, repository, context) { approveOrRejectMenuAction(user, repository, menuExpanded, context, isLoading, usersList) }
    )
}
