package com.example.nyidaapp

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() { FirebaseFirestore.resetForTests(); FirebaseAuth.getInstance().signOut() }
    }).around(rule)
    private val db get() = FirebaseRepository().db
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun dump() {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("x${System.nanoTime()}@t.example", "secret123")
        val uid = auth.currentUser!!.uid
        db.collection("users").document(uid).set(mapOf("uid" to uid, "email" to "x@t.example", "pointsBalance" to 10L))
        db.collection("profiles").document(uid).set(mapOf("uid" to uid, "name" to "Me", "personalDetails" to mapOf("dob" to "1995-01-01", "tribe" to "Adi")))
        idle()
        rule.mainClock.advanceTimeBy(3000)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Messages").fetchSemanticsNodes().isNotEmpty() }
        println("DUMP\n" + rule.onRoot().printToString(maxDepth = 30))
    }
}
