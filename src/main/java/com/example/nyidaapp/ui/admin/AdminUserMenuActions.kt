/*
 * Builds the labels and click handlers for the admin's per-user menu. Labels are composable
 * lambdas made by label. Each action is a () -> Unit that first closes the menu through
 * menuExpanded. The delete and status actions also raise the shared loading flag and call the
 * repository, and on success they replace usersList with an updated copy so the list redraws.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.repository.FirebaseRepository

/**
 * Returns the lambda rather than composing it, so a label can be built outside composition and
 * stored, as showDetailsMenuLabel is.
 */
private fun label(text: String): @Composable () -> Unit = { Text(text, fontSize = 12.sp) }
private fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

val showDetailsMenuLabel = label("Show Details")
fun deleteUserMenuLabel(user: UserDoc) = label("Delete ${user.name}")
/**
 * Mirrors approveOrRejectMenuAction: only a status of exactly "approved" offers rejection, and any
 * other status, such as "rejected", offers approval.
 */
fun approveOrRejectMenuLabel(user: UserDoc) = label(if (user.status == "approved") "Mark as Rejected" else "Approve")

fun showUserMenuAction(user: UserDoc, menuExpanded: MutableState<Boolean>, context: Context): () -> Unit = {
    menuExpanded.value = false
    toast(context, "${user.name} | ${user.email} | ${user.phone} | ${user.role.uppercase()} | ${user.status.uppercase()}")
}

/**
 * On failure the loading flag is cleared, but no toast is shown and the list stays as it is.
 */
fun deleteUserMenuAction(user: UserDoc, repository: FirebaseRepository, menuExpanded: MutableState<Boolean>, context: Context, isLoading: MutableState<Boolean>, usersList: MutableState<List<UserDoc>>): () -> Unit = {
    menuExpanded.value = false
    isLoading.value = true
    repository.deleteUser(user.id) { success ->
        isLoading.value = false
        if (success) {
            toast(context, "${user.name} Deleted")
            // Filtering by id removes every entry with that id, not just the first one.
            usersList.value = usersList.value.filter { it.id != user.id }
        }
    }
}

/** Approves a user who isn't approved yet, and marks an approved one rejected. */
fun approveOrRejectMenuAction(user: UserDoc, repository: FirebaseRepository, menuExpanded: MutableState<Boolean>, context: Context, isLoading: MutableState<Boolean>, usersList: MutableState<List<UserDoc>>): () -> Unit = {
    menuExpanded.value = false
    isLoading.value = true
    val status = if (user.status == "approved") "rejected" else "approved"
    val done = { success: Boolean ->
        isLoading.value = false
        if (success) {
            // The new status is capitalised for the toast; for example, "rejected" shows as
            // "Rejected" after the user's name.
            toast(context, "${user.name} ${status.replaceFirstChar { it.uppercase() }}")
            usersList.value = usersList.value.map { if (it.id == user.id) it.copy(status = status) else it }
        }
    }
    if (status == "approved") repository.approveUser(user.id, done) else repository.updateUserStatus(user.id, status, done)
}
