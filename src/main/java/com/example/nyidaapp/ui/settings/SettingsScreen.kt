/*
 * Renders the account settings screen with two tabs: one for notification switches and account
 * deletion, one for billing history. SettingsScreen owns all the state. Once a signed-in uid is
 * known, it loads the user's document, profile and payment list from the repository, then passes
 * values and callbacks down to the stateless SettingTab and BillingTab. Tapping an invoice row
 * stores that record, which opens InvoiceDialog. The delete button opens a confirmation dialog
 * that runs repository.deleteUserAccount only after the exact word DELETE is typed; on success it
 * calls onLogout.
 */
package com.example.nyidaapp.ui.settings

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PendingOrange
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.example.nyidaapp.ui.components.XrmsoftFooter
import com.example.nyidaapp.ui.membership.InvoiceDialog
import com.google.firebase.auth.FirebaseAuth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// --- Main Settings Screen ---
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    // A null uid becomes an empty string, which the loading effect checks, so no repository
    // request is made without a user.
    val myUid = repository.getCurrentUserUid() ?: ""
    val myEmail = repository.getCurrentUserEmail() ?: "user@app.example"
    val firebaseUser = FirebaseAuth.getInstance().currentUser
    val isEmailProvider = firebaseUser?.providerData?.any { it.providerId == "google.com" } != true

    // selectedTab indexes both the tabs list and tabPositions for the indicator, so it must stay 0
    // or 1. The when block below maps the same two indices to the tab bodies.
    var selectedTab by remember { mutableStateOf(0) } 
    val tabs = listOf("Setting", "Billing")
    var nameText by remember { mutableStateOf("") }
    var phoneText by remember { mutableStateOf("") }
    var emailText by remember { mutableStateOf(myEmail) }
    var passText by remember { mutableStateOf("") }
    var isSaving by remember { mutableStateOf(false) }

    var billingHistoryList by remember { mutableStateOf<List<PaymentRecord>>(emptyList()) }
    // Starts true so the Billing tab shows a spinner until getPayments answers. Only that callback
    // clears it.
    var isBillingLoading by remember { mutableStateOf(true) }
    var billingError by remember { mutableStateOf<String?>(null) }
    // Non-null means InvoiceDialog is shown for this record. Dismissing sets it back to null.
    var selectedInvoiceRecord by remember { mutableStateOf<PaymentRecord?>(null) }

    // Notification Toggle states
    var pushNotifications by remember { mutableStateOf(true) }
    var emailAlerts by remember { mutableStateOf(true) }
    var matchRecommendations by remember { mutableStateOf(true) }

    var myProfileState by remember { mutableStateOf<UserProfile?>(null) }
    var hideContactsTab by remember { mutableStateOf(false) }

    // The dialog is shown while this flag is true. Every way of closing it also clears
    // deleteConfirmTextState.
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }
    var deleteConfirmTextState by remember { mutableStateOf("") }
    // True while the delete request is pending. It disables the confirm button and swaps the
    // button's label for a spinner.
    var isDeletingAccount by remember { mutableStateOf(false) }

    // Keyed on myUid, so the loads run when the screen first composes and again only if the uid
    // changes. The three requests are issued together and their callbacks may arrive in any order;
    // each one writes only its own state.
    LaunchedEffect(myUid) {
        if (myUid.isNotEmpty()) {
            repository.getUserDoc(myUid) { doc, err ->
                if (doc != null) {
                    nameText = doc.name
                    phoneText = doc.phone
                    emailText = doc.email
                }
            }
            repository.getUserProfile(myUid) { profile, err ->
                if (profile != null) {
                    myProfileState = profile
                    hideContactsTab = profile.hideContactDetails
                }
            }
            // The loading flag is cleared before the result is checked, so both success and
            // failure leave the spinner. A non-null but empty list keeps billingError null, and
            // BillingTab then shows "No invoices found".
            repository.getPayments(myUid) { history, err ->
                isBillingLoading = false
                if (history != null) {
                    billingHistoryList = history
                } else {
                    // A null history leaves the list empty and shows why.
                    billingError = err ?: "Could not load invoices."
                }
            }
        }
    }

    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = { Text("Settings") },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Tabs structure
                TabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = Color.Transparent,
                    contentColor = PrimaryDeep,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                            color = PrimaryDeep
                        )
                    },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    tabs.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = { selectedTab = index },
                            text = { Text(title, fontSize = 13.sp, fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Medium) }
                        )
                    }
                }

                // weight(1f) gives the tab body the height left under the TabRow. BillingTab
                // relies on this bounded height to fill the area and scroll its list inside it.
                Box(modifier = Modifier.fillMaxSize().weight(1f)) {
                    when (selectedTab) {
                        0 -> SettingTab(
                            pushEnabled = pushNotifications, onPushChange = { pushNotifications = it },
                            emailAlertsEnabled = emailAlerts, onEmailChange = { emailAlerts = it },
                            matchRecommendationsEnabled = matchRecommendations, onMatchChange = { matchRecommendations = it },
                            onDeleteAccount = { showDeleteConfirmDialog = true }
                        )
                        1 -> BillingTab(
                            billingHistory = billingHistoryList,
                            isLoading = isBillingLoading,
                            error = billingError,
                            onInvoiceClick = { selectedInvoiceRecord = it }
                        )
                    }
                }
            }
        }
    }

    // Composed after the screen content so the dialog sits on top. It stays up until onDismiss
    // clears the record.
    selectedInvoiceRecord?.let { payment ->
        InvoiceDialog(record = payment, onDismiss = { selectedInvoiceRecord = null })
    }

    // Delete Account AlertDialog
    if (showDeleteConfirmDialog) {
        // Tapping outside and pressing Cancel both reset the typed text, so reopening the dialog
        // starts with an empty field.
        AlertDialog(
            onDismissRequest = {
                showDeleteConfirmDialog = false
                deleteConfirmTextState = ""
            },
            title = { Text("Delete Account") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("⚠️ WARNING: This will permanently delete your Bio, photos, chat history, and subscription benefits. This action is IRREVERSIBLE.", color = TextDark)
                    Spacer(Modifier.height(8.dp))
                    Text("To confirm deletion, please type \"DELETE\" below:", color = TextDark)
                    OutlinedTextField(
                        value = deleteConfirmTextState,
                        onValueChange = { deleteConfirmTextState = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("DELETE") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = TextDark,
                            unfocusedTextColor = TextDark,
                            focusedBorderColor = ErrorRed,
                            unfocusedBorderColor = BorderSubtle,
                            focusedLabelColor = ErrorRed,
                            unfocusedLabelColor = TextMuted
                        )
                    )
                }
            },
            containerColor = BgWhite,
            confirmButton = {
                Button(
                    onClick = {
                        if (deleteConfirmTextState == "DELETE") {
                            // The comparison is exact and case-sensitive. "DELETE" passes, while
                            // "delete" or "DELETE " with a trailing space falls through to the
                            // mismatch toast. On a match, the dialog closes before the request
                            // starts.
                            showDeleteConfirmDialog = false
                            isDeletingAccount = true
                            // The callback resets the pending flag and the typed text whatever the
                            // outcome. On success, the toast is shown before onLogout hands
                            // control back to the caller. On failure, the repository's message is
                            // shown, or a fallback text if the message is null.
                            repository.deleteUserAccount { success, error ->
                                isDeletingAccount = false
                                deleteConfirmTextState = ""
                                if (success) {
                                    Toast.makeText(context, "Account successfully deleted.", Toast.LENGTH_LONG).show()
                                    onLogout()
                                } else {
                                    Toast.makeText(context, error ?: "Failed to delete account.", Toast.LENGTH_LONG).show()
                                }
                            }
                        } else {
                            Toast.makeText(context, "Confirmation text does not match.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = ErrorRed, contentColor = Color.White),
                    enabled = !isDeletingAccount
                ) {
                    // While the request is pending, the button shows a small white spinner in
                    // place of its label.
                    if (isDeletingAccount) RingLoadingIndicator(size = 16.dp, strokeWidth = 2.dp, color = Color.White)
                    else Text("Delete Account", color = Color.White)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog = false; deleteConfirmTextState = "" }) { Text("Cancel", color = TextMuted) }
            }
        )
    }
}

// --- Setting Tab ---
@Composable
fun SettingTab(
    pushEnabled: Boolean, onPushChange: (Boolean) -> Unit,
    emailAlertsEnabled: Boolean, onEmailChange: (Boolean) -> Unit,
    matchRecommendationsEnabled: Boolean, onMatchChange: (Boolean) -> Unit,
    onDeleteAccount: () -> Unit
) {
    // Holds no state of its own: every switch value and its change callback come from
    // SettingsScreen, and the delete button only reports the tap. verticalScroll lets the two
    // cards and the footer scroll when they are taller than the tab area.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = BgWhite), border = androidx.compose.foundation.BorderStroke(1.dp, BorderSubtle), shape = RoundedCornerShape(12.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("Notification Preferences", color = PrimaryDeep, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                Divider(color = BorderSubtle)
                // Each row receives a flag and its setter as a matched pair. Swapping the
                // callbacks between rows would make one switch change another setting.
                ToggleSettingRow("Push Notifications", "Receive instant alerts for chats, likes, and rewards.", pushEnabled, onPushChange)
                Divider(color = BorderSubtle)
                ToggleSettingRow("Email Alerts", "Get weekly updates, matchmaking reports, and tips.", emailAlertsEnabled, onEmailChange)
                Divider(color = BorderSubtle)
                ToggleSettingRow("Match Recommendations", "Notify me when highly compatible Bios register.", matchRecommendationsEnabled, onMatchChange)
            }
        }

        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = BgWhite), border = androidx.compose.foundation.BorderStroke(1.dp, ErrorRed.copy(alpha = 0.5f)), shape = RoundedCornerShape(12.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Danger Zone: Delete Account", color = ErrorRed, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                Divider(color = ErrorRed.copy(alpha = 0.2f))
                Text("Permanently delete your Bio, photo gallery, chat history, and subscription benefits. This action is completely irreversible.", color = TextMuted, fontSize = 12.sp, lineHeight = 16.sp)
                // Only opens the confirmation dialog in SettingsScreen through onDeleteAccount.
                // Nothing is deleted from here.
                Button(onClick = onDeleteAccount, modifier = Modifier.fillMaxWidth().height(40.dp), shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = ErrorRed, contentColor = Color.White)) { Text("Delete Account") }
            }
        }
        Spacer(Modifier.height(24.dp))
        XrmsoftFooter()
    }
}

/**
 * Draws one labelled switch. The text column takes weight(1f), so long descriptions wrap while the
 * Switch stays at the right edge. The switch is controlled: it shows `checked` and changes only
 * after the caller applies the value sent to onCheckedChange.
 */
@Composable
fun ToggleSettingRow(title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(description, color = TextMuted, fontSize = 12.sp, lineHeight = 16.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = PrimaryDeep, uncheckedThumbColor = TextMuted, uncheckedTrackColor = BorderSubtle)
        )
    }
}

// --- Billing & Invoices Tab ---
@Composable
fun BillingTab(billingHistory: List<PaymentRecord>, isLoading: Boolean, onInvoiceClick: (PaymentRecord) -> Unit, error: String? = null) {
    // The branches are checked in order. Loading wins over everything; then an empty list shows
    // the error text, or "No invoices found" when error is null; only a non-empty list is drawn as
    // rows. An error is therefore visible only while the list is empty.
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Billing & Invoices", color = PrimaryDeep, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        // weight(1f) gives this box the height left after the title and the footer. The footer
        // stays below it while LazyColumn scrolls inside.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            if (isLoading) Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { RingLoadingIndicator(size = 32.dp, color = PrimaryDeep) }
            else if (billingHistory.isEmpty()) Card(modifier = Modifier.fillMaxSize(), colors = CardDefaults.cardColors(containerColor = BgWhite), border = androidx.compose.foundation.BorderStroke(1.dp, BorderSubtle), shape = RoundedCornerShape(12.dp)) {
                Column(modifier = Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Icon(Icons.Default.ReceiptLong, contentDescription = null, modifier = Modifier.size(48.dp), tint = TextMuted)
                    Spacer(Modifier.height(16.dp))
                    Text(error ?: "No invoices found", color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
            else LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rows are built from list positions. Each row's tap reports its own record, which
                // SettingsScreen stores to open InvoiceDialog.
                items(billingHistory) { payment -> BillingRecordRow(payment, onClick = { onInvoiceClick(payment) }) }
            }
        }
        XrmsoftFooter()
    }
}

/**
 * Shows one payment as a tappable card with the plan name, the date, the amount and a colored
 * status badge. The whole card is clickable and forwards the tap through onClick.
 */
@Composable
fun BillingRecordRow(record: PaymentRecord, onClick: () -> Unit) {
    // A new formatter is built on every composition. The pattern gives a two-digit day, an
    // abbreviated month name in the device locale and a four-digit year.
    val formatter = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    // Date(long) reads the timestamp as milliseconds since the epoch. A value in seconds would
    // therefore show a date near the start of the epoch.
    val dateStr = formatter.format(Date(record.timestamp))
    // The match is exact and case-sensitive. Only "Approved" is green and only "Rejected" is red;
    // any other value, including "approved" or an empty status, is orange.
    val statusColor = when (record.status) { "Approved" -> SuccessGreen; "Rejected" -> ErrorRed; else -> PendingOrange }
    Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }, colors = CardDefaults.cardColors(containerColor = BgWhite), border = androidx.compose.foundation.BorderStroke(1.dp, BorderSubtle), shape = RoundedCornerShape(12.dp)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.ReceiptLong, contentDescription = null, modifier = Modifier.size(28.dp), tint = PrimaryDeep)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(record.planName, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(dateStr, color = TextMuted, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // "%.2f" rounds to two decimals using the default locale, with no grouping
                // separator. For example, 499.5 shows as "₹499.50" and 1234.567 as "₹1234.57";
                // some locales use a comma as the decimal mark.
                Text("₹${"%.2f".format(record.amount)}", color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The badge background is the status color at 15% opacity, and the text uses the
                // full color for contrast.
                Surface(shape = RoundedCornerShape(4.dp), color = statusColor.copy(alpha = 0.15f)) {
                    // The status is upper-cased only for display. The color choice above uses the
                    // original text.
                    Text(record.status.uppercase(), modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp), color = statusColor, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
