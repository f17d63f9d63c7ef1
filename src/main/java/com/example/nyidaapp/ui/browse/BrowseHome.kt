/*
 * Shows a two-column grid of approved profiles other than the user's own, limited to the other
 * gender once the user's profile has loaded. A name search applies as typed, while tribe and age
 * filters take effect only on Apply. Cards carry a lock, and an unlock dialog covers bios a free
 * member has not opened. Three repository listeners feed the profile list, the user's own profile
 * and the unlocked ids into state, and each recomposition derives the visible cards from them.
 * ageOf and filterBioCards are plain functions used both for filtering and for the age caption on
 * each card.
 */
package com.example.nyidaapp.ui.browse

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.ui.components.AppDrawerContent
import com.example.nyidaapp.ui.components.BottomNavigationBar
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.dashboard.ProfileCardContent
import kotlinx.coroutines.launch
import java.util.Calendar
import com.example.nyidaapp.ui.browse.ComposableSingletonsBrowseScreen as BS

/** Age in years from the birth year found in dob, or null when dob holds no year. */
internal fun ageOf(profile: UserProfile, thisYear: Int = Calendar.getInstance().get(Calendar.YEAR)): Int? =
    Regex("\\d{4}").find(profile.personalDetails.dob)?.value?.toInt()?.let { thisYear - it }

/** Name search, tribe (blank = All) and an inclusive age range; an age bound excludes profiles without a known age. */
internal fun filterBioCards(profiles: List<UserProfile>, query: String, tribe: String, minAge: Int?, maxAge: Int?): List<UserProfile> =
    profiles.filter { p ->
        val age = ageOf(p)
        // An empty query matches every name; the query and the tribe are trimmed and compared
        // ignoring case. Age is thisYear minus the first four-digit run in dob, whether or not the
        // birthday has passed. Bounds are inclusive: with minAge 25 and maxAge 30, an age of 30
        // passes and 31 fails, and a profile without a year in dob fails whenever either bound is
        // set.
        p.name.contains(query.trim(), ignoreCase = true) &&
            (tribe.isBlank() || p.personalDetails.tribe.equals(tribe.trim(), ignoreCase = true)) &&
            (minAge == null || (age != null && age >= minAge)) && (maxAge == null || (age != null && age <= maxAge))
    }

/**
 * Holds the drawer, search bar, collapsible filter card, card grid and unlock dialog. The card
 * click logic gets the same dialog state holders that the dialog at the end reads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrowseScreen(
    repository: FirebaseRepository,
    onNavigateToProfile: (String) -> Unit,
    onNavigateToDashboard: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToProfileWithProposals: () -> Unit,
    onNavigateToMessages: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToHelpSupport: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToFounderNote: () -> Unit,
    onNavigateToHearts: () -> Unit,
    onNavigateToManageSubscription: () -> Unit,
    onNavigateToPolicy: (String) -> Unit,
    onNavigateToMySelf: (String) -> Unit,
    onNavigateToProposalHistory: () -> Unit,
    onNavigateToScreensaver: () -> Unit,
    onLogout: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // When signed out the uid is empty, so the two per-user listeners are not registered,
    // myProfile stays null and the grid is not narrowed by gender.
    val uid = repository.getCurrentUserUid() ?: ""
    var profiles by remember { mutableStateOf(emptyList<UserProfile>()) }
    val myProfile = remember { mutableStateOf<UserProfile?>(null) }
    val unlockedBios = remember { mutableStateOf(emptyList<String>()) }
    val selectedProfileToUnlock = remember { mutableStateOf<UserProfile?>(null) }
    val showUnlockDialog = remember { mutableStateOf(false) }
    // The profile-list listener is registered once. Compose disposes the returned results when the
    // screen leaves, and for the two per-user listeners also when uid changes, after which they
    // register again for the new user.
    DisposableEffect(Unit) { RegistrationDisposable(repository.listenToApprovedProfiles { profiles = it }) }
    DisposableEffect(uid) { if (uid.isEmpty()) onDispose {} else RegistrationDisposable(repository.listenToProfile(uid) { myProfile.value = it }) }
    DisposableEffect(uid) { if (uid.isEmpty()) onDispose {} else RegistrationDisposable(repository.listenToUnlockedBios(uid) { unlockedBios.value = it }) }

    var query by remember { mutableStateOf("") }
    var showFilters by remember { mutableStateOf(false) }
    var tribeMenu by remember { mutableStateOf(false) }
    var tribe by remember { mutableStateOf("") }
    var minAge by remember { mutableStateOf("") }
    var maxAge by remember { mutableStateOf("") }
    // Tribe, min age and max age as last applied; the grid filters on this, not on the fields
    // being edited.
    var applied by remember { mutableStateOf(Triple("", null as Int?, null as Int?)) }
    val me = myProfile.value
    // Until the user's own profile loads, every gender is shown; afterwards only profiles whose
    // gender differs from the user's.
    val side = profiles.filter { it.uid != uid && (me == null || it.personalDetails.gender != me.personalDetails.gender) }
    val cards = filterBioCards(side, query, applied.first, applied.second, applied.third)
    // A null status counts as free, and any value other than free, in any letter case, counts as
    // premium.
    val premium = me?.membershipStatus?.lowercase().let { it != null && it != "free" }

    ModalNavigationDrawer(drawerState = drawerState, drawerContent = {
        ModalDrawerSheet {
            // Drawer close and open suspend, so they are launched in the remembered scope.
            AppDrawerContent(
                repository = repository, onClose = { scope.launch { drawerState.close() } },
                onNavigateToSettings = onNavigateToSettings, onNavigateToHelpSupport = onNavigateToHelpSupport,
                onNavigateToAbout = onNavigateToAbout, onNavigateToFounderNote = onNavigateToFounderNote,
                onNavigateToPolicy = onNavigateToPolicy, onNavigateToScreensaver = onNavigateToScreensaver,
                onNavigateToProposalHistory = onNavigateToProposalHistory, onNavigateToMySelf = onNavigateToMySelf,
                onNavigateToHearts = onNavigateToHearts, onNavigateToManageSubscription = onNavigateToManageSubscription,
                onNavigateToMembership = onNavigateToMembership, onLogout = onLogout
            )
        }
    }) {
        NyidaScreenBackground {
            Scaffold(
                containerColor = Color.Transparent,
                topBar = {
                    TopAppBar(
                        title = BS.bioCardsTitle,
                        navigationIcon = { IconButton(onClick = { scope.launch { drawerState.open() } }, content = BS.menuIcon) },
                        actions = { IconButton(onClick = { showFilters = !showFilters }) { Icon(Icons.Default.FilterList, contentDescription = "Filters", tint = PrimaryDeep) } },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                    )
                },
                bottomBar = { BottomNavigationBar(repository, 1, onNavigateToDashboard, {}, onNavigateToMessages, onNavigateToProfileWithProposals) }
            ) { padding ->
                Column(Modifier.padding(padding).fillMaxSize()) {
                    // The clear button appears only while the query has text.
                    OutlinedTextField(
                        value = query, onValueChange = { query = it }, singleLine = true, shape = RoundedCornerShape(16.dp),
                        placeholder = BS.searchPlaceholder, leadingIcon = BS.searchIcon,
                        trailingIcon = if (query.isEmpty()) null else ({ IconButton(onClick = { query = "" }, content = BS.clearSearchIcon) }),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                    )
                    if (showFilters) Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp), shape = RoundedCornerShape(16.dp)) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Box {
                                OutlinedTextField(
                                    value = tribe, onValueChange = { tribe = it }, singleLine = true, label = BS.tribeLabel, modifier = Modifier.fillMaxWidth(),
                                    trailingIcon = { IconButton(onClick = { tribeMenu = true }) { Icon(Icons.Default.ArrowDropDown, contentDescription = "Tribes") } }
                                )
                                // Options come from the candidate profiles: non-empty tribes, each
                                // listed once and sorted. All sets a blank tribe, which the filter
                                // treats as no limit; a typed tribe also works but must match a
                                // whole tribe, ignoring case.
                                DropdownMenu(expanded = tribeMenu, onDismissRequest = { tribeMenu = false }) {
                                    DropdownMenuItem(text = BS.allTribesItemText, onClick = { tribe = ""; tribeMenu = false })
                                    side.map { it.personalDetails.tribe }.filter { it.isNotEmpty() }.distinct().sorted().forEach { t ->
                                        DropdownMenuItem(text = { Text(t) }, onClick = { tribe = t; tribeMenu = false })
                                    }
                                }
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Non-digits are dropped as typed, so these fields hold only
                                // digits or nothing.
                                OutlinedTextField(minAge, { minAge = it.filter(Char::isDigit) }, Modifier.weight(1f), singleLine = true, label = BS.minAgeLabel)
                                OutlinedTextField(maxAge, { maxAge = it.filter(Char::isDigit) }, Modifier.weight(1f), singleLine = true, label = BS.maxAgeLabel)
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Clear all resets both the edited fields and the applied filters
                                // at once.
                                TextButton(onClick = { tribe = ""; minAge = ""; maxAge = ""; applied = Triple("", null, null) }, content = BS.clearAllButtonContent)
                                // An empty field, or digits too long for an Int, yields null and
                                // so no bound; Apply also hides the card.
                                Button(
                                    onClick = { applied = Triple(tribe, minAge.toIntOrNull(), maxAge.toIntOrNull()); showFilters = false },
                                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), modifier = Modifier.weight(1f), content = BS.applyFiltersButtonContent
                                )
                            }
                        }
                    }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2), contentPadding = PaddingValues(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Keys are profile uids, so two cards must not share a uid or the grid
                        // rejects the duplicate key.
                        items(
                            cards.size, key = ItemKeyAt({ (it as UserProfile).uid }, cards), span = ItemSpanAt({ _, _ -> GridItemSpan(1) }, cards),
                            contentType = ItemContentTypeAt(NullContentType, cards)
                        ) { index ->
                            val profile = cards[index]
                            // The click handler gets the unlock state holders that the dialog at
                            // the end of this screen reads.
                            val onClick = BrowseProfileCardClick(profile, uid, onNavigateToProfile, unlockedBios, myProfile, selectedProfileToUnlock, showUnlockDialog)
                            // Content is stacked in a Box so the lock and the caption overlay the
                            // profile content.
                            Card(onClick = onClick, shape = RoundedCornerShape(20.dp), modifier = Modifier.height(220.dp)) {
                                Box(Modifier.fillMaxSize()) {
                                    Column(Modifier.fillMaxSize()) { ProfileCardContent(profile)(this) }
                                    // The lock shows only for free members, on bios whose uid is
                                    // not in their unlocked list.
                                    if (!premium && profile.uid !in unlockedBios.value) {
                                        Icon(Icons.Default.Lock, contentDescription = "Locked", tint = Color.White, modifier = Modifier.align(Alignment.TopEnd).padding(10.dp))
                                    }
                                    Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.55f)).padding(10.dp)) {
                                        Text(profile.name, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp, maxLines = 1)
                                        // The caption joins whatever is known, for example 27 yrs
                                        // • tribe; with neither part it is empty.
                                        Text(listOfNotNull(ageOf(profile)?.let { "$it yrs" }, profile.personalDetails.tribe.ifEmpty { null }).joinToString(" • "), color = Color.White, fontSize = 10.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The selection is not cleared when the dialog closes.
    val target = selectedProfileToUnlock.value
    // The dialog needs both the flag and a selected profile. On success the dialog closes and the
    // profile opens; on failure it stays open and a toast shows the error or a fallback message.
    // The dismiss slot closes the dialog and opens membership, while tapping outside only closes
    // it.
    if (showUnlockDialog.value && target != null) AlertDialog(
        onDismissRequest = { showUnlockDialog.value = false },
        title = { Text("Unlock ${target.name}'s Bio", color = TextDark) },
        text = { Text("Free members unlock bio cards one at a time for ${repository.unlockHeartCost} Hearts. Premium members open every bio.") },
        confirmButton = {
            Button(onClick = {
                repository.unlockBio(uid, target.uid) { ok, error ->
                    if (ok) { showUnlockDialog.value = false; onNavigateToProfile(target.uid) }
                    else Toast.makeText(context, error ?: "Unlock failed", Toast.LENGTH_SHORT).show()
                }
            }, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)) { Text("Unlock for ${repository.unlockHeartCost} ❤️") }
        },
        dismissButton = {
            Button(onClick = { showUnlockDialog.value = false; onNavigateToMembership() }, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = BS.upgradeButtonContent)
        }
    )
}
