package com.example.nyidaapp

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Chat jobs from MainActivity: two members take turns on the one stand-in database (the app runs as the first, "Asha"). */
@RunWith(AndroidJUnit4::class)
class ChatTest {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = FirebaseFirestore.resetForTests()
    }).around(rule)
    private val repo by lazy { FirebaseRepository() }
    private val db get() = repo.db
    private val auth get() = FirebaseAuth.getInstance()
    private val emails = mutableMapOf<String, String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T> Task<T>.await(): T = also { idle() }.result
    private fun ref(path: String) = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))
    private fun doc(path: String) = ref(path).get().await().data.orEmpty()
    private fun messages(a: String, b: String) = db.collection("chats/${chatId(a, b)}/messages").get().await().documents
    private fun chatId(a: String, b: String) = listOf(a, b).sorted().joinToString("_")
    private fun signIn(uid: String) = auth.signInWithEmailAndPassword(emails.getValue(uid), "secret123").await()

    /** A member with a finished profile, hearts and a published key; left signed in. Holds the splash until [openChat]. */
    private fun member(name: String, user: Map<String, Any> = emptyMap(), profile: Map<String, Any> = emptyMap()): String {
        rule.mainClock.autoAdvance = false
        val email = "${name.lowercase()}-${UUID.randomUUID()}@test.example"
        val uid = auth.createUserWithEmailAndPassword(email, "secret123").await().user!!.uid.also { emails[it] = email }
        db.collection("users").document(uid).set(mapOf("uid" to uid, "email" to email, "pointsBalance" to 100L) + user).await()
        db.collection("profiles").document(uid).set(
            mapOf("uid" to uid, "name" to name, "membershipStatus" to "gold", "personalDetails" to mapOf("dob" to "1995-01-01", "tribe" to "Adi")) + profile
        ).await()
        repo.initializeE2EKeys(rule.activity) { _, _ -> }
        idle()
        return uid
    }

    private fun send(from: String, to: String, text: String, url: String? = null) {
        signIn(from)
        repo.sendChatMessage(chatId(from, to), from, to, text, url, url?.let { "photo" }) { ok, err -> assertTrue(err, ok) }
        idle()
    }

    /** Lets the app start as [me], goes Dashboard → Messages and opens the chat with [partnerName]. */
    private fun openChat(me: String, partnerName: String) {
        signIn(me)
        rule.mainClock.autoAdvance = true
        waitFor("Messages")
        rule.onAllNodesWithText("Messages").onFirst().performClick()
        waitFor(partnerName)
        rule.onNodeWithText(partnerName).performClick()
        rule.waitForIdle()
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun bubble(text: String): SemanticsNodeInteraction = rule.onNodeWithText(text).also { waitFor(text) }

    @Test
    fun chatListShowsConversationsAndOpeningReadsThem() {
        val a = member("Asha")
        val b = member("Bina")
        val c = member("Chitra")
        send(b, a, "Hello from Bina")
        ref("chats/${chatId(a, c)}").set(mapOf("participants" to listOf(a, c).sorted(), "lastMessage" to "call me 9876543210", "lastMessageSenderId" to c)).await()
        signIn(a)
        rule.mainClock.autoAdvance = true
        waitFor("Messages")
        rule.onAllNodesWithText("Messages").onFirst().performClick()
        waitFor("Chitra")
        rule.onNodeWithText("🔒 Encrypted Message").assertExists()
        rule.onNodeWithText("[Blocked]").assertExists()
        rule.onNodeWithText("Bina").performClick()
        bubble("Hello from Bina").assertExists()
        rule.onNodeWithText("end-to-end encrypted", substring = true).assertExists()
        assertEquals(true, messages(a, b).single().getBoolean("read"))
        val chat = doc("chats/${chatId(a, b)}")
        assertTrue((chat["lastMessageSeenBy"] as List<*>).contains(a))
        assertEquals(0L, (chat["unreadCount"] as Map<*, *>)[a])
    }

    @Test
    fun sentTextIsStoredOnlyAsCiphertextAndThePartnerReadsIt() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "Hi Asha")
        openChat(a, "Bina")
        rule.onNode(hasSetTextAction()).performTextInput("Secret plans for Sunday")
        rule.onNodeWithContentDescription("Send").performClick()
        bubble("Secret plans for Sunday").assertExists()
        val stored = messages(a, b).single { it.getString("senderId") == a }
        assertFalse(stored.data.containsKey("text"))
        assertFalse(stored.data.values.any { it.toString().contains("Secret") })
        signIn(b)
        repo.getSessionKey(a) { _, _ -> }
        idle()
        assertEquals("Secret plans for Sunday", repo.decryptMessage(a, stored.getString("ciphertext")!!, stored.getString("nonce")!!))
        assertTrue(db.collection("users/$b/notifications").get().await().documents.any { it.getString("title") == "New Message Received" })
    }

    @Test
    fun aTamperedMessageShowsThatItCannotBeDecrypted() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "Original words")
        val msg = messages(a, b).single()
        val ct = Base64.getDecoder().decode(msg.getString("ciphertext")).also { it[0] = (it[0] + 1).toByte() }
        msg.reference.update("ciphertext", Base64.getEncoder().encodeToString(ct)).await()
        openChat(a, "Bina")
        bubble("Unable to decrypt this message").assertExists()
        rule.onNodeWithContentDescription("Decryption Failed").assertExists()
    }

    @Test
    fun giftCardShowsAndBuyHeartsOpensTheWallet() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "Hi")
        ref("siteContent/systemConfig").set(mapOf("costGiftBouquet" to 20L)).await()
        openChat(a, "Bina")
        rule.onNodeWithContentDescription("Send Magical Bouquet").performClick()
        bubble("You sent a Magical Bouquet! 💐").assertExists()
        assertEquals(80L, doc("users/$a")["pointsBalance"])
        rule.onNodeWithText("Need more Hearts? Buy Hearts ❤️").performClick()
        waitFor("My Wallet & Rewards")
    }

    @Test
    fun giftCostRules() {
        val a = member("Asha", user = mapOf("pointsBalance" to 20L))
        val b = member("Bina")
        fun gift(from: String, type: String): String? {
            var error: String? = "no answer"
            signIn(from)
            repo.sendGiftMessage(chatId(from, b), from, b, type, 5L, mapOf(type to type)) { _, err -> error = err }
            idle()
            return error
        }
        fun balance() = doc("users/$a")["pointsBalance"]
        ref("siteContent/systemConfig").set(mapOf("costGiftHeart" to 10L, "globalInflationScalerEnabled" to true, "globalInflationScaler" to 1.5)).await()
        assertEquals(null, gift(a, "heart"))
        assertEquals(5L, balance())
        assertTrue(gift(a, "heart")!!.startsWith("Insufficient Hearts"))
        assertEquals(5L, balance())
        ref("users/$a").update("heartsEngineEnabled", false).await()
        assertEquals(null, gift(a, "heart"))
        assertEquals(0L, balance())
        ref("profiles/$a").update("marriageMatchedWith", b).await()
        ref("users/$a").update("pointsBalance", 0L).await()
        assertEquals(null, gift(a, "bouquet"))
        ref("users/$a").update("is_frozen", true).await()
        assertTrue(gift(a, "like") != null)
        val c = member("Chitra")
        ref("siteContent/systemConfig").update("globalFreezePoints", true).await()
        assertTrue(gift(c, "like") != null)
    }

    @Test
    fun reactionsToggleFromThePopupAndDoubleTapHearts() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "React to me")
        openChat(a, "Bina")
        bubble("React to me").performTouchInput { longClick() }
        rule.onNodeWithText("😂").performClick()
        bubble("😂 1").assertExists()
        assertEquals(mapOf(a to "😂"), messages(a, b).single().get("reactions"))
        rule.onNodeWithText("React to me").performTouchInput { doubleClick() }
        bubble("\u2764\ufe0f 1").assertExists()
    }

    @Test
    fun copyAndReportAMessage() {
        val a = member("Asha")
        val b = member("Bina")
        val admin = member("Admin", user = mapOf("role" to "admin"))
        send(b, a, "Rude words")
        openChat(a, "Bina")
        bubble("Rude words").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("Copy Text").performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Rude words", clipboard.primaryClip!!.getItemAt(0).text.toString())
        rule.onNodeWithText("Rude words").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("Report Abuse").performClick()
        rule.onNodeWithText("Consent & Report").performClick()
        waitFor("Report submitted", substring = true)
        val report = db.collection("reports").whereEqualTo("reporterId", a).get().await().documents.single().toObject(Report::class.java)!!
        assertEquals(b, report.reportedProfileId)
        signIn(admin)
        assertEquals(listOf(mapOf("senderId" to b, "text" to "Rude words")), repo.decryptReportMessages(report))
    }

    @Test
    fun sharedMediaOpensAndAnEncryptedAttachmentIsDecrypted() {
        val a = member("Asha")
        val b = member("Bina")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        send(b, a, "Shared a photo", File.createTempFile("photo", ".png").apply { writeBytes(png) }.toURI().toString())
        var session: ByteArray? = null
        repo.getSessionKey(a) { k, _ -> session = k }
        idle()
        fun seal(key: ByteArray, data: ByteArray, nonce: ByteArray = ByteArray(12).also { SecureRandom().nextBytes(it) }) =
            nonce to Cipher.getInstance("AES/GCM/NoPadding").run { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce)); doFinal(data) }
        val fileKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val (fileNonce, sealedFile) = seal(fileKey, png)
        val (keyNonce, sealedKey) = seal(session!!, fileKey)
        val b64 = Base64.getEncoder()
        db.collection("chats/${chatId(a, b)}/messages").add(mapOf(
            "senderId" to b, "recipientId" to a, "text" to "Sealed photo", "timestamp" to FieldValue.serverTimestamp(), "read" to false,
            "sharedMediaUrl" to File.createTempFile("sealed", ".bin").apply { writeBytes(sealedFile) }.toURI().toString(), "sharedMediaType" to "photo",
            "encryptedAttachmentKey" to b64.encodeToString(keyNonce + sealedKey), "attachmentNonce" to b64.encodeToString(fileNonce),
        )).await()
        openChat(a, "Bina")
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Shared a photo").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Shared a photo").performClick()
        waitFor("Close")
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithContentDescription("Encrypted").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Decrypted media").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aiCompanionAnswersFromTheHelpContent() {
        member("Asha")
        rule.mainClock.autoAdvance = true
        waitFor("Chat Now")
        rule.onNodeWithText("Chat Now").performClick()
        waitFor("NYIDA Chat Support")
        rule.onNodeWithText("Can I get a refund?").performClick()
        rule.mainClock.autoAdvance = false
        rule.onNodeWithContentDescription("Send").performClick()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("AI is typing compatibility report...").assertExists()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithText("Refund", substring = true).onFirst().assertExists()
        rule.onNodeWithText("AI is typing compatibility report...").assertDoesNotExist()
    }
}
