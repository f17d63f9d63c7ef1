/*
 * Shows one payment record as an invoice: a dialog of label and value rows that closes through its
 * single button or on dismiss.
 */
package com.example.nyidaapp.ui.membership

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The invoice of one billing record. */
@Composable
fun InvoiceDialog(record: PaymentRecord, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = BgWhite,
        title = { Text("Invoice", color = PrimaryDeep, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Rows are built in this fixed order, and any pair with an empty value is dropped,
                // so a record without a transaction or UPI id leaves out those rows; the formatted
                // date and amount are never empty and so always appear.
                listOf(
                    "Invoice No." to record.id,
                    "Billed To" to record.userName,
                    "Plan" to record.planName,
                    "Date" to SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(record.timestamp)),
                    "Amount" to "₹${"%.2f".format(record.amount)}",
                    "Status" to record.status,
                    "Transaction ID" to record.transactionId,
                    "UPI ID" to record.upiId
                ).filter { it.second.isNotEmpty() }.forEach { (label, value) ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        // Label on the left and bold value on the right, pushed apart by the row's
                        // SpaceBetween arrangement.
                        Text(label, color = TextMuted, fontSize = 12.sp)
                        Text(value, color = TextDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close", color = PrimaryDeep) } }
    )
}
