/*
 * Shows the signed-in user's marriage proposals in two tabs, sent and received, each sorted newest
 * first, and lets the sender cancel a pending proposal for a refund of Hearts.
 * ProposalHistoryScreen owns the screen state: the two proposal lists, a loading flag and the
 * refund amount, which a live config listener keeps current. It fills the lists through the
 * top-level loadProposals, which fetches sent proposals and then received ones. Each row is a
 * ProposalItem, which loads the other party's profile on its own and draws a ProposalStatusBadge.
 * A successful cancellation calls back into the screen to reload both lists.
 */
package com.example.nyidaapp.ui.proposal

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.MarriageProposal
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds all screen state in remembered MutableState objects so that loadProposals and
 * ProposalItem's refresh callback can write into it. The lists start empty and isLoading starts
 * true, so the spinner shows until the first load finishes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProposalHistoryScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit,
    onNavigateToProfile: (String) -> Unit
) {
    val context = LocalContext.current
    // An empty string stands for "no signed-in user". The LaunchedEffect below checks for it and
    // starts no load in that case.
    val myUid = repository.getCurrentUserUid() ?: ""

    var selectedTabIndex by remember { mutableStateOf(0) }
    // The order of these titles sets the tab indexes used below: index 0 is sent and index 1 is
    // received.
    val tabTitles = listOf("Sent Proposals", "Received Proposals")

    // These lists are replaced as a whole by loadProposals, never changed in place, so setting
    // .value is enough to trigger recomposition.
    val sentProposals = remember { mutableStateOf<List<MarriageProposal>>(emptyList()) }
    val receivedProposals = remember { mutableStateOf<List<MarriageProposal>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }

    // Refund configuration
    val refundProposalCancelled = remember { mutableStateOf(25L) }

    // Subscribes once when the screen enters composition and unsubscribes when it leaves, so the
    // refund amount follows config changes while the screen is open.
    DisposableEffect(Unit) {
        val listener = repository.listenToSystemConfig { config, _ ->
            if (config != null) {
                // Falls back to 25 when the key is missing or the stored value is not a Long. For
                // example, a stored Long of 30 gives 30, but a value read back as an Int or Double
                // fails the cast and gives 25. A null config leaves the current value as it is.
                refundProposalCancelled.value = config["refundMarriageProposalCancelled"] as? Long ?: 25L
            }
        }
        // Removes the config listener so it does not keep writing into state after the screen is
        // gone.
        onDispose {
            listener.remove()
        }
    }

    // Binds the top-level loader to this screen's state, so a row's onRefresh reloads both lists,
    // not just the current tab.
    fun loadProposals() = loadProposals(repository, myUid, isLoading, sentProposals, receivedProposals)

    // Keyed on myUid, so the load runs on first composition and again only if the uid changes.
    LaunchedEffect(myUid) {
        if (myUid.isNotEmpty()) {
            loadProposals()
        }
    }

    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = ComposableSingletonsProposalHistoryScreenKt.proposalsTitle,
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack, content = ComposableSingletonsProposalHistoryScreenKt.backIcon)
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // TabRow
                TabRow(
                    selectedTabIndex = selectedTabIndex,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    containerColor = Color.Transparent,
                    contentColor = PrimaryDeep,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                            color = PrimaryDeep
                        )
                    }
                ) {
                    // Tapping a tab only changes selectedTabIndex. Both lists are already in
                    // memory, so switching tabs starts no new fetch.
                    tabTitles.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTabIndex == index,
                            onClick = { selectedTabIndex = index },
                            text = {
                                Text(
                                    text = title,
                                    fontSize = 13.sp,
                                    fontWeight = if (selectedTabIndex == index) FontWeight.Bold else FontWeight.Medium
                                )
                            }
                        )
                    }
                }

                // Content
                if (isLoading.value) {
                    // Replaces the whole content area, both tabs included, while a load is
                    // running. This includes the reload after a cancellation.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        RingLoadingIndicator(
                            size = 40.dp,
                            strokeWidth = 3.dp,
                            color = PrimaryDeep
                        )
                    }
                } else {
                    // Picks the list by tab index: 0 shows sentProposals and any other index shows
                    // receivedProposals.
                    val proposalsToShow = if (selectedTabIndex == 0) sentProposals.value else receivedProposals.value

                    // An empty list shows a tab-specific message. After a failed fetch, a list
                    // that was never filled is still empty and shows this message too.
                    if (proposalsToShow.isEmpty()) {
                        Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Text(text = "\uD83D\uDC8D", fontSize = 48.sp)
                                Text(
                                    text = if (selectedTabIndex == 0) "You haven't sent any marriage proposals yet." else "You haven't received any marriage proposals yet.",
                                    color = TextMuted,
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 20.sp
                                )
                            }
                        }
                    } else {
                        // Loads rows lazily, so each ProposalItem, and with it each profile fetch,
                        // starts only when its row is composed.
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // isSent follows the current tab, so the same proposal type is drawn
                            // as the sender's or the receiver's view.
                            items(proposalsToShow) { proposal ->
                                ProposalItem(
                                    proposal = proposal,
                                    isSent = selectedTabIndex == 0,
                                    repository = repository,
                                    refundProposalCancelled = refundProposalCancelled.value,
                                    onNavigateToProfile = onNavigateToProfile,
                                    onRefresh = { loadProposals() }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one proposal card from the current user's side. It fetches the other party's profile for
 * the avatar and name, shows the status and message, and for pending proposals shows either a
 * cancel flow (sent) or a link to the profile (received).
 */
@Composable
fun ProposalItem(
    proposal: MarriageProposal,
    isSent: Boolean,
    repository: FirebaseRepository,
    refundProposalCancelled: Long,
    onNavigateToProfile: (String) -> Unit,
    onRefresh: () -> Unit
) {
    val context = LocalContext.current
    // For sent proposals the other party is the receiver, and for received ones the sender. Taps
    // on the card and on the view button both go to this uid.
    val otherUid = if (isSent) proposal.receiverId else proposal.senderId

    // Stays null until the profile callback runs. Until then the avatar shows "U" and the name
    // shows "Loading...".
    val otherProfile = remember { mutableStateOf<UserProfile?>(null) }
    val isCancelling = remember { mutableStateOf(false) }
    val showCancelDialog = remember { mutableStateOf(false) }

    // Refetches only when otherUid changes. The callback ignores the error value and writes
    // whatever profile comes back, including null.
    LaunchedEffect(otherUid) {
        repository.getUserProfile(otherUid) { profile, _ ->
            otherProfile.value = profile
        }
    }

    // Date formatting
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()) }
    // proposalDate is passed to Date as epoch milliseconds. The formatter is remembered, so it is
    // built once per item, not on every recomposition.
    val dateStr = dateFormat.format(Date(proposal.proposalDate))

    // The whole card goes to the other party's profile on tap, the same target as the
    // received-pending button.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onNavigateToProfile(otherUid) },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        border = BorderStroke(1.dp, BorderSubtle)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Header: Profile details & Status
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Profile Image
                val profileUrl = otherProfile.value?.photoUrls?.firstOrNull() ?: ""
                // Uses the first photo URL when there is one. A missing profile, an empty photo
                // list or an empty first URL all fall back to the initial circle.
                if (profileUrl.isNotEmpty()) {
                    coil.compose.AsyncImage(
                        model = profileUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(50.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                            .background(PrimaryDeep.copy(alpha = 0.1f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Takes the first character of the name and uppercases it, so "maya" gives
                        // "M". A null profile or null name gives "U", while an empty name gives an
                        // empty string.
                        val initial = otherProfile.value?.name?.take(1)?.uppercase() ?: "U"
                        Text(
                            text = initial,
                            color = PrimaryDeep,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The weight(1f) on this column lets it take the space left between the avatar
                    // and the status badge.
                    Text(
                        text = otherProfile.value?.name ?: "Loading...",
                        color = TextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = if (isSent) "Proposed on $dateStr" else "Received on $dateStr",
                        color = TextMuted,
                        fontSize = 11.sp
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // Status Badge
                ProposalStatusBadge(status = proposal.status)
            }

            // Personal message block
            if (proposal.proposalMessage.isNotEmpty()) {
                // Drawn only when the message is non-empty. The text is wrapped in literal quote
                // marks.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BgCream, RoundedCornerShape(8.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "\"${proposal.proposalMessage}\"",
                        color = TextDark,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
            }

            // Actions Row: Cancel if Sent and Pending
            if (isSent && proposal.status == "pending") {
                // This button only opens the confirmation dialog. The cancel request is sent from
                // the dialog's confirm button.
                Button(
                    onClick = { showCancelDialog.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ErrorRed.copy(alpha = 0.08f), contentColor = ErrorRed),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = "Cancel Proposal",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Action Row: Quick view if Received and Pending
            if (!isSent && proposal.status == "pending") {
                // Received pending proposals have no inline accept or decline here, so this button
                // only navigates to the sender's profile.
                Button(
                    onClick = { onNavigateToProfile(otherUid) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep, contentColor = Color.White),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = "View Details to Accept/Decline",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    // Cancel Dialog
    if (showCancelDialog.value) {
        // Placed outside the Card so the dialog's buttons are not inside the card's clickable
        // area.
        AlertDialog(
            onDismissRequest = { showCancelDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCancelDialog.value = false
                        isCancelling.value = true
                        repository.cancelMarriageProposal(
                            proposal.proposalId,
                            proposal.senderId,
                            proposal.receiverId,
                            refundProposalCancelled
                        ) { success, message ->
                            isCancelling.value = false
                            // On success the list is reloaded through onRefresh, which shows the
                            // full-screen spinner and then redraws the row with its new status.
                            if (success) {
                                android.widget.Toast.makeText(context, "Proposal Cancelled. Hearts refunded.", android.widget.Toast.LENGTH_SHORT).show()
                                onRefresh()
                            } else {
                                // Shows the repository's message when there is one, otherwise a
                                // generic text. Nothing is reloaded, so the card keeps showing
                                // pending.
                                android.widget.Toast.makeText(context, message ?: "Cancellation failed", android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = ErrorRed)
                ) {
                    Text("Yes, Cancel & Refund")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCancelDialog.value = false }) {
                    Text("Keep Proposal")
                }
            },
            title = { Text("Cancel Proposal") },
            text = { Text("Are you sure you want to cancel your proposal? You will receive a refund of $refundProposalCancelled Hearts.") }
        )
    }
}

/**
 * Maps a status string to a label and colors and draws it as a small rounded pill.
 */
@Composable
fun ProposalStatusBadge(status: String) {
    // Five known statuses have fixed labels and colors. Any other value is shown with its first
    // character uppercased on a gray pill, so "withdrawn" shows as "Withdrawn", and an empty
    // status gives an empty pill.
    val (label, bgColor, txtColor) = when (status) {
        "pending" -> Triple("Pending", Color(0xFFFFF3E0), Color(0xFFE65100))
        "accepted" -> Triple("Accepted \uD83D\uDC8D", Color(0xFFE8F5E9), Color(0xFF2E7D32))
        "declined" -> Triple("Declined", Color(0xFFFFEBEE), Color(0xFFC62828))
        "cancelled" -> Triple("Cancelled", Color(0xFFEEEEEE), Color(0xFF757575))
        "expired" -> Triple("Expired", Color(0xFFF5F5F5), Color(0xFF616161))
        else -> Triple(status.replaceFirstChar { it.uppercase() }, Color.LightGray, Color.DarkGray)
    }

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bgColor)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = txtColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Fetches both proposal lists for myUid and writes them into the given state holders. The received
 * fetch starts only inside the sent callback, so the two requests run one after the other, and
 * loading ends only after both have answered.
 */
internal fun loadProposals(
    repository: FirebaseRepository,
    myUid: String,
    isLoading: MutableState<Boolean>,
    sentProposals: MutableState<List<MarriageProposal>>,
    receivedProposals: MutableState<List<MarriageProposal>>
) {
    // Set before either request so the spinner shows during reloads as well as the first load.
    isLoading.value = true

    // The error value is ignored. A null result leaves the previous sent list in place.
    repository.getSentProposals(myUid) { sent, _ ->
        if (sent != null) {
            // Sorts by proposalDate, largest first, so the newest proposals come first. Entries
            // with equal dates keep their relative order.
            sentProposals.value = sent.sortedByDescending { it.proposalDate }
        }
        // Runs whether or not the sent fetch succeeded, so a failed sent fetch still loads
        // received proposals and clears the spinner.
        repository.getReceivedProposals(myUid) { received, _ ->
            isLoading.value = false
            // As with sent proposals, a null result keeps the previous received list. isLoading is
            // already false at this point, whatever the result.
            if (received != null) {
                receivedProposals.value = received.sortedByDescending { it.proposalDate }
            }
        }
    }
}
