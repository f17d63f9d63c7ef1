package com.example.nyidaapp

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.razorpay.Checkout
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: fresh stand-ins for each test, data seeded before MainActivity starts, and the
 * activity launched as the system would.
 */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    protected var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun resetStandIns() {
        FirebaseFirestore.resetForTests()
        FirebaseAuth.resetForTests()
        GoogleSignIn.deviceAccount = null
        Checkout.testResult = null
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance(FirebaseApp.getInstance(), "nyida-db")

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity and lets it settle (splash included). */
    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(6000)
        compose.waitForIdle()
    }

    /**
     * Creates an account (password "secret12"), its users/{uid} and complete profiles/{uid} documents, and leaves
     * it signed in. Extra fields override the defaults. Returns the uid.
     */
    fun seedUser(
        name: String,
        role: String = "user",
        user: Map<String, Any?> = emptyMap(),
        profile: Map<String, Any?> = emptyMap(),
        signedIn: Boolean = true,
    ): String {
        val email = name.lowercase().replace(" ", ".") + "@mail.example"
        val task = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12")
        idle()
        val uid = task.result.user!!.uid
        db.collection("users").document(uid).set(mapOf("uid" to uid, "name" to name, "email" to email, "role" to role) + user)
        db.collection("profiles").document(uid).set(
            mapOf(
                "uid" to uid, "name" to name, "email" to email, "profileType" to "Bride", "approvalStatus" to "approved",
                "personalDetails" to mapOf("gender" to "Female", "dob" to "1996-04-12", "tribe" to "Adi"),
            ) + profile,
        )
        if (!signedIn) FirebaseAuth.getInstance().signOut()
        idle()
        return uid
    }
}
