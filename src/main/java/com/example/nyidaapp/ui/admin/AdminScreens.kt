/*
 * Builds the admin and employee screens with Jetpack Compose: two dashboards that only forward
 * card taps to navigation callbacks, and three list screens for pending approvals, users and
 * complaints. Each list screen keeps its own remembered state holders for the list and a loading
 * flag. It fills them once from FirebaseRepository callbacks in a LaunchedEffect and shows a
 * centered spinner while the flag is true. Row composables receive those same state holders, so
 * they can change the list or reload it. The pending queues are reloaded through refreshData,
 * which runs the profile lookup first and the payment lookup only after it returns.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.example.nyidaapp.ui.admin

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.example.nyidaapp.ui.chat.BackIcon
import com.example.nyidaapp.ui.components.XrmsoftFooter

/**
 * Main dashboard screen of Admin role containing quick cards leading to management modules.
 */
@Composable
fun AdminDashboardScreen(
    repository: FirebaseRepository,
    onNavigateToPending: () -> Unit,
    onNavigateToUsers: () -> Unit,
    onNavigateToComplaints: () -> Unit,
    onLogout: () -> Unit
) {
    // Publishes this device's key: reported chats are sealed for the admin and decrypted here.
    val context = LocalContext.current
    // The key callback's result is ignored, so the dashboard renders and stays usable whether or
    // not key setup succeeds; keying on Unit runs it once each time the screen enters composition.
    LaunchedEffect(Unit) { repository.initializeE2EKeys(context) { _, _ -> } }
    NyidaScreenBackground {
        // The Scaffold and its app bar are both transparent, so the NyidaScreenBackground drawn
        // behind them shows through.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        AdminDashboardTitle()
                    },
                    actions = {
                        IconButton(onClick = onLogout) {
                            LogoutIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { innerPadding ->
            val scrollState = rememberScrollState()
            // The Scaffold inset is applied before verticalScroll, so content scrolls below the
            // app bar; the 16.dp padding after it sits inside the scroll area and moves with the
            // content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(scrollState)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Welcome, Administrator",
                    fontSize = 20.sp,
                    fontFamily = FontFamily.Serif,
                    fontWeight = FontWeight.Bold,
                    color = PrimaryDeep
                )
                Text(
                    "Select an operation area to moderate and verify submissions.",
                    color = TextMuted,
                    fontSize = 12.sp
                )

                // Pending Approvals Card entry
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToPending() },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = BgWhite),
                    border = BorderStroke(1.dp, BorderSubtle)
                ) {
                    // Each card's whole surface is clickable and only invokes its navigation
                    // callback; the dashboard holds no state beyond the scroll position.
                    PendingApprovalsCardContent()
                }

                // User List Card entry
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToUsers() },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = BgWhite),
                    border = BorderStroke(1.dp, BorderSubtle)
                ) {
                    UserListCardContent()
                }

                // Complaint Logs Card entry
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToComplaints() },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = BgWhite),
                    border = BorderStroke(1.dp, BorderSubtle)
                ) {
                    ComplaintsCardContent()
                }

                // With the 16.dp spacedBy gap above and below this spacer, the footer sits 16 + 24
                // + 16 = 56.dp below the last card.
                Spacer(modifier = Modifier.height(24.dp))
                XrmsoftFooter()
            }
        }
    }
}

/**
 * Module showing pending user profile and payment verification approvals.
 */
@Composable
fun AdminPendingApprovalsScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit
) {
    // Captured here so each row can be handed a Context for its own repository calls.
    val context = LocalContext.current

    // These holders are remembered, so they survive recomposition but reset to empty when the
    // screen leaves composition and is opened again.
    val pendingProfiles = remember { mutableStateOf<List<UserProfile>>(emptyList()) }
    val pendingPayments = remember { mutableStateOf<List<PaymentRecord>>(emptyList()) }
    // Starts true, so the first frame shows the spinner before the LaunchedEffect has issued any
    // request.
    val isLoading = remember { mutableStateOf(true) }

    // Wraps the top-level refreshData in a lambda bound to this screen's four state holders, so
    // the initial load and a refresh use the same state.
    val refreshData = { refreshData(repository, isLoading, pendingProfiles, pendingPayments) }

    // Runs only on first composition; every later reload comes from rows that call refreshData
    // after an approval or rejection.
    LaunchedEffect(Unit) {
        refreshData()
    }

    NyidaScreenBackground {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        PendingApprovalsTitle()
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            BackIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { innerPadding ->
            if (isLoading.value) {
                // This branch replaces the whole list, including on reloads. The LazyColumn then
                // leaves composition and loses its internal scroll state, so the list is back at
                // the top after each refresh.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    RingLoadingIndicator(size = 36.dp, color = PrimaryDeep)
                }
            } else {
                // The Scaffold inset is applied only in this branch; the spinner Box above fills
                // the full content area and centres itself without it.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    item {
                        // The count comes from the current list, so it updates as soon as
                        // refreshData assigns a new value.
                        Text(
                            "Pending Profile Approvals (${pendingProfiles.value.size})",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = PrimaryDeep
                        )
                    }

                    if (pendingProfiles.value.isEmpty()) {
                        item {
                            NoPendingProfilesMessage()
                        }
                    } else {
                        // Rows are addressed by index. A new PendingProfileItemContent is built
                        // for each row on every composition, given the full list and the shared
                        // holders, and its Content is called with the row index.
                        items(pendingProfiles.value.size) { index ->
                            with(PendingProfileItemContent(pendingProfiles.value, repository, context, isLoading, pendingProfiles, pendingPayments)) { Content(index) }
                        }
                    }

                    item {
                        Text(
                            "Pending UPI Verification Requests (${pendingPayments.value.size})",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = PrimaryDeep
                        )
                    }

                    if (pendingPayments.value.isEmpty()) {
                        item {
                            NoPendingPaymentsMessage()
                        }
                    } else {
                        // Items carry no key, so Compose matches payment rows by their position
                        // when the list changes.
                        items(pendingPayments.value) { payment ->
                            PendingPaymentItem(payment, repository, context, isLoading, pendingProfiles, pendingPayments)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Module displaying all registered users.
 */
@Composable
fun AdminUserListScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // A failed lookup never changes this value, so it keeps whatever it held before, which is the
    // empty initial list on first load.
    val usersList = remember { mutableStateOf<List<UserDoc>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }

    // The loading flag is set again here although it already starts true; the callback clears it
    // before checking the result. A null list therefore ends loading with an empty screen and no
    // message, unlike the complaints screen.
    LaunchedEffect(Unit) {
        isLoading.value = true
        repository.getAllUsers { list, _ ->
            isLoading.value = false
            if (list != null) {
                usersList.value = list
            }
        }
    }

    NyidaScreenBackground {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        UserListTitle()
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            BackIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { innerPadding ->
            if (isLoading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    RingLoadingIndicator(size = 36.dp, color = PrimaryDeep)
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // AdminUserCardItem receives the full list and the shared holders, and its
                    // result is invoked with the LazyItemScope receiver and the row index to draw
                    // that row.
                    items(usersList.value.size) { AdminUserCardItem(usersList.value, context, repository, isLoading, usersList)(this, it) }
                }
            }
        }
    }
}

/**
 * Module listing user complaint reports.
 */
@Composable
fun AdminComplaintsScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    val reportsList = remember { mutableStateOf<List<Report>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    // Stays null after a successful fetch, so the empty-state text falls back to the default
    // message.
    val loadError = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        isLoading.value = true
        // A failed fetch shows its error where the "no complaints" message would be.
        repository.getReports { list, error ->
            isLoading.value = false
            if (list != null) {
                reportsList.value = list
            } else {
                // If the repository reports failure without a message, this fixed text is shown
                // instead, so the empty branch never shows a blank line.
                loadError.value = error ?: "Could not load complaints."
            }
        }
    }

    NyidaScreenBackground {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        ComplaintsTitle()
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            BackIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { innerPadding ->
            if (isLoading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    RingLoadingIndicator(size = 36.dp, color = PrimaryDeep)
                }
            } else if (reportsList.value.isEmpty()) {
                // Reached both when no reports exist and when the lookup returned null, because
                // the list then stays at its initial empty value; the latter shows the error.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(loadError.value ?: "No user complaints logged.", color = TextMuted)
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each ComplaintItem gets reportsList and the loading flag, so it can change
                    // the shown reports or trigger a reload itself.
                    items(reportsList.value) { report ->
                        ComplaintItem(report, repository, context, isLoading, reportsList)
                    }
                }
            }
        }
    }
}

/**
 * Main dashboard screen of Employee role.
 */
@Composable
fun EmployeeDashboardScreen(
    repository: FirebaseRepository,
    onNavigateToPending: () -> Unit,
    onNavigateToUsers: () -> Unit,
    onNavigateToComplaints: () -> Unit,
    onLogout: () -> Unit
) {
    // Same layout and padding as the admin dashboard, but it shows only two cards, pending
    // approvals and complaints, and starts no key setup when opened.
    NyidaScreenBackground {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        EmployeeDashboardTitle()
                    },
                    actions = {
                        IconButton(onClick = onLogout) {
                            LogoutIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = androidx.compose.ui.graphics.Color.Transparent)
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { innerPadding ->
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(scrollState)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Welcome, Employee Workspace",
                    fontSize = 18.sp,
                    fontFamily = FontFamily.Serif,
                    fontWeight = FontWeight.Bold,
                    color = PrimaryDeep
                )
                Text(
                    "Access operations to assist matches and review pending verification logs.",
                    color = TextMuted,
                    fontSize = 12.sp
                )

                // Pending Approvals entry
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToPending() },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = BgWhite),
                    border = BorderStroke(1.dp, BorderSubtle)
                ) {
                    PendingApprovalsCardContent()
                }

                // Complaint Logs Card entry
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToComplaints() },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = BgWhite),
                    border = BorderStroke(1.dp, BorderSubtle)
                ) {
                    ComplaintsCardContent()
                }

                Spacer(modifier = Modifier.height(24.dp))
                // As on the admin dashboard, the spacer and the two 16.dp gaps place the footer
                // 56.dp below the last card.
                XrmsoftFooter()
            }
        }
    }
}

/**
 * Reloads both pending queues into the given state; rows call it after an approval or rejection.
 */
internal fun refreshData(
    repository: FirebaseRepository,
    isLoading: MutableState<Boolean>,
    pendingProfiles: MutableState<List<UserProfile>>,
    pendingPayments: MutableState<List<PaymentRecord>>
) {
    // Setting the flag first switches the pending screen to its spinner for the whole reload.
    isLoading.value = true
    // Payments are requested only inside the approvals callback, so the two lookups run one after
    // the other. The flag clears only when the second one returns, even if the first failed. A
    // null result leaves the matching list at its previous value.
    repository.getPendingApprovals { profiles, errProf ->
        if (profiles != null) {
            pendingProfiles.value = profiles
        }

        repository.getAllPayments { payments, errPay ->
            isLoading.value = false
            if (payments != null) {
                // The match is exact and case-sensitive. For example, records with statuses
                // Pending, Approved and Pending give two rows and a header count of 2, while a
                // status of "pending" would be left out.
                pendingPayments.value = payments.filter { it.status == "Pending" }
            }
        }
    }
}
