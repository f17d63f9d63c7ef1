/*
 * Robolectric UI tests for the Hearts wallet, cash payouts, Hearts packages, membership plans and
 * the add-on cart. Each test runs against MainActivity as a freshly seeded member. FirebaseReady
 * resets the database before the activity rule starts. seedMember writes the users and profiles
 * documents. The rule extensions settle, fromDrawer and show advance the virtual clock and bring
 * on-screen text into reach. payAll replaces the Razorpay checkout with a lambda that reports
 * success; until it is set, the tests expect a cancelled payment. tearDown clears both that hook
 * and CartState between tests.
 */
package com.example.nyidaapp

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.ui.dashboard.CartState
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A fresh stand-in database before MainActivity starts. */
class FirebaseReady : ExternalResource() {
    /**
     * Runs before MainActivity launches because the test class gives this rule order 0, so every
     * test starts from a reset database.
     */
    override fun before() = FirebaseFirestore.resetForTests()
}

/** Seeds a signed-in member with a complete profile (so the app opens on Dashboard); returns the uid. */
internal fun seedMember(name: String, user: Map<String, Any> = emptyMap()): String {
    // The nanoTime suffix gives each seeded account a distinct email, so account creation does not
    // meet an address from an earlier seed.
    val email = "${name.lowercase()}${System.nanoTime()}@test.example"
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123")
    // The uid is read straight after creation, so the new account must already be the current user
    // when createUserWithEmailAndPassword returns.
    val uid = FirebaseAuth.getInstance().currentUser!!.uid
    // Kotlin map plus keeps the right-hand value on equal keys, so entries in user override these
    // defaults or add fields such as pointsBalance and cashBalance.
    db().collection("users").document(uid).set(mapOf("uid" to uid, "name" to name, "email" to email, "phone" to "9000000000") + user)
    db().collection("profiles").document(uid).set(mapOf("uid" to uid, "name" to name, "personalDetails" to mapOf("dob" to "1995-01-01", "tribe" to "Adi")))
    return uid
}

/**
 * Tests seed and read documents through the db field of a newly built FirebaseRepository.
 */
internal fun db(): FirebaseFirestore = FirebaseRepository().db

/** Lets animations, transitions and database callbacks finish. */
internal fun AndroidComposeTestRule<*, *>.settle() { mainClock.advanceTimeBy(1_000); waitForIdle() }

/** From Dashboard (the splash takes about 3 s first), opens the side menu and picks an entry. */
internal fun AndroidComposeTestRule<*, *>.fromDrawer(label: String) {
    // 3.5 s of virtual time clears the roughly 3 s splash; settle then lets the Dashboard compose
    // before the Menu button is looked up.
    mainClock.advanceTimeBy(3_500); settle()
    onNodeWithContentDescription("Menu").performClick(); settle()
    // performScrollTo brings drawer entries below the fold into view before the click.
    onNodeWithText(label).performScrollTo().performClick(); settle()
}

/** The node with this text, scrolled into view (lazy lists first bring it into composition). */
internal fun AndroidComposeTestRule<*, *>.show(text: String): SemanticsNodeInteraction {
    // Idles first so pending recomposition or database callbacks have added the text before it is
    // searched for.
    waitForIdle()
    val lists = onAllNodes(hasScrollToIndexAction())
    // Scrolls only when the text is not composed yet and a lazy list exists, and then only the
    // first such list; text sitting in a later lazy list is not reached this way.
    if (onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && lists.fetchSemanticsNodes().isNotEmpty()) lists[0].performScrollToNode(hasText(text))
    val node = onNodeWithText(text)
    // performScrollTo fails on a node without a scrollable ancestor, so in that case the node is
    // returned unscrolled.
    return if (onAllNodes(hasText(text) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isEmpty()) node else node.performScrollTo()
}

/**
 * Null when no toast has been shown; only the latest toast is visible, so each assertion must
 * directly follow the action that raised it.
 */
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Answers the next checkouts as paid and keeps the options each was opened with. */
private fun payAll(opened: MutableList<JSONObject>) {
    // Each checkout appends its options and then reports success. The payment id is numbered by
    // list size (pay_1, pay_2, …) and the order id is taken from the options. The cast requires
    // the opening activity to implement PaymentResultWithDataListener.
    Checkout.testResult = { activity, options ->
        opened += options
        (activity as PaymentResultWithDataListener).onPaymentSuccess("pay_${opened.size}", PaymentData("pay_${opened.size}", options.optString("order_id"), "sig"))
    }
}

@RunWith(AndroidJUnit4::class)
class HeartsPlansTest {
    /**
     * Order 0 puts the database reset ahead of the activity rule at order 1.
     */
    @get:Rule(order = 0)
    val firebase = FirebaseReady()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() { Checkout.testResult = null; CartState.clear() }

    /**
     * Seeds 40 points, 250.0 cash, one ledger entry, one pending withdrawal and one referred
     * friend, then checks the Hearts screen and its copy and share actions.
     */
    @Test
    fun walletShowsBalancesLedgerWithdrawalsAndFriends() {
        // nanoTime makes the referral code unique per run; the friend's document id embeds it only
        // to stay distinct.
        val code = "REF${System.nanoTime()}"
        val uid = seedMember("Wanda", mapOf("pointsBalance" to 40, "cashBalance" to 250.0, "referralCode" to code))
        db().collection("ledger").document().set(mapOf("uid" to uid, "type" to "points", "amount" to 10.0, "description" to "Daily check-in", "createdAt" to 1L))
        db().collection("withdrawals").document().set(mapOf("uid" to uid, "amount" to 75.0, "paymentDetails" to "wanda@upi", "status" to "pending"))
        // A users document whose referredBy equals the member's code is what the test expects to
        // see in the friends list.
        db().collection("users").document("friend$code").set(mapOf("name" to "Referred Rita", "referredBy" to code))
        rule.fromDrawer("Hearts")
        // Expects 40 points shown as Hearts and 250.0 cash formatted to two decimals as ₹250.00.
        rule.show("Hearts: 40"); rule.show("Cash Balance: ₹250.00")
        rule.show("Referred Rita"); rule.show("₹75.00 to wanda@upi"); rule.show("Daily check-in")

        rule.show("Code").performClick()
        // The Code button is expected to put the bare referral code in the first clip item of the
        // system clipboard.
        val clip = (ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())
        rule.show("Link").performClick()
        // Link is expected to start a chooser whose EXTRA_INTENT carries the share text, ending in
        // ref= followed by the code.
        val shared = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("ref=$code"))
    }

    /**
     * Walks three outcomes in order: empty fields are refused, 300 against a 250 balance is
     * refused, and 100 is accepted and listed as PENDING. Before any of this, the ledger shows its
     * empty message.
     */
    @Test
    fun payoutRefusesEmptyOrTooLargeAmountsAndListsTheRequest() {
        seedMember("Paul", mapOf("cashBalance" to 250.0))
        rule.fromDrawer("Hearts")
        rule.show("No transactions logged.")
        rule.show("Request Cash Payout").performClick()
        rule.show("Submit Request").performClick()
        assertEquals("Enter an amount and your UPI or bank details.", toast())
        rule.onNodeWithText("Amount (₹)").performTextInput("300")
        rule.onNodeWithText("UPI ID or Bank Account Details").performTextInput("paul@upi")
        rule.show("Submit Request").performClick()
        assertEquals("Amount exceeds your cash balance.", toast())
        // performTextReplacement swaps 300 for 100; performTextInput would append to give 300100.
        rule.onNodeWithText("Amount (₹)").performTextReplacement("100")
        rule.show("Submit Request").performClick()
        // Settles so the database write and its toast finish before the toast is read.
        rule.settle()
        assertEquals("Payout request submitted.", toast())
        rule.show("₹100.00 to paul@upi"); rule.show("PENDING")
    }

    /**
     * With 200 already pending against 250 cash only 250 − 200 = 50 is free, so 100 is refused
     * even though it is below the balance.
     */
    @Test
    fun payoutPastTheCashLessPendingRequestsIsRefusedAndStoredNowhere() {
        val uid = seedMember("Pia", mapOf("cashBalance" to 250.0))
        db().collection("withdrawals").document("w1").set(mapOf("uid" to uid, "amount" to 200.0, "paymentDetails" to "pia@upi", "status" to "pending"))
        rule.fromDrawer("Hearts")
        rule.show("Request Cash Payout").performClick()
        rule.onNodeWithText("Amount (₹)").performTextInput("100")
        rule.onNodeWithText("UPI ID or Bank Account Details").performTextInput("pia@upi")
        rule.show("Submit Request").performClick()
        rule.settle()
        assertEquals("Amount exceeds your cash balance less pending payouts (₹50.00 free).", toast())
        // Stays −1 if the query callback never runs, so the assertion fails in that case too.
        var stored = -1
        db().collection("withdrawals").whereEqualTo("uid", uid).get().addOnSuccessListener { stored = it.size() }
        rule.settle()
        // Only the seeded w1 exists, proving the refused request wrote no document.
        assertEquals(1, stored)
    }

    /**
     * Buys a 50-heart package priced 99.5. The first attempt runs with no hook, which cancels and
     * leaves the balance unchanged; the second goes through payAll and is paid.
     */
    @Test
    fun buyHeartsUnpaidLeavesBalanceAndPaidCreditsHearts() {
        val uid = seedMember("Hana")
        db().collection("heartsPackages").document("p50").set(mapOf("id" to "p50", "hearts" to 50, "price" to 99.5))
        rule.fromDrawer("Manage Subscription")
        rule.onNodeWithText("50 Hearts").performClick()
        rule.onNodeWithText("Pay via Cards / Netbanking / Other UPI").performClick()
        rule.settle()
        assertEquals("Payment not completed, balance unchanged: Payment cancelled", toast())
        val opened = mutableListOf<JSONObject>()
        payAll(opened)
        rule.onNodeWithText("Pay via Google Pay (GPay)").performClick()
        rule.settle()
        assertEquals("50 hearts added!", toast())
        // 99.5 rupees is sent as 9950 paise, and single() proves that only the paid attempt
        // reached the hook.
        assertEquals(9950, opened.single().getInt("amount"))
        rule.show("Hearts: 50"); rule.show("+50 ❤")
        var points = -1L
        // The seed sets no pointsBalance, so the stored 50 comes from this purchase alone; !!
        // fails the test if the field is missing.
        db().collection("users").document(uid).get().addOnSuccessListener { points = it.getLong("pointsBalance")!! }
        rule.settle()
        assertEquals(50L, points)
    }

    /**
     * price is a string and originalPrice a number, yet both are expected to appear as ₹499.00 and
     * ₹999.00. The features list mixes a plain string with a map entry.
     */
    @Test
    fun membershipPaysThroughCheckoutOrRecordsAPendingUpiPayment() {
        val uid = seedMember("Mira")
        db().collection("plans").document("gold").set(mapOf("id" to "gold", "name" to "Gold", "price" to "499", "originalPrice" to 999, "duration" to "3 Months",
            "features" to listOf("Unlimited chats", mapOf("label" to "Hidden perk", "active" to false))))
        rule.fromDrawer("Membership")
        rule.show("₹499.00"); rule.show("₹999.00"); rule.show("3 Months"); rule.show("✓ Unlimited chats")
        // UPI path: a blank transaction id is refused, then TXN42 is submitted and should be
        // stored as a Pending payment.
        rule.onNodeWithText("Pay via UPI").performClick(); rule.settle()
        rule.show("Submit Payment").performClick()
        assertEquals("Enter the UPI transaction ID.", toast())
        rule.onNodeWithText("UPI Transaction ID").performTextInput("TXN42")
        rule.show("Submit Payment").performClick()
        rule.settle()
        assertEquals("Payment submitted for approval.", toast())
        var record: Pair<String, String>? = null
        // list!!.single() also asserts that exactly one payment record exists for the member.
        FirebaseRepository().getPayments(uid) { list, _ -> record = list!!.single().let { it.status to it.transactionId } }
        rule.settle()
        assertEquals("Pending" to "TXN42", record)

        // Back on the plan cards, the first Choose Gold runs before payAll and so is expected to
        // cancel.
        rule.onNodeWithText("Plans").performClick()
        rule.show("Choose Gold").performClick()
        rule.settle()
        assertEquals("Payment not completed: Payment cancelled", toast())
        // The options list is discarded here; only the toast and the stored membershipStatus are
        // checked.
        payAll(mutableListOf())
        rule.show("Choose Gold").performClick()
        rule.settle()
        assertEquals("Gold membership activated!", toast())
        var status: String? = null
        FirebaseRepository().getUserProfile(uid) { p, _ -> status = p?.membershipStatus }
        rule.settle()
        assertEquals("Gold", status)
    }

    /**
     * Adds a 149.0 add-on and a 50.5 add-on, expects a cart badge of 2 and the total shown twice,
     * then removes one item.
     */
    @Test
    fun addonsFillTheCartAndRemoveWorks() {
        seedMember("Ada")
        db().collection("addons").document("boost").set(mapOf("id" to "boost", "name" to "Profile Boost", "price" to 149.0, "iconName" to "TrendingUp"))
        db().collection("addons").document("pdf").set(mapOf("id" to "pdf", "name" to "Biodata PDF", "price" to 50.5, "iconName" to "PictureAsPdf"))
        // Waits out the splash directly, then goes from the empty cart to the add-on list.
        rule.mainClock.advanceTimeBy(3_500); rule.settle()
        rule.onNodeWithContentDescription("Cart").performClick(); rule.settle()
        rule.onNodeWithText("Browse Plans & Add-ons").performClick(); rule.settle()
        rule.show("Profile Boost"); rule.show("Biodata PDF")
        // Both clicks hit index 0 of whatever Add to Cart nodes exist at that moment; the badge
        // check then confirms two items were added.
        rule.onAllNodesWithText("Add to Cart")[0].performClick()
        rule.onAllNodesWithText("Add to Cart")[0].performClick()
        rule.onNodeWithText("2").assertExists()
        rule.onNodeWithContentDescription("Cart").performClick()
        rule.settle()
        rule.show("Profile Boost"); rule.show("Biodata PDF")
        rule.show("Grand Total")
        // 149.0 + 50.5 = 199.50, expected on exactly two nodes.
        rule.onAllNodesWithText("₹199.50").assertCountEquals(2)
        rule.onAllNodesWithContentDescription("Remove")[0].performClick()
        rule.settle()
        // Which item the first Remove deletes depends on list order, so the remaining name is read
        // from CartState and the other name must be gone from the screen.
        val left = CartState.items.single().name
        rule.onNodeWithText(if (left == "Biodata PDF") "Profile Boost" else "Biodata PDF").assertDoesNotExist()
        rule.show(left)
    }

    /**
     * Cash of 100 against a 199.99 badge. Wallet payment is disabled. A Razorpay attempt with no
     * hook cancels and keeps the cart. A paid attempt clears the cart, stores the order and sets
     * the badge flag.
     */
    @Test
    fun checkoutByWalletRefusedWhenShortAndByRazorpayWithMatchingPaise() {
        val uid = seedMember("Cleo", mapOf("cashBalance" to 100.0))
        db().collection("addons").document("badge").set(mapOf("id" to "badge", "name" to "Verified Badge", "price" to 199.99, "iconName" to "Verified"))
        rule.mainClock.advanceTimeBy(3_500); rule.settle()
        rule.onNodeWithContentDescription("Cart").performClick(); rule.settle()
        rule.onNodeWithText("Browse Plans & Add-ons").performClick(); rule.settle()
        rule.show("Add to Cart").performClick()
        rule.onNodeWithContentDescription("Cart").performClick()
        rule.settle()
        // With cash below the total, the wallet button should read Insufficient Wallet Funds and
        // be disabled.
        rule.show("Insufficient Wallet Funds").assertIsNotEnabled()

        rule.show("Pay via Razorpay").performClick()
        rule.settle()
        assertEquals("Payment Cancelled/Failed: Payment cancelled", toast())
        assertEquals(1, CartState.items.size)

        val opened = mutableListOf<JSONObject>()
        payAll(opened)
        rule.show("Pay via Razorpay").performClick()
        rule.settle()
        assertEquals("Payment Successful! Premium features unlocked.", toast())
        assertTrue(CartState.items.isEmpty())
        var orderAmount = -1L
        // The order_id passed to checkout names the orders document, whose stored amount must
        // match the checkout amount.
        db().collection("orders").document(opened.single().getString("order_id")).get().addOnSuccessListener { orderAmount = it.getLong("amount")!! }
        rule.settle()
        // 199.99 rupees is 19999 paise, held as a whole number both in the stored order and in the
        // checkout options.
        assertEquals(19999L, orderAmount)
        assertEquals(19999, opened.single().getInt("amount"))
        // The Menu button being present shows the app returned to Dashboard after payment.
        rule.onNodeWithContentDescription("Menu").assertExists()
        var flag: Boolean? = null
        FirebaseRepository().getUserProfile(uid) { p, _ -> flag = p?.verificationBadgePurchased }
        rule.settle()
        assertEquals(true, flag)
    }

    /**
     * Wallet checkout of a 300 add-on against 500 cash should empty the cart, return to Dashboard
     * and leave 500 − 300 = 200.
     */
    @Test
    fun checkoutByWalletEmptiesTheCartAndReturnsToDashboard() {
        seedMember("Walt", mapOf("cashBalance" to 500.0))
        db().collection("addons").document("astro").set(mapOf("id" to "astro", "name" to "Astrology Consult", "price" to 300.0, "iconName" to "Astrology"))
        rule.mainClock.advanceTimeBy(3_500); rule.settle()
        rule.onNodeWithContentDescription("Cart").performClick(); rule.settle()
        rule.onNodeWithText("Browse Plans & Add-ons").performClick(); rule.settle()
        rule.show("Add to Cart").performClick()
        rule.onNodeWithContentDescription("Cart").performClick()
        rule.settle()
        rule.show("Pay via Wallet (₹300)").performClick()
        rule.settle()
        assertEquals("Checkout Successful! Premium features unlocked.", toast())
        assertTrue(CartState.items.isEmpty())
        rule.onNodeWithContentDescription("Menu").assertExists()
        rule.fromDrawer("Hearts")
        rule.show("Cash Balance: ₹200.00")
    }
}
