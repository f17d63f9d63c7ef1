/*
 * Drives the profile setup wizard through the real activity and checks what it writes back to the
 * profiles, users and proposals collections. The top-level helpers seed a signed-in account, read
 * one document back synchronously and fetch the latest toast, and they are internal so other tests
 * in the package can reuse them. Each test signs a new account in, launches the activity, waits
 * for the "Step n of 10" label and then works the wizard with helpers that scroll to a node before
 * clicking or typing. Every write or query is followed by idling the main looper or Compose, so
 * that success listeners run before the assertions read their results.
 */
package com.example.nyidaapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Each access builds a new FirebaseRepository and takes its db, so every read or write below goes
 * through a freshly constructed repository.
 */
internal val profileDb get() = FirebaseRepository().db

/**
 * Splits the path at its last slash into collection path and document id, so "profiles/abc" reads
 * document "abc" of "profiles". A nested path such as "chats/c1/messages/m1" reads "m1" from
 * collection "chats/c1/messages". The result stays null when the listener has not run by the time
 * the looper is idle, or when the snapshot has no data.
 */
internal fun profileDoc(path: String): Map<String, Any?>? {
    var data: Map<String, Any?>? = null
    profileDb.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get().addOnSuccessListener { data = it.data }
    // Draining the main looper lets the success listener assign data before it is returned;
    // without this step the function would return null.
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return data
}

/** Signs in a new account with users/{uid} and (when given) profiles/{uid}; returns the uid. */
internal fun signInWith(user: Map<String, Any>, profile: Map<String, Any>?): String {
    // The nanoTime suffix gives each call a new email, so several accounts can be created in one
    // run. The result is not awaited, and the next line's !! throws if no user is signed in by the
    // time this call returns.
    FirebaseAuth.getInstance().createUserWithEmailAndPassword("m${System.nanoTime()}@test.example", "secret123")
    val uid = FirebaseAuth.getInstance().currentUser!!.uid
    // The uid entry comes first, so with Kotlin's map plus a "uid" key in the caller's map
    // overrides it.
    profileDb.collection("users").document(uid).set(mapOf("uid" to uid) + user)
    // A null profile leaves no profiles document at all, which is how newUser produces an account
    // that lacks a profile.
    if (profile != null) profileDb.collection("profiles").document(uid).set(mapOf("uid" to uid) + profile)
    return uid
}

/**
 * Because more is added with map plus, a key in it replaces the whole entry. Passing
 * "personalDetails" therefore swaps out the nested map rather than merging into it, so the seeded
 * dob is lost unless the new map repeats it.
 */
internal fun completeProfile(name: String, more: Map<String, Any> = emptyMap()) = mapOf("name" to name, "approvalStatus" to "approved",
    "personalDetails" to mapOf("gender" to "Female", "dob" to "1996-05-01", "tribe" to "Apatani")) + more

/**
 * Returns null when no toast has been shown yet.
 */
internal fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * The qualifiers run the activity in a 411 by 2000 dp window.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class ProfileSetupTest : AppTest() {
    // Used to seed suggestion candidates whose gender is the opposite of the female users in these
    // tests.
    private val maleDetails = mapOf("gender" to "Male", "dob" to "1994-03-03", "tribe" to "Apatani")

    // Captures the activity through the scenario, so it must only be called after launch(); the !!
    // throws otherwise.
    private fun act(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }

    /** Signs in an account whose profile lacks a dob, so the app opens the wizard. */
    private fun newUser(profile: Map<String, Any> = emptyMap(), hearts: Int = 0): String {
        // An empty profile map becomes null, so no profiles document is written; hearts are stored
        // as pointsBalance on the users document.
        val uid = signInWith(mapOf("name" to "New", "pointsBalance" to hearts), profile.ifEmpty { null })
        launch()
        // Waits up to five seconds for this text before returning the uid.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Manage Bio & Trust ID").fetchSemanticsNodes().isNotEmpty() }
        return uid
    }

    // Substring matching is used because the label holds more text than "Step n of 10"; for
    // example atStep(2) waits for "Step 2 of 10".
    private fun atStep(n: Int) = compose.waitUntil(5000) { compose.onAllNodesWithText("Step $n of 10", substring = true).fetchSemanticsNodes().isNotEmpty() }
    // The scroll comes before the click because the target can be below the fold, and waitForIdle
    // lets the resulting recomposition settle before the next step.
    private fun click(text: String) { compose.onNodeWithText(text).performScrollTo().performClick(); compose.waitForIdle() }
    // Text replacement overwrites any prefilled value instead of appending to it.
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    // Clicks SKIP the given number of times and then waits for the target step; for example
    // skip(8, 9) from step 1 ends on step 9.
    private fun skip(times: Int, to: Int) = repeat(times) { click("SKIP") }.also { atStep(to) }

    // Clicks a button that starts an activity for result, then answers that request with RESULT_OK
    // and the given URI as its data, so the app receives the result as if an image had been
    // picked.
    private fun pick(button: String, uri: String) {
        click(button)
        // If the click started no activity for result, this is null and the next line throws.
        val started = shadowOf(act()).nextStartedActivityForResult
        scenario!!.onActivity { shadowOf(act()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri))) }
        compose.waitForIdle()
    }

    @Test
    fun newUserWalksAllStepsConnectsWithSuggestionAndLandsOnDashboard() {
        // Builds a document id from the clock, so each run seeds a different suggested profile.
        val saro = "0" + (Long.MAX_VALUE - System.nanoTime())
        profileDb.collection("profiles").document(saro).set(completeProfile("Saro Suggest", mapOf("personalDetails" to maleDetails)))
        // Seeds 100 in pointsBalance before the wizard opens.
        val uid = newUser(hearts = 100)
        type("Full Name", "Tana Yami")
        click("Female")
        // The date is typed as DD/MM/YYYY, and the assertion below expects it stored exactly as
        // typed.
        type("Date of Birth (DD/MM/YYYY)", "01/02/1996")
        click("Continue"); atStep(2)
        // The dropdown is opened through its content description before the option is clicked;
        // step 3 repeats the same pattern.
        compose.onNodeWithContentDescription("Dropdown").performClick()
        click("Apatani")
        click("Continue"); atStep(3)
        compose.onNodeWithContentDescription("Dropdown").performClick()
        click("Arunachal Pradesh")
        type("District / County (Optional)", "Lower Subansiri")
        click("Continue"); atStep(4)
        type("Enter Custom Occupation / Job Title", "Teacher")
        for (n in 5..6) { click("Continue"); atStep(n) }
        // Step 6 advances with "Next" rather than "Continue".
        click("Next"); atStep(7)
        for (n in 8..9) { click("Continue"); atStep(n) }
        click("AI Generate Bio")
        // The generated bio is expected to contain the entered name; later the saved aboutMe must
        // also mention the occupation typed at step 4.
        compose.onNodeWithText("I am Tana Yami", substring = true).assertExists()
        click("Create Bio & Finish"); atStep(10)
        // Suggestion rows are labelled "name · tribe", so this selects the seeded male profile.
        click("Saro Suggest · Apatani")
        click("Connect with selected")
        // Reaching the dashboard is detected by the "Recommended for You" text.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Recommended for You").fetchSemanticsNodes().isNotEmpty() }
        val p = profileDoc("profiles/$uid")!!
        @Suppress("UNCHECKED_CAST") val d = p["personalDetails"] as Map<String, Any?>
        // Beyond the typed fields, a Female gender is expected to yield profileType "Bride".
        assertEquals(listOf("Tana Yami", "01/02/1996", "Apatani", "Female", "Bride"), listOf(p["name"], d["dob"], d["tribe"], d["gender"], p["profileType"]))
        assertTrue((p["aboutMe"] as String).contains("I work as Teacher"))
        var sent = 0
        // The count is only set inside the listener, so waitForIdle must run before it is read;
        // exactly one proposal from the new user to the suggestion is expected.
        profileDb.collection("proposals").whereEqualTo("senderId", uid).whereEqualTo("receiverId", saro).get().addOnSuccessListener { sent = it.size() }
        compose.waitForIdle()
        assertEquals(1, sent)
    }

    @Test
    fun suggestionsHoldOnlyApprovedProfilesOfTheOtherGender() {
        // Seeds three candidates: an approved male, a pending male and an approved female. Only
        // the first should be suggested to the female user.
        profileDb.collection("profiles").document("s1").set(completeProfile("Tomo Approved", mapOf("personalDetails" to maleDetails)))
        profileDb.collection("profiles").document("s2").set(completeProfile("Pema Pending", mapOf("personalDetails" to maleDetails, "approvalStatus" to "pending")))
        profileDb.collection("profiles").document("s3").set(completeProfile("Yari Female"))
        // The seeded profile has name, gender and tribe but no dob, so only the date of birth
        // needs typing before skipping ahead.
        newUser(mapOf("name" to "Kago", "personalDetails" to mapOf("gender" to "Female", "tribe" to "Apatani")))
        type("Date of Birth (DD/MM/YYYY)", "01/02/1996")
        skip(8, 9)
        click("Create Bio & Finish"); atStep(10)
        compose.onNodeWithText("Tomo Approved · Apatani").assertExists()
        // Substring matching makes sure neither excluded name appears in any label, including
        // "name · tribe" rows.
        listOf("Pema Pending", "Yari Female").forEach { assertTrue(compose.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isEmpty()) }
    }

    @Test
    fun unknownTribeShowsAsOthersAndFinishingWithoutDobIsRefused() {
        // The tribe is one the dropdown does not list, so step 2 is expected to select "Others"
        // and show the raw value.
        val uid = newUser(mapOf("name" to "Kago", "personalDetails" to mapOf("tribe" to "Zeliang")))
        skip(1, 2)
        compose.onNodeWithText("Others").assertExists()
        compose.onNodeWithText("Tribe: Zeliang").assertExists()
        skip(7, 9)
        click("Create Bio & Finish")
        // Finishing without a dob must show this toast and leave the wizard on step 9.
        assertEquals("Please fill in your name, date of birth and tribe", lastToast())
        compose.onNodeWithText("Step 9 of 10", substring = true).assertExists()
        // The elvis operator treats a missing dob the same as an empty one, so either counts as
        // unsaved.
        @Suppress("UNCHECKED_CAST") assertEquals("", (profileDoc("profiles/$uid")!!["personalDetails"] as Map<String, Any?>)["dob"] ?: "")
    }

    @Test
    fun phoneIsVerifiedWithTheSentCodeAndAWrongCodeIsRefused() {
        val uid = newUser()
        compose.onNodeWithContentDescription("Edit Phone").performClick()
        compose.onNodeWithText("Mobile Number").performTextReplacement("+919876543210")
        compose.onNodeWithText("Save").performClick(); compose.waitForIdle()
        // Reads the code the phone flow last sent; the !! fails the test if saving the number sent
        // none.
        val code = PhoneAuthProvider.lastSentCode!!
        // Picks a wrong code that cannot match: "111111" when the sent code is "000000", otherwise
        // "000000".
        type("6-digit OTP", if (code == "000000") "111111" else "000000")
        click("Verify OTP")
        compose.waitUntil(5000) { lastToast()?.startsWith("Verification failed") == true }
        // Comparing with == true makes a missing document or field count as unverified.
        assertFalse(profileDoc("profiles/$uid")?.get("phoneVerified") == true)
        type("6-digit OTP", code)
        click("Verify OTP")
        compose.waitUntil(5000) { compose.onAllNodesWithText("+919876543210 (verified)").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("+919876543210", true), profileDoc("profiles/$uid")!!.let { listOf(it["phone"], it["phoneVerified"]) })
    }

    @Test
    fun pickedPhotosAndSelfieAreSavedAndShown() {
        val uid = newUser()
        // Six skips from step 1 reach step 7, the photo step.
        skip(6, 7)
        pick("Upload from Gallery", "content://media/photo1")
        pick("From Gallery", "content://media/selfie1")
        compose.onNodeWithContentDescription("Picked image").assertExists()
        compose.onNodeWithContentDescription("Selfie").assertExists()
        click("Continue"); atStep(8)
        val p = profileDoc("profiles/$uid")!!
        // The picked content URIs are expected to be stored unchanged, the gallery photo as a
        // one-element list.
        assertEquals(listOf("content://media/photo1"), p["photoUrls"])
        assertEquals("content://media/selfie1", p["selfieUrl"])
    }

    @Test
    fun secureQrVerifiesWritesTrustScoreAndBlankPayloadIsRefused() {
        val uid = newUser()
        // Seven skips reach step 8, the identity step.
        skip(7, 8)
        click("Option 2: Scan QR")
        click("Simulate Secure QR Scan")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Trust score: 25 · Status: verified", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val p = profileDoc("profiles/$uid")!!
        // The trust score is compared as 25L because whole numbers read back from a document come
        // back as Long.
        assertEquals(listOf("verified", "aadhaar_qr", 25L), listOf(p["verificationStatus"], p["verificationMethod"], p["trustScore"]))
        var result: Pair<Boolean, String?>? = null
        // Calls the repository directly with a blank payload; the callback only runs once the work
        // is idle, so result is read after waitForIdle.
        FirebaseRepository().verifyAadhaarQr(" ") { ok, msg -> result = ok to msg }
        compose.waitForIdle()
        assertEquals(false to "Invalid QR code", result)
    }

    @Test
    fun halfDoneSetupResumesWhereItStopped() {
        newUser()
        type("Full Name", "Resa")
        click("Continue"); atStep(2)
        // Recreating the activity checks that progress made before the restart is offered back
        // through a "Resume" prompt that lands on step 2.
        scenario!!.recreate()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Resume").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Resume").performClick(); atStep(2)
    }

    @Test
    fun existingMemberEditsAndSavesAndReturns() {
        val uid = signInWith(mapOf("name" to "Olen"), completeProfile("Olen"))
        launch()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Recommended for You").fetchSemanticsNodes().isNotEmpty() }
        // Several nodes carry the text "Profile", and this clicks the last of them.
        compose.onAllNodesWithText("Profile").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Proposals").fetchSemanticsNodes().isNotEmpty() }
        // After the proposals screen shows, the first "Profile" node is clicked.
        compose.onAllNodesWithText("Profile")[0].performClick()
        click("Manage Bio & Trust ID")
        compose.waitUntil(5000) { compose.onAllNodesWithText("SAVE & RETURN").fetchSemanticsNodes().isNotEmpty() }
        // In edit mode the wizard shows "SAVE & RETURN" and no "SKIP" button.
        assertFalse(compose.onAllNodesWithText("SKIP").fetchSemanticsNodes().isNotEmpty())
        type("Full Name", "Olen Tado")
        click("SAVE & RETURN")
        compose.waitUntil(5000) { compose.onAllNodesWithText("Recommended for You").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Profile saved", lastToast())
        assertEquals("Olen Tado", profileDoc("profiles/$uid")!!["name"])
    }
}
