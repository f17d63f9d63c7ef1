package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.AppDrawerContent
import com.example.nyidaapp.ui.components.BottomNavigationBar
import com.google.firebase.Timestamp
import kotlinx.coroutines.launch

/** The inbox: every chat the user takes part in, newest first, with the shared drawer and tab bar. */
@Composable
fun ChatListScreen(
    repository: FirebaseRepository,
    onNavigateToChat: (String) -> Unit,
    onNavigateToDashboard: () -> Unit,
    onNavigateToBrowse: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToHelpSupport: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToFounderNote: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToProfileWithProposals: () -> Unit,
    onNavigateToHearts: () -> Unit,
    onNavigateToManageSubscription: () -> Unit,
    onNavigateToPolicy: (String) -> Unit,
    onNavigateToMySelf: (String) -> Unit,
    onNavigateToProposalHistory: () -> Unit,
    onNavigateToScreensaver: () -> Unit,
    onNavigateBack: () -> Unit,
    onLogout: () -> Unit,
) {
    val myUid = repository.getCurrentUserUid() ?: ""
    val chats = remember { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val profilesMap = remember { mutableStateOf<Map<String, UserProfile>>(emptyMap()) }
    val myProfile = remember { mutableStateOf<UserProfile?>(null) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    DisposableEffect(myUid) {
        repository.getUserProfile(myUid) { p, _ -> myProfile.value = p }
        val reg = repository.db.collection("chats").whereArrayContains("participants", myUid).addSnapshotListener { snap, _ ->
            chats.value = snap?.documents.orEmpty().map { it.data }
                .sortedByDescending { (it["lastMessageTimestamp"] as? Timestamp)?.toDate()?.time ?: 0L }
            chats.value.flatMap { (it["participants"] as? List<*>).orEmpty() }.filterIsInstance<String>()
                .filter { it != myUid && it !in profilesMap.value }.distinct().forEach { id ->
                    repository.getUserProfile(id) { p, _ -> if (p != null) profilesMap.value += id to p }
                }
        }
        onDispose { reg.remove() }
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = BgWhite) {
                AppDrawerContent(
                    repository, { scope.launch { drawerState.close() } }, onNavigateToSettings, onNavigateToHelpSupport, onNavigateToAbout,
                    onNavigateToFounderNote, onNavigateToPolicy, onNavigateToScreensaver, onNavigateToProposalHistory, onNavigateToMySelf,
                    onNavigateToHearts, onNavigateToManageSubscription, onNavigateToMembership, onLogout,
                )
            }
        },
    ) {
        Scaffold(
            containerColor = BgCream,
            topBar = {
                Row(Modifier.fillMaxWidth().background(BgWhite).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { scope.launch { drawerState.open() } }) { MenuIcon() }
                    ChatRoomsTitle()
                }
            },
            bottomBar = {
                BottomNavigationBar(repository, 2, onNavigateToDashboard, onNavigateToBrowse, {}, onNavigateToProfileWithProposals)
            },
        ) { padding ->
            if (chats.value.isEmpty()) {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { Text("No conversations yet", color = TextMuted) }
            } else {
                val item = ChatListItemContent(chats.value, myUid, onNavigateToChat, profilesMap, myProfile)
                LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(chats.value.size) { i -> item(this, i) }
                }
            }
        }
    }
}
