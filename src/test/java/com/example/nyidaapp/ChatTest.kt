/*
 * Runs the chat screens against Firestore and FirebaseAuth, switching the signed-in account
 * between seeded members so each side of a conversation writes its own data. Messages are sent,
 * keyed and decrypted through FirebaseRepository, while the UI is driven through the Compose rule
 * and waited on with waitFor and bubble. Results are then read straight from Firestore: chat and
 * message documents under chats/{chatId}, user documents, notifications and reports. Every
 * asynchronous call is followed by idle() before its result is read, because await() reads the
 * result at once.
 */
package com.example.nyidaapp

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Chat jobs from MainActivity: two members take turns on the one stand-in database (the app runs as the first, "Asha"). */
@RunWith(AndroidJUnit4::class)
class ChatTest : AppTest() {
    private val repo by lazy { FirebaseRepository() }
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Lets queued work run through idle() and then reads the result, so it suits only Tasks that
     * complete during that idle; reading the result of a Task still pending at that point throws.
     */
    private fun <T> Task<T>.await(): T = also { idle() }.result
    /**
     * Splits a path at its last slash: "siteContent/systemConfig" becomes collection "siteContent"
     * and document "systemConfig", and "users/u1/notifications/n1" would become collection
     * "users/u1/notifications".
     */
    private fun ref(path: String) = db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))
    private fun doc(path: String) = ref(path).get().await().data.orEmpty()
    private fun messages(a: String, b: String) = db.collection("chats/${chatId(a, b)}/messages").get().await().documents
    /**
     * The two uids are sorted before joining, so chatId("u2", "u1") and chatId("u1", "u2") both
     * give "u1_u2" and either side finds the same chat.
     */
    private fun chatId(a: String, b: String) = listOf(a, b).sorted().joinToString("_")
    /**
     * Signs in with the email stored on the member's users document; this is how a test switches
     * which side of a chat is acting.
     */
    private fun signIn(uid: String) = FirebaseAuth.getInstance().signInWithEmailAndPassword(doc("users/$uid")["email"] as String, "secret12").await()

    /** A gold member with 100 hearts and a published key, left signed in. */
    private fun member(name: String, user: Map<String, Any> = emptyMap()): String {
        // Extra user fields are added after the defaults, so a passed pointsBalance replaces the
        // 100.
        val uid = seedUser(name, user = mapOf("pointsBalance" to 100L) + user, profile = mapOf("membershipStatus" to "gold"))
        // The key setup callback is ignored, and idle() lets it finish so this member's key exists
        // before another member needs it.
        repo.initializeE2EKeys(context) { _, _ -> }
        idle()
        return uid
    }

    private fun send(from: String, to: String, text: String, url: String? = null) {
        // The sender must be the signed-in account before sendChatMessage runs. A media type of
        // "photo" is set only when a URL is given, and a failed send fails the test with the error
        // text.
        signIn(from)
        repo.sendChatMessage(chatId(from, to), from, to, text, url, url?.let { "photo" }) { ok, err -> assertTrue(err, ok) }
        idle()
    }

    /** Starts the app as [me], goes Dashboard → Messages and opens the chat with [partnerName]. */
    private fun openChat(me: String, partnerName: String) {
        openList(me)
        waitFor(partnerName)
        compose.onNodeWithText(partnerName).performClick()
        compose.waitForIdle()
    }

    private fun openList(me: String) {
        signIn(me)
        launch()
        waitFor("Messages")
        // Several nodes can carry the text Messages, so the first one is clicked.
        compose.onAllNodesWithText("Messages").onFirst().performClick()
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The wait happens inside also, before the interaction is returned, so an assertion chained
     * onto it runs only after the text has appeared.
     */
    private fun bubble(text: String): SemanticsNodeInteraction = compose.onNodeWithText(text).also { waitFor(text) }

    @Test
    fun chatListShowsConversationsAndOpeningReadsThem() {
        val a = member("Asha")
        val b = member("Bina")
        val c = member("Chitra")
        send(b, a, "Hello from Bina")
        // The chat with Chitra is written directly, with no message documents and a plain
        // lastMessage containing a phone number. The list has to show that chat as blocked, while
        // Bina's real message shows the encrypted placeholder.
        ref("chats/${chatId(a, c)}").set(mapOf("participants" to listOf(a, c).sorted(), "lastMessage" to "call me 9876543210", "lastMessageSenderId" to c)).await()
        openList(a)
        waitFor("Chitra")
        compose.onNodeWithText("🔒 Encrypted Message").assertExists()
        compose.onNodeWithText("[Blocked]").assertExists()
        compose.onNodeWithText("Bina").performClick()
        bubble("Hello from Bina").assertExists()
        compose.onNodeWithText("end-to-end encrypted", substring = true).assertExists()
        // Opening the chat marks the single message read, adds the viewer to lastMessageSeenBy and
        // sets the viewer's unread count to 0.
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
        compose.onNode(hasSetTextAction()).performTextInput("Secret plans for Sunday")
        compose.onNodeWithContentDescription("Send").performClick()
        bubble("Secret plans for Sunday").assertExists()
        // The message typed by Asha is picked out by senderId. Its stored fields must hold no
        // plaintext, neither as a text field nor inside any value.
        val stored = messages(a, b).single { it.getString("senderId") == a }
        assertFalse(stored.data.containsKey("text"))
        assertFalse(stored.data.values.any { it.toString().contains("Secret") })
        // Bina signs in and fetches the session key with Asha first; decryptMessage then needs
        // only the ciphertext and nonce from the document.
        signIn(b)
        repo.getSessionKey(a) { _, _ -> }
        idle()
        assertEquals("Secret plans for Sunday", repo.decryptMessage(a, stored.getString("ciphertext")!!, stored.getString("nonce")!!))
        // Sending also writes a notification titled New Message Received under the recipient.
        assertTrue(db.collection("users/$b/notifications").get().await().documents.any { it.getString("title") == "New Message Received" })
    }

    @Test
    fun aTamperedMessageShowsThatItCannotBeDecrypted() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "Original words")
        val msg = messages(a, b).single()
        // Adds one to the first ciphertext byte and writes it back re-encoded; the bubble must
        // then report a failed decryption rather than show altered text.
        val ct = Base64.getDecoder().decode(msg.getString("ciphertext")).also { it[0] = (it[0] + 1).toByte() }
        msg.reference.update("ciphertext", Base64.getEncoder().encodeToString(ct)).await()
        openChat(a, "Bina")
        bubble("Unable to decrypt this message").assertExists()
        compose.onNodeWithContentDescription("Decryption Failed").assertExists()
    }

    @Test
    fun giftCardShowsAndBuyHeartsOpensTheWallet() {
        val a = member("Asha")
        val b = member("Bina")
        send(b, a, "Hi")
        // With the bouquet cost set to 20, the 100-heart balance drops to 80 after one gift.
        ref("siteContent/systemConfig").set(mapOf("costGiftBouquet" to 20L)).await()
        openChat(a, "Bina")
        compose.onNodeWithContentDescription("Send Magical Bouquet").performClick()
        bubble("You sent a Magical Bouquet! 💐").assertExists()
        assertEquals(80L, doc("users/$a")["pointsBalance"])
        compose.onNodeWithText("Need more Hearts? Buy Hearts ❤️").performClick()
        waitFor("My Wallet & Rewards")
    }

    @Test
    fun giftCostRules() {
        val a = member("Asha", user = mapOf("pointsBalance" to 20L))
        val b = member("Bina")
        fun gift(from: String, type: String): String? {
            // Starts as a non-null marker, so a callback that never fires is not read as success,
            // which would be a null error.
            var error: String? = "no answer"
            signIn(from)
            repo.sendGiftMessage(chatId(from, b), from, b, type, 5L, mapOf(type to type)) { _, err -> error = err }
            idle()
            return error
        }
        fun balance() = doc("users/$a")["pointsBalance"]
        // With the scaler on, the 10-heart gift costs 10 × 1.5 = 15. The first gift takes the
        // balance from 20 to 5, and the second, needing 15, is refused without charging.
        ref("siteContent/systemConfig").set(mapOf("costGiftHeart" to 10L, "globalInflationScalerEnabled" to true, "globalInflationScaler" to 1.5)).await()
        assertEquals(null, gift(a, "heart"))
        assertEquals(5L, balance())
        assertTrue(gift(a, "heart")!!.startsWith("Insufficient Hearts"))
        assertEquals(5L, balance())
        // With the user's hearts engine off, the gift goes through and the balance drops from 5 to
        // 0, matching the 5 passed as the cost rather than the scaled 15.
        ref("users/$a").update("heartsEngineEnabled", false).await()
        assertEquals(null, gift(a, "heart"))
        assertEquals(0L, balance())
        // Once matched for marriage, the member can still send a bouquet with a balance of 0.
        ref("profiles/$a").update("marriageMatchedWith", b).await()
        ref("users/$a").update("pointsBalance", 0L).await()
        assertEquals(null, gift(a, "bouquet"))
        // A frozen account makes the gift fail, and so does the global points freeze for a fresh
        // member holding 100 hearts.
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
        // A long press opens the reaction popup; the chosen emoji shows with a count and is stored
        // in a reactions map keyed by the reacting uid.
        bubble("React to me").performTouchInput { longClick() }
        compose.onNodeWithText("😂").performClick()
        bubble("😂 1").assertExists()
        assertEquals(mapOf(a to "😂"), messages(a, b).single().get("reactions"))
        // A double tap on the same bubble adds the heart reaction with a count of 1.
        compose.onNodeWithText("React to me").performTouchInput { doubleClick() }
        bubble("\u2764\ufe0f 1").assertExists()
    }

    @Test
    fun copyAndReportAMessage() {
        val a = member("Asha")
        val b = member("Bina")
        val admin = member("Admin", user = mapOf("role" to "admin"))
        send(b, a, "Rude words")
        openChat(a, "Bina")
        // Copy must put the exact message text on the system clipboard.
        bubble("Rude words").performTouchInput { longClick() }
        compose.onNodeWithContentDescription("Copy Text").performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Rude words", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Reporting needs the popup again and then consent before a report document is written for
        // the reporter.
        compose.onNodeWithText("Rude words").performTouchInput { longClick() }
        compose.onNodeWithContentDescription("Report Abuse").performClick()
        compose.onNodeWithText("Consent & Report").performClick()
        waitFor("Report submitted", substring = true)
        // The report must name Bina as the reported profile and, for an admin, decrypt back to the
        // sender and plaintext of the reported message.
        val report = db.collection("reports").whereEqualTo("reporterId", a).get().await().documents.single().toObject(Report::class.java)!!
        assertEquals(b, report.reportedProfileId)
        signIn(admin)
        assertEquals(listOf(mapOf("senderId" to b, "text" to "Rude words")), repo.decryptReportMessages(report))
    }

    @Test
    fun sharedMediaOpensAndAnEncryptedAttachmentIsDecrypted() {
        val a = member("Asha")
        val b = member("Bina")
        // Encodes a 4 × 4 bitmap as PNG bytes to serve as the photo file.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // This first message shares the PNG unencrypted through a file URI.
        send(b, a, "Shared a photo", File.createTempFile("photo", ".png").apply { writeBytes(png) }.toURI().toString())
        var session: ByteArray? = null
        // The signed-in account is still Bina from send(), so this fetches Bina's session key for
        // the chat with Asha.
        repo.getSessionKey(a) { k, _ -> session = k }
        idle()
        // Seals with AES-GCM, using a 128-bit tag and a fresh random 12-byte nonce. It returns the
        // nonce with the sealed bytes so the caller can store both.
        fun seal(key: ByteArray, data: ByteArray, nonce: ByteArray = ByteArray(12).also { SecureRandom().nextBytes(it) }) =
            nonce to Cipher.getInstance("AES/GCM/NoPadding").run { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce)); doFinal(data) }
        // A random 32-byte file key seals the photo, and the session key then seals the file key.
        val fileKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val (fileNonce, sealedFile) = seal(fileKey, png)
        val (keyNonce, sealedKey) = seal(session!!, fileKey)
        val b64 = Base64.getEncoder()
        // The key field stores the key nonce followed by the sealed key in one Base64 string,
        // while the file nonce has its own field.
        db.collection("chats/${chatId(a, b)}/messages").add(mapOf(
            "senderId" to b, "recipientId" to a, "text" to "Sealed photo", "timestamp" to FieldValue.serverTimestamp(), "read" to false,
            "sharedMediaUrl" to File.createTempFile("sealed", ".bin").apply { writeBytes(sealedFile) }.toURI().toString(), "sharedMediaType" to "photo",
            "encryptedAttachmentKey" to b64.encodeToString(keyNonce + sealedKey), "attachmentNonce" to b64.encodeToString(fileNonce),
        )).await()
        openChat(a, "Bina")
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Shared a photo").fetchSemanticsNodes().isNotEmpty() }
        // The plain photo opens a viewer that must be closed before the sealed one is tapped.
        // Tapping the Encrypted placeholder must then decrypt it to an image described as
        // Decrypted media.
        compose.onNodeWithContentDescription("Shared a photo").performScrollTo().performClick()
        waitFor("Close")
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithContentDescription("Encrypted").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Decrypted media").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aiCompanionAnswersEachSuggestedQuestionWithItsSectionInView() {
        member("Asha")
        launch()
        waitFor("Chat Now")
        compose.onNodeWithText("Chat Now").performClick()
        waitFor("NYIDA Chat Support")
        // Turns off automatic clock advance so the reply delay can be stepped by hand.
        compose.mainClock.autoAdvance = false
        mapOf(
            "How do I delete my account?" to "Data Deletion Policy: Introduction",
            "How is my data protected?" to "Privacy Policy: 8. Cross-Border Data Transfers",
            "Can I get a refund?" to "Terms of Service: 4.3 Refund Policy",
            "How do I report a member?" to "Community Guidelines: 6. Reporting and Moderation",
        ).forEach { (question, section) ->
            compose.onNodeWithText(question).performScrollTo().performClick()
            compose.onNodeWithContentDescription("Send").performClick()
            // The typing indicator is up 400 ms after sending. After a further 1,000 ms the answer
            // citing its policy section is shown and the indicator is gone, so the reply lands
            // between 400 and 1,400 ms after sending.
            compose.mainClock.advanceTimeBy(400)
            compose.onNodeWithText("AI is typing compatibility report...").assertIsDisplayed()
            compose.mainClock.advanceTimeBy(1_000)
            compose.onNodeWithText(section, substring = true).assertIsDisplayed()
            compose.onNodeWithText("AI is typing compatibility report...").assertDoesNotExist()
        }
    }
}
