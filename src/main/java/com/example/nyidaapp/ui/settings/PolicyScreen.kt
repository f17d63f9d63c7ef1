/*
 * Renders one legal document, chosen by its type string from PolicyData.LEGAL_DATA, as a scrolling
 * LazyColumn. The lookup result decides both the top-bar title and whether the list holds the
 * not-found text or the document. A document shows its effective date and highlights, then one
 * item per section with its optional subsections and closing paragraph. PolicyText draws the
 * paragraph-and-bullets pattern that sections and subsections share, and the footer closes the
 * list in both cases.
 */
package com.example.nyidaapp.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.XrmsoftFooter

/** One document of PolicyData.LEGAL_DATA; an unknown type shows a not-found message. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PolicyScreen(type: String, onNavigateBack: () -> Unit) {
    // Looked up once per composition; null means the key is absent, and the title then falls back
    // to "Policy".
    val doc = PolicyData.LEGAL_DATA[type]
    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = { Text(doc?.title ?: "Policy", color = PrimaryDeep, fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, "Back", tint = PrimaryDeep) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { padding ->
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (doc == null) {
                    item { Text("This policy document was not found.", color = TextMuted) }
                } else {
                    // The effective date and every highlight share one lazy item, each highlight
                    // prefixed with a star.
                    item {
                        Text(doc.effectiveDate, color = TextMuted, fontSize = 12.sp)
                        doc.keyHighlights.forEach { Text("★ $it", color = AccentGold, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
                    }
                    // Each section is its own lazy item, laid out in a column with 6 dp spacing so
                    // that its heading, text, subsections and closing paragraph stay together.
                    items(doc.sections) { section ->
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(section.heading, color = PrimaryDeep, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            PolicyText(section.paragraph, section.bullets)
                            // Subsections are optional and a null list adds nothing. Each
                            // subsection present gets a smaller dark heading followed by its own
                            // paragraph and bullets.
                            section.subsections?.forEach { sub ->
                                Text(sub.heading, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                PolicyText(sub.paragraph, sub.bullets)
                            }
                            // The second paragraph follows the subsections and has no bullets of
                            // its own.
                            PolicyText(section.paragraph2, null)
                        }
                    }
                }
                // Sits outside the if-else, so the footer also ends the not-found list.
                item { XrmsoftFooter() }
            }
        }
    }
}

/**
 * Emits the paragraph, if any, then each bullet prefixed with a dot, straight into the caller's
 * layout. Either part is skipped when null, so a call with two nulls draws nothing.
 */
@Composable
private fun PolicyText(paragraph: String?, bullets: List<String>?) {
    paragraph?.let { Text(it, color = TextDark, fontSize = 13.sp) }
    bullets?.forEach { Text("• $it", color = TextDark, fontSize = 13.sp) }
}
