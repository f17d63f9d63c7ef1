/*
 * Renders one moderation report as a Compose column with reporter, reported profile and reason
 * lines, an optional decrypted chat excerpt and a status row. The constructor captures the report,
 * the already decrypted messages, the repository, a context and two MutableState holders shared
 * with the caller. invoke must be called from a composable scope. The Resolve button appears only
 * while the status is exactly "Pending". Its click handler is a ResolveReportAction built from the
 * same repository, report, context and states.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.AccentGoldDark
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PendingOrange
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted

/**
 * Constructor fields are read-only references. The two MutableState holders belong to the caller
 * and are handed on to the resolve action rather than written here.
 */
internal class ReportCardContent(
    private val report: Report,
    private val decryptedMessages: List<Map<String, String>>?,
    private val repository: FirebaseRepository,
    private val context: Context,
    private val isLoadingState: MutableState<Boolean>,
    private val reportsListState: MutableState<List<Report>>
) {
    @Composable
    fun invoke(card: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(text = "Reporter: ${report.reporterName} (ID: ${report.reporterId})", color = TextDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(text = "Reported Profile: ${report.reportedName} (ID: ${report.reportedProfileId})", color = AccentGoldDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(text = "Reason: ${report.reason}", color = TextMuted, fontSize = 12.sp)

            // A null list skips both the header and the bordered card, while an empty list still
            // draws them and passes the empty list to DecryptedChatContent.
            if (this@ReportCardContent.decryptedMessages != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text("Reported Chat Context (Decrypted Locally):", color = TextDark, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Card(modifier = Modifier.fillMaxWidth().padding(top = 2.dp), colors = CardDefaults.cardColors(containerColor = BgCream), border = androidx.compose.foundation.BorderStroke(1.dp, BorderSubtle)) {
                    DecryptedChatContent(this@ReportCardContent.decryptedMessages, report)
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Status: ${report.status}", color = PendingOrange, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                // The weighted spacer takes the remaining width, pushing the Resolve button to the
                // right edge of the row.
                Spacer(modifier = Modifier.weight(1f))
                // This is an exact, case-sensitive string match, so any other status such as
                // "pending" or "Resolved" leaves the row with only the status text.
                if (report.status == "Pending") {
                    val colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen)
                    val shape = RoundedCornerShape(6.dp)
                    // Rebuilt only when the repository, report or context changes
                    val action = remember(this@ReportCardContent.repository, report, this@ReportCardContent.context) {
                        // isLoadingState and reportsListState are not remember keys, so a
                        // remembered action keeps the state holders it was first built with until
                        // one of the keys changes.
                        ResolveReportAction(this@ReportCardContent.repository, report, this@ReportCardContent.context, this@ReportCardContent.isLoadingState, this@ReportCardContent.reportsListState)
                    }
                    Button(onClick = action, modifier = Modifier.height(32.dp), shape = shape, colors = colors) {
                        Text("Resolve", fontSize = 9.sp)
                    }
                }
            }
        }
    }
}
