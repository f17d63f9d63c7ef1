/*
 * Renders the checkout screen for whatever CartState holds: a wallet balance card, one card per
 * cart item, an order summary and three payment buttons. On entry it loads the signed-in user's
 * document once per uid and keeps it in local state. That document feeds the balance card, the
 * wallet-sufficiency check, and the email, phone and name passed on to payment. Both Razorpay
 * buttons first ask the repository for an order sized in paise, hand the returned order id to
 * startRazorpayPaymentWithOrder, and call checkoutAddonsWithRazorpay only on payment success. The
 * wallet button skips the order step and calls checkoutAddons directly. Every path sets
 * isProcessing before its first asynchronous call and clears it in each terminal callback shown,
 * and CartState.clear runs only after the repository reports success.
 */
package com.example.nyidaapp.ui.dashboard

import android.app.Activity
import android.widget.Toast
import android.widget.VideoView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.RemoveShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.startRazorpayPaymentWithOrder
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderGold
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import kotlin.math.roundToInt

/**
 * Stateless toward its caller apart from the three navigation callbacks: it never navigates by
 * itself, and leaves onCheckoutSuccess to decide what happens after a completed purchase.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CartScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit,
    onCheckoutSuccess: () -> Unit,
    onNavigateToAddons: () -> Unit
) {
    val context = LocalContext.current
    // A missing user becomes an empty string, and every network action below checks isNotEmpty or
    // isEmpty before calling the repository, so a signed-out session issues no requests.
    val uid = repository.getCurrentUserUid() ?: ""
    // Stays null until the first successful load; readers fall back to 0.0 for balance, "" for
    // email and phone and "User" for name.
    var userDoc by remember { mutableStateOf<UserDoc?>(null) }
    // Starts true so the balance card shows "Loading..." rather than a misleading ₹0.00 before the
    // first response arrives.
    var isLoadingBalance by remember { mutableStateOf(true) }
    // Shared by all three pay buttons. While true, the whole list is swapped for a spinner, so no
    // second tap can start a parallel checkout.
    var isProcessing by remember { mutableStateOf(false) }

    // Keyed on uid, so the load runs once when the screen enters composition and again only if the
    // signed-in uid changes, not on every recomposition.
    LaunchedEffect(uid) {
        if (uid.isNotEmpty()) {
            // The callback's second argument is not read. Loading ends whether or not a document
            // came back.
            repository.getUserDoc(uid) { doc, _ ->
                isLoadingBalance = false
                // A null doc leaves the previous value in place, so after a failed first load the
                // card shows ₹0.00 and the wallet button stays disabled for any positive total.
                doc?.let { userDoc = it }
            }
        }
    }

    // Read once per recomposition of this function. The summary rows, the paise amount, the wallet
    // check and every checkout call all use this same value rather than re-reading CartState.
    val total = CartState.getTotal()

    NyidaScreenBackground {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Checkout Details", color = TextDark, fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = TextDark)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            containerColor = Color.Transparent
        ) { innerPadding ->
            if (isProcessing) {
                // Replaces the entire list rather than overlaying it, so the payment buttons are
                // not in the tree while a purchase is in flight.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        RingLoadingIndicator(size = 48.dp, color = PrimaryDeep)
                        Spacer(Modifier.height(16.dp))
                        Text("Processing purchase...", color = PrimaryDeep, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                // Built as one lazy list so the balance card, item cards, summary, buttons and
                // trailing spacer all scroll together. innerPadding keeps the first item clear of
                // the top bar.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Read inside the LazyColumn builder. The empty check below picks between the
                    // empty-state layout and the full checkout layout.
                    val cartItems = CartState.items
                    // With an empty cart, neither the summary nor any pay button is emitted. Only
                    // the trailing spacer is added after this branch.
                    if (cartItems.isEmpty()) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth().height(300.dp), contentAlignment = Alignment.Center) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(Icons.Default.RemoveShoppingCart, null, modifier = Modifier.size(64.dp), tint = TextMuted)
                                    Spacer(Modifier.height(16.dp))
                                    Text("Your cart is empty.", color = TextMuted, fontSize = 16.sp)
                                    Spacer(Modifier.height(12.dp))
                                    Button(onClick = onNavigateBack, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)) { Text("Go Shopping") }
                                    Button(onClick = onNavigateToAddons, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = browsePlansButtonContent)
                                }
                            }
                        }
                    } else {
                        // Balance card shown above the items so the user can compare it against
                        // the grand total before choosing a payment method.
                        item {
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = BgWhite),
                                border = BorderStroke(1.dp, BorderGold)
                            ) {
                                Row(
                                    modifier = Modifier.padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(Icons.Default.AccountBalanceWallet, null, tint = PrimaryDeep, modifier = Modifier.size(28.dp))
                                    Spacer(Modifier.width(12.dp))
                                    Column {
                                        Text("Wallet Payout Balance", color = TextMuted, fontSize = 11.sp)
                                        // While loading, a placeholder is shown. Once loaded, the
                                        // balance is formatted to two decimals, e.g. 1234.5
                                        // becomes ₹1234.50.
                                        if (isLoadingBalance) {
                                            Text("Loading...", color = TextDark, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                                        } else {
                                            // String.format uses the device's default locale, so
                                            // in locales with a comma decimal separator this
                                            // prints ₹1234,50.
                                            Text("₹${"%.2f".format(userDoc?.cashBalance ?: 0.0)}", color = TextDark, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                                        }
                                    }
                                }
                            }
                        }

                        item {
                            Text("Items", color = PrimaryDeep, fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, modifier = Modifier.padding(top = 16.dp))
                        }

                        // One card per entry in the list captured at the top of the builder. Each
                        // card shows a media thumbnail, name, type and price, plus a remove
                        // button.
                        items(cartItems) { item ->
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = BgWhite),
                                border = BorderStroke(1.dp, BorderSubtle)
                            ) {
                                Row(
                                    modifier = Modifier.padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Null and empty URLs both fall through to the placeholder
                                    // icon box, so every card keeps the same 74 dp leading slot.
                                    if (!item.mediaUrl.isNullOrEmpty()) {
                                        // Treated as video when mediaType is exactly "video" or
                                        // the URL contains ".mp4" in any case. For example, an
                                        // image-typed item at "…/clip.MP4" still plays as video.
                                        if (item.mediaType == "video" || item.mediaUrl.contains(".mp4", ignoreCase = true)) {
                                            // The factory runs when the Android view is first
                                            // created, so the path and listener are set once per
                                            // created view, not on every recomposition.
                                            AndroidView(
                                                factory = {
                                                    VideoView(it).apply {
                                                        setVideoPath(item.mediaUrl)
                                                        // Playback starts only after the media is prepared,
                                                        // and loops, so the thumbnail keeps playing as a
                                                        // short preview. start() here is the VideoView's own
                                                        // method.
                                                        setOnPreparedListener { mp -> mp.isLooping = true; start() }
                                                    }
                                                },
                                                modifier = Modifier.size(74.dp)
                                            )
                                        } else {
                                            // Coil loads the URL asynchronously. Crop fills the 74
                                            // dp square and the clip rounds its corners to match
                                            // the placeholder box.
                                            AsyncImage(
                                                model = item.mediaUrl,
                                                contentDescription = item.name,
                                                contentScale = ContentScale.Crop,
                                                modifier = Modifier.size(74.dp).clip(RoundedCornerShape(12.dp))
                                            )
                                        }
                                    } else {
                                        // Fallback for items without media, styled with the same
                                        // size and corner radius as the image case.
                                        Box(modifier = Modifier.size(74.dp).background(BgCream, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
                                            Icon(Icons.Default.Image, null, tint = TextMuted)
                                        }
                                    }

                                    Spacer(Modifier.width(14.dp))

                                    // Weight 1f lets the text column take all width left between
                                    // the thumbnail and the delete button, so long names wrap
                                    // instead of pushing the button off-screen.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(item.name, color = TextDark, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                                        Spacer(Modifier.height(4.dp))
                                        // Capitalises only the first character, e.g. "video" shows
                                        // as "Video". An empty type shows as an empty line.
                                        Text(item.mediaType.replaceFirstChar { it.uppercase() }, color = TextMuted, fontSize = 10.sp)
                                        Spacer(Modifier.height(6.dp))
                                        // Two-decimal price per item, e.g. 49.0 shows as ₹49.00.
                                        Text("₹${"%.2f".format(item.price)}", color = PrimaryDeep, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                    }

                                    // Removal goes straight to CartState. total and the item list
                                    // are re-read on the next recomposition of this screen.
                                    IconButton(onClick = {
                                        CartState.remove(item)
                                    }) {
                                        Icon(Icons.Default.Delete, "Remove", tint = TextMuted, modifier = Modifier.size(20.dp))
                                    }
                                }
                            }
                        }

                        // Summary card. Subtotal and grand total both print the same total,
                        // because the tax row adds nothing.
                        item {
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = BgWhite),
                                border = BorderStroke(1.dp, BorderSubtle)
                            ) {
                                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Text("Order Summary", color = TextDark, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                    HorizontalDivider(color = BorderSubtle)
                                    
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                        Text("Subtotal", color = TextMuted, fontSize = 12.sp)
                                        // Formatted like the per-item prices, e.g. items at 49.0
                                        // and 100.5 give ₹149.50.
                                        Text("₹${"%.2f".format(total)}", color = TextDark, fontSize = 12.sp)
                                    }
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                        // A fixed 0% line with a hard-coded ₹0.00. No tax is
                                        // computed or added anywhere in the shown code.
                                        Text("Tax / GST (0%)", color = TextMuted, fontSize = 12.sp)
                                        Text("₹0.00", color = TextDark, fontSize = 12.sp)
                                    }
                                    HorizontalDivider(color = BorderSubtle)
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                        Text("Grand Total", color = PrimaryDeep, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                        // Same value as the subtotal. This is also the amount
                                        // converted to paise and passed to every checkout call.
                                        Text("₹${"%.2f".format(total)}", color = PrimaryDeep, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                    }
                                }
                            }
                        }

                        item {
                            // A missing document counts as a zero balance. For example, a balance
                            // of 500.0 covers a total of 499.0, while 498.0 does not. Equality
                            // passes.
                            val hasEnoughBalance = (userDoc?.cashBalance ?: 0.0) >= total
                            // Razorpay needs an Activity. If the composition's context is a
                            // wrapper rather than an Activity, this is null and both Razorpay
                            // buttons return at once without setting isProcessing.
                            val activity = context as? Activity

                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Converts the total to paise with rounding rather than
                                // truncation. 19.99 times 100 is 1998.9999999999998 in doubles,
                                // which roundToInt turns into 1999 instead of 1998. Only the first
                                // cart item's id is sent with the order request, with
                                // "cart_checkout" used when none is found.
                                Button(
                                    onClick = {
                                        if (uid.isEmpty() || activity == null) return@Button
                                        isProcessing = true
                                        // Razorpay expects the amount in paise
                                        val amountInPaise = (100 * total).roundToInt()
                                        val firstItemId = CartState.items.firstOrNull()?.id ?: "cart_checkout"
                                        repository.createRazorpayOrder(uid, amountInPaise, firstItemId) { orderId, error ->
                                            if (orderId != null) {
                                                // Email and phone fall back to empty strings when
                                                // the user document has not loaded, and are passed
                                                // to the payment call unchanged.
                                                val email = userDoc?.email ?: ""
                                                val phone = userDoc?.phone ?: ""
                                                // Opens the payment directly in the Google Pay app
                                                startRazorpayPaymentWithOrder(
                                                    activity,
                                                    orderId,
                                                    total,
                                                    "Checkout NYIDA Plans & Add-ons",
                                                    email,
                                                    phone,
                                                    "com.google.android.apps.nbu.paisa.user",
                                                    { paymentId, _, _ ->
                                                        val name = userDoc?.name ?: "User"
                                                        // toList takes a snapshot of the cart at
                                                        // payment-success time, and the payment id ties this
                                                        // checkout record to the completed Razorpay payment.
                                                        repository.checkoutAddonsWithRazorpay(uid, name, CartState.items.toList(), total, paymentId) { success, message ->
                                                            isProcessing = false
                                                            // The cart is cleared only after the repository
                                                            // confirms the purchase. A failure keeps the items
                                                            // so the user can retry.
                                                            if (success) {
                                                                // Cleared before onCheckoutSuccess so the cart is
                                                                // already empty by the time the caller reacts.
                                                                CartState.clear()
                                                                Toast.makeText(context, "Payment Successful! Premium features unlocked.", Toast.LENGTH_LONG).show()
                                                                onCheckoutSuccess()
                                                            } else {
                                                                Toast.makeText(context, message ?: "Unlocking features failed", Toast.LENGTH_LONG).show()
                                                            }
                                                        }
                                                    },
                                                    { errMsg ->
                                                        isProcessing = false
                                                        // Covers both user cancellation and payment failure.
                                                        // errMsg comes from startRazorpayPaymentWithOrder
                                                        // and is shown as-is after the fixed prefix.
                                                        Toast.makeText(context, "Payment Cancelled/Failed: $errMsg", Toast.LENGTH_LONG).show()
                                                    }
                                                )
                                            } else {
                                                // The order request failed, so no payment sheet
                                                // opens. Clearing the flag brings the list and
                                                // buttons back.
                                                isProcessing = false
                                                Toast.makeText(context, error ?: "Failed to initialize payment order", Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(48.dp),
                                    enabled = CartState.items.isNotEmpty() && !isProcessing,
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1E293B), contentColor = Color.White)
                                ) {
                                    Text("Pay via Google Pay", fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                }

                                // Same order-then-pay-then-record sequence as the button above,
                                // but with named onSuccess and onError arguments and without the
                                // package-name argument passed there.
                                Button(
                                    onClick = {
                                        if (uid.isEmpty() || activity == null) return@Button
                                        isProcessing = true
                                        // Razorpay expects the amount in paise
                                        val amountInPaise = (100 * total).roundToInt()
                                        val firstItemId = CartState.items.firstOrNull()?.id ?: "cart_checkout"
                                        repository.createRazorpayOrder(uid, amountInPaise, firstItemId) { orderId, error ->
                                            if (orderId != null) {
                                                val email = userDoc?.email ?: ""
                                                val phone = userDoc?.phone ?: ""
                                                // Called without the extra package argument, so
                                                // which payment app opens is left to
                                                // startRazorpayPaymentWithOrder's own handling.
                                                startRazorpayPaymentWithOrder(
                                                    activity,
                                                    orderId,
                                                    total,
                                                    "Checkout NYIDA Plans & Add-ons",
                                                    email,
                                                    phone,
                                                    onSuccess = { paymentId, _, _ ->
                                                        val name = userDoc?.name ?: "User"
                                                        repository.checkoutAddonsWithRazorpay(uid, name, CartState.items.toList(), total, paymentId) { success, message ->
                                                            isProcessing = false
                                                            // On success the cart is emptied and the caller
                                                            // notified. On failure the repository message is
                                                            // shown, or a generic text when it is null.
                                                            if (success) {
                                                                CartState.clear()
                                                                Toast.makeText(context, "Payment Successful! Premium features unlocked.", Toast.LENGTH_LONG).show()
                                                                onCheckoutSuccess()
                                                            } else {
                                                                Toast.makeText(context, message ?: "Unlocking features failed", Toast.LENGTH_LONG).show()
                                                            }
                                                        }
                                                    },
                                                    onError = { errMsg ->
                                                        isProcessing = false
                                                        Toast.makeText(context, "Payment Cancelled/Failed: $errMsg", Toast.LENGTH_LONG).show()
                                                    }
                                                )
                                            } else {
                                                isProcessing = false
                                                Toast.makeText(context, error ?: "Failed to initialize payment order", Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(48.dp),
                                    enabled = CartState.items.isNotEmpty() && !isProcessing,
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = AccentGold, contentColor = Color.White)
                                ) {
                                    Text("Pay via Razorpay", fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                }

                                // The wallet path needs no Activity and no order. checkoutAddons
                                // receives the uid, a snapshot of the cart and the same total
                                // shown in the summary.
                                Button(
                                    onClick = {
                                        if (uid.isEmpty()) return@Button
                                        isProcessing = true
                                        repository.checkoutAddons(uid, CartState.items.toList(), total) { success, message ->
                                            isProcessing = false
                                            if (success) {
                                                CartState.clear()
                                                Toast.makeText(context, "Checkout Successful! Premium features unlocked.", Toast.LENGTH_LONG).show()
                                                onCheckoutSuccess()
                                            } else {
                                                Toast.makeText(context, message ?: "Checkout failed", Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(48.dp),
                                    enabled = hasEnoughBalance && CartState.items.isNotEmpty(),
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = if (hasEnoughBalance) PrimaryDeep else Color(0xFFE2E8F0),
                                        disabledContainerColor = Color(0xFFCBD5E1)
                                    )
                                ) {
                                    // Content colour follows the same balance check that drives
                                    // enabled, so the icon and label dim together when funds are
                                    // short.
                                    val contentColor = if (hasEnoughBalance) Color.White else TextMuted
                                    Icon(Icons.Default.AccountBalanceWallet, null, tint = contentColor)
                                    Spacer(Modifier.width(8.dp))
                                    // The label truncates the total with toInt, so a total of
                                    // 149.99 reads "Pay via Wallet (₹149)" while the summary shows
                                    // ₹149.99.
                                    Text(
                                        if (hasEnoughBalance) "Pay via Wallet (₹${total.toInt()})" else "Insufficient Wallet Funds",
                                        color = contentColor,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                    }
                    
                    // Emitted in both branches. Together with the 32 dp bottom content padding and
                    // the 16 dp item spacing, it leaves extra space below the last button.
                    item { Spacer(Modifier.height(32.dp)) }
                }
            }
        }
    }
}
