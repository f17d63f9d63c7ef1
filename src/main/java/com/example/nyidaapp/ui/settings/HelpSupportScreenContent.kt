/*
 * Renders the help screen inside a LazyColumn: contact details from the general settings, a form
 * that files a support ticket, and the user's ticket history. A single LaunchedEffect keyed on the
 * user id and a reload counter fetches settings and tickets through FirebaseRepository callbacks,
 * which write into remembered state. A successful submission clears the form and bumps the
 * counter, which runs the effect again and refreshes the history. Ticket rows are keyed through
 * IndexedItemKey so that a list change keeps each row tied to its ticket, and SupportCard gives
 * every block the same padded, bordered card.
 */
package com.example.nyidaapp.ui.settings

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.GeneralSettings
import com.example.nyidaapp.data.model.SupportTicket
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpSupportScreen(repository: FirebaseRepository, onNavigateBack: () -> Unit) {
    val s = ComposableSingletonsHelpSupportScreenKt
    val context = LocalContext.current
    // With nobody signed in the uid is empty, and the same fetches and submissions still run with
    // it.
    val uid = repository.getCurrentUserUid() ?: ""
    var subject by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var tickets by remember { mutableStateOf<List<SupportTicket>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var settings by remember { mutableStateOf(GeneralSettings()) }
    // Only ever incremented; its value means nothing except as a key change that restarts the
    // effect below.
    var reload by remember { mutableIntStateOf(0) }

    // Runs on first composition and again whenever uid or reload changes. The two requests are
    // issued together and may answer in either order.
    LaunchedEffect(uid, reload) {
        // The error argument is ignored and a null result keeps the current settings, so the card
        // falls back to the GeneralSettings() defaults when loading fails.
        repository.getGeneralSettings { g, _ -> g?.let { settings = it } }
        // isLoading is cleared on the first answer and never set again, so on a reload the
        // previous history stays on screen until the new list replaces it. A null list, as on
        // failure, shows as no tickets.
        repository.getSupportTickets(uid) { list, _ ->
            isLoading = false
            tickets = list ?: emptyList()
        }
    }

    NyidaScreenBackground {
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = s.helpSupportTitle,
                    navigationIcon = { IconButton(onClick = onNavigateBack, content = s.backIcon) },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            }
        ) { padding ->
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                item {
                    SupportCard {
                        // These lines read the settings state, so they show the defaults until
                        // getGeneralSettings answers and then recompose.
                        Text("Helpline: ${settings.helplinePhone}", color = TextDark, fontSize = 13.sp)
                        Text("Email: ${settings.supportEmail}", color = TextDark, fontSize = 13.sp)
                        Text("Office: ${settings.officeAddress}", color = TextMuted, fontSize = 12.sp)
                    }
                }
                item {
                    SupportCard {
                        OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = s.subjectLabel, placeholder = s.subjectPlaceholder, singleLine = true)
                        OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = s.descriptionLabel, placeholder = s.descriptionPlaceholder, minLines = 3)
                        Button(
                            onClick = {
                                if (subject.isBlank() || description.isBlank()) {
                                    Toast.makeText(context, "Please enter a subject and a description.", Toast.LENGTH_SHORT).show()
                                } else {
                                    repository.submitSupportTicket(uid, subject.trim(), description.trim()) { ok, err ->
                                        Toast.makeText(context, if (ok) "Support ticket submitted." else err ?: "Submission failed", Toast.LENGTH_SHORT).show()
                                        // The form is cleared only on success, so a failed
                                        // submission keeps the typed text for another try.
                                        if (ok) { subject = ""; description = ""; reload++ }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep)
                        ) { Text("Submit Ticket") }
                    }
                }
                item(content = s.historyHeading)
                // Loading is tested first, so the empty list during the first fetch shows the
                // loading item rather than the no-tickets card.
                when {
                    isLoading -> item(content = s.loadingItem)
                    tickets.isEmpty() -> item(content = s.noTicketsCard)
                    else -> items(tickets.size, IndexedItemKey({ (it as SupportTicket).id }, tickets), IndexedItemContentType(NullItemContentType, tickets)) {
                        // SupportTicketItemContent receives the whole list and is invoked with the
                        // item scope and the position.
                        SupportTicketItemContent(tickets)(this, it)
                    }
                }
                item(content = s.footerItem)
            }
        }
    }
}

/**
 * Card used by every block on this screen: full width, 12 dp rounded corners, a white container
 * and a 1 dp subtle border. Its content is stacked in a column padded 16 dp and spaced 8 dp.
 */
@Composable
private fun SupportCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        border = BorderStroke(1.dp, BorderSubtle)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

/**
 * Shows one ticket: the subject takes the free width next to its status in gold capitals, followed
 * by the description and the submission time. The timestamp is read as milliseconds since the
 * epoch and printed as day, short month name, year and 24-hour time in the device's default
 * locale. A new formatter is built on each composition.
 */
@Composable
fun TicketItemRow(ticket: SupportTicket) {
    SupportCard {
        Row {
            Text(ticket.subject, color = TextDark, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(ticket.status.uppercase(), color = AccentGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Text(ticket.description, color = TextMuted, fontSize = 12.sp)
        Text(SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(ticket.timestamp)), color = TextMuted, fontSize = 10.sp)
    }
}

/**
 * Adapts a per-ticket key function to the (Int) -> Any shape the lazy list asks for, reading the
 * ticket at that position from the list it was built with.
 */
private class IndexedItemKey(
    private val key: (Any?) -> Any?,
    private val tickets: List<Any?>
): (Int) -> Any {

    /**
     * Maps a ticket position to its key; index must be within tickets.
     */
    override operator fun invoke(index: Int): Any {
        // A null key falls back to the position, so a ticket at index 2 whose key function gives
        // null is keyed by 2. The lazy list needs all keys in one list to be distinct.
        return key(tickets[index]) ?: index
    }
}

/**
 * The same adapter for content types: it turns a per-ticket function into a per-position one over
 * the captured list.
 */
private class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val tickets: List<Any?>
): (Int) -> Any? {

    /**
     * Maps a ticket position to its content type through the given function.
     */
    override operator fun invoke(index: Int): Any? {
        // Unlike the key adapter there is no fallback, so a null content type is passed through as
        // it is.
        return contentType(tickets[index])
    }
}
