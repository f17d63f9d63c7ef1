/*
 * Drives MainActivity and NotificationService under Robolectric as a signed-in member, writing
 * Firestore documents directly and reading the results back. Writes go through put, which idles
 * after set so listeners react before the next step; doc reads the stored map after the same idle.
 * Posted notifications are looked up by the hashCode of the chat or notification document id.
 * Proposal tests share one setup that seeds two sent proposals and an optional refund setting.
 */
package com.example.nyidaapp

import android.app.NotificationManager
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.core.app.NotificationCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Notifications screen, the background notification service and proposal history, from MainActivity as a signed-in member. */
@RunWith(AndroidJUnit4::class)
class NotificationsTest : AppTest() {
    private val repo by lazy { FirebaseRepository() }
    /**
     * One minute past test start; notification and proposal timestamps are set relative to this
     * value so their order is fixed.
     */
    private val later = System.currentTimeMillis() + 60_000
    /**
     * Pre-incremented for each chat, so successive chats get strictly increasing timestamps beyond
     * later.
     */
    private var sent = later

    /**
     * Splits at the last slash, so users/u/notifications/old becomes collection
     * users/u/notifications and document old.
     */
    private fun ref(path: String) = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))
    private fun put(path: String, data: Map<String, Any>) = ref(path).set(data).also { idle() }
    /**
     * Reads task.result after idling, so the get must have completed by then; a missing document
     * yields an empty map.
     */
    private fun doc(path: String) = ref(path).get().also { idle() }.result.data.orEmpty()
    /**
     * Polls for up to 10 s for any node with the text, using substring matching when asked.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Top edge in root coordinates; a smaller value means higher on screen, which is how list
     * order is asserted.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** A signed-in member with a finished profile; the app starts on the Dashboard as them. */
    private fun member(profile: Map<String, Any> = emptyMap()) = seedUser("Mia", user = mapOf("pointsBalance" to 10L), profile = profile)

    private fun startOnDashboard() {
        launch()
        waitFor("Messages")
    }

    private fun openDrawer(item: String) {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    private val notifications get() = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
    /**
     * Idles first so service listeners have posted; returns null when nothing was posted under the
     * id's hashCode.
     */
    private fun posted(id: String) = idle().let { shadowOf(notifications).getNotification(id.hashCode()) }
    private fun text(id: String) = posted(id).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    /**
     * lastMessageSeenBy holds only the sender, so the message counts as unseen by me.
     */
    private fun chat(id: String, me: String, from: String, message: String) = put("chats/$id", mapOf(
        "participants" to listOf(me, from), "lastMessage" to message, "lastMessageSenderId" to from,
        "lastMessageTimestamp" to ++sent, "lastMessageSeenBy" to listOf(from)
    ))

    /**
     * Checks newest-first order from timestamps later and later − 5000, new documents picked up by
     * Refresh and by pull-to-refresh, and a tap that marks only the tapped notification read and
     * opens chat.
     */
    @Test
    fun notificationsListRefreshesAndATapMarksReadAndRoutes() {
        val me = member()
        startOnDashboard()
        compose.onNodeWithContentDescription("Alerts").performClick()
        waitFor("You have no notifications.")
        put("users/$me/notifications/old", mapOf("title" to "Interest received", "message" to "Someone likes you", "type" to "interest", "read" to false, "timestamp" to later - 5000))
        put("users/$me/notifications/new", mapOf("title" to "New Message Received", "message" to "New encrypted message", "type" to "chat", "read" to false, "timestamp" to later))
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitFor("Interest received")
        assertTrue(top("New Message Received") < top("Interest received"))
        put("users/$me/notifications/third", mapOf("title" to "Plan active", "message" to "Gold", "type" to "membership", "read" to true, "timestamp" to later - 9000))
        // A downward swipe on the scrollable list triggers pull-to-refresh, which should load the
        // third notification.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitFor("Plan active")
        click("New Message Received")
        // A chat-type notification routes to messages, which shows its empty state for this
        // member.
        waitFor("No conversations yet")
        assertEquals(true, doc("users/$me/notifications/new")["read"])
        assertEquals(false, doc("users/$me/notifications/old")["read"])
    }

    @Test
    fun serviceRunsWhileSignedInAndStopsAtLogout() {
        member()
        startOnDashboard()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(NotificationService::class.java.name, app.nextStartedService.component!!.className)
        // Drains stop records made before logout, so the next record read is the stop that logout
        // causes.
        while (app.nextStoppedService != null) Unit
        openDrawer("Logout")
        waitFor("Welcome Back")
        assertEquals(NotificationService::class.java.name, app.nextStoppedService.component!!.className)
    }

    @Test
    fun servicePostsNewMessagesAndUnreadNotificationsThatOpenTheApp() {
        val me = member()
        launch()
        // The service is built and created directly, so its listeners run without waiting for the
        // app to start it.
        val service = Robolectric.buildService(NotificationService::class.java).create()
        idle()
        chat("c1", me, "bob", "Hello Mia")
        put("users/$me/notifications/n1", mapOf("title" to "New Gift Received!", "message" to "Bob sent a rose", "read" to false, "timestamp" to later))
        put("users/$me/notifications/n2", mapOf("title" to "Already seen", "message" to "-", "read" to true, "timestamp" to later))
        assertEquals("Hello Mia", text("c1"))
        assertEquals("Bob sent a rose", text("n1"))
        // n2 is already read, so no notification is expected for it.
        assertNull(posted("n2"))
        val tap = posted("c1").contentIntent
        // Tapping the notification should open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(tap).savedIntent.component!!.className)
        assertNotNull(notifications.getNotificationChannel("nyida_notifications_channel"))
        service.destroy()
    }

    /**
     * The member is matched with pat. A phone number sent by bob is hidden, the same text sent by
     * pat is shown unchanged, and an encrypted placeholder is shown as generic text.
     */
    @Test
    fun contactDetailsAreCensoredUnlessFromTheMatchedPartner() {
        val me = member(mapOf("marriageMatchedWith" to "pat"))
        val service = Robolectric.buildService(NotificationService::class.java).create()
        idle()
        chat("c1", me, "bob", "Call me on 9876543210")
        assertTrue(!text("c1").contains("9876543210"))
        chat("c2", me, "pat", "Call me on 9876543210")
        assertEquals("Call me on 9876543210", text("c2"))
        chat("c3", me, "bob", "\uD83D\uDD12 Encrypted Message")
        assertEquals("New encrypted message", text("c3"))
        service.destroy()
    }

    /**
     * Seeds two sent proposals, with p2 dated later so it should list first, plus an optional
     * refundMarriageProposalCancelled setting, then opens Proposal History.
     */
    private fun proposals(me: String, refund: Long?) {
        put("profiles/olga", mapOf("uid" to "olga", "name" to "Olga"))
        put("profiles/pam", mapOf("uid" to "pam", "name" to "Pam"))
        put("proposals/p1", mapOf("senderId" to me, "receiverId" to "olga", "status" to "pending", "proposalDate" to later - 5000))
        put("proposals/p2", mapOf("senderId" to me, "receiverId" to "pam", "status" to "accepted", "proposalDate" to later))
        if (refund != null) put("siteContent/systemConfig", mapOf("refundMarriageProposalCancelled" to refund))
        startOnDashboard()
        openDrawer("Proposal History")
        waitFor("Olga")
    }

    /**
     * The balance of 10 plus the configured refund of 40 gives 50. Afterwards the Received tab
     * lists rob's proposal, and tapping it leaves the history screen.
     */
    @Test
    fun proposalHistoryListsNewestFirstAndCancellingRefundsTheSetHearts() {
        val me = member()
        put("proposals/r1", mapOf("senderId" to "rob", "receiverId" to me, "status" to "pending"))
        put("profiles/rob", mapOf("uid" to "rob", "name" to "Rob"))
        proposals(me, refund = 40L)
        assertTrue(top("Pam") < top("Olga"))
        click("Cancel Proposal")
        waitFor("refund of 40 Hearts", substring = true)
        click("Yes, Cancel & Refund")
        waitFor("Cancelled")
        assertEquals("Proposal Cancelled. Hearts refunded.", ShadowToast.getTextOfLatestToast())
        assertEquals("cancelled", doc("proposals/p1")["status"])
        assertEquals(50L, doc("users/$me")["pointsBalance"])
        click("Received Proposals")
        waitFor("Rob")
        click("Rob")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Received Proposals").fetchSemanticsNodes().isEmpty() }
    }

    /**
     * With no refund setting the dialog offers 25, and Keep leaves p1 pending at 10 hearts. Direct
     * repository calls then cancel p1 twice: the first refunds 25 (10 + 25 = 35), and the second
     * fails with a message and adds nothing.
     */
    @Test
    fun refundIs25WhenUnsetAndKeepProposalLeavesIt() {
        val me = member()
        proposals(me, refund = null)
        click("Cancel Proposal")
        waitFor("refund of 25 Hearts", substring = true)
        click("Keep Proposal")
        assertEquals("pending", doc("proposals/p1")["status"])
        assertEquals(10L, doc("users/$me")["pointsBalance"])
        var second: String? = null
        repo.cancelMarriageProposal("p1", me, "olga", 25L) { _, _ -> }
        repo.cancelMarriageProposal("p1", me, "olga", 25L) { ok, msg -> if (!ok) second = msg }
        idle()
        assertEquals(35L, doc("users/$me")["pointsBalance"])
        assertNotNull(second)
    }
}
