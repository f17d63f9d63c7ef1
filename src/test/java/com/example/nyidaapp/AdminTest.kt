package com.example.nyidaapp

import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Admin and employee jobs from MainActivity: the moderator signs in through Login and works on the stand-in database. */
@RunWith(AndroidJUnit4::class)
class AdminTest {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() { FirebaseFirestore.resetForTests(); FirebaseAuth.getInstance().signOut() }
    }).around(rule)
    private val repo by lazy { FirebaseRepository() }
    private val auth get() = FirebaseAuth.getInstance()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun ref(path: String) = repo.db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))
    private fun put(path: String, data: Map<String, Any>) = ref(path).set(data).also { idle() }
    private fun doc(path: String) = ref(path).get().also { idle() }.result.data
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun button(label: String, besides: String) = rule.onNode(hasText(label) and hasAnySibling(hasText(besides)))

    /** A moderator account (users/{uid}.role) that signs in through Onboarding → Login. */
    private fun signIn(role: String): String {
        val email = "$role-${UUID.randomUUID()}@test.example"
        auth.createUserWithEmailAndPassword(email, "secret123")
        val uid = auth.currentUser!!.uid
        put("users/$uid", mapOf("uid" to uid, "name" to "Moderator", "email" to email, "role" to role, "status" to "active"))
        auth.signOut()
        idle()
        rule.mainClock.advanceTimeBy(3000)
        waitFor("Login")
        click("Login")
        rule.onNodeWithText("Mobile No. / Email ID").performTextReplacement(email)
        rule.onNodeWithText("Password").performTextReplacement("secret123")
        click("Login")
        waitFor(if (role == "admin") "Welcome, Administrator" else "Welcome, Employee Workspace")
        return uid
    }

    private fun seedQueues() {
        put("profiles/pia", mapOf("uid" to "pia", "name" to "Pia", "approvalStatus" to "pending", "personalDetails" to mapOf("tribe" to "Adi")))
        put("profiles/ann", mapOf("uid" to "ann", "name" to "Ann", "approvalStatus" to "approved"))
        put("users/pia", mapOf("uid" to "pia", "name" to "Pia", "status" to "active"))
        put("payments/pay1", mapOf("userId" to "pia", "userName" to "Pia", "amount" to 499.0, "transactionId" to "TXN1", "planName" to "Gold", "status" to "Pending"))
        put("payments/pay2", mapOf("userId" to "pia", "userName" to "Pia", "amount" to 99.0, "transactionId" to "TXN2", "planName" to "Gold", "status" to "pending"))
    }

    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))

    @Test
    fun adminDashboardOpensEachModuleAndLogsOut() {
        signIn("admin")
        for ((card, shown) in listOf("Pending Approvals" to "Pending Profile Approvals", "User List" to "Email: admin-", "Complaint Logs" to "No user complaints logged.")) {
            click(card)
            waitFor(shown, substring = true)
            rule.onNodeWithContentDescription("Back").performClick()
            waitFor("Welcome, Administrator")
        }
        rule.onNodeWithContentDescription("Logout").performClick()
        waitFor("Welcome Back")
        assertNull(auth.currentUser)
    }

    @Test
    fun employeeDashboardHasNoUserList() {
        signIn("employee")
        rule.onNodeWithText("Pending Approvals").assertExists()
        rule.onNodeWithText("Complaint Logs").assertExists()
        rule.onNodeWithText("User List").assertDoesNotExist()
    }

    @Test
    fun approvingAProfileAndAPaymentWritesThemAndEmptiesTheQueue() {
        seedQueues()
        signIn("admin")
        click("Pending Approvals")
        waitFor("Pending Profile Approvals (1)")
        button("APPROVE", "Pia").performClick()
        waitFor("Pending Profile Approvals (0)")
        assertEquals("Profile Approved Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals("approved", doc("profiles/pia")!!["approvalStatus"])
        assertEquals("approved", doc("users/pia")!!["status"])
        scrollTo("TXN1")
        button("APPROVE", "UPI TXN Ref ID: TXN1").performClick()
        waitFor("Pending UPI Verification Requests (0)")
        assertEquals("Payment Approved & Subscribed!", ShadowToast.getTextOfLatestToast())
        assertEquals("Approved", doc("payments/pay1")!!["status"])
        assertEquals("Gold", doc("profiles/pia")!!["membershipStatus"])
    }

    @Test
    fun onlyPendingItemsQueueAndRejectionGivesNoPlan() {
        seedQueues()
        signIn("admin")
        click("Pending Approvals")
        waitFor("Pending Profile Approvals (1)")
        rule.onNodeWithText("Ann").assertDoesNotExist()
        scrollTo("Pending UPI Verification Requests (1)")
        rule.onNodeWithText("UPI TXN Ref ID: TXN2").assertDoesNotExist()
        button("REJECT", "Pia").performScrollTo().performClick()
        waitFor("Pending Profile Approvals (0)")
        assertEquals("Profile Rejected", ShadowToast.getTextOfLatestToast())
        assertEquals("rejected", doc("profiles/pia")!!["approvalStatus"])
        assertEquals("rejected", doc("users/pia")!!["status"])
        scrollTo("TXN1")
        button("REJECT", "UPI TXN Ref ID: TXN1").performClick()
        waitFor("Pending UPI Verification Requests (0)")
        assertEquals("Payment Rejected!", ShadowToast.getTextOfLatestToast())
        assertEquals("Rejected", doc("payments/pay1")!!["status"])
        assertNull(doc("profiles/pia")!!["membershipStatus"])
    }

    @Test
    fun userListMenuRejectsApprovesAndDeletes() {
        put("users/uma", mapOf("uid" to "uma", "name" to "Uma", "email" to "uma@test.example", "phone" to "9000000001", "role" to "user", "status" to "active"))
        signIn("admin")
        click("User List")
        waitFor("Uma")
        fun menu(item: String) {
            rule.onNode(hasContentDescription("Actions") and hasAnySibling(hasText("Uma"))).performClick()
            rule.onNodeWithText(item).performClick()
        }
        menu("Mark as Rejected")
        waitFor("Status: REJECTED", substring = true)
        assertEquals("rejected", doc("users/uma")!!["status"])
        menu("Approve")
        waitFor("Status: APPROVED", substring = true)
        assertEquals("approved", doc("users/uma")!!["status"])
        menu("Delete User")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Uma").fetchSemanticsNodes().isEmpty() }
        assertNull(doc("users/uma"))
    }

    @Test
    fun complaintShowsTheDecryptedChatAndResolves() {
        signIn("admin")
        var stored = false
        repo.reportChatMessages("rita", "Rita", "bob", "Bob", "Harassment", listOf(mapOf("senderId" to "bob", "text" to "Send money"))) { ok, _ -> stored = ok }
        idle()
        assertTrue(stored)
        click("Complaint Logs")
        waitFor("Reporter: Rita (ID: rita)")
        rule.onNodeWithText("Reason: Harassment").assertExists()
        rule.onNodeWithText("Bob: Send money").assertExists()
        click("Resolve")
        waitFor("Status: Resolved")
        rule.onNodeWithText("Resolve").assertDoesNotExist()
        val report = repo.db.collection("reports").get().also { idle() }.result.documents.single()
        assertEquals("Resolved", report.getString("status"))
    }
}
