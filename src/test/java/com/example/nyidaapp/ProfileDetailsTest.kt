/*
 * UI tests of viewing and managing profiles from MainActivity on a tall w411dp-h2000dp screen. me
 * signs in the acting member, a male who prefers female partners, with a chosen heart balance.
 * member seeds other profiles, and proposal writes proposal documents whose expiry starts equal to
 * their date. Tests cover sending interest, unlocking contacts, the proposals tab, the gallery,
 * sharing a photo into chat, reward claims and account edits, and each checks both screen text and
 * stored documents.
 */
package com.example.nyidaapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class ProfileDetailsTest : AppTest() {
    /**
     * ActivityScenario.onActivity runs the block synchronously on the main thread, so a is set
     * before it is returned.
     */
    private fun act(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }

    /**
     * Substring match, so a fragment such as Received or Phone: •••• matches longer labels.
     */
    private fun has(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(5000) { has(text) }
    /**
     * i picks among several nodes with the same text, as with the second Claim button.
     */
    private fun click(text: String, i: Int = 0) { compose.onAllNodesWithText(text)[i].performClick(); compose.waitForIdle() }
    /**
     * The uid is built from the clock with a leading 0, so each call yields a new id.
     */
    private fun member(name: String, more: Map<String, Any> = emptyMap()) = ("0" + (Long.MAX_VALUE - System.nanoTime())).also {
        profileDb.collection("profiles").document(it).set(mapOf("uid" to it) + completeProfile(name, more))
    }
    /**
     * Gender, dob, tribe and partner preference are fixed; more is merged over them before
     * completeProfile, replacing entries with equal keys.
     */
    private fun me(name: String, hearts: Int, more: Map<String, Any> = emptyMap()) = signInWith(mapOf("name" to name, "pointsBalance" to hearts),
        completeProfile(name, mapOf("personalDetails" to mapOf("gender" to "Male", "dob" to "1994-01-01", "tribe" to "Adi"), "partnerPreference" to mapOf("preferredSex" to "Female")) + more))

    private fun start() { launch(); waitFor("Recommended for You") }
    /**
     * Clicks the last node labelled Profile, then waits for Received to appear on the opened
     * screen.
     */
    private fun openBio() { compose.onAllNodesWithText("Profile").let { it[it.fetchSemanticsNodes().size - 1] }.performClick(); waitFor("Received") }
    /**
     * Returns the new document reference so tests can read the proposal back by its path.
     */
    private fun proposal(from: String, to: String, status: String = "pending", date: Long = System.currentTimeMillis()) =
        profileDb.collection("proposals").document().also { it.set(mapOf("senderId" to from, "receiverId" to to, "status" to status, "proposalDate" to date, "expiryDate" to date)) }

    /**
     * Viewing Pema shows a masked phone. Sending interest with a message costs 25 of 100 hearts,
     * leaving 75, and the message is stored on the proposal.
     */
    @Test
    fun viewsMemberWithContactsHiddenAndSendsInterest() {
        val uid = me("Vik", 100)
        val pema = member("Pema Details", mapOf("phone" to "9876543210"))
        start()
        click("Pema Details"); waitFor("Send Interest")
        assertTrue(has("Phone: ••••") && !has("9876543210"))
        click("Send Interest")
        compose.onNodeWithText("Include a personalized message").performTextReplacement("Hello Pema")
        click("Send (25 hearts)"); waitFor("Awaiting")
        assertEquals(75L, profileDoc("users/$uid")!!["pointsBalance"])
        var msg: Any? = null
        profileDb.collection("proposals").whereEqualTo("receiverId", pema).get().addOnSuccessListener { msg = it.documents.single().get("proposalMessage") }
        compose.waitForIdle()
        assertEquals("Hello Pema", msg)
    }

    /**
     * 10 hearts pay for the unlock, leaving 0. Send Interest then finds too few hearts and offers
     * the upgrade and Buy Hearts options.
     */
    @Test
    fun unlockRevealsContactsAndShortOfHeartsOffersBuyHearts() {
        val uid = me("Rin", 10)
        member("Yapi Locked", mapOf("phone" to "9123456780"))
        start()
        click("Yapi Locked"); waitFor("Unlock")
        click("Unlock"); waitFor("Phone: 9123456780")
        assertEquals(0L, profileDoc("users/$uid")!!["pointsBalance"])
        click("Send Interest"); waitFor("Not enough hearts")
        assertTrue(has("Upgrade Membership (Save 50%)") && has("Buy Hearts"))
    }

    /**
     * Aro's proposal is dated a second later, and the test expects the first Accept to act on it.
     * More Time then extends Bina's expiry by 14 days.
     */
    @Test
    fun proposalsTabAcceptsExtendsAndStartsChatWithTheMatch() {
        val uid = me("Tao", 0)
        val aro = member("Aro Sender")
        val bina = member("Bina Sender")
        val acc = proposal(aro, uid, date = System.currentTimeMillis() + 1000)
        val ext = proposal(bina, uid)
        start()
        openBio(); waitFor("Aro Sender · pending")
        click("Accept"); waitFor("Aro Sender · accepted")
        click("More Time"); click("14 Days")
        assertEquals("accepted", profileDoc(acc.path)!!["status"])
        // Checking more than 13 days ahead, rather than 14, leaves slack for the time that passed
        // before the check.
        assertTrue((profileDoc(ext.path)!!["expiryDate"] as Long) > System.currentTimeMillis() + 13 * 86_400_000L)
        click("Start Chat")
        // Start Chat leaves the profile screen, so Received is no longer shown.
        assertTrue(!has("Received"))
    }

    /**
     * The picker result is fed back as a content URI. The photo is then liked, unliked, commented
     * on twice and deleted, leaving photoUrls empty.
     */
    @Test
    fun galleryAddsLikesCommentsAndDeletes() {
        val uid = me("Gal", 0)
        start()
        openBio(); click("Gallery")
        click("Add to Gallery")
        val started = shadowOf(act()).nextStartedActivityForResult
        // receiveResult answers the pending request with RESULT_OK and the chosen image URI.
        scenario!!.onActivity { shadowOf(act()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/g1"))) }
        compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Photo")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Photo").performClick(); compose.waitForIdle()
        compose.onNodeWithContentDescription("Like").performClick(); waitFor("1 likes")
        listOf("First", "Second").forEach {
            compose.onNodeWithText("Add a comment...").performTextReplacement(it)
            compose.onNodeWithContentDescription("Send").performClick(); waitFor("Gal: $it")
        }
        // Comments list oldest first, so First sits above Second.
        assertTrue(compose.onNodeWithText("Gal: First").fetchSemanticsNode().boundsInRoot.top < compose.onNodeWithText("Gal: Second").fetchSemanticsNode().boundsInRoot.top)
        compose.onNodeWithContentDescription("Unlike").performClick(); waitFor("0 likes")
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithContentDescription("Delete").performClick(); compose.waitForIdle()
        assertEquals(emptyList<String>(), profileDoc("profiles/$uid")!!["photoUrls"])
    }

    @Test
    fun sharesPhotoIntoChatWithMatchedMember() {
        val uid = me("Sha", 0, mapOf("photoUrls" to listOf("content://media/s1.jpg")))
        val partner = member("Nima Partner")
        proposal(uid, partner, "accepted")
        val chatId = listOf(uid, partner).sorted().joinToString("_")
        profileDb.collection("chats").document(chatId).set(mapOf("participants" to listOf(uid, partner)))
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        // The partner key is an X.509-encoded secp256r1 public key stored in Base64.
        profileDb.collection("publicKeys").document(partner).set(mapOf("publicKey" to Base64.getEncoder().encodeToString(key.public.encoded)))
        start()
        openBio(); click("Profile")
        compose.onNodeWithContentDescription("Photo").performClick(); compose.waitForIdle()
        click("Share"); waitFor("Nima Partner")
        click("Nima Partner")
        compose.waitUntil(5000) { lastToast() == "Shared with Nima Partner" }
        var media: Any? = null
        profileDb.collection("chats/$chatId/messages").get().addOnSuccessListener { media = it.documents.single().get("sharedMediaUrl") }
        compose.waitForIdle()
        assertEquals("content://media/s1.jpg", media)
    }

    /**
     * The second Claim should be the photo reward, since a later direct claim of rewardedForPhoto
     * is refused; 5 + 10 = 15 hearts.
     */
    @Test
    fun heartsTabClaimsARewardOnceWithFireworks() {
        val uid = me("Hem", 5, mapOf("photoUrls" to listOf("content://media/h1")))
        start()
        click("❤️ 5 Hearts"); waitFor("Hearts balance: 5")
        click("Claim", 1); waitFor("Reward Claimed!")
        assertEquals(15L, profileDoc("users/$uid")!!["pointsBalance"])
        var refusal: String? = null
        FirebaseRepository().claimReward(uid, "rewardedForPhoto", 10.0) { _, m -> refusal = m }
        compose.waitForIdle()
        assertEquals("Reward already claimed.", refusal)
    }

    /**
     * Saves name, phone and password, checks the users document, returns Home through the tab bar,
     * then signs in with the new password to confirm it changed.
     */
    @Test
    fun accountEditSavesNameContactAndPasswordAndTabBarReachesHome() {
        val uid = me("Acc", 0)
        start()
        openBio(); click("Account")
        compose.onNodeWithText("Display Name").performTextReplacement("Acc Tani")
        compose.onNodeWithText("Contact Number").performTextReplacement("9000011111")
        compose.onNodeWithText("New Password (optional)").performTextReplacement("newpass123")
        click("Save"); compose.waitUntil(5000) { lastToast() == "Account updated" }
        assertEquals(listOf("Acc Tani", "9000011111"), profileDoc("users/$uid")!!.let { listOf(it["name"], it["phone"]) })
        click("Home"); waitFor("Recommended for You")
        val email = FirebaseAuth.getInstance().currentUser!!.email!!
        var ok = false
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "newpass123").addOnSuccessListener { ok = true }
        compose.waitForIdle()
        assertTrue(ok)
    }
}
