/*
 * Drives the settings-related screens reached from the drawer: billing and account deletion, the
 * about page and its update check, the founder's note, every legal policy, and help tickets. It
 * uses its own rules: FirebaseReady runs first (order 0) and the Compose rule second, so the
 * activity starts after that setup. The update check talks to a local HttpServer whose reply is
 * built at request time, and each network wait idles the main looper so posted results are
 * delivered. Links the app opens are read from the shadow activity's next started intent.
 */
package com.example.nyidaapp

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.ui.settings.PolicyData
import com.google.firebase.auth.FirebaseAuth
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0)
    val firebase = FirebaseReady()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the next intent the activity started; this throws if none was started.
     */
    private fun nextView(): Intent = shadowOf(rule.activity).nextStartedActivity

    @Test
    fun billingOpensTheInvoiceAndDeleteNeedsTheExactWordThenTakesChatsAndNotifications() {
        val uid = seedMember("Sam")
        // Chat c1 includes the member and has one message, while c2 does not include the member,
        // so after deletion only c2 should remain.
        db().collection("chats").document("c1").set(mapOf("participants" to listOf(uid, "partner")))
        db().collection("chats").document("c1").collection("messages").document("m1").set(mapOf("senderId" to "partner"))
        db().collection("chats").document("c2").set(mapOf("participants" to listOf("partner", "other")))
        db().collection("users").document(uid).collection("notifications").document("n1").set(mapOf("title" to "Hi"))
        db().collection("payments").document("inv7").set(mapOf("userId" to uid, "userName" to "Sam", "planName" to "Gold", "amount" to 499.0,
            "status" to "Approved", "transactionId" to "TXN9", "timestamp" to 1_700_000_000_000L))
        rule.fromDrawer("Settings")
        rule.onNodeWithText("Billing").performClick(); rule.settle()
        rule.onNodeWithText("Gold").performClick()
        rule.onNodeWithText("Invoice").assertExists()
        // Each value is looked up only inside the dialog, and the amount 499.0 is expected to be
        // shown as "₹499.00".
        listOf("inv7", "Sam", "TXN9", "₹499.00", "Approved").forEach { rule.onNode(hasText(it) and hasAnyAncestor(isDialog())).assertExists() }
        rule.onNodeWithText("Close").performClick()

        rule.onNodeWithText("Setting").performClick(); rule.settle()
        rule.show("Delete Account").performClick()
        // Matching both a click action and a dialog ancestor separates the confirm button from the
        // other "Delete Account" text.
        val confirm = rule.onNode(hasText("Delete Account") and hasClickAction() and hasAnyAncestor(isDialog()))
        // Lowercase "delete" is refused; only the exact uppercase word confirms.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("delete")
        confirm.performClick()
        assertEquals("Confirmation text does not match.", toast())
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("DELETE")
        confirm.performClick()
        rule.settle()
        rule.onNodeWithText("Welcome Back").assertExists()
        assertNull(FirebaseAuth.getInstance().currentUser)
        val left = mutableListOf<String>()
        // Collects every document path left in the three collections; after the member's data is
        // removed, only "chats/c2" may remain.
        listOf("chats", "chats/c1/messages", "users/$uid/notifications").forEach { c -> db().collection(c).get().addOnSuccessListener { s -> left += s.map { it.reference.path } } }
        rule.settle()
        assertEquals(listOf("chats/c2"), left)
    }

    @Test
    fun aboutOpensThePortalAndChecksTheStorePageSetting() {
        var latest = "9.9.9"
        // Port 0 asks for any free port. The handler reads latest on each request, so changing it
        // below changes the next reply.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<script>{\"softwareVersion\": \"$latest\"}</script>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            // commit() writes synchronously, so the stored store page URL is in place before the
            // update check reads it.
            rule.activity.getSharedPreferences("nyida_settings", Context.MODE_PRIVATE).edit()
                .putString("store_page_url", "http://127.0.0.1:${server.address.port}/store").commit()
            seedMember("Abe")
            rule.fromDrawer("About")
            rule.show("Our Core Pillars"); rule.show("100% Verified Profiles")
            rule.show("Visit Web Application").performClick()
            assertEquals("https://webportal.example", nextView().dataString)

            rule.show("Check for Update").performClick()
            // The looper is idled inside the wait so the update check's posted result reaches the
            // UI.
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("Update Now")).fetchSemanticsNodes().isNotEmpty() }
            rule.show("Version 9.9.9 is available.")
            rule.onNodeWithText("Update Now").performClick()
            assertEquals("market://details?id=com.example.nyidaapp", nextView().dataString)

            // With an older version served, the same check must report the app as up to date and
            // show no "Update Now".
            latest = "0.0.1"
            rule.onNodeWithContentDescription("Close").performClick()
            rule.show("Check for Update").performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); toast()?.startsWith("You have the latest version") == true }
            rule.onNodeWithText("Update Now").assertDoesNotExist()
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun founderNoteShowsTheLetter() {
        seedMember("Fay")
        rule.fromDrawer("Founder's Note")
        rule.show("FROM THE DESK OF THE FOUNDER")
        rule.show("Dear Members, Elders, and Families of Arunachal Pradesh,")
        rule.show("Alex Morgan")
    }

    @Test
    fun everyPolicyShowsItsDateHighlightsAndSections() {
        seedMember("Pia")
        // The policy keys must be exactly these ten, so adding or removing a policy requires
        // updating this set.
        assertEquals(setOf("privacy", "terms", "cookie", "community", "refund", "grievance", "disclaimer", "consent", "deletion", "childsafety"), PolicyData.LEGAL_DATA.keys)
        PolicyData.LEGAL_DATA.values.forEach { doc ->
            rule.fromDrawer(doc.title)
            rule.show(doc.effectiveDate)
            // Highlights are shown with a "★ " prefix.
            rule.show("★ " + doc.keyHighlights.first())
            rule.show(doc.sections.last().heading)
            rule.onNodeWithContentDescription("Back").performClick()
        }
    }

    @Test
    fun helpSupportRefusesBlanksAndListsTicketsNewestFirst() {
        seedMember("Hal")
        rule.fromDrawer("Help & Support")
        rule.show("No support tickets submitted yet.")
        rule.onNodeWithText("Subject / Issue Title").performTextInput("Payment failed")
        rule.onNodeWithText("Submit Ticket").performClick()
        assertEquals("Please enter a subject and a description.", toast())
        rule.onNodeWithText("Detailed Description").performTextInput("Charged twice")
        rule.onNodeWithText("Submit Ticket").performClick()
        rule.settle()
        assertEquals("Support ticket submitted.", toast())
        rule.show("Payment failed")
        // Moving the clock on by one second gives the second ticket a later time than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.onNodeWithText("Subject / Issue Title").performTextInput("Profile edit help")
        rule.onNodeWithText("Detailed Description").performTextInput("Cannot change tribe")
        rule.onNodeWithText("Submit Ticket").performClick()
        rule.settle()
        rule.show("Payment failed")
        // A smaller top means the node is higher on screen, so the newer ticket must be listed
        // above the older one.
        val (newer, older) = listOf("Profile edit help", "Payment failed").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(newer < older)
    }
}
