/*
 * Calls FirebaseRepository's callback methods directly and checks both their answers and the
 * documents they leave behind. The await helper turns each callback into a return value: it runs
 * the call, idles and fails if the callback never fired. The tests cover encrypted chat messages
 * between two signed-in users, a proposal refund that must apply only once, a wallet checkout
 * refused for a short balance, and an approval read back through the admin lists.
 */
package com.example.nyidaapp

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.model.AddonItem
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The repository's own rules, on the stand-in database. */
@RunWith(AndroidJUnit4::class)
class RepositoryTest : AppTest() {
    /**
     * Lazy, so the repository is only built when a test first uses it.
     */
    private val repository by lazy { FirebaseRepository() }

    /**
     * The Unset sentinel tells "callback never ran" apart from a callback that passed null. For
     * example, await<ByteArray?> may legitimately return null, but a missing answer throws "no
     * answer".
     */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: Any? = Unset
        call { result = it }
        idle()
        check(result !== Unset) { "no answer" }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    /**
     * Compared by identity with !==, so no real result can be mistaken for it.
     */
    private object Unset

    /**
     * Signs in with the given email and a fixed password, then requires the key setup callback to
     * report true.
     */
    private fun keysFor(email: String) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret12")
        idle()
        assertEquals(true, await<Boolean> { cb -> repository.initializeE2EKeys(ApplicationProvider.getApplicationContext()) { ok, _ -> cb(ok) } })
    }

    @Test
    fun chatMessageIsStoredAsCiphertextAndReadByThePartnerOnly() {
        val asha = seedUser("Asha")
        val bina = seedUser("Bina")
        // Bina's keys are set up first, so Asha is the signed-in user when the message is sent.
        keysFor("bina@mail.example")
        keysFor("asha@mail.example")
        // The chat id is the two uids sorted and joined with "_", so "b2" and "a1" give "a1_b2" in
        // either order.
        val chatId = listOf(asha, bina).sorted().joinToString("_")
        assertEquals(true, await<Boolean> { cb -> repository.sendChatMessage(chatId, asha, bina, "Meet at noon", null, null) { ok, _ -> cb(ok) } })

        val stored = await<Map<String, Any>> { cb -> db.collection("chats").document(chatId).collection("messages").get().addOnSuccessListener { cb(it.documents.single().data!!) } }
        // No stored field may contain the plaintext.
        assertFalse(stored.values.any { it.toString().contains("Meet at noon") })

        // Switches to the partner and loads the session key before decrypting as that user.
        keysFor("bina@mail.example")
        assertNotNull(await<ByteArray?> { cb -> repository.getSessionKey(asha) { key, _ -> cb(key) } })
        val ciphertext = stored["ciphertext"] as String
        assertEquals("Meet at noon", repository.decryptMessage(asha, ciphertext, stored["nonce"] as String))
        // Changes only the first character, swapping 'A' and 'B'; the altered ciphertext must
        // decrypt to null.
        val tampered = (if (ciphertext[0] == 'A') "B" else "A") + ciphertext.drop(1)
        assertNull(repository.decryptMessage(asha, tampered, stored["nonce"] as String))
    }

    @Test
    fun cancellingAProposalRefundsTheHeartsOnce() {
        val asha = seedUser("Asha", user = mapOf("pointsBalance" to 10L))
        val bina = seedUser("Bina")
        db.collection("proposals").document("p1").set(mapOf("senderId" to asha, "receiverId" to bina, "status" to "pending"))
        idle()
        assertTrue(await { cb -> repository.cancelMarriageProposal("p1", asha, bina, 25L) { ok, _ -> cb(ok) } })
        // The second cancel of the same proposal must fail, so the balance is 10 + 25 = 35 rather
        // than 60.
        assertFalse(await { cb -> repository.cancelMarriageProposal("p1", asha, bina, 25L) { ok, _ -> cb(ok) } })
        assertEquals(35L, await<Long?> { cb -> db.collection("users").document(asha).get().addOnSuccessListener { cb(it.getLong("pointsBalance")) } })
    }

    @Test
    fun walletCheckoutIsRefusedWhenTheBalanceIsShort() {
        val asha = seedUser("Asha", user = mapOf("cashBalance" to 100.0))
        val items = listOf(AddonItem(id = "boost", name = "Profile Boost", price = 149.0))
        // A balance of 100.0 against a total of 149.0 must be refused with an "Insufficient"
        // message, and the balance must stay at 100.0.
        val error = await<String?> { cb -> repository.checkoutAddons(asha, items, 149.0) { ok, e -> cb(if (ok) null else e) } }
        assertTrue(error!!.contains("Insufficient"))
        assertEquals(100.0, await<Double?> { cb -> db.collection("users").document(asha).get().addOnSuccessListener { cb(it.getDouble("cashBalance")) } })
    }

    @Test
    fun approvalWritesTheStatusThatTheAdminListShows() {
        val asha = seedUser("Asha", profile = mapOf("approvalStatus" to "pending"))
        val pending = await<List<com.example.nyidaapp.data.model.UserProfile>> { cb -> repository.getPendingApprovals { l, _ -> cb(l!!) } }
        assertEquals(listOf(asha), pending.map { it.uid })
        assertTrue(await { cb -> repository.updateUserApprovalStatus(asha, true, pending.single(), ApplicationProvider.getApplicationContext()) { ok, _ -> cb(ok) } })
        // After approval the pending list must be empty, and the full user list must show the
        // status as "approved".
        assertTrue(await<List<Any>> { cb -> repository.getPendingApprovals { l, _ -> cb(l!!) } }.isEmpty())
        assertEquals("approved", await<String> { cb -> repository.getAllUsers { l, _ -> cb(l!!.single { it.uid == asha }.status) } })
    }
}
