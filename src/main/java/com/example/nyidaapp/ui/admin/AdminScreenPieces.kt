/*
 * Holds the shared building blocks of the admin screens: titles, dashboard card texts, empty-list
 * messages, a bordered card frame, and the item cards for pending payments and reports. The item
 * cards take the caller's repository, context and MutableState holders and pass them down
 * unchanged, so any change an action makes lands in the lists the screen itself observes.
 * ResolveReportAction is the one piece written as a class. Because it is a () -> Unit, it can be
 * passed wherever a click lambda is expected. It sets the shared loading flag, calls the
 * repository, and replaces the report list with an updated copy when the call succeeds.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted

/**
 * Shared style for the five title composables below, which differ only in their text: 20sp, bold,
 * serif, in PrimaryDeep.
 */
@Composable
private fun AdminTitle(text: String) =
    Text(text, color = PrimaryDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)

@Composable fun AdminDashboardTitle() = AdminTitle("Admin Dashboard")
@Composable fun EmployeeDashboardTitle() = AdminTitle("Employee Dashboard")
@Composable fun PendingApprovalsTitle() = AdminTitle("Pending Approvals")
@Composable fun UserListTitle() = AdminTitle("User List")
@Composable fun ComplaintsTitle() = AdminTitle("Complaint Logs")

@Composable
fun LogoutIcon() = Icon(Icons.AutoMirrored.Filled.ExitToApp, "Logout", tint = PrimaryDeep)

/**
 * Body used by the three dashboard cards: 16dp padding, with a bold 16sp title above a muted 12sp
 * subtitle.
 */
@Composable
private fun DashboardCardText(title: String, subtitle: String) =
    Column(modifier = Modifier.padding(16.dp)) {
        Text(title, color = PrimaryDeep, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = TextMuted, fontSize = 12.sp)
    }

@Composable fun PendingApprovalsCardContent() = DashboardCardText("Pending Approvals", "Verify new profiles and UPI payments.")
@Composable fun UserListCardContent() = DashboardCardText("User List", "Approve, reject or delete registered users.")
@Composable fun ComplaintsCardContent() = DashboardCardText("Complaint Logs", "Review and resolve reports from members.")

@Composable fun NoPendingProfilesMessage() = Text("No profiles awaiting approval.", color = TextMuted, fontSize = 12.sp)
@Composable fun NoPendingPaymentsMessage() = Text("No payments awaiting verification.", color = TextMuted, fontSize = 12.sp)

/**
 * Common frame for list items: full width, 12dp corners, white fill and a 1dp subtle border. The
 * lambda runs in ColumnScope because Card lays out its content in a column.
 */
@Composable
private fun AdminCard(content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) = Card(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(12.dp),
    colors = CardDefaults.cardColors(containerColor = BgWhite),
    border = BorderStroke(1.dp, BorderSubtle),
    content = content
)

/**
 * None of the three state holders is read here; they go unchanged to PendingPaymentColumnContent,
 * so the caller must pass the same objects its screen observes.
 */
@Composable
fun PendingPaymentItem(
    payment: PaymentRecord,
    repository: FirebaseRepository,
    context: Context,
    isLoading: MutableState<Boolean>,
    pendingProfiles: MutableState<List<UserProfile>>,
    pendingPayments: MutableState<List<PaymentRecord>>
) = AdminCard { PendingPaymentColumnContent(payment, repository, context, isLoading, pendingProfiles, pendingPayments) }

/** One report card; its chat excerpt is decrypted with this device's key (published from the dashboard). */
@Composable
fun ComplaintItem(
    report: Report,
    repository: FirebaseRepository,
    context: Context,
    isLoading: MutableState<Boolean>,
    reportsList: MutableState<List<Report>>
) {
    // Keyed on report.id, so decryption runs once per report id and is not repeated on
    // recomposition; a new Report object with the same id keeps the cached messages.
    val decrypted = remember(report.id) { repository.decryptReportMessages(report) }
    // ReportCardContent returns a ColumnScope lambda rather than drawing directly, so it is
    // invoked here with this, which is the card's ColumnScope.
    AdminCard { ReportCardContent(report, decrypted, repository, context, isLoading, reportsList).invoke(this) }
}

/** Each decrypted message is {senderId, text}; the sender is named from the report. */
@Composable
fun DecryptedChatContent(messages: List<Map<String, String>>, report: Report) =
    Column(modifier = Modifier.padding(8.dp)) {
        messages.forEach { m ->
            val sender = if (m["senderId"] == report.reporterId) report.reporterName else report.reportedName
            // A message without a text entry prints as the sender name followed by an empty
            // string.
            Text("$sender: ${m["text"].orEmpty()}", color = TextDark, fontSize = 11.sp)
        }
    }

class ResolveReportAction(
    private val repository: FirebaseRepository,
    private val report: Report,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val reportsList: MutableState<List<Report>>
) : () -> Unit {
    /**
     * The loading flag is set before the request and cleared first thing in the callback, whether
     * the call succeeds or fails.
     */
    override fun invoke() {
        isLoading.value = true
        repository.resolveReport(report.id) { success, error ->
            isLoading.value = false
            // On failure the repository's error text is shown, and a fixed message is used when
            // that text is null.
            Toast.makeText(context, if (success) "Report Resolved" else error ?: "Failed to resolve report", Toast.LENGTH_SHORT).show()
            // Only entries whose id matches are copied with status Resolved, while the others keep
            // their instances; on failure the list is left as it was.
            if (success) reportsList.value = reportsList.value.map { if (it.id == report.id) it.copy(status = "Resolved") else it }
        }
    }
}
