/*
 * Shows the membership plans screen with two tabs: plan cards that pay through the payment flow,
 * and a form for reporting a manual UPI payment. MembershipScreen loads plans, general settings
 * and the user doc into remembered state once per uid, and both payment paths read that state.
 * Choosing 'Pay via UPI' on a plan card stores that plan and switches to the UPI tab, where
 * submitUpi sends a payment record for approval. PlanCard renders one plan, and NyidaBottomBar
 * builds the bottom navigation bar that this screen and the wallet screen share.
 */
package com.example.nyidaapp.ui.membership

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.GeneralSettings
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.Plan
import com.example.nyidaapp.data.model.UserDoc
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

/**
 * initialTab picks the starting tab, 0 for Plans and 1 for UPI Payment; it is read only when the
 * tab state is first remembered.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MembershipScreen(
    repository: FirebaseRepository,
    initialTab: Int,
    onNavigateToDashboard: () -> Unit,
    onNavigateToBack: () -> Unit,
    onNavigateToBrowse: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToMessages: () -> Unit,
    onNavigateToHearts: () -> Unit,
    onNavigateToCart: () -> Unit
) {
    val context = LocalContext.current
    val uid = repository.getCurrentUserUid() ?: ""
    var plans by remember { mutableStateOf<List<Plan>>(emptyList()) }
    // settings starts as a default GeneralSettings and is replaced only when the fetch returns a
    // non-null value.
    var settings by remember { mutableStateOf(GeneralSettings()) }
    var userDoc by remember { mutableStateOf<UserDoc?>(null) }
    var selectedTab by remember { mutableIntStateOf(initialTab) }
    // upiPlan links the two tabs: a plan card sets it, the UPI tab and submitUpi read it, and a
    // successful submission clears it.
    var upiPlan by remember { mutableStateOf<Plan?>(null) }
    var upiId by remember { mutableStateOf("") }
    var transactionId by remember { mutableStateOf("") }

    // Keyed only on uid: plans and settings load even without a signed-in user, while the user doc
    // is fetched only when a uid exists.
    LaunchedEffect(uid) {
        repository.getPlans { list, _ -> plans = list ?: emptyList() }
        repository.getGeneralSettings { s, _ -> s?.let { settings = it } }
        if (uid.isNotEmpty()) repository.getUserDoc(uid) { doc, _ -> userDoc = doc }
    }

    fun checkout(plan: Plan) {
        // Without an Activity context checkout returns silently and no payment starts.
        val activity = context as? Activity ?: return
        // The plan is activated only after the payment succeeds, by passing the payment id to
        // purchasePlan; the name falls back to 'User', and email and phone to empty strings, while
        // the doc has not loaded.
        startRazorpayPayment(activity, plan.price, "Membership: ${plan.name}", userDoc?.email ?: "", userDoc?.phone ?: "",
            onSuccess = { paymentId ->
                repository.purchasePlan(uid, userDoc?.name ?: "User", plan, paymentId) { ok, err ->
                    Toast.makeText(context, if (ok) "${plan.name} membership activated!" else err ?: "Activation failed", Toast.LENGTH_LONG).show()
                    // Only a successful activation leaves this screen; on failure the toast shows
                    // the error and the user stays here.
                    if (ok) onNavigateToDashboard()
                }
            },
            onError = { msg -> Toast.makeText(context, "Payment not completed: $msg", Toast.LENGTH_LONG).show() }
        )
    }

    // Checks run in order, so a missing plan is reported before a missing transaction id; the
    // payer's UPI ID is optional and may be sent blank.
    fun submitUpi() {
        val plan = upiPlan
        when {
            plan == null -> Toast.makeText(context, "Choose a plan first.", Toast.LENGTH_SHORT).show()
            transactionId.isBlank() -> Toast.makeText(context, "Enter the UPI transaction ID.", Toast.LENGTH_SHORT).show()
            else -> repository.submitPayment(
                PaymentRecord(userId = uid, userName = userDoc?.name ?: "", amount = plan.price, upiId = upiId.trim(), transactionId = transactionId.trim(), planName = plan.name)
            ) { ok, err ->
                Toast.makeText(context, if (ok) "Payment submitted for approval." else err ?: "Submission failed", Toast.LENGTH_LONG).show()
                // Success clears the transaction id and the chosen plan but keeps the entered UPI
                // ID; on failure all fields stay as typed.
                if (ok) { transactionId = ""; upiPlan = null }
            }
        }
    }

    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = { Text("Membership Plans", color = PrimaryDeep, fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onNavigateToBack) { Icon(Icons.Default.ArrowBack, "Back", tint = PrimaryDeep) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            bottomBar = {
                NyidaBottomBar(
                    "Dashboard" to onNavigateToDashboard, "Browse" to onNavigateToBrowse, "Profile" to onNavigateToProfile,
                    "Messages" to onNavigateToMessages, "Hearts" to onNavigateToHearts, "Cart" to onNavigateToCart
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Tab indices follow the list order below, so 0 is Plans and 1 is UPI Payment.
                TabRow(selectedTabIndex = selectedTab, containerColor = Color.Transparent, contentColor = PrimaryDeep) {
                    listOf("Plans", "UPI Payment").forEachIndexed { index, title ->
                        Tab(selected = selectedTab == index, onClick = { selectedTab = index }, text = { Text(title) })
                    }
                }
                if (selectedTab == 0) {
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // 'Pay via UPI' stores the plan and jumps to tab 1, so the UPI form
                        // already names it.
                        items(plans) { plan -> PlanCard(plan, onPay = { checkout(plan) }, onUpi = { upiPlan = plan; selectedTab = 1 }) }
                    }
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // With no chosen plan this line asks the user to pick one, and submitUpi
                        // refuses to send.
                        Text(upiPlan?.let { "Plan: ${it.name} (₹${"%.2f".format(it.price)})" } ?: "Choose a plan in the Plans tab.", color = TextDark, fontWeight = FontWeight.Bold)
                        // The merchant UPI ID and name come from settings and show the
                        // GeneralSettings defaults until the fetch returns.
                        Text("Pay to UPI ID ${settings.upiId} (${settings.merchantName}), then enter the transaction ID below.", color = TextMuted, fontSize = 13.sp)
                        OutlinedTextField(value = upiId, onValueChange = { upiId = it }, label = { Text("Your UPI ID") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(value = transactionId, onValueChange = { transactionId = it }, label = { Text("UPI Transaction ID") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                        Button(onClick = { submitUpi() }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)) { Text("Submit Payment") }
                    }
                }
            }
        }
    }
}

/**
 * One plan card with the price, an optional struck-through original price, the duration, a
 * check-marked line per feature and the two payment buttons.
 */
@Composable
private fun PlanCard(plan: Plan, onPay: () -> Unit, onUpi: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        border = BorderStroke(1.dp, BorderGold)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(plan.name, color = PrimaryDeep, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("₹${"%.2f".format(plan.price)}", color = TextDark, fontWeight = FontWeight.Bold)
                // The original price is shown only when it is non-null.
                plan.originalPrice?.let { Text("₹${"%.2f".format(it)}", color = TextMuted, textDecoration = TextDecoration.LineThrough) }
                Text(plan.duration, color = TextMuted)
            }
            plan.features.forEach { Text("✓ $it", color = SuccessGreen, fontSize = 12.sp) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onPay, colors = ButtonDefaults.buttonColors(containerColor = AccentGold)) { Text("Choose ${plan.name}") }
                OutlinedButton(onClick = onUpi) { Text("Pay via UPI") }
            }
        }
    }
}

/** The bottom bar of the hearts and plans screens; each label names its destination. */
@Composable
internal fun NyidaBottomBar(vararg destinations: Pair<String, () -> Unit>) {
    // Items appear in the order the pairs are given, and none is ever marked selected, so the bar
    // never highlights the current screen.
    NavigationBar(containerColor = BgWhite) {
        // The icon is picked by exact label text, and any other label gets a star; the wallet
        // screen's 'Plans' entry, for example, shows a star.
        destinations.forEach { (label, onClick) ->
            val icon = when (label) {
                "Dashboard" -> Icons.Default.Home
                "Browse" -> Icons.Default.Search
                "Profile" -> Icons.Default.Person
                "Messages" -> Icons.Default.Email
                "Hearts" -> Icons.Default.Favorite
                "Cart" -> Icons.Default.ShoppingCart
                else -> Icons.Default.Star
            }
            // Each item calls the callback paired with its label; the icon has no content
            // description, and the label text sits below it.
            NavigationBarItem(selected = false, onClick = onClick, icon = { Icon(icon, null) }, label = { Text(label, fontSize = 10.sp) })
        }
    }
}
