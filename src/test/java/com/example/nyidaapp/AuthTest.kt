package com.example.nyidaapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.ui.auth.getFirestoreDb
import com.example.nyidaapp.ui.auth.publicIpUrl
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
class AuthTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val auth get() = FirebaseAuth.getInstance()
    private val tag = System.nanoTime().toString().takeLast(8)
    private val pw = "secret123"
    private val ipServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("""{"ip":"203.0.113.7"}""".toByteArray()) } }
        start()
    }

    @Before fun setUp() {
        auth.signOut()
        publicIpUrl = "http://127.0.0.1:${ipServer.address.port}/"
    }

    @After fun tearDown() = ipServer.stop(0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun type(label: String, value: String) = rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    /** An account with a users document (and a complete profile when asked), signed out again. */
    private fun seed(email: String, role: String = "user", phone: String = "", complete: Boolean = false): String {
        auth.createUserWithEmailAndPassword(email, pw)
        val uid = auth.currentUser!!.uid
        getFirestoreDb().collection("users").document(uid).set(mapOf("uid" to uid, "name" to "Tester", "email" to email, "phone" to phone, "role" to role))
        if (complete) getFirestoreDb().collection("profiles").document(uid)
            .set(mapOf("uid" to uid, "name" to "Tester", "personalDetails" to mapOf("dob" to "01/01/1995", "tribe" to "Adi")))
        auth.signOut()
        idle()
        return uid
    }

    private fun doc(collection: String, id: String) = getFirestoreDb().collection(collection).document(id).get().also { idle() }.result

    private fun passSplash() {
        rule.mainClock.advanceTimeBy(3000)
        rule.waitForIdle()
    }

    private fun openRegisterForm() {
        passSplash()
        click("Register Now")
        waitFor("Create Account")
        click("Sign Up with Email")
    }

    private fun fillRegisterForm(email: String, password: String = pw, confirm: String = pw) {
        type("Full Name", "Asha Tester")
        type("Email Address", email)
        type("Phone Number (10 digits)", "98$tag")
        type("Password (min 6 characters)", password)
        type("Confirm Password", confirm)
    }

    private fun swipeSlider(by: Float) = rule.onNodeWithContentDescription("Swipe to verify").performScrollTo()
        .performTouchInput { swipeRight(startX = centerX, endX = centerX + by) }

    @Test fun splashSendsSignedOutUserToOnboarding() {
        passSplash()
        waitFor("Register Now")
    }

    @Test fun splashSendsSignedInUserToProfileCheck() {
        seed("splash$tag@example.com")
        auth.signInWithEmailAndPassword("splash$tag@example.com", pw)
        idle()
        passSplash()
        waitFor("Personal Details", substring = true)
    }

    @Test fun onboardingOpensLoginRegisterAndPolicies() {
        passSplash()
        click("Login")
        waitFor("Welcome Back")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Register Now")
        waitFor("Create Account")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Privacy Policy")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Register Now").fetchSemanticsNodes().isEmpty() }
        waitFor("Privacy Policy")
    }

    @Test fun googleQuickSignInRoutesByRole() {
        val email = "admin$tag@example.com"
        seed(email, role = "admin")
        GoogleSignIn.deviceAccount = GoogleSignInAccount("token-$tag", email, "Admin")
        passSplash()
        click("Continue with Google")
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitFor("Admin Dashboard")
    }

    @Test fun registerCreatesAccountDocumentsAndConsent() {
        val email = "reg$tag@example.com"
        openRegisterForm()
        fillRegisterForm(email)
        type("Referral Code (Optional)", "FRIEND1")
        swipeSlider(2000f)
        click("Register Now")
        waitFor("Personal Details", substring = true)
        val uid = auth.currentUser!!.uid
        assertEquals("FRIEND1", doc("users", uid).getString("referredBy"))
        assertEquals("Asha Tester", doc("profiles", uid).getString("name"))
        assertEquals("203.0.113.7", doc("consents", uid).getString("ipAddress"))
    }

    @Test fun registerRefusesEmptyFieldMismatchAndShortPassword() {
        openRegisterForm()
        click("Register Now")
        waitFor("Please fill in all required fields.")
        fillRegisterForm("bad$tag@example.com", confirm = "other123")
        click("Register Now")
        waitFor("Passwords do not match.")
        fillRegisterForm("bad$tag@example.com", password = "abc", confirm = "abc")
        click("Register Now")
        waitFor("Password must be at least 6 characters.")
        assertNull(auth.currentUser)
    }

    @Test fun swipeToVerifyUnlocksOnlyPastItsMark() {
        openRegisterForm()
        fillRegisterForm("swipe$tag@example.com")
        swipeSlider(60f)
        click("Register Now")
        waitFor("Please swipe to accept the policies.")
        assertNull(auth.currentUser)
        swipeSlider(2000f)
        waitFor("Accepted")
    }

    @Test fun loginWithMobileAndPasswordRoutesByRole() {
        seed("emp$tag@example.com", role = "employee", phone = "97$tag")
        passSplash()
        click("Login")
        type("Mobile No. / Email ID", "97$tag")
        type("Password", pw)
        click("Login")
        waitFor("Employee Dashboard")
    }

    @Test fun loginWithWrongPasswordShowsErrorAndStays() {
        seed("wrong$tag@example.com")
        passSplash()
        click("Login")
        type("Mobile No. / Email ID", "wrong$tag@example.com")
        type("Password", "not-it-1")
        click("Login")
        waitFor("password is invalid", substring = true)
        rule.onNodeWithText("Welcome Back").assertExists()
        assertNull(auth.currentUser)
    }

    @Test fun phoneOtpRefusesWrongCodeThenRegistersNewUserAfterConsent() {
        publicIpUrl = "http://127.0.0.1:1/"
        passSplash()
        click("Login")
        type("Mobile Number", "96$tag")
        click("Send SMS OTP")
        waitFor("Resend OTP in 30s")
        val code = PhoneAuthProvider.lastSentCode!!
        type("Enter OTP", if (code == "000000") "111111" else "000000")
        click("Verify & Continue")
        waitFor("OTP Verification Failed", substring = true)
        assertNull(auth.currentUser)
        type("Enter OTP", code)
        click("Verify & Continue")
        waitFor("Accept & Register")
        click("Accept & Register")
        waitFor("Personal Details", substring = true)
        val uid = auth.currentUser!!.uid
        assertEquals("+9196$tag", doc("users", uid).getString("phone"))
        assertEquals("unavailable", doc("consents", uid).getString("ipAddress"))
    }

    @Test fun otpResendUnlocksAfterThirtySeconds() {
        passSplash()
        click("Login")
        type("Mobile Number", "95$tag")
        click("Send SMS OTP")
        waitFor("Resend OTP in 30s")
        rule.mainClock.advanceTimeBy(31_000)
        waitFor("Resend OTP")
    }

    @Test fun forgotPasswordSendsResetAndRefusesUnknownOrEmptyEmail() {
        seed("forgot$tag@example.com")
        passSplash()
        click("Login")
        click("Forgot Password?")
        click("Send Reset Link")
        waitFor("Please enter your email address.")
        type("Email Address", "nobody$tag@example.com")
        click("Send Reset Link")
        waitFor("no user record", substring = true)
        type("Email Address", "forgot$tag@example.com")
        click("Send Reset Link")
        waitFor("Welcome Back")
        assertTrue(rule.onAllNodesWithText("Send Reset Link").fetchSemanticsNodes().isEmpty())
        assertEquals("Reset link sent to forgot$tag@example.com", ShadowToast.getTextOfLatestToast())
    }
}
