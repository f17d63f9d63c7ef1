/*
 * Builds the dashboard: a drawer-wrapped scaffold whose scrolling column greets the user and shows
 * status, recommended and mutual-match rows. Once a matched proposal exists, it also shows the
 * relationship milestones. Data arrives through repository listeners registered in two
 * DisposableEffects keyed on the uid and written into local state, and the candidate, mutual and
 * status lists are recomputed from that state on every recomposition. Marking a milestone done
 * bumps a counter that restarts the confetti, while the theme chooser, photo prompt and upload
 * overlay are composed after the drawer, above it. A draggable AI companion floats over the list
 * and uses the list area's measured size.
 */
package com.example.nyidaapp.ui.dashboard

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.nyidaapp.data.model.MarriageProposal
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.NyidaTheme
import com.example.nyidaapp.theme.OnAccentGoldColor
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.theme.currentNyidaTheme
import com.example.nyidaapp.theme.saveAndApplyNyidaTheme
import com.example.nyidaapp.ui.components.AppDrawerContent
import com.example.nyidaapp.ui.components.BottomNavigationBar
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.XrmsoftFooter
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt
import kotlin.random.Random
import com.example.nyidaapp.ui.dashboard.ComposableSingletonsDashboardScreen as DS

/**
 * The milestone rows appear in this fixed order, and each key looks up its completion time in the
 * proposal's relationshipTimeline.
 */
private val milestones = listOf(
    MilestoneItem("first_call", "First Call", "📞", "Your first long conversation"),
    MilestoneItem("first_meeting", "First Meeting", "☕", "You met in person"),
    MilestoneItem("families_met", "Families Met", "👪", "Both families have met"),
    MilestoneItem("engagement", "Engagement", "💍", "You are engaged"),
    MilestoneItem("wedding", "Wedding", "💒", "The big day")
)

/** Preferences match when "Open to All" or the other's gender is the preferred sex. */
private fun UserProfile.prefers(other: UserProfile) =
    partnerPreference.preferredSex == "Open to All" || partnerPreference.preferredSex.equals(other.personalDetails.gender, ignoreCase = true)

/**
 * The callbacks only navigate, and this composable holds all of the dashboard's state itself.
 * onNavigateToProfile receives the uid of the tapped profile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    repository: FirebaseRepository,
    onNavigateToBrowse: () -> Unit,
    onNavigateToProfile: (String) -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToProfileWithProposals: () -> Unit,
    onNavigateToProfileWithHearts: () -> Unit,
    onNavigateToMessages: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToCart: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToHearts: () -> Unit,
    onNavigateToCompanion: () -> Unit,
    onNavigateToManageSubscription: () -> Unit,
    onNavigateToHelpSupport: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToFounderNote: () -> Unit,
    onNavigateToPolicy: (String) -> Unit,
    onNavigateToScreensaver: () -> Unit,
    onNavigateToMySelf: (String) -> Unit,
    onNavigateToProposalHistory: () -> Unit,
    onLogout: () -> Unit,
    onNavigateToDocuments: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // With no signed-in user the uid is empty, and both effects below then register nothing.
    val uid = repository.getCurrentUserUid() ?: ""
    var userDoc by remember { mutableStateOf<UserDoc?>(null) }
    var myProfile by remember { mutableStateOf<UserProfile?>(null) }
    var unreadChats by remember { mutableIntStateOf(0) }
    var unreadNotifications by remember { mutableIntStateOf(0) }
    var profiles by remember { mutableStateOf(emptyList<UserProfile>()) }
    var proposal by remember { mutableStateOf<MarriageProposal?>(null) }
    // The five listeners go to one dispose holder, so they all end together when the uid changes
    // or the screen leaves composition.
    DisposableEffect(uid) {
        if (uid.isEmpty()) DashboardScreenNoOpDispose() else DashboardScreenListenersDispose(
            repository.listenToUserDoc(uid) { userDoc = it },
            repository.listenToProfile(uid) { myProfile = it },
            repository.listenToUnreadChatCount(uid) { unreadChats = it },
            repository.listenToUnreadNotificationCount(uid) { unreadNotifications = it },
            repository.listenToApprovedProfiles { profiles = it }
        )
    }
    // The matched-proposal listener has its own effect and dispose holder, apart from the five
    // above.
    DisposableEffect(uid) {
        if (uid.isEmpty()) DashboardScreenNoOpDispose()
        else DashboardScreenRegistrationDispose(repository.listenToMatchedProposal(uid) { proposal = it })
    }
    // Copying the value into a plain local lets the null checks below smart-cast it, which a
    // delegated property does not allow.
    val me = myProfile
    // This drops the viewer's own profile and, once the own profile has loaded, anyone of the same
    // gender. Before it loads, every other approved profile is a candidate.
    val candidates = profiles.filter { it.uid != uid && (me == null || it.personalDetails.gender != me.personalDetails.gender) }
    val mutual = if (me == null) emptyList() else candidates.filter { me.prefers(it) && it.prefers(me) }
    // Status holds the ten newest candidates by createdAt, newest first, or fewer when there are
    // fewer candidates.
    val status = candidates.sortedByDescending { it.createdAt }.take(10)
    val onProfileClick: (UserProfile) -> Unit = { onNavigateToProfile(it.uid) }

    var showThemes by remember { mutableStateOf(false) }
    var showPhotoDialog by remember { mutableStateOf(false) }
    // This flag is true from picking an image until the upload callback fires, and it drives the
    // undismissable overlay at the end.
    var uploading by remember { mutableStateOf(false) }
    // The counter counts successful milestone saves, and each increment restarts Confetti; zero
    // means no burst plays.
    var confettiRuns by remember { mutableIntStateOf(0) }
    // These hold the measured pixel size of the list area, which the floating companion's drag
    // handler receives.
    val parentWidth = remember { mutableStateOf(0) }
    val parentHeight = remember { mutableStateOf(0) }
    // A null uri means the picker was cancelled, so nothing is uploaded.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            uploading = true
            // The uploading flag is cleared whether or not the upload worked. A failure shows the
            // returned error, or a default message if there is none.
            repository.updateBioPhoto(uid, uri.toString()) { ok, error ->
                uploading = false
                if (!ok) Toast.makeText(context, error ?: "Upload failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    ModalNavigationDrawer(drawerState = drawerState, drawerContent = {
        ModalDrawerSheet {
            // Closing the drawer is a suspend call, so it is launched in the remembered coroutine
            // scope.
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
                        title = DS.logoTitle,
                        navigationIcon = { IconButton(onClick = { scope.launch { drawerState.open() } }, content = DS.menuIcon) },
                        actions = {
                            IconButton(onClick = { showThemes = true }) { Icon(Icons.Default.Palette, contentDescription = "Theme", tint = TextDark) }
                            IconButton(onClick = onNavigateToCart, content = DS.cartIconWithBadge)
                            IconButton(onClick = onNavigateToNotifications) {
                                BadgedBox(badge = { if (unreadNotifications > 0) Badge { Text("$unreadNotifications") } }, content = DS.notificationsIcon)
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                    )
                },
                bottomBar = { BottomNavigationBar(repository, 0, {}, onNavigateToBrowse, onNavigateToMessages, onNavigateToProfileWithProposals) }
            ) { padding ->
                Box(Modifier.padding(padding).fillMaxSize().onSizeChanged { parentWidth.value = it.width; parentHeight.value = it.height }) {
                    // Sections below are added conditionally, so the item set changes with the
                    // approval status and with whether a proposal exists.
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Tapping the 56dp circular avatar opens the photo dialog, and the
                                // avatar stays empty until the own profile loads.
                                Box(Modifier.size(56.dp).clip(CircleShape).clickable { showPhotoDialog = true }) {
                                    Column { me?.let { ProfileCardContent(it)(this) } }
                                }
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    Text("Hello, ${me?.name.orEmpty()}", color = TextDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                    // Hearts come from the user document's pointsBalance and show
                                    // 0 until that document loads.
                                    Text("❤️ ${userDoc?.pointsBalance ?: 0} Hearts", color = PrimaryDeep, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onNavigateToProfileWithHearts))
                                    // This line appears only when there are unread chats, and
                                    // tapping it opens messages.
                                    if (unreadChats > 0) Text("💬 $unreadChats unread messages", color = TextMuted, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onNavigateToMessages))
                                }
                            }
                        }
                        // Only a profile whose approvalStatus is exactly "pending" gets the review
                        // card and the re-upload button.
                        if (me?.approvalStatus == "pending") item {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF7ED)), content = DS.pendingReviewCardContent)
                                Button(onClick = onNavigateToDocuments, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = DS.reuploadDocumentsButtonContent)
                            }
                        }
                        item { SectionTitle("Status") }
                        item {
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Status items have no key, so they are tracked by their position.
                                items(status.size, contentType = RecommendedProfilesContentType(RecommendedProfilesDefaultContentType, status)) { StatusProfileItem(status, onProfileClick)(this, it) }
                            }
                        }
                        item { SectionTitle("Recommended for You") }
                        item { Column {
                            // The empty message only adds a line above the row, and the row itself
                            // is still composed.
                            if (candidates.isEmpty()) Text("No profiles to show yet.", color = TextMuted, fontSize = 12.sp)
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                // Items are keyed by uid, so item state follows a profile when the
                                // list reorders.
                                items(candidates.size, key = RecommendedProfilesItemKey({ it.uid }, candidates), contentType = RecommendedProfilesContentType(RecommendedProfilesDefaultContentType, candidates)) {
                                    RecommendedProfileItem(candidates, onProfileClick)(this, it)
                                }
                            }
                        } }
                        item { SectionTitle("Mutual Matches") }
                        item { Column {
                            if (mutual.isEmpty()) Text("No mutual matches yet.", color = TextMuted, fontSize = 12.sp)
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                items(mutual.size, key = RecommendedProfilesItemKey({ it.uid }, mutual), contentType = ItemContentTypeFunction(NullContentTypeFunction, mutual)) {
                                    MutualMatchItemContent(mutual[it], onProfileClick)
                                }
                            }
                        } }
                        // The milestone section exists only while a matched proposal is known, and
                        // p fixes that proposal for these items.
                        proposal?.let { p ->
                            item { SectionTitle("Relationship Milestones") }
                            items(milestones) { m ->
                                MilestoneRow(m, p.relationshipTimeline[m.key]) {
                                    // A successful save bumps confettiRuns, which restarts the
                                    // confetti. A failure shows the returned error, or a default
                                    // message if there is none.
                                    repository.markMilestoneDone(p.proposalId, m.key) { ok, error ->
                                        if (ok) confettiRuns++ else Toast.makeText(context, error ?: "Could not save", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        item { XrmsoftFooter() }
                    }
                    // These are drawn after the list in the same Box, so the companion and the
                    // confetti sit on top of it.
                    FloatingAICompanion(parentWidth, parentHeight, onNavigateToCompanion)
                    Confetti(confettiRuns)
                }
            }
        }
    }

    // The dialogs are composed after the drawer, so they appear above the whole screen.
    if (showThemes) AlertDialog(
        onDismissRequest = { showThemes = false },
        confirmButton = { TextButton(onClick = { showThemes = false }) { Text("Done", color = PrimaryDeep) } },
        title = { Text("Choose Theme", color = TextDark) },
        text = {
            LazyColumn {
                items(NyidaTheme.entries) { theme ->
                    Row(Modifier.fillMaxWidth().clickable { saveAndApplyNyidaTheme(context, theme) }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // This turns an enum name into words, so a name such as ABC_DEF becomes
                        // Abc Def.
                        Text(theme.name.split('_').joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }, color = TextDark, modifier = Modifier.weight(1f))
                        // The check mark appears only on the row equal to currentNyidaTheme.
                        if (theme == currentNyidaTheme) DS.selectedThemeIcon()
                    }
                }
            }
        }
    )
    // Confirming closes this dialog first and then launches the picker limited to image MIME
    // types.
    if (showPhotoDialog) AlertDialog(
        onDismissRequest = { showPhotoDialog = false },
        title = DS.photoDialogTitle,
        text = { Text("Pick a clear, recent photo. It replaces your current profile photo.", color = TextMuted) },
        confirmButton = {
            Button(onClick = { showPhotoDialog = false; picker.launch("image/*") }, colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)) { Text("Choose Photo") }
        },
        dismissButton = { TextButton(onClick = { showPhotoDialog = false }, content = DS.cancelButtonContent) }
    )
    // An empty dismiss callback keeps the overlay up until the upload callback clears uploading.
    if (uploading) Dialog(onDismissRequest = {}, content = DS.uploadingDialogContent)
}

@Composable
private fun SectionTitle(text: String) = Text(text, color = PrimaryDeep, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)

/**
 * Lays a dark strip with the name and tribe over the profile card, anchored at the bottom, and
 * each text line is limited to one line.
 */
@Composable
internal fun ColumnScope.MutualMatchCardContent(matchProfile: UserProfile) {
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) { ProfileCardContent(matchProfile)(this) }
        // The strip is black at 55% opacity behind the white and gold text.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.55f)).padding(10.dp)) {
            Text(matchProfile.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("💞 Mutual Match • ${matchProfile.personalDetails.tribe}", color = AccentGold, fontSize = 10.sp, maxLines = 1)
        }
    }
}

@Composable
private fun MilestoneRow(item: MilestoneItem, doneAt: Long?, onMarkDone: () -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = BgWhite), shape = RoundedCornerShape(16.dp)) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(item.emoji, fontSize = 24.sp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.title, color = TextDark, fontWeight = FontWeight.Bold)
                Text(if (doneAt == null) item.description else "Done on " + DateFormat.getDateInstance().format(Date(doneAt)), color = TextMuted, fontSize = 11.sp)
            }
            if (doneAt == null) Button(onClick = onMarkDone, colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen), content = DS.markDoneButtonContent)
        }
    }
}

@Composable
private fun BoxScope.FloatingAICompanion(parentWidth: MutableState<Int>, parentHeight: MutableState<Int>, onChatNow: () -> Unit) {
    // The padding is converted to pixels for the drag handler, matching the 16dp padding on the
    // box.
    val paddingPx = with(LocalDensity.current) { 16.dp.toPx() }
    val isDragging = remember { mutableStateOf(false) }
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }
    val companionWidth = remember { mutableStateOf(0) }
    val companionHeight = remember { mutableStateOf(0) }
    // Minimizing swaps the card for a small floating button, and this state lasts only while the
    // companion stays composed.
    var minimized by remember { mutableStateOf(false) }
    // The float drag offsets are rounded to whole pixels when they are applied.
    Box(
        Modifier.align(Alignment.BottomEnd).padding(16.dp)
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .onSizeChanged { companionWidth.value = it.width; companionHeight.value = it.height }
            .pointerInput(Unit, FloatingAICompanionDragHandler(isDragging, paddingPx, offsetX, offsetY, parentWidth, companionWidth, parentHeight, companionHeight))
    ) {
        // Tapping the floating button restores the 220dp card.
        if (minimized) FloatingActionButton(onClick = { minimized = false }, containerColor = PrimaryDeep) {
            Icon(Icons.Default.AutoAwesome, contentDescription = "AI Companion", tint = Color.White)
        } else Card(colors = CardDefaults.cardColors(containerColor = PrimaryDeep), shape = RoundedCornerShape(20.dp), modifier = Modifier.width(220.dp)) {
            Column(Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("✨ AI Companion", color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = { minimized = true }, modifier = Modifier.size(24.dp), content = DS.minimizeIcon)
                }
                Text("Need advice on your next step? Ask me anything.", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
                Spacer(Modifier.height(8.dp))
                Button(onClick = onChatNow, colors = ButtonDefaults.buttonColors(containerColor = AccentGold, contentColor = OnAccentGoldColor), content = DS.chatNowButtonContent)
            }
        }
    }
}

/** Each run drops a fresh burst that falls and fades; the canvas redraws on every frame until all are gone. */
@Composable
private fun Confetti(runs: Int) {
    // The particles live in a snapshot list, so clearing and refilling it is observed by the
    // canvas.
    val particles = remember { mutableStateListOf<ConfettiParticle>() }
    // This holds the latest frame time, and the canvas reads it so each new value forces a redraw.
    var frame by remember { mutableLongStateOf(0L) }
    // This is the canvas width in pixels. It stays 0 before the first measurement, which puts
    // every particle's x at 0.
    var width by remember { mutableIntStateOf(0) }
    LaunchedEffect(runs) {
        // The first composition passes 0, so no burst plays until a milestone is saved.
        if (runs == 0) return@LaunchedEffect
        val colors = listOf(PrimaryDeep, AccentGold, SuccessGreen, Color(0xFFEC4899), Color(0xFF3B82F6))
        // A new run drops any particles left from the last one. The change of runs has already
        // cancelled the old loop.
        particles.clear()
        // Each burst makes 80 particles, each with an x spread across the measured width, a random
        // colour from the five above, and random values for most of the other arguments.
        repeat(80) {
            particles += ConfettiParticle(Random.nextFloat() * width, -20f, 4f + Random.nextFloat() * 6f, Random.nextFloat() * 6f - 3f,
                8f + Random.nextFloat() * 8f, colors.random(), 0f, Random.nextFloat() * 12f - 6f)
        }
        // Each frame updates every particle, and the loop ends once no alpha is above zero, after
        // which the list is cleared.
        while (particles.any { it.alpha > 0f }) withFrameNanos { frame = it; particles.forEach(ConfettiParticle::update) }
        particles.clear()
    }
    Canvas(Modifier.fillMaxSize().onSizeChanged { width = it.width }) {
        // The condition reads frame, which ties each redraw to a frame update.
        if (frame >= 0) particles.forEach { p ->
            rotate(p.rotation, Offset(p.x, p.y)) { drawRect(p.color.copy(alpha = p.alpha), Offset(p.x, p.y), Size(p.size, p.size)) }
        }
    }
}
