/*
 * Renders the app's four-tab bottom bar and keeps two live values for it: the signed-in user's
 * unread chat count for the Messages badge, and the first profile photo URL for the Profile icon.
 * Both values come from repository listeners started in a DisposableEffect keyed on the uid, so
 * they restart when the user changes. Tabs 0 to 2 are highlighted from selectedTab and ignore taps
 * on the tab already shown, while the Profile item passes every tap straight on.
 */
package com.example.nyidaapp.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Style
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted

/**
 * The tab bar shared by Dashboard (tab 0), Browse (1) and ChatList (2); tab 3 is the own profile. It listens to the
 * viewer's chats for the unread badge and to the own profile for the avatar.
 */
@Composable
fun BottomNavigationBar(
    repository: FirebaseRepository,
    selectedTab: Int,
    onNavigateToDashboard: () -> Unit,
    onNavigateToBrowse: () -> Unit,
    onNavigateToMessages: () -> Unit,
    onNavigateToProfile: () -> Unit,
) {
    // A signed-out user yields an empty uid, which the effect below treats as a reason to register
    // no listeners.
    val uid = repository.getCurrentUserUid() ?: ""
    var unreadChats by remember { mutableIntStateOf(0) }
    // An empty string means there is no photo, and the Profile item then shows the Person icon
    // instead.
    var photoUrl by remember { mutableStateOf("") }
    DisposableEffect(uid) {
        // Both registrations start together and go to one dispose holder, so they end together
        // when the uid changes or the bar leaves composition. A null profile or one with no photos
        // maps to an empty URL.
        if (uid.isEmpty()) BottomNavigationEmptyDispose() else BottomNavigationListenersDispose(
            repository.listenToUnreadChatCount(uid) { unreadChats = it },
            repository.listenToProfile(uid) { photoUrl = it?.photoUrls?.firstOrNull().orEmpty() }
        )
    }
    val colors = NavigationBarItemDefaults.colors(selectedIconColor = PrimaryDeep, selectedTextColor = PrimaryDeep, unselectedIconColor = TextMuted, unselectedTextColor = TextMuted)
    NavigationBar(containerColor = BgWhite) {
        // Re-tapping the tab already shown does nothing, so a caller can pass a no-op callback for
        // its own tab.
        NavigationBarItem(selectedTab == 0, { if (selectedTab != 0) onNavigateToDashboard() }, { Icon(Icons.Default.Home, null) }, label = { Text("Home") }, colors = colors)
        NavigationBarItem(selectedTab == 1, { if (selectedTab != 1) onNavigateToBrowse() }, { Icon(Icons.Default.Style, null) }, label = { Text("Browse") }, colors = colors)
        NavigationBarItem(selectedTab == 2, { if (selectedTab != 2) onNavigateToMessages() }, {
            // The badge shows the raw count, so 3 unread chats shows "3", and the badge disappears
            // at zero.
            BadgedBox(badge = { if (unreadChats > 0) Badge { Text("$unreadChats") } }) { Icon(Icons.AutoMirrored.Filled.Chat, null) }
        }, label = { Text("Messages") }, colors = colors)
        // Selected is fixed to false, so this item is never highlighted, even when selectedTab is
        // 3.
        NavigationBarItem(false, onNavigateToProfile, {
            // Once a photo URL arrives, it is shown as a 24dp circular, center-cropped image.
            if (photoUrl.isEmpty()) Icon(Icons.Default.Person, null)
            else AsyncImage(model = photoUrl, contentDescription = null, modifier = Modifier.size(24.dp).clip(CircleShape), contentScale = ContentScale.Crop)
        }, label = { Text("Profile") }, colors = colors)
    }
}
