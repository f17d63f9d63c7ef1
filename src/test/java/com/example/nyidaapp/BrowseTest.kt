/*
 * Drives the Browse tab end to end and also calls its two pure helpers, filterBioCards and
 * BrowseProfileCardClick, directly. Each UI test seeds a signed-in male viewer with me() and
 * female profiles with member(). Then browse() launches the app, waits for home and switches to
 * the Bio Cards grid. Assertions read the composed text through shown(). The hearts test reads the
 * viewer's users document back with doc() to check what an unlock wrote.
 */
package com.example.nyidaapp

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.data.model.PersonalDetails
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.ui.browse.BrowseProfileCardClick
import com.example.nyidaapp.ui.browse.filterBioCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class BrowseTest : HomeTest() {
    private fun browse() {
        launch(); home()
        click("Browse")
        waitFor("Bio Cards")
    }

    /**
     * Builds a March 1 birth date for the given age: born(36) gives the year 36 before the current
     * one followed by -03-01, so ages follow the current year instead of a fixed date.
     */
    private fun born(age: Int) = "${Calendar.getInstance().get(Calendar.YEAR) - age}-03-01"

    @Test
    fun gridListsApprovedOppositeProfilesLive() {
        me("Arun", user = mapOf("pointsBalance" to 0))
        member("Rina Grid")
        val later = member("Lata Later", status = "pending")
        member("Mohan Male", gender = "Male")
        browse()
        // Only approved profiles of the viewer's preferred sex appear, so the pending profile and
        // the male profile are both left out.
        assertTrue(shown("Rina Grid") && !shown("Lata Later") && !shown("Mohan Male"))
        // Approving the pending profile and adding a new one after the grid is open must show up
        // without relaunching, so the grid has to follow the profiles collection live.
        db.collection("profiles").document(later).update(mapOf("approvalStatus" to "approved"))
        member("Nima New")
        compose.waitUntil(5000) { shown("Lata Later") && shown("Nima New") }
    }

    @Test
    fun searchAndFiltersNarrowTheGrid() {
        me("Bodh")
        member("Asha Galo", tribe = "Galo", dob = born(36))
        member("Bina Adi", tribe = "Adi", dob = born(24))
        browse()
        // Clear All runs first so each call starts from no filters, and a blank argument leaves
        // its field untouched; filter() with no arguments therefore resets the grid.
        fun filter(tribe: String = "", min: String = "", max: String = "") {
            compose.onNodeWithContentDescription("Filters").performClick()
            compose.onNodeWithText("Clear All").performClick()
            if (tribe.isNotEmpty()) compose.onNodeWithText("Specify Tribe").performTextInput(tribe)
            if (min.isNotEmpty()) compose.onNodeWithText("Min Age").performTextInput(min)
            if (max.isNotEmpty()) compose.onNodeWithText("Max Age").performTextInput(max)
            compose.onNodeWithText("Apply Filters").performClick()
            compose.waitForIdle()
        }
        // Lower-case "adi" still matches the tribe "Adi".
        filter(tribe = "adi")
        assertTrue(!shown("Asha Galo") && shown("Bina Adi"))
        // Asha is 36 and Bina 24, so a 30 to 40 range keeps only Asha.
        filter(min = "30", max = "40")
        assertTrue(shown("Asha Galo") && !shown("Bina Adi"))
        // An inverted range is not swapped and matches nobody.
        filter(min = "40", max = "30")
        assertTrue(!shown("Asha Galo") && !shown("Bina Adi"))
        filter()
        assertTrue(shown("Asha Galo") && shown("Bina Adi"))
        // Name search ignores case as well.
        compose.onNodeWithText("Search by name...").performTextInput("asha")
        compose.waitForIdle()
        assertTrue(shown("Asha Galo") && !shown("Bina Adi"))
    }

    @Test
    fun filterRulesForAllMissingAgeAndInvertedRange() {
        // Each profile here uses its name as its uid; Noa has an empty dob, so her age is unknown.
        fun p(name: String, tribe: String, dob: String) = UserProfile(uid = name, name = name, personalDetails = PersonalDetails(tribe = tribe, dob = dob))
        val list = listOf(p("Ama", "Adi", born(25)), p("Noa", "Galo", ""))
        // A blank search, an empty tribe and no age bounds return the list unchanged.
        assertEquals(list, filterBioCards(list, " ", "", null, null))
        // A minimum of 18 drops Noa, whose age cannot be worked out, and keeps only Ama.
        assertEquals(listOf("Ama"), filterBioCards(list, "", "", 18, null).map { it.name })
        // Both text inputs match regardless of case and surrounding spaces.
        assertEquals(listOf("Noa"), filterBioCards(list, "NO", " galo ", null, null).map { it.name })
        assertEquals(emptyList<UserProfile>(), filterBioCards(list, "", "", 30, 20))
    }

    @Test
    fun premiumViewerOpensAnyCard() {
        // A Gold membership lets the viewer open a bio directly, so neither the grid nor the
        // unlock dialog remains.
        me("Gopal", profile = mapOf("membershipStatus" to "Gold"))
        member("Priya Premium")
        browse()
        compose.onNodeWithText("Priya Premium").performClick()
        compose.waitForIdle()
        assertTrue(!shown("Bio Cards") && !shown("Unlock Priya Premium's Bio"))
    }

    @Test
    fun freeViewerUnlocksForHeartsThenOpensDirectlyOrUpgrades() {
        // Ten hearts pay for exactly one 10-heart unlock and leave none for the second card.
        val uid = me("Fani", user = mapOf("pointsBalance" to 10))
        val kira = member("Kira Locked")
        member("Lena Locked")
        browse()
        compose.onNodeWithText("Kira Locked").performClick()
        compose.onNodeWithText("Unlock for 10 ❤️").performClick()
        compose.waitForIdle()
        assertTrue(!shown("Bio Cards"))
        val user = doc("users/$uid")
        // A successful unlock records the profile id in unlockedBios and takes the cost off the
        // balance: 10 - 10 = 0.
        assertEquals(listOf(kira), user["unlockedBios"])
        assertEquals(0L, (user["pointsBalance"] as Number).toLong())
        back()
        waitFor("Bio Cards")
        compose.onNodeWithText("Lena Locked").performClick()
        compose.onNodeWithText("Unlock for 10 ❤️").performClick()
        compose.waitForIdle()
        // With 0 hearts the second unlock is refused with a toast, and the dialog's upgrade button
        // then leaves Browse.
        assertEquals("Not enough hearts to unlock this bio.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Upgrade to Premium").performClick()
        compose.waitForIdle()
        assertTrue(!shown("Bio Cards"))
    }

    @Test
    fun cardClickRule() {
        var opened = ""
        // Runs the click handler at once on fresh state and reports whether it opened the target
        // directly. The assertion checks that the dialog shows exactly when the target is the
        // selected profile.
        fun click(target: String, viewer: String?, unlocked: List<String> = emptyList()): Boolean {
            opened = ""
            val dialog = mutableStateOf(false)
            val selected = mutableStateOf<UserProfile?>(null)
            // BrowseProfileCardClick returns the handler, which the trailing () invokes; "me" is
            // the viewer's own uid.
            BrowseProfileCardClick(UserProfile(uid = target), "me", { opened = it }, mutableStateOf(unlocked),
                mutableStateOf(viewer?.let { UserProfile(membershipStatus = it) }), selected, dialog)()
            assertEquals(dialog.value, selected.value?.uid == target)
            return opened == target && !dialog.value
        }
        // Three clicks open directly: a free viewer's own card, any card for a Silver member, and
        // an unlocked card for a free viewer. A locked card for a free viewer goes through the
        // unlock dialog, and so does any card while the viewer profile is still null.
        assertTrue(click("me", "free"))
        assertTrue(click("x", "Silver"))
        assertTrue(click("x", "FREE", unlocked = listOf("x")))
        assertTrue(!click("x", "Free"))
        assertTrue(!click("x", null))
    }

    @Test
    fun drawerAndTabsWorkFromBrowse() {
        me("Dina")
        browse()
        // The drawer and the bottom tabs must still work after moving to Browse.
        fromDrawer("Settings")
        assertTrue(!shown("Bio Cards") && shown("Settings"))
        back()
        waitFor("Bio Cards")
        compose.onNodeWithText("Home").performClick()
        home()
    }
}
