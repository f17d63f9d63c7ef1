/*
 * Builds the About screen and the founder-note screen on the shared NyidaScreenBackground, each in
 * a transparent Scaffold whose title, back icon and card bodies come from
 * ComposableSingletonsAboutScreen. The About screen keeps two pieces of remembered state: a flag
 * that disables the update button while UpdateChecker.checkPlayStoreVersion is pending, and the
 * latest version with its link, which drives an update banner. A check either fills that pair or
 * shows a toast naming the latest version. The banner's button opens the link in whatever app
 * handles it, and its close icon clears the pair. AboutCard gives every card the same white,
 * bordered, rounded frame.
 */
package com.example.nyidaapp.ui.settings

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.UpdateChecker
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.XrmsoftFooter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onNavigateBack: () -> Unit) {
    val s = ComposableSingletonsAboutScreen
    val context = LocalContext.current
    // Set to true just before the check starts and back to false in its callback, so the button
    // cannot start a second check while one is still pending.
    var checking by remember { mutableStateOf(false) }
    // First is the latest version, second the address to open; null hides the banner. A later
    // check that finds no update shows a toast but leaves an existing banner in place, since only
    // the close icon resets this to null.
    var update by remember { mutableStateOf<Pair<String, String>?>(null) }
    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = s.aboutTitle,
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = s.aboutBackIcon) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { padding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                AboutCard(s.headerCardContent)
                AboutCard(s.pillarsCardContent)
                AboutCard(s.webPortalCardContent)
                Button(
                    onClick = {
                        checking = true
                        UpdateChecker.checkPlayStoreVersion(context) { available, latest, url ->
                            checking = false
                            // For example, a callback of (true, "2.0", link) stores ("2.0", link)
                            // and the banner reads "Version 2.0 is available."; with available
                            // false nothing is stored and the toast names the latest version
                            // instead.
                            if (available) update = latest to url
                            else Toast.makeText(context, "You have the latest version ($latest).", Toast.LENGTH_SHORT).show()
                        }
                    },
                    enabled = !checking,
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep),
                    content = s.checkForUpdateLabel
                )
                // The pair is destructured here, so the banner always shows whatever the last
                // check that found an update stored.
                update?.let { (latest, url) ->
                    Row(
                        modifier = Modifier.fillMaxWidth().background(PrimaryDeep, RoundedCornerShape(12.dp)).padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 gives the message the width left after the button and close
                        // icon are measured, so a long version string wraps instead of pushing
                        // them off the row.
                        Text("Version $latest is available.", color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f))
                        // Fires an ACTION_VIEW intent for the stored address and leaves the choice
                        // of app to the system.
                        Button(
                            onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                            colors = ButtonDefaults.buttonColors(containerColor = AccentGold),
                            content = s.updateNowLabel
                        )
                        // Clearing the pair removes the banner until the next check reports an
                        // update.
                        IconButton(onClick = { update = null }, content = s.closeIcon)
                    }
                }
                XrmsoftFooter()
            }
        }
    }
}

/**
 * Wraps content in a full-width card with a 16 dp rounded shape, a white container and a 1 dp
 * subtle border. The content lambda runs in the card's ColumnScope, so each caller sets its own
 * inner padding and spacing.
 */
@Composable
private fun AboutCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        border = BorderStroke(1.dp, BorderSubtle),
        content = content
    )
}

/**
 * Lays out one icon-and-text row: a 24 dp gold icon, a 12 dp gap, then a bold title over a smaller
 * muted description. Top alignment keeps the icon beside the title when the description runs to
 * several lines, and the null content description leaves the icon out of accessibility readouts.
 */
@Composable
fun PillarRow(icon: ImageVector, title: String, description: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, tint = AccentGold, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(description, color = TextMuted, fontSize = 12.sp)
        }
    }
}

/**
 * Shows the founder note inside a transparent Scaffold whose title, back icon and whole body come
 * from ComposableSingletonsAboutScreen; onNavigateBack is the only behaviour the caller supplies.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FounderNoteScreen(onNavigateBack: () -> Unit) {
    val s = ComposableSingletonsAboutScreen
    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = s.founderNoteTitle,
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = s.founderNoteBackIcon) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            content = s.founderNoteBody
        )
    }
}

/**
 * Scrolls one AboutCard followed by the shared footer. The 16 dp padding is applied after the
 * scroll modifier, so the padding scrolls with the content.
 */
@Composable
fun FounderNoteContent() {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        AboutCard(ComposableSingletonsAboutScreen.founderNoteCardContent)
        XrmsoftFooter()
    }
}
