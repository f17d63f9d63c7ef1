// AICompanionScreen, and helpAnswer(): a stand-in for an AI chat service that answers from the app's own help content.
package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextLight
import com.example.nyidaapp.ui.settings.PolicyData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tapping one of these chips only fills the input field; the question is still sent with the send
 * button.
 */
private val faqHints = listOf("How do I delete my account?", "How is my data protected?", "Can I get a refund?", "How do I report a member?")

/** A word without its common ending, so that the forms of one word meet: "delete", "deleted", "deletion". */
private fun stem(word: String) = listOf("ations", "ation", "ions", "ion", "ing", "ed", "es", "s", "e")
    .firstOrNull { word.endsWith(it) && word.length - it.length >= 4 }?.let { word.dropLast(it.length) } ?: word

/**
 * Stand-in for an AI service: answers with the passage of the app's help content (the policy documents) that shares
 * the most words (compared by stem) with the question.
 */
internal fun helpAnswer(question: String): String {
    fun words(text: String) = text.lowercase().split(Regex("\\W+")).filter { it.length > 3 }.map(::stem).toSet()
    val asked = words(question)
    // Each section gives one passage, made of its paragraph, its second paragraph when present,
    // and its bullets; each subsection gives another from its paragraph and bullets. Every heading
    // is prefixed with the document's title, so title words can match too.
    val passages = PolicyData.LEGAL_DATA.values.flatMap { doc ->
        doc.sections.flatMap { s ->
            listOf("${doc.title}: ${s.heading}" to listOfNotNull(s.paragraph, s.paragraph2) + s.bullets.orEmpty()) +
                s.subsections.orEmpty().map { "${doc.title}: ${it.heading}" to listOfNotNull(it.paragraph) + it.bullets.orEmpty() }
        }
    }
    // Words in a passage's heading count double.
    val (score, best) = passages.map { (heading, lines) ->
        2 * (words(heading) intersect asked).size + (words(lines.joinToString(" ")) intersect asked).size to (heading to lines)
    }.maxBy { it.first }
    // A score of zero means no word of the question appears anywhere. Otherwise the reply is the
    // heading, then each line of the passage on its own line. On a tie, maxBy keeps the earliest
    // passage.
    return if (score == 0) "I couldn't find that in our help pages. Please write to us from Help & Support."
    else best.first + "\n" + best.second.joinToString("\n")
}

/**
 * Keeps an in-memory chat: each question sent is answered locally by helpAnswer after a short
 * pause, while a typing row shows.
 */
@Composable
fun AICompanionScreen(repository: FirebaseRepository, onNavigateBack: () -> Unit) {
    // The list starts with the greeting, so it is never empty and the scroll target messages.size
    // - 1 is at least zero.
    val messages = remember { mutableStateListOf(AIMessage(content = "Hello! Ask me anything about NYIDA.", isUser = false)) }
    var input by remember { mutableStateOf("") }
    // While true, the typing row is shown as one extra item at index messages.size, which the
    // scroll effect below targets.
    var typing by remember { mutableStateOf(false) }
    // This scope is cancelled when the screen leaves the composition, so a pending answer is
    // dropped.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The newest message (or the typing indicator) scrolls into view as it arrives.
    LaunchedEffect(messages.size, typing) { listState.animateScrollToItem(messages.size - if (typing) 0 else 1) }

    Column(Modifier.fillMaxSize().background(BgCream)) {
        Row(Modifier.fillMaxWidth().background(BgWhite).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateBack) { SupportBackIcon() }
            SupportTitle()
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keying rows by message id keeps each row's identity as new messages are appended.
            items(messages, key = { it.id }) { m ->
                Box(Modifier.fillMaxWidth(), contentAlignment = if (m.isUser) Alignment.CenterEnd else Alignment.CenterStart) {
                    Text(
                        m.content,
                        color = if (m.isUser) TextLight else TextDark,
                        fontSize = 13.sp,
                        modifier = Modifier.widthIn(max = 280.dp).background(if (m.isUser) PrimaryDeep else BgWhite, RoundedCornerShape(12.dp)).padding(10.dp),
                    )
                }
            }
            // The typing row comes after every message, matching the index the scroll effect uses.
            if (typing) item { TypingItem() }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            faqHints.forEach { q -> SuggestionChip(onClick = { input = q }, label = { Text(q, fontSize = 11.sp) }) }
        }
        Row(Modifier.fillMaxWidth().background(BgWhite).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(value = input, onValueChange = { input = it }, placeholder = { FaqHint() }, modifier = Modifier.weight(1f))
            // Sending trims the input and ignores a blank question. It clears the field and adds
            // the user's message at once, and the answer follows from the coroutine.
            IconButton(onClick = {
                val question = input.trim()
                if (question.isEmpty()) return@IconButton
                input = ""
                messages += AIMessage(content = question, isUser = true)
                typing = true
                scope.launch {
                    // The 800 ms pause lets the typing row show before the reply, which helpAnswer
                    // computes right away.
                    delay(800)
                    messages += AIMessage(content = helpAnswer(question), isUser = false)
                    // Clearing the flag removes the typing row, and the scroll effect runs again
                    // with the new message count.
                    typing = false
                }
            }, modifier = Modifier.padding(start = 6.dp).background(PrimaryDeep, RoundedCornerShape(50))) { SendIconSecondary() }
        }
    }
}
