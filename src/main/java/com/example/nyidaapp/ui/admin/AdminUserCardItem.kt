/*
 * Renders one admin user entry as a rounded, bordered white card inside a lazy list. The invoke
 * operator picks the UserDoc at the given index and hands it to AdminUserRowContent, together with
 * the shared context, repository, loading flag and user-list state.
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
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle

class AdminUserCardItem(
    private val items: List<UserDoc>,
    private val context: Context,
    private val repository: FirebaseRepository,
    private val isLoading: MutableState<Boolean>,
    private val usersList: MutableState<List<UserDoc>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or this lookup throws
        // IndexOutOfBoundsException.
        val u = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = BgWhite),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            // The state holders are passed as references, so the row shares the caller's loading
            // flag and user list.
            AdminUserRowContent(u, context, repository, isLoading, usersList)
        }
    }
}
