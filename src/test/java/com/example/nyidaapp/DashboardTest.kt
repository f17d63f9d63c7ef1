package com.example.nyidaapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An id that sorts before every earlier one, so the newest seeded profile comes first in the lists. */
internal fun freshId() = "0" + (Long.MAX_VALUE - System.nanoTime())

internal fun seedProfile(name: String, gender: String, prefers: String = "Open to All", status: String = "approved", tribe: String = "Apatani", dob: String = "1996-05-01"): String =
    freshId().also { id ->
        db().collection("profiles").document(id).set(mapOf("uid" to id, "name" to name, "approvalStatus" to status,
            "personalDetails" to mapOf("gender" to gender, "dob" to dob, "tribe" to tribe), "partnerPreference" to mapOf("preferredSex" to prefers)))
    }

/** Signs in a member with an approved, complete profile; returns the uid. */
internal fun signInMember(name: String, gender: String = "Male", prefers: String = "Female", profile: Map<String, Any> = emptyMap(), user: Map<String, Any> = emptyMap()): String {
    FirebaseAuth.getInstance().createUserWithEmailAndPassword("${name.lowercase()}${System.nanoTime()}@test.example", "secret123")
    val uid = FirebaseAuth.getInstance().currentUser!!.uid
    db().collection("users").document(uid).set(mapOf("uid" to uid, "name" to name) + user)
    db().collection("profiles").document(uid).set(mapOf("uid" to uid, "name" to name, "approvalStatus" to "approved",
        "personalDetails" to mapOf("gender" to gender, "dob" to "1994-01-01", "tribe" to "Adi"), "partnerPreference" to mapOf("preferredSex" to prefers)) + profile)
    return uid
}

internal fun readDoc(path: String): Map<String, Any?>? {
    var data: Map<String, Any?>? = null
    db().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get().addOnSuccessListener { data = it.data }
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return data
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class DashboardTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun home() = rule.waitUntil(5000) { rule.onAllNodesWithText("Recommended for You").fetchSemanticsNodes().isNotEmpty() }

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun listsRecommendedMutualAndStatusFromProfilesAndOpensOne() {
        signInMember("Dev")
        seedProfile("Pema Recommended", "Female", prefers = "Female")
        seedProfile("Yami Mutual", "Female", prefers = "Male")
        seedProfile("Hidden Pending", "Female", status = "pending")
        seedProfile("Hidden Male", "Male")
        home()
        assertEquals(2, rule.onAllNodesWithText("Yami Mutual").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("Pema Recommended").fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodesWithText("Hidden Pending").fetchSemanticsNodes().size + rule.onAllNodesWithText("Hidden Male").fetchSemanticsNodes().size)
        assertTrue(rule.onAllNodesWithText("% Match", substring = true).fetchSemanticsNodes().isNotEmpty())
        rule.onNodeWithText("Pema Recommended").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Recommended for You").assertDoesNotExist()
        rule.onAllNodesWithText("Pema Recommended")[0].assertExists()
    }

    @Test
    fun bellAndCartShowCountsAndOpenTheirScreens() {
        val uid = signInMember("Bela")
        repeat(2) { db().collection("users/$uid/notifications").document().set(mapOf("title" to "Hi $it", "read" to false)) }
        db().collection("users/$uid/notifications").document().set(mapOf("title" to "Seen", "read" to true))
        CartState.add(AddonItem("boost", "Profile Boost", "", 99.0, "TrendingUp"))
        try {
            home()
            rule.onNodeWithText("2").assertExists()
            rule.onNodeWithText("1").assertExists()
            rule.onNodeWithContentDescription("Alerts").performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Notifications").assertExists()
            back(); home()
            rule.onNodeWithContentDescription("Cart").performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Checkout Details").assertExists()
        } finally { CartState.clear() }
    }

    @Test
    fun drawerReachesSettingsAndLogsOut() {
        signInMember("Dora")
        home()
        rule.fromDrawer("Settings")
        rule.onNodeWithText("Recommended for You").assertDoesNotExist()
        rule.onNodeWithText("Settings").assertExists()
        back(); home()
        rule.fromDrawer("Logout")
        rule.onNodeWithText("Welcome Back").assertExists()
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun bottomTabsSwitchScreensAndShowUnreadChats() {
        val uid = signInMember("Tara")
        db().collection("chats").document("c${System.nanoTime()}").set(mapOf("participants" to listOf(uid, "someone"), "unreadCount" to mapOf(uid to 3L)))
        home()
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("Browse").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Bio Cards").assertExists()
        rule.onNodeWithText("Messages").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Bio Cards").assertDoesNotExist()
        rule.onNodeWithText("Home").performClick()
        home()
    }

    @Test
    fun chosenThemeRecoloursAtOnceAndSurvivesRestart() {
        signInMember("Theo")
        home()
        val before = PrimaryDeep
        try {
            rule.onNodeWithContentDescription("Theme").performClick()
            rule.onNodeWithText("Seoul Night").performClick()
            assertEquals(NyidaTheme.SEOUL_NIGHT, currentNyidaTheme)
            assertNotEquals(before, PrimaryDeep)
            rule.onNodeWithContentDescription("Selected").assertExists()
            applyNyidaTheme(NyidaTheme.SAKURA_BLOSSOM)
            rule.activityRule.scenario.recreate()
            assertEquals(NyidaTheme.SEOUL_NIGHT, currentNyidaTheme)
        } finally { saveAndApplyNyidaTheme(rule.activity, NyidaTheme.SAKURA_BLOSSOM) }
    }

    @Test
    fun pendingBannerLeadsToOwnProfileAndBioPhotoIsReplaced() {
        val uid = signInMember("Vera", profile = mapOf("approvalStatus" to "pending", "photoUrls" to listOf("old.jpg", "second.jpg")))
        home()
        rule.onNodeWithText("Verification Under Review").assertExists()
        rule.onNodeWithContentDescription("Vera").performClick()
        rule.onNodeWithText("Update Bio Photo").assertExists()
        rule.onNodeWithText("Choose Photo").performClick()
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/new.jpg")))
        rule.waitForIdle()
        assertEquals(listOf("content://media/new.jpg", "second.jpg"), readDoc("profiles/$uid")!!["photoUrls"])
        rule.onNodeWithText("Re-upload Documents").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Verification Under Review").assertDoesNotExist()
    }

    @Test
    fun companionMinimisesExpandsAndOpensChat() {
        signInMember("Cora")
        home()
        rule.onNodeWithContentDescription("Minimize").performClick()
        rule.onNodeWithText("Chat Now").assertDoesNotExist()
        rule.onNodeWithContentDescription("AI Companion").performClick()
        rule.onNodeWithText("Chat Now").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Recommended for You").assertDoesNotExist()
    }

    @Test
    fun companionDragStaysInsideTheScreen() {
        signInMember("Drew")
        home()
        val root = rule.onRoot().getBoundsInRoot()
        val start = rule.onNodeWithText("✨ AI Companion").getBoundsInRoot()
        rule.onNodeWithText("✨ AI Companion").performTouchInput { swipe(center, center + Offset(-5000f, -5000f), 500) }
        val moved = rule.onNodeWithText("✨ AI Companion").getBoundsInRoot()
        assertTrue(moved.left < start.left - 100.dp && moved.left >= 0.dp && moved.top >= 0.dp)
        rule.onNodeWithText("✨ AI Companion").performTouchInput { swipe(center, center + Offset(5000f, 5000f), 500) }
        val card = rule.onNodeWithContentDescription("Minimize").getBoundsInRoot()
        assertTrue(card.right <= root.right && card.bottom <= root.bottom)
    }

    @Test
    fun markDoneRecordsTheMilestoneTime() {
        val uid = signInMember("Mina")
        val partner = seedProfile("Partner Pasang", "Female")
        val pid = "m${System.nanoTime()}"
        db().collection("proposals").document(pid).set(mapOf("proposalId" to pid, "senderId" to partner, "receiverId" to uid, "status" to "accepted"))
        home()
        val before = System.currentTimeMillis()
        rule.onAllNodesWithText("Mark Done")[0].performClick()
        rule.waitForIdle()
        val at = (readDoc("proposals/$pid")!!["relationshipTimeline"] as Map<*, *>)["first_call"] as Long
        assertTrue(at >= before)
        assertEquals(4, rule.onAllNodesWithText("Mark Done").fetchSemanticsNodes().size)
        rule.onNodeWithText("Done on", substring = true).assertExists()
    }
}
