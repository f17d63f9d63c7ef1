/*
 * Exercises sign-in and registration end to end through MainActivity: onboarding routing, email
 * registration with referral code and swipe consent, Google and phone OTP sign-in, password login
 * and password reset. A local HttpServer answers every request with a fixed public IP as JSON.
 * setUp points publicIpUrl at it so that registration stores that IP in the consent document, and
 * tearDown stops it. Small helpers find fields by label text, scroll before acting and read
 * documents back after idle(), so each test asserts both the screen it lands on and the stored
 * users, profiles and consents data.
 */
package com.example.nyidaapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.ext.junit.runners.AndroidJUnit4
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
class AuthTest : AppTest() {
    private val auth get() = FirebaseAuth.getInstance()
    private val pw = "secret12"
    /**
     * Port 0 picks a free port, which setUp reads back through ipServer.address.port.
     */
    private val ipServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A response length of 0 makes HttpServer send a chunked body of unknown size, which ends
        // when use closes the stream.
        createContext("/") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("""{"ip":"203.0.113.7"}""".toByteArray()) } }
        start()
    }

    @Before fun setUp() {
        publicIpUrl = "http://127.0.0.1:${ipServer.address.port}/"
    }

    @After fun tearDown() = ipServer.stop(0)

    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun type(label: String, value: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    /**
     * Goes through the activity's OnBackPressedDispatcher, as a system back press would.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun doc(collection: String, id: String) = db.collection(collection).document(id).get().also { idle() }.result

    private fun openRegisterForm() {
        launch()
        click("Register Now")
        waitFor("Create Account")
        click("Sign Up with Email")
    }

    private fun fillRegisterForm(email: String, password: String = pw, confirm: String = pw) {
        type("Full Name", "Asha Tester")
        type("Email Address", email)
        type("Phone Number (10 digits)", "9800000001")
        type("Password (min 6 characters)", password)
        type("Confirm Password", confirm)
    }

    /**
     * Swipes right from the slider's centre by the given number of pixels. The tests show that 60
     * stays short of the unlock mark and 2000 passes it.
     */
    private fun swipeSlider(by: Float) = compose.onNodeWithContentDescription("Swipe to verify").performScrollTo()
        .performTouchInput { swipeRight(startX = centerX, endX = centerX + by) }

    @Test fun splashSendsSignedOutUserToOnboarding() {
        launch()
        waitFor("Register Now")
    }

    @Test fun splashSendsSignedInUserToProfileCheck() {
        // An empty date of birth counts as an unfinished profile, so a signed-in user lands on
        // Personal Details.
        seedUser("Half Done", profile = mapOf("personalDetails" to mapOf("dob" to "")))
        launch()
        waitFor("Personal Details", substring = true)
    }

    @Test fun onboardingOpensLoginRegisterAndPolicies() {
        launch()
        click("Login")
        waitFor("Welcome Back")
        back()
        click("Register Now")
        waitFor("Create Account")
        back()
        click("Privacy Policy")
        // The onboarding screen already shows "Privacy Policy" as a link, so waiting first for
        // onboarding's Register Now to vanish proves that the policy screen opened.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Register Now").fetchSemanticsNodes().isEmpty() }
        waitFor("Privacy Policy")
    }

    @Test fun googleQuickSignInRoutesByRole() {
        seedUser("Ada Admin", role = "admin", signedIn = false)
        GoogleSignIn.deviceAccount = GoogleSignInAccount("token-1", "ada.admin@mail.example", "Ada Admin")
        launch()
        click("Continue with Google")
        // Answers the pending sign-in activity with RESULT_OK, which lets the flow continue with
        // the account set on GoogleSignIn.deviceAccount; that account's admin role routes to the
        // Admin Dashboard.
        scenario!!.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()) } }
        waitFor("Admin Dashboard")
    }

    @Test fun registerCreatesAccountDocumentsAndConsent() {
        openRegisterForm()
        fillRegisterForm("asha@mail.example")
        type("Referral Code (Optional)", "FRIEND1")
        swipeSlider(2000f)
        click("Register Now")
        waitFor("Personal Details", substring = true)
        val uid = auth.currentUser!!.uid
        assertEquals("FRIEND1", doc("users", uid).getString("referredBy"))
        assertEquals("Asha Tester", doc("profiles", uid).getString("name"))
        // The consent IP comes from the local server, which proves that registration fetched
        // publicIpUrl.
        assertEquals("203.0.113.7", doc("consents", uid).getString("ipAddress"))
    }

    @Test fun membersGetTheirOwnReferralCodesAndAReferredSignUpJoinsTheReferrersPipeline() {
        val repository = com.example.nyidaapp.data.repository.FirebaseRepository()
        val codes = listOf("Rita Ref", "Bina Ref").map { name ->
            repository.registerUser(name, name.replace(" ", "") + "@mail.example", "", pw, "", emptyMap()) { _, _ -> }
            idle()
            doc("users", auth.currentUser!!.uid).getString("referralCode")!!.also { auth.signOut() }
        }
        // Codes must be non-blank and must differ between members.
        assertTrue(codes.all { it.isNotBlank() } && codes[0] != codes[1])
        openRegisterForm()
        fillRegisterForm("asha@mail.example")
        type("Referral Code (Optional)", codes[0])
        swipeSlider(2000f)
        click("Register Now")
        waitFor("Personal Details", substring = true)
        var pipeline: List<String>? = null
        repository.getReferredUsers(codes[0]) { list, _ -> pipeline = list?.map { it.name } }
        idle()
        // The referrer's pipeline lists exactly the user who signed up with that code.
        assertEquals(listOf("Asha Tester"), pipeline)
    }

    @Test fun registerRefusesEmptyFieldMismatchAndShortPassword() {
        openRegisterForm()
        // The checks run in order: empty fields, then a mismatched confirmation, then a
        // 3-character password under the 6-character minimum. None of them creates an account.
        click("Register Now")
        waitFor("Please fill in all required fields.")
        fillRegisterForm("bad@mail.example", confirm = "other123")
        click("Register Now")
        waitFor("Passwords do not match.")
        fillRegisterForm("bad@mail.example", password = "abc", confirm = "abc")
        click("Register Now")
        waitFor("Password must be at least 6 characters.")
        assertNull(auth.currentUser)
    }

    @Test fun swipeToVerifyUnlocksOnlyPastItsMark() {
        openRegisterForm()
        fillRegisterForm("swipe@mail.example")
        // A short swipe leaves consent off, so registration is refused with the swipe message; the
        // longer swipe then shows Accepted.
        swipeSlider(60f)
        click("Register Now")
        waitFor("Please swipe to accept the policies.")
        assertNull(auth.currentUser)
        swipeSlider(2000f)
        waitFor("Accepted")
    }

    @Test fun loginWithMobileAndPasswordRoutesByRole() {
        // The seeded phone number works as the login id, and the employee role routes to the
        // Employee Dashboard.
        seedUser("Emma Employee", role = "employee", user = mapOf("phone" to "9700000001"), signedIn = false)
        launch()
        click("Login")
        type("Mobile No. / Email ID", "9700000001")
        type("Password", pw)
        click("Login")
        waitFor("Employee Dashboard")
    }

    @Test fun loginWithWrongPasswordShowsErrorAndStays() {
        seedUser("Wendy Wrong", signedIn = false)
        launch()
        click("Login")
        type("Mobile No. / Email ID", "wendy.wrong@mail.example")
        type("Password", "not-it-1")
        click("Login")
        waitFor("password is invalid", substring = true)
        compose.onNodeWithText("Welcome Back").assertExists()
        // A failed login keeps the Login screen and leaves no signed-in user.
        assertNull(auth.currentUser)
    }

    @Test fun phoneOtpRefusesWrongCodeThenRegistersNewUserAfterConsent() {
        // Nothing in the test listens on this port, so the IP lookup fails and the consent stores
        // "unavailable".
        publicIpUrl = "http://127.0.0.1:1/"
        launch()
        click("Login")
        type("Mobile Number", "9600000001")
        click("Send SMS OTP")
        waitFor("Resend OTP in 30s")
        val code = PhoneAuthProvider.lastSentCode!!
        // Picks a code certain to differ from the one sent, so the first verification must fail.
        type("Enter OTP", if (code == "000000") "111111" else "000000")
        click("Verify & Continue")
        waitFor("OTP Verification Failed", substring = true)
        assertNull(auth.currentUser)
        type("Enter OTP", code)
        click("Verify & Continue")
        waitFor("Accept & Register")
        compose.onNodeWithText("Accept & Register").performClick()
        waitFor("Personal Details", substring = true)
        val uid = auth.currentUser!!.uid
        // The 10-digit number is stored with the +91 prefix.
        assertEquals("+919600000001", doc("users", uid).getString("phone"))
        assertEquals("unavailable", doc("consents", uid).getString("ipAddress"))
    }

    @Test fun otpResendUnlocksAfterThirtySeconds() {
        launch()
        click("Login")
        type("Mobile Number", "9500000001")
        click("Send SMS OTP")
        waitFor("Resend OTP in 30s")
        // Moves the compose clock past the 30-second countdown. The exact-match wait for "Resend
        // OTP" does not match the countdown text, so it passes only once the countdown has ended.
        compose.mainClock.advanceTimeBy(31_000)
        waitFor("Resend OTP")
    }

    @Test fun forgotPasswordSendsResetAndRefusesUnknownOrEmptyEmail() {
        seedUser("Fay Forgot", signedIn = false)
        launch()
        click("Login")
        click("Forgot Password?")
        // An empty email, an unknown address and then the seeded user's address are tried in turn.
        // Only the last one sends the link, returns to Login and shows a toast with the address.
        click("Send Reset Link")
        waitFor("Please enter your email address.")
        type("Email Address", "nobody@mail.example")
        click("Send Reset Link")
        waitFor("no user record", substring = true)
        type("Email Address", "fay.forgot@mail.example")
        click("Send Reset Link")
        waitFor("Welcome Back")
        assertTrue(compose.onAllNodesWithText("Send Reset Link").fetchSemanticsNodes().isEmpty())
        assertEquals("Reset link sent to fay.forgot@mail.example", ShadowToast.getTextOfLatestToast())
    }
}
