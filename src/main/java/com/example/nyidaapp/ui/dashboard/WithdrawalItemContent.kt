/*
 * Renders one withdrawal record as a full-width outlined card. The record is picked by index from
 * the list held at construction. Callers pass the lazy item scope and a position, and the card
 * body is handed to WithdrawalCardContent.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.nyidaapp.data.model.WithdrawalRecord

/**
 * Item content for the withdrawal list
 */
internal class WithdrawalItemContent(
    private val items: List<WithdrawalRecord>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within this list, since an index past its end throws, so positions
        // should come from the same list's size.
        val record = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
        ) {
            WithdrawalCardContent(record = record)
        }
    }
}
