package com.example.nyidaapp.scratch

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RepoScratchTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T> Task<T>.await(): T = also { idle() }.result
    private val auth get() = FirebaseAuth.getInstance()
    private val ctx get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun all() {
        FirebaseFirestore.resetForTests(); FirebaseAuth.resetForTests()
        val repo = FirebaseRepository()
        val db = repo.db
        fun mk(n: String): String { val u = auth.createUserWithEmailAndPassword("$n${System.nanoTime()}@t.example", "secret123").await().user!!.uid
            repo.initializeE2EKeys(ctx) { ok, e -> assertTrue(e, ok) }; idle(); return u }
        val a = mk("a"); val emA = auth.currentUser!!.email!!
        val b = mk("b"); val emB = auth.currentUser!!.email!!
        val c = mk("c")
        // a sends to b
        auth.signInWithEmailAndPassword(emA, "secret123").await(); repo.logout(); auth.signInWithEmailAndPassword(emA, "secret123").await()
        val chatId = listOf(a, b).sorted().joinToString("_")
        var sent: Pair<Boolean, String?>? = null
        repo.sendChatMessage(chatId, a, b, "hello secret", null, null) { ok, e -> sent = ok to e }; idle(); idle()
        assertEquals(true to null, sent)
        val msg = db.collection("chats").document(chatId).collection("messages").get().await().documents.single()
        assertNull(msg.getString("text")); assertFalse(msg.data.toString().contains("hello secret"))
        val ct = msg.getString("ciphertext")!!; val nonce = msg.getString("nonce")!!
        println("MSG " + msg.data)
        // b reads
        repo.logout(); auth.signInWithEmailAndPassword(emB, "secret123").await()
        var key: ByteArray? = null; repo.getSessionKey(a) { k, e -> key = k; assertNull(e) }; idle()
        assertNotNull(key)
        assertEquals("hello secret", repo.decryptMessage(a, ct, nonce))
        val bad = java.util.Base64.getDecoder().decode(ct).also { it[0] = (it[0] + 1).toByte() }
        assertNull(repo.decryptMessage(a, java.util.Base64.getEncoder().encodeToString(bad), nonce))
        // notifications
        var notes: Int? = null; repo.getNotifications(b) { l, _ -> notes = l?.size }; idle(); assertEquals(1, notes)
        // c cannot
        repo.logout(); auth.signOut()
        // wallet
        db.collection("users").document(a).set(mapOf("name" to "A", "cashBalance" to 100.0)).await()
        db.collection("profiles").document(a).set(mapOf("name" to "A")).await()
        var r: Pair<Boolean, String?>? = null
        val items = listOf(com.example.nyidaapp.data.model.AddonItem("x", "Badge", "", 150.0, "Verified"))
        repo.checkoutAddons(a, items, 150.0) { ok, e -> r = ok to e }; idle(); println("WALLET " + r); assertEquals(false, r!!.first)
        repo.checkoutAddons(a, items, 60.0) { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        assertEquals(40.0, db.collection("users").document(a).get().await().getDouble("cashBalance")!!, 0.001)
        assertEquals(true, db.collection("profiles").document(a).get().await().getBoolean("verificationBadgePurchased"))
        // proposal cancel once
        db.collection("users").document(a).update(mapOf("pointsBalance" to 10L)).await()
        db.collection("proposals").document("p1").set(mapOf("senderId" to a, "receiverId" to b, "status" to "pending")).await()
        repo.cancelMarriageProposal("p1", a, b, 25L) { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        repo.cancelMarriageProposal("p1", a, b, 25L) { ok, e -> r = ok to e }; idle(); assertEquals(false, r!!.first)
        assertEquals(35L, db.collection("users").document(a).get().await().getLong("pointsBalance"))
        var sentP: List<com.example.nyidaapp.data.model.MarriageProposal>? = null
        repo.getSentProposals(a) { l, _ -> sentP = l }; idle(); assertEquals("cancelled", sentP!!.single().status); assertEquals("p1", sentP!!.single().proposalId)
        // approval
        db.collection("profiles").document(b).set(mapOf("name" to "B", "approvalStatus" to "pending")).await()
        db.collection("users").document(b).set(mapOf("name" to "B")).await()
        var pend: List<com.example.nyidaapp.data.model.UserProfile>? = null
        repo.getPendingApprovals { l, _ -> pend = l }; idle(); assertEquals(listOf(b), pend!!.map { it.uid })
        repo.updateUserApprovalStatus(b, true, pend!!.single(), ctx) { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        repo.getPendingApprovals { l, _ -> pend = l }; idle(); assertEquals(0, pend!!.size)
        var us: List<com.example.nyidaapp.data.model.UserDoc>? = null
        repo.getAllUsers { l, e -> us = l; println("USERS err " + e) }; idle(); assertEquals("approved", us!!.first { it.uid == b }.status)
        // payments
        var pays: List<com.example.nyidaapp.data.model.PaymentRecord>? = null
        repo.getPayments(a) { l, e -> pays = l; println("PAY err $e") }; idle(); println("PAYS $pays")
        repo.updatePaymentStatus(pays!!.single().id, "Approved", a, "Gold") { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        assertEquals("Gold", db.collection("profiles").document(a).get().await().getString("membershipStatus"))
        var order: String? = null; repo.createRazorpayOrder(a, 100, "x") { o, _ -> order = o }; idle(); assertNotNull(order)
        var cfg: Map<String, Any>? = null
        val reg = repo.listenToSystemConfig { m, _ -> cfg = m }; db.collection("siteContent").document("systemConfig").set(mapOf("refundMarriageProposalCancelled" to 30L)).await(); idle(); reg.remove()
        assertEquals(30L, cfg!!["refundMarriageProposalCancelled"])
        repo.likeMedia("https://x/y.jpg", a, true) { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        repo.addMediaComment("https://x/y.jpg", a, "A", "nice") { ok, e -> r = ok to e }; idle(); assertEquals(true to null, r)
        repo.getReports { l, e -> println("REPORTS $l $e") }; idle()
        repo.getSupportTickets(a) { l, e -> println("TICKETS $l $e") }; idle()
        // c cannot read a->b
        auth.signInWithEmailAndPassword(emA.replace("a", "zz"), "x")
    }
}
