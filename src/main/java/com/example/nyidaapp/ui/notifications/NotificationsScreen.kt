/*
 * Shows the signed-in user's notifications in a Compose screen. The composable remembers four
 * state holders (loading flag, list, error text, refreshing flag) and passes them to two private
 * helpers. Both helpers call the repository's callback-based getNotifications and write the
 * results back into that state. The first load runs from a LaunchedEffect keyed on the uid. Later
 * reloads come from the refresh icon or a pull gesture, and both go through handleRefresh. The
 * content picks a centered spinner, an empty or error message, or a lazy list whose rows also
 * receive the repository, uid and the loading and list state.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.example.nyidaapp.ui.notifications

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.Notification
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.SpaceGroteskFontFamily
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator

/**
 * Notifications screen with a top app bar (back and refresh actions),
 * pull-to-refresh, and a list of the current user's notifications.
 */
@Composable
fun NotificationsScreen(
    repository: FirebaseRepository,
    onNavigateBack: () -> Unit,
    onNavigateToBrowse: () -> Unit,
    onNavigateToChatList: () -> Unit,
    onNavigateToWallet: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToDashboard: () -> Unit
) {
    val context = LocalContext.current
    // With no signed-in user the uid becomes an empty string, which handleRefresh treats as a
    // reason to do nothing.
    val uid = repository.getCurrentUserUid() ?: ""

    // Starts true so the spinner shows on the very first frame, before the effect has issued the
    // request.
    val isLoading = remember { mutableStateOf(true) }
    val notificationsList = remember { mutableStateOf<List<Notification>>(emptyList()) }
    // Null means no error to show. Only loadNotifications writes it, so a failed refresh leaves it
    // as it was.
    val loadError = remember { mutableStateOf<String?>(null) }
    // Drives both the spinning refresh icon and the PullToRefreshBox indicator, so the two always
    // agree.
    val isRefreshing = remember { mutableStateOf(false) }

    // ── Active spinner rotation animation for manual Refresh icon rotation ──
    val infiniteTransition = rememberInfiniteTransition(label = "RefreshRotationTransition")
    // The transition loops from 0 to 360 degrees every 1000 ms for as long as the screen is
    // composed. Whether the icon uses it is decided below.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "RefreshRotation"
    )
    // When refreshing ends the angle drops straight to 0. For example, a refresh finishing at 270
    // degrees makes the icon jump upright rather than complete its turn.
    val rotationAngle = if (isRefreshing.value) rotation else 0f

    // ── Load initial notifications ──
    LaunchedEffect(uid) {
        // Keyed on uid, so a recomposition with a different uid starts a fresh load. The results
        // still arrive later through the repository callback, not inside this coroutine.
        loadNotifications(repository, uid, isLoading, notificationsList, loadError)
    }

    NyidaScreenBackground {
        // Both the Scaffold and the top bar use transparent containers, so the background drawn
        // around them shows through.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = "Notifications",
                            style = TextStyle(
                                fontFamily = SpaceGroteskFontFamily,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = (-0.3).sp,
                                color = TextDark
                            )
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Back",
                                tint = PrimaryDeep
                            )
                        }
                    },
                    actions = {
                        // Refresh icon button, spinning while a refresh is in progress
                        IconButton(
                            onClick = {
                                handleRefresh(uid, repository, isRefreshing, notificationsList)
                            }
                        ) {
                            // Rotating through graphicsLayer changes only how the icon is drawn,
                            // not its layout size, so the app bar does not shift while it spins.
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = "Refresh",
                                modifier = Modifier.graphicsLayer(rotationZ = rotationAngle),
                                tint = PrimaryDeep
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent
                    )
                )
            },
            containerColor = Color.Transparent
        ) { paddingValues ->
            // ── Pull-to-refresh wrapping the content ──
            PullToRefreshBox(
                isRefreshing = isRefreshing.value,
                onRefresh = {
                    handleRefresh(uid, repository, isRefreshing, notificationsList)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Loading is checked before emptiness. A refresh never sets isLoading, so existing
                // rows stay visible under the pull indicator while new data is fetched.
                if (isLoading.value) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        RingLoadingIndicator(
                            size = 36.dp,
                            color = PrimaryDeep
                        )
                    }
                } else if (notificationsList.value.isEmpty()) {
                    // ── Empty state ──
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = Icons.Default.NotificationsNone,
                                contentDescription = null,
                                modifier = Modifier.size(64.dp),
                                tint = TextMuted
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // The error text replaces the default message only when the list is
                            // empty. If an earlier list is still shown, a load error is not
                            // displayed.
                            Text(
                                text = loadError.value ?: "You have no notifications.",
                                color = TextMuted,
                                fontSize = 16.sp
                            )
                        }
                    }
                } else {
                    // ── Notifications list ──
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Rows are keyed by position because no key is given. Each row gets the
                        // whole current list and the shared state holders along with its own item.
                        items(notificationsList.value) { notification ->
                            NotificationsItem(
                                notification = notification,
                                allNotifications = notificationsList.value,
                                onNavigateToBrowse = onNavigateToBrowse,
                                onNavigateToChatList = onNavigateToChatList,
                                onNavigateToWallet = onNavigateToWallet,
                                onNavigateToMembership = onNavigateToMembership,
                                onNavigateToDashboard = onNavigateToDashboard,
                                repository = repository,
                                uid = uid,
                                isLoading = isLoading,
                                notificationsList = notificationsList
                            )
                        }
                    }
                }
            }
        }
    }
}

// ── Loads notifications from the repository, showing the loading indicator meanwhile ──
private fun loadNotifications(
    repository: FirebaseRepository,
    uid: String,
    isLoading: MutableState<Boolean>,
    notificationsList: MutableState<List<Notification>>,
    loadError: MutableState<String?>
) {
    // Set to true again so that a rerun of the effect for a new uid shows the spinner instead of
    // the previous user's list.
    isLoading.value = true
    // The callback clears isLoading on success and on error alike. When data is null the earlier
    // list is kept, so a failed first load falls through to the empty state, which shows the error.
    repository.getNotifications(uid) { data, error ->
        isLoading.value = false
        // A non-null data clears the error even if an error string also came back. If data and
        // error are both null, the fixed fallback message is used.
        loadError.value = if (data == null) error ?: "Could not load notifications." else null
        data?.let {
            notificationsList.value = it
        }
    }
}

// ── Reloads notifications for a signed-in user, driving the refreshing state ──
private fun handleRefresh(
    uid: String,
    repository: FirebaseRepository,
    isRefreshing: MutableState<Boolean>,
    notificationsList: MutableState<List<Notification>>
) {
    // Returns without touching isRefreshing, so an attempt without a user shows no indicator at
    // all.
    if (uid.isEmpty()) return
    isRefreshing.value = true
    // The error argument is ignored here. A failed refresh only stops the indicator and keeps the
    // current list and loadError unchanged.
    repository.getNotifications(uid) { data, error ->
        isRefreshing.value = false
        // Null data keeps whatever list is already shown. Only a successful response replaces it,
        // and that includes a non-null empty list.
        data?.let {
            notificationsList.value = it
        }
    }
}
