/*
 * Renders the wallet screen: a balance card, referral sharing tools, lists of referred friends,
 * payout requests and ledger entries, and two dialogs, one to request a cash payout and one to buy
 * a hearts package. WalletScreen keeps all its data in remembered state. A LaunchedEffect keyed on
 * the user id and a reload counter fills that state from repository callbacks. Both dialogs submit
 * through the repository and, on success, close themselves and bump the counter so every list and
 * balance is fetched again. WalletCard gives the cards a shared frame, and the two card-content
 * composables format single ledger and withdrawal rows through formatDate.
 */
package com.example.nyidaapp.ui.dashboard

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.HeartsPackage
import com.example.nyidaapp.data.model.LedgerTransaction
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.model.WithdrawalRecord
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.startRazorpayPayment
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderGold
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.membership.NyidaBottomBar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The navigation callbacks are only forwarded: onNavigateBack goes to the top bar icon, the other
 * four go to the bottom bar, and onNavigateToMembership also goes to the Upgrade button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(
    repository: FirebaseRepository,
    onNavigateToDashboard: () -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToMyProfile: () -> Unit,
    onNavigateToMessages: () -> Unit,
    showBuyHearts: Boolean
) {
    val context = LocalContext.current
    // A missing signed-in user becomes an empty uid, which makes the load effect return early, so
    // the screen then shows zero balances and empty lists.
    val uid = repository.getCurrentUserUid() ?: ""
    // Members of s are passed directly as title, icon, header and button content slots, so those
    // slot contents are defined there, not in this function.
    val s = ComposableSingletonsWalletScreen
    // All screen data lives in remembered state that survives recomposition; it starts empty and
    // is filled only by the repository callbacks in the effect below.
    var userDoc by remember { mutableStateOf<UserDoc?>(null) }
    var ledger by remember { mutableStateOf<List<LedgerTransaction>>(emptyList()) }
    var withdrawals by remember { mutableStateOf<List<WithdrawalRecord>>(emptyList()) }
    var referred by remember { mutableStateOf<List<UserDoc>>(emptyList()) }
    var packages by remember { mutableStateOf<List<HeartsPackage>>(emptyList()) }
    var showPayout by remember { mutableStateOf(false) }
    // showBuyHearts only seeds the initial value, so a caller can open the buy dialog on entry;
    // later changes to the parameter are ignored because this remember has no key.
    var showBuy by remember { mutableStateOf(showBuyHearts) }
    // Incrementing reload is the only way to refetch: it is a key of the effect below, so each
    // successful payout or purchase restarts all five loads.
    var reload by remember { mutableIntStateOf(0) }

    // Restarts whenever uid or reload changes; every callback discards its error argument and
    // turns a null list into an empty one.
    LaunchedEffect(uid, reload) {
        if (uid.isEmpty()) return@LaunchedEffect
        // Referred users are fetched inside this callback because the query needs the referral
        // code from the loaded doc; when the doc is null an empty code is passed.
        repository.getUserDoc(uid) { doc, _ ->
            userDoc = doc
            repository.getReferredUsers(doc?.referralCode ?: "") { list, _ -> referred = list ?: emptyList() }
        }
        // These three loads do not depend on the user doc, so they start straight away instead of
        // being nested.
        repository.getLedger(uid) { list, _ -> ledger = list ?: emptyList() }
        repository.getWithdrawals(uid) { list, _ -> withdrawals = list ?: emptyList() }
        repository.getHeartsPackages { list, _ -> packages = list ?: emptyList() }
    }
    // Until the doc loads, code is empty and the link ends in a bare ref parameter, so copying or
    // sharing before then sends no code.
    val code = userDoc?.referralCode ?: ""
    val link = "https://webportal.example/register?ref=$code"
    // Wraps the text in a plain-text ACTION_SEND intent and opens the system chooser, so the user
    // picks the app to share with.
    fun share(text: String) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "Share")
    )

    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = s.walletTitle,
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = s.backIcon) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            bottomBar = {
                NyidaBottomBar("Dashboard" to onNavigateToDashboard, "Plans" to onNavigateToMembership, "Profile" to onNavigateToMyProfile, "Messages" to onNavigateToMessages)
            }
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The balance card reads straight from userDoc and shows 0 hearts and 0.00 cash
                // until it loads.
                item {
                    WalletCard {
                        Text("Hearts: ${userDoc?.pointsBalance ?: 0}", color = PrimaryDeep, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // '%.2f' formats to two decimals in the default locale, e.g. a cashBalance
                        // of 1234.5 shows as 1234.50.
                        Text("Cash Balance: ₹${"%.2f".format(userDoc?.cashBalance ?: 0.0)}", color = TextDark, fontSize = 14.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = onNavigateToMembership, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = s.upgradeButtonContent)
                            // Only flips showBuy; the buy dialog further down is composed while it
                            // is true.
                            Button(onClick = { showBuy = true }, colors = ButtonDefaults.buttonColors(containerColor = AccentGold), content = s.buyHeartsButtonContent)
                        }
                        // Opens the payout dialog, which is composed further down while showPayout
                        // is true.
                        TextButton(onClick = { showPayout = true }) { Text("Request Cash Payout", color = PrimaryDeep) }
                    }
                }
                item {
                    WalletCard {
                        Text("Referral Code: $code", color = TextDark, fontWeight = FontWeight.Bold)
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Copies the code to the system clipboard under the label 'Referral
                            // Code' and confirms with a short toast.
                            OutlinedButton(onClick = {
                                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Referral Code", code))
                                Toast.makeText(context, "Referral code copied", Toast.LENGTH_SHORT).show()
                            }, content = s.copyCodeButtonContent)
                            // Shares the bare registration link, while the next button shares a
                            // sentence that also names the code.
                            OutlinedButton(onClick = { share(link) }, content = s.shareLinkButtonContent)
                            Button(onClick = { share("Join me on NYIDA Matrimony with my referral code $code: $link") }, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = s.shareMessageButtonContent)
                        }
                    }
                }
                // Headers and placeholders are single items; the referral and ledger sections add
                // a placeholder item when their list is empty.
                item(content = s.referredFriendsHeader)
                if (referred.isEmpty()) item(content = s.noReferralsItem)
                // Each referred user becomes a card showing only the name.
                items(referred) { friend -> WalletCard { Text(friend.name, color = TextDark, fontWeight = FontWeight.Bold) } }
                item(content = s.withdrawalsHeader)
                // Rows are built by index: the whole list goes to WithdrawalItemContent, and its
                // result is invoked with this item scope and the index.
                items(withdrawals.size) { WithdrawalItemContent(withdrawals)(this, it) }
                item(content = s.ledgerHeader)
                if (ledger.isEmpty()) item(content = s.noTransactionsItem)
                // Ledger rows follow the same index-based pattern through LedgerItemContent.
                items(ledger.size) { LedgerItemContent(ledger)(this, it) }
                item(content = s.footerItem)
            }
        }
    }

    // amount and details are remembered inside this branch, so they are dropped when the dialog
    // closes and start empty each time it reopens.
    if (showPayout) {
        var amount by remember { mutableStateOf("") }
        var details by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showPayout = false },
            title = s.payoutDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The amount is kept as raw text and parsed only on submit.
                    OutlinedTextField(value = amount, onValueChange = { amount = it }, label = s.amountLabel, singleLine = true)
                    OutlinedTextField(value = details, onValueChange = { details = it }, label = s.paymentDetailsLabel)
                }
            },
            confirmButton = {
                Button(onClick = {
                    val value = amount.toDoubleOrNull()
                    val doc = userDoc
                    if (value == null || value <= 0 || details.isBlank() || doc == null) {
                        // Input is rejected here for text that is not a number ('abc' parses to
                        // null), for zero or a negative amount, for blank details, or while the
                        // doc has not loaded.
                        Toast.makeText(context, "Enter an amount and your UPI or bank details.", Toast.LENGTH_SHORT).show()
                    } else if (value > doc.cashBalance) {
                        // An amount equal to the balance passes: with a cashBalance of 500.0,
                        // '500' is submitted and '500.01' is refused here.
                        Toast.makeText(context, "Amount exceeds your cash balance.", Toast.LENGTH_SHORT).show()
                    } else {
                        // The record carries the name and email from the loaded doc and the
                        // untrimmed details text; the dialog stays open until the callback reports
                        // success.
                        repository.requestWithdrawal(WithdrawalRecord(uid = uid, userName = doc.name, userEmail = doc.email, amount = value, paymentDetails = details)) { ok, err ->
                            Toast.makeText(context, if (ok) "Payout request submitted." else err ?: "Request failed", Toast.LENGTH_SHORT).show()
                            // On success the dialog closes and reload triggers a refetch of lists
                            // and balances; on failure the inputs stay for another try.
                            if (ok) { showPayout = false; reload++ }
                        }
                    }
                }, content = s.submitRequestButtonContent)
            },
            dismissButton = { TextButton(onClick = { showPayout = false }, content = s.cancelPayoutButtonContent) },
            containerColor = BgWhite
        )
    }

    // selected is remembered inside this branch, so each opening starts with no package chosen.
    if (showBuy) {
        var selected by remember { mutableStateOf<HeartsPackage?>(null) }
        // pay needs a chosen package and an Activity context. Without a package it shows a toast,
        // and without an Activity it returns silently.
        fun pay(upiApp: String?) {
            // The elvis branch returns the Unit from show(), so the function ends right after the
            // toast.
            val pack = selected ?: return Toast.makeText(context, "Choose a hearts package first.", Toast.LENGTH_SHORT).show()
            val activity = context as? Activity ?: return
            // Hearts are credited only in onSuccess, which passes the payment id to
            // purchaseHearts; onError only shows a toast and leaves the dialog open. Email and
            // phone fall back to empty strings before the doc loads.
            startRazorpayPayment(activity, pack.price, "${pack.hearts} Hearts", userDoc?.email ?: "", userDoc?.phone ?: "", upiApp,
                onSuccess = { paymentId ->
                    repository.purchaseHearts(uid, pack, paymentId) { ok, err ->
                        Toast.makeText(context, if (ok) "${pack.hearts} hearts added!" else err ?: "Crediting hearts failed", Toast.LENGTH_LONG).show()
                        // A successful credit closes the dialog and bumps reload, so the hearts
                        // balance and ledger are fetched again.
                        if (ok) { showBuy = false; reload++ }
                    }
                },
                onError = { msg -> Toast.makeText(context, "Payment not completed, balance unchanged: $msg", Toast.LENGTH_LONG).show() }
            )
        }
        // The dialog has no confirm button; payment starts from the two buttons inside the text
        // slot, and both go through pay.
        AlertDialog(
            onDismissRequest = { showBuy = false },
            title = s.buyHeartsDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping a card stores its package in selected; the highlight compares with
                    // ==, so the package's equals decides which card is marked.
                    packages.forEach { pack ->
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable { selected = pack },
                            colors = CardDefaults.cardColors(containerColor = if (selected == pack) AccentGold.copy(alpha = 0.2f) else BgWhite),
                            border = BorderStroke(1.dp, BorderGold)
                        ) {
                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("${pack.hearts} Hearts", modifier = Modifier.weight(1f), color = TextDark, fontWeight = FontWeight.Bold)
                                // The badge appears only when it is non-empty, with two trailing
                                // spaces to separate it from the price.
                                if (pack.badge.isNotEmpty()) Text(pack.badge + "  ", color = SuccessGreen, fontSize = 10.sp)
                                Text("₹${"%.2f".format(pack.price)}", color = PrimaryDeep, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                    // Passes a fixed app package name as upiApp, while the next button passes
                    // null.
                    Button(onClick = { pay("com.google.android.apps.nbu.paisa.user") }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1E293B)), content = s.googlePayButtonContent)
                    Button(onClick = { pay(null) }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = AccentGold), content = s.otherPaymentButtonContent)
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showBuy = false }, content = s.cancelBuyButtonContent) },
            containerColor = BgWhite
        )
    }
}

/**
 * Shared frame for the screen's cards: full width, rounded, white with a gold border, with the
 * content laid out in a padded column spaced 8 dp apart.
 */
@Composable
private fun WalletCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        border = BorderStroke(1.dp, BorderGold)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

/**
 * Formats epoch milliseconds as day, short month and year in the default locale and time zone,
 * e.g. 0 gives 01 Jan 1970 when the zone is UTC; a new formatter is created on each call.
 */
private fun formatDate(millis: Long) = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(millis))

/**
 * One ledger row, with description and date on the left and a signed amount on the right.
 */
@Composable
internal fun LedgerCardContent(transaction: LedgerTransaction) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(transaction.description, color = TextDark, fontSize = 13.sp)
            Text(formatDate(transaction.createdAt), color = TextMuted, fontSize = 10.sp)
        }
        // Only the type 'points' counts as hearts and shows a heart with no decimals; every other
        // type shows rupees with two decimals.
        val unit = if (transaction.type == "points") " ❤" else " ₹"
        // Non-negative amounts get an explicit '+' and green text, and negatives carry the '-'
        // from formatting: points 25.0 shows '+25 ❤', cash -100.5 shows '-100.50 ₹', and zero
        // shows '+0' or '+0.00'.
        Text((if (transaction.amount >= 0) "+" else "") + (if (transaction.type == "points") "%.0f" else "%.2f").format(transaction.amount) + unit,
            color = if (transaction.amount >= 0) SuccessGreen else PrimaryDeep, fontWeight = FontWeight.Bold)
    }
}

/**
 * One withdrawal row, with amount, payment details and date on the left and the status on the
 * right.
 */
@Composable
internal fun WithdrawalCardContent(record: WithdrawalRecord) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text("₹${"%.2f".format(record.amount)} to ${record.paymentDetails}", color = TextDark, fontSize = 13.sp)
            Text(formatDate(record.createdAt), color = TextMuted, fontSize = 10.sp)
        }
        // The stored status is upper-cased for display, so 'pending' shows as 'PENDING'.
        Text(record.status.uppercase(), color = AccentGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
