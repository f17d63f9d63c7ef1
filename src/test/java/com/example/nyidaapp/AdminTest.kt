/*
 * Drives the admin and employee dashboards through the real login screen and checks what each
 * action writes to the database. Helpers wrap document access by slash path and give text-based
 * finders. signIn seeds a moderator with the given role, logs in and waits for the matching
 * dashboard greeting, and seedQueues puts pending and already handled profiles and payments in
 * place before it. Each test then clicks through the UI and asserts both the visible result, often
 * a queue count or a toast, and the stored field values.
 */
package com.example.nyidaapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Admin and employee jobs from MainActivity: the moderator signs in through Login and works on the stand-in database. */
@RunWith(AndroidJUnit4::class)
class AdminTest : AppTest() {
    private val repo by lazy { FirebaseRepository() }
    private val auth get() = FirebaseAuth.getInstance()

    /**
     * Splits at the last slash, so "profiles/pia" names document "pia" in collection "profiles".
     */
    private fun ref(path: String) = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))
    /**
     * Each write is followed by idle() before the next step, so the screen later reads data that
     * has already been stored.
     */
    private fun put(path: String, data: Map<String, Any>) = ref(path).set(data).also { idle() }
    /**
     * Task.result throws when the task has not finished, so idle() must come first. The map is
     * null when the document does not exist, which the delete test relies on.
     */
    private fun doc(path: String) = ref(path).get().also { idle() }.result.data
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Matches the label only in a row that also holds the given text, so with several APPROVE or
     * REJECT buttons on screen the one for the chosen profile or payment is picked.
     */
    private fun button(label: String, besides: String) = compose.onNode(hasText(label) and hasAnySibling(hasText(besides)))

    /** A moderator account (users/{uid}.role) that signs in through Onboarding → Login. */
    private fun signIn(role: String): String {
        // signedIn = false lets the app start signed out, so the test reaches the dashboard
        // through Login rather than through a restored session.
        val uid = seedUser(role, role = role, user = mapOf("status" to "active"), signedIn = false)
        launch()
        waitFor("Login")
        click("Login")
        compose.onNodeWithText("Mobile No. / Email ID").performTextReplacement("$role@mail.example")
        compose.onNodeWithText("Password").performTextReplacement("secret12")
        click("Login")
        // The greeting differs by role, so waiting for it proves the routing as well as the
        // sign-in.
        waitFor(if (role == "admin") "Welcome, Administrator" else "Welcome, Employee Workspace")
        return uid
    }

    /**
     * Only the first profile is pending, and the two payments differ only in the case of their
     * status. The tests show that "Pending" is queued and "pending" is not.
     */
    private fun seedQueues() {
        put("profiles/pia", mapOf("uid" to "pia", "name" to "Pia", "approvalStatus" to "pending", "personalDetails" to mapOf("tribe" to "Adi")))
        put("profiles/ann", mapOf("uid" to "ann", "name" to "Ann", "approvalStatus" to "approved"))
        put("users/pia", mapOf("uid" to "pia", "name" to "Pia", "status" to "active"))
        put("payments/pay1", mapOf("userId" to "pia", "userName" to "Pia", "amount" to 499.0, "transactionId" to "TXN1", "planName" to "Gold", "status" to "Pending"))
        put("payments/pay2", mapOf("userId" to "pia", "userName" to "Pia", "amount" to 99.0, "transactionId" to "TXN2", "planName" to "Gold", "status" to "pending"))
    }

    /**
     * Scrolls whatever container offers scroll-to-node until a node containing the text is
     * composed. This is needed for payment rows below the profile queue.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))

    @Test
    fun adminDashboardOpensEachModuleAndLogsOut() {
        signIn("admin")
        // Each pair is a dashboard card and a text that appears only once its module has opened.
        // After each pair, Back must return to the dashboard before the next card is tried.
        for ((card, shown) in listOf("Pending Approvals" to "Pending Profile Approvals", "User List" to "Email: admin@", "Complaint Logs" to "No user complaints logged.")) {
            click(card)
            waitFor(shown, substring = true)
            compose.onNodeWithContentDescription("Back").performClick()
            waitFor("Welcome, Administrator")
        }
        // Logout must both show the login screen and clear the signed-in Firebase user.
        compose.onNodeWithContentDescription("Logout").performClick()
        waitFor("Welcome Back")
        assertNull(auth.currentUser)
    }

    @Test
    fun employeeDashboardHasNoUserList() {
        signIn("employee")
        compose.onNodeWithText("Pending Approvals").assertExists()
        compose.onNodeWithText("Complaint Logs").assertExists()
        // The employee dashboard shares the approval and complaint modules but has no user list.
        compose.onNodeWithText("User List").assertDoesNotExist()
    }

    @Test
    fun approvingAProfileAndAPaymentWritesThemAndEmptiesTheQueue() {
        seedQueues()
        signIn("admin")
        click("Pending Approvals")
        // The count in the heading follows the queue: one pending profile before approval, zero
        // after it.
        waitFor("Pending Profile Approvals (1)")
        button("APPROVE", "Pia").performClick()
        waitFor("Pending Profile Approvals (0)")
        assertEquals("Profile Approved Successfully!", ShadowToast.getTextOfLatestToast())
        // Approval updates both the profile's approvalStatus and the user's status.
        assertEquals("approved", doc("profiles/pia")!!["approvalStatus"])
        assertEquals("approved", doc("users/pia")!!["status"])
        scrollTo("TXN1")
        button("APPROVE", "UPI TXN Ref ID: TXN1").performClick()
        waitFor("Pending UPI Verification Requests (0)")
        assertEquals("Payment Approved & Subscribed!", ShadowToast.getTextOfLatestToast())
        assertEquals("Approved", doc("payments/pay1")!!["status"])
        // Approving a payment stores "Approved" and copies its plan name into the payer's profile
        // as membershipStatus.
        assertEquals("Gold", doc("profiles/pia")!!["membershipStatus"])
    }

    @Test
    fun onlyPendingItemsQueueAndRejectionGivesNoPlan() {
        seedQueues()
        signIn("admin")
        click("Pending Approvals")
        waitFor("Pending Profile Approvals (1)")
        // The profile that is already approved never enters the queue.
        compose.onNodeWithText("Ann").assertDoesNotExist()
        scrollTo("Pending UPI Verification Requests (1)")
        // The count of one and the missing TXN2 row show that only the exactly capitalised status
        // is queued.
        compose.onNodeWithText("UPI TXN Ref ID: TXN2").assertDoesNotExist()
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
        // A rejected payment leaves the profile without any membershipStatus.
        assertNull(doc("profiles/pia")!!["membershipStatus"])
    }

    @Test
    fun userListMenuRejectsApprovesAndDeletes() {
        put("users/uma", mapOf("uid" to "uma", "name" to "Uma", "email" to "uma@test.example", "phone" to "9000000001", "role" to "user", "status" to "active"))
        put("users/vic", mapOf("uid" to "vic", "name" to "Vic", "role" to "user", "status" to "active"))
        signIn("admin")
        click("User List")
        waitFor("Uma")
        // Opens the Actions menu in the row showing the given name and picks an item from it.
        fun menu(item: String, name: String = "Uma") {
            compose.onNode(hasContentDescription("Actions") and hasAnySibling(hasText(name))).performClick()
            compose.onNodeWithText(item).performClick()
        }
        // Approving an account that is gone by then fails: no success toast, and the row keeps its status.
        ref("users/vic").delete().also { idle() }
        menu("Approve", "Vic")
        compose.waitForIdle()
        assertNotEquals("Vic Approved", ShadowToast.getTextOfLatestToast())
        compose.onNode(hasText("Status: ACTIVE", substring = true) and hasAnySibling(hasText("Vic"))).assertExists()
        // The menu then walks the status through rejected and approved, and each change is checked
        // both on screen and in the stored document.
        menu("Mark as Rejected")
        waitFor("Status: REJECTED", substring = true)
        assertEquals("rejected", doc("users/uma")!!["status"])
        menu("Approve")
        waitFor("Status: APPROVED", substring = true)
        assertEquals("approved", doc("users/uma")!!["status"])
        menu("Delete User")
        // Deletion is awaited by the name vanishing from the list and confirmed by the document
        // read returning null.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Uma").fetchSemanticsNodes().isEmpty() }
        assertNull(doc("users/uma"))
    }

    @Test
    fun complaintShowsTheDecryptedChatAndResolves() {
        signIn("admin")
        var stored = false
        // The report is filed straight through the repository with one message; stored records
        // whether its callback reported success.
        repo.reportChatMessages("rita", "Rita", "bob", "Bob", "Harassment", listOf(mapOf("senderId" to "bob", "text" to "Send money"))) { ok, _ -> stored = ok }
        idle()
        assertTrue(stored)
        click("Complaint Logs")
        waitFor("Reporter: Rita (ID: rita)")
        compose.onNodeWithText("Reason: Harassment").assertExists()
        // The message appears with the sender's display name in place of the sender id.
        compose.onNodeWithText("Bob: Send money").assertExists()
        click("Resolve")
        waitFor("Status: Resolved")
        // Once the report is resolved the Resolve button is gone and the only report document
        // carries status "Resolved"; single() also fails if more than one report exists.
        compose.onNodeWithText("Resolve").assertDoesNotExist()
        val report = repo.db.collection("reports").get().also { idle() }.result.documents.single()
        assertEquals("Resolved", report.getString("status"))
    }
}
