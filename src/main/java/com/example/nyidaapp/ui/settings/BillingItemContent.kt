/*
 * Draws the billing row at an index, sending its payment to the invoice callback on click.
 */
package com.example.nyidaapp.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.nyidaapp.data.model.PaymentRecord

/** Renders the billing record at a given list index as a row. */
class BillingItemContent(
    private val items: List<Any?>,
    private val onInvoiceClick: (PaymentRecord) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException unless the item is a PaymentRecord.
        val payment = items[index] as PaymentRecord
        // The click lambda is rebuilt only when the callback or the payment changes.
        BillingRecordRow(record = payment, onClick = remember(onInvoiceClick, payment) {
            { onInvoiceClick(payment) }
        })
    }
}
