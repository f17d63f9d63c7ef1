/*
 * Tests the home dashboard through MainActivity and defines HomeTest, the base the Browse tests
 * share. HomeTest seeds the viewer as a signed-in Groom who prefers women and writes other
 * profiles straight to the profiles collection. It reads screens through shown, waitFor and click,
 * and steers navigation through the drawer, system back and the activity instance. The tests cover
 * the recommended and mutual lists, notification and cart badges, drawer, tabs, theme persistence,
 * verification re-upload, the draggable AI companion card and proposal milestones. The cart and
 * the saved theme outlive a test, so both are reset in finally blocks.
 */
package com.example.nyidaapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.model.AddonItem
import com.example.nyidaapp.theme.NyidaTheme
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.applyNyidaTheme
import com.example.nyidaapp.theme.currentNyidaTheme
import com.example.nyidaapp.theme.saveAndApplyNyidaTheme
import com.example.nyidaapp.ui.dashboard.CartState
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Dashboard and Browse tests: a signed-in man who prefers women, and helpers over the home screens. */
abstract class HomeTest : AppTest() {
    /**
     * The passed profile map is added last, so its keys replace the defaults whole: passing
     * personalDetails replaces the nested gender, dob and tribe map rather than merging into it.
     */
    fun me(name: String, profile: Map<String, Any?> = emptyMap(), user: Map<String, Any?> = emptyMap()) = seedUser(name, user = user, profile = mapOf(
        "profileType" to "Groom", "personalDetails" to mapOf("gender" to "Male", "dob" to "1994-01-01", "tribe" to "Adi"),
        "partnerPreference" to mapOf("preferredSex" to "Female")) + profile)

    /**
     * Writes only a profiles document, with no user account, and returns its id: "p" followed by
     * the letters of the name. "Rina Grid" becomes "pRinaGrid", and two names with the same
     * letters overwrite each other.
     */
    fun member(name: String, gender: String = "Female", prefers: String = "Open to All", status: String = "approved", tribe: String = "Apatani", dob: String = "1996-05-01") =
        "p" + name.filter(Char::isLetter).also { id ->
            db.collection("profiles").document("p$id").set(mapOf("uid" to "p$id", "name" to name, "approvalStatus" to status,
                "personalDetails" to mapOf("gender" to gender, "dob" to dob, "tribe" to tribe), "partnerPreference" to mapOf("preferredSex" to prefers)))
        }

    /**
     * Everything before the last slash is the collection; a missing document yields an empty map.
     */
    fun doc(path: String): Map<String, Any?> = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get().also { idle() }.result.data.orEmpty()
    /**
     * Checks the current tree once without waiting, so it is used after waitFor or waitForIdle.
     */
    fun shown(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    fun waitFor(text: String) = compose.waitUntil(5000) { shown(text) }
    fun home() = waitFor("Recommended for You")
    fun click(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }
    fun fromDrawer(label: String) { compose.onNodeWithContentDescription("Menu").performClick(); compose.onNodeWithText(label).performScrollTo().performClick(); compose.waitForIdle() }
    /**
     * Goes through the activity's back dispatcher, the same route the system back action takes.
     */
    fun back() { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }
    /**
     * onActivity runs the block on the main thread before returning, so the captured instance is
     * set by the time it is read.
     */
    fun activity(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class DashboardTest : HomeTest() {
    @Test
    fun listsRecommendedMutualAndStatusFromProfilesAndOpensOne() {
        me("Dev")
        member("Pema Recommended", prefers = "Female")
        member("Yami Mutual", prefers = "Male")
        member("Hidden Pending", status = "pending")
        member("Hidden Male", gender = "Male")
        launch(); home()
        // Yami prefers men, so she matches both ways and appears in two sections. Pema appears
        // once as text, though two nodes carry her name as content description.
        assertEquals(2, compose.onAllNodesWithText("Yami Mutual").fetchSemanticsNodes().size)
        assertEquals(1, compose.onAllNodesWithText("Pema Recommended").fetchSemanticsNodes().size)
        // Pending and male profiles stay hidden, and cards carry a percentage match label.
        assertTrue(!shown("Hidden Pending") && !shown("Hidden Male") && shown("% Match", substring = true))
        assertEquals(2, compose.onAllNodesWithContentDescription("Pema Recommended").fetchSemanticsNodes().size)
        click("Pema Recommended")
        assertTrue(!shown("Recommended for You") && shown("Pema Recommended"))
    }

    @Test
    fun bellAndCartShowCountsAndOpenTheirScreens() {
        val uid = me("Bela")
        // There are two unread notifications and one read one: the bell badge counts only the
        // unread, giving 2, and the single cart item gives 1.
        repeat(2) { db.collection("users/$uid/notifications").document().set(mapOf("title" to "Hi $it", "read" to false)) }
        db.collection("users/$uid/notifications").document().set(mapOf("title" to "Seen", "read" to true))
        // CartState is shared across tests, so it is cleared in finally even if an assertion
        // fails.
        CartState.add(AddonItem("boost", "Profile Boost", "", 99.0, "TrendingUp"))
        try {
            launch(); home()
            compose.onNodeWithText("2").assertExists()
            compose.onNodeWithText("1").assertExists()
            compose.onNodeWithContentDescription("Alerts").performClick()
            waitFor("Notifications")
            back(); home()
            compose.onNodeWithContentDescription("Cart").performClick()
            waitFor("Checkout Details")
        } finally { CartState.clear() }
    }

    @Test
    fun drawerReachesSettingsAndLogsOut() {
        me("Dora")
        launch(); home()
        fromDrawer("Settings")
        assertTrue(!shown("Recommended for You") && shown("Settings"))
        back(); home()
        fromDrawer("Logout")
        waitFor("Welcome Back")
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun bottomTabsSwitchScreensAndShowUnreadChats() {
        val uid = me("Tara")
        // This viewer's unread count in the chat document drives the Messages tab badge. The badge
        // is looked up in the unmerged tree, where its text stays a separate node.
        db.collection("chats").document("c1").set(mapOf("participants" to listOf(uid, "someone"), "unreadCount" to mapOf(uid to 3L)))
        launch(); home()
        compose.onNodeWithText("3", useUnmergedTree = true).assertExists()
        click("Browse")
        waitFor("Bio Cards")
        click("Messages")
        assertTrue(!shown("Bio Cards") && !shown("Recommended for You"))
        click("Home")
        home()
    }

    @Test
    fun chosenThemeRecoloursAtOnceAndSurvivesRestart() {
        me("Theo")
        launch(); home()
        // PrimaryDeep is read before and after the choice to prove the colour changed in place.
        val before = PrimaryDeep
        // The finally block saves Sakura Blossom back so later tests start from that theme.
        try {
            compose.onNodeWithContentDescription("Theme").performClick()
            click("Seoul Night")
            assertEquals(NyidaTheme.SEOUL_NIGHT, currentNyidaTheme)
            assertNotEquals(before, PrimaryDeep)
            compose.onNodeWithContentDescription("Selected").assertExists()
            // Applying Sakura only in memory and then recreating the activity must bring back
            // Seoul Night, which shows the choice was saved.
            applyNyidaTheme(NyidaTheme.SAKURA_BLOSSOM)
            scenario!!.recreate()
            assertEquals(NyidaTheme.SEOUL_NIGHT, currentNyidaTheme)
        } finally { saveAndApplyNyidaTheme(activity(), NyidaTheme.SAKURA_BLOSSOM) }
    }

    @Test
    fun pendingBannerLeadsToDocumentStepAndBioPhotoIsReplaced() {
        // The bio photo update replaces only the first of the two photo URLs and leaves second.jpg
        // in place.
        val uid = me("Vera", profile = mapOf("approvalStatus" to "pending", "photoUrls" to listOf("old.jpg", "second.jpg")))
        launch(); home()
        assertTrue(shown("Verification Under Review"))
        compose.onNodeWithContentDescription("Vera").performClick()
        assertTrue(shown("Update Bio Photo"))
        click("Choose Photo")
        // The picker is the GET_CONTENT intent recorded by Robolectric, answered here with a
        // content URI as if a photo were chosen.
        val pick = shadowOf(activity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/new.jpg")))
        compose.waitForIdle()
        assertEquals(listOf("content://media/new.jpg", "second.jpg"), doc("profiles/$uid")["photoUrls"])
        click("Re-upload Documents")
        assertTrue(shown("Step 8 of 10: Verify Documents"))
        // The first Gallery button picks the front document image, which becomes the only entry in
        // documentUrls after saving.
        compose.onAllNodesWithText("Gallery")[0].performClick()
        val front = shadowOf(activity()).nextStartedActivityForResult
        shadowOf(activity()).receiveResult(front.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/front.jpg")))
        click("SAVE & RETURN")
        home()
        assertEquals(listOf("content://media/front.jpg"), doc("profiles/$uid")["documentUrls"])
    }

    @Test
    fun companionMinimisesExpandsAndOpensChat() {
        me("Cora")
        launch(); home()
        // Minimising hides the card's Chat Now button, and tapping the AI Companion icon brings it
        // back.
        compose.onNodeWithContentDescription("Minimize").performClick()
        assertTrue(!shown("Chat Now"))
        compose.onNodeWithContentDescription("AI Companion").performClick()
        click("Chat Now")
        assertTrue(!shown("Recommended for You"))
    }

    @Test
    fun companionDragStaysInsideTheScreen() {
        me("Drew")
        launch(); home()
        val root = compose.onRoot().getBoundsInRoot()
        val start = compose.onNodeWithText("✨ AI Companion").getBoundsInRoot()
        // Swipe offsets are in pixels. Dragging 5000 px up-left must move the card at least 100 dp
        // left but clamp it at the top-left edge, and the opposite drag must keep its right and
        // bottom edges inside the root.
        compose.onNodeWithText("✨ AI Companion").performTouchInput { swipe(center, center + Offset(-5000f, -5000f), 500) }
        val moved = compose.onNodeWithText("✨ AI Companion").getBoundsInRoot()
        assertTrue(moved.left < start.left - 100.dp && moved.left >= 0.dp && moved.top >= 0.dp)
        compose.onNodeWithText("✨ AI Companion").performTouchInput { swipe(center, center + Offset(5000f, 5000f), 500) }
        val card = compose.onNodeWithContentDescription("Minimize").getBoundsInRoot()
        assertTrue(card.right <= root.right && card.bottom <= root.bottom)
    }

    @Test
    fun markDoneRecordsTheMilestoneTime() {
        val uid = me("Mina")
        val partner = member("Partner Pasang")
        // An accepted proposal between the viewer and a partner makes milestone buttons appear on
        // home.
        db.collection("proposals").document("m1").set(mapOf("proposalId" to "m1", "senderId" to partner, "receiverId" to uid, "status" to "accepted"))
        launch(); home()
        val before = System.currentTimeMillis()
        compose.onAllNodesWithText("Mark Done")[0].performScrollTo().performClick()
        compose.waitForIdle()
        // Marking the first milestone stores first_call in relationshipTimeline as epoch
        // milliseconds no earlier than the click. It then leaves four Mark Done buttons and shows
        // a Done on label.
        assertTrue((doc("proposals/m1")["relationshipTimeline"] as Map<*, *>)["first_call"] as Long >= before)
        assertEquals(4, compose.onAllNodesWithText("Mark Done").fetchSemanticsNodes().size)
        assertTrue(shown("Done on", substring = true))
    }
}
