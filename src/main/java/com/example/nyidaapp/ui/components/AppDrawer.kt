package com.example.nyidaapp.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.settings.PolicyData

/** The side menu shared by Dashboard, Browse and ChatList; every entry closes the drawer first. */
@Composable
fun AppDrawerContent(
    repository: FirebaseRepository,
    onClose: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToHelpSupport: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToFounderNote: () -> Unit,
    onNavigateToPolicy: (String) -> Unit,
    onNavigateToScreensaver: () -> Unit,
    onNavigateToProposalHistory: () -> Unit,
    onNavigateToMySelf: (String) -> Unit,
    onNavigateToHearts: () -> Unit,
    onNavigateToManageSubscription: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onLogout: () -> Unit,
) {
    @Composable
    fun entry(label: String, icon: ImageVector, onClick: () -> Unit) = NavigationDrawerItem(
        label = { Text(label) },
        icon = { Icon(icon, contentDescription = null) },
        selected = false,
        onClick = { onClose(); onClick() },
        modifier = Modifier.padding(horizontal = 12.dp)
    )
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 16.dp)) {
        Text("NYIDA", color = PrimaryDeep, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(24.dp, 8.dp))
        entry("My Profile", Icons.Default.Person) { onNavigateToMySelf(repository.getCurrentUserUid() ?: "") }
        entry("Hearts", Icons.Default.Favorite, onNavigateToHearts)
        entry("Manage Subscription", Icons.Default.Subscriptions, onNavigateToManageSubscription)
        entry("Membership", Icons.Default.CardMembership, onNavigateToMembership)
        entry("Proposal History", Icons.Default.History, onNavigateToProposalHistory)
        entry("Screensaver", Icons.Default.Spa, onNavigateToScreensaver)
        entry("Settings", Icons.Default.Settings, onNavigateToSettings)
        entry("Help & Support", Icons.Default.SupportAgent, onNavigateToHelpSupport)
        entry("About", Icons.Default.Info, onNavigateToAbout)
        entry("Founder's Note", Icons.Default.VolunteerActivism, onNavigateToFounderNote)
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Text("Policies", color = TextMuted, fontSize = 12.sp, modifier = Modifier.padding(24.dp, 4.dp))
        PolicyData.LEGAL_DATA.forEach { (type, doc) -> entry(doc.title, Icons.Default.Description) { onNavigateToPolicy(type) } }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        entry("Logout", Icons.AutoMirrored.Filled.Logout, onLogout)
    }
}
