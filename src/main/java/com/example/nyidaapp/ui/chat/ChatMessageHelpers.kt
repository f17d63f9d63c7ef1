package com.example.nyidaapp.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import java.io.File

/** Resolves the attachment to a loadable URL: as stored, or decrypted into a temporary file when it carries a key. */
internal fun messageEffect(
    message: ChatMessage,
    repository: FirebaseRepository,
    partnerId: String,
    loading: MutableState<Boolean>,
    url: MutableState<String?>,
    error: MutableState<String?>,
) {
    val media = message.sharedMediaUrl ?: return
    if (message.encryptedAttachmentKey.isNullOrEmpty() || message.attachmentNonce.isNullOrEmpty()) {
        url.value = media
        return
    }
    loading.value = true
    repository.decryptAttachment(partnerId, message.encryptedAttachmentKey, message.attachmentNonce, media) { bytes, err ->
        loading.value = false
        if (bytes == null) error.value = err
        else url.value = File.createTempFile("nyida_media", null).apply { deleteOnExit(); writeBytes(bytes) }.toURI().toString()
    }
}

/** Content of a media tile: spinner, error, play sign or the picture, with a lock when encrypted. */
@Composable
internal fun MediaCaption(
    isEncrypted: Boolean,
    isMediaVideo: Boolean,
    message: ChatMessage,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    url: MutableState<String?>,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when {
            loading.value -> CircularProgressIndicator(strokeWidth = 2.dp, color = PrimaryDeep)
            error.value != null -> Text("Unable to decrypt media", color = ErrorRed, fontSize = 10.sp)
            isMediaVideo -> Icon(Icons.Default.PlayArrow, contentDescription = message.text, tint = TextDark)
            url.value != null -> AsyncImage(model = url.value, contentDescription = message.text, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (isEncrypted) {
            Icon(Icons.Default.Lock, "Encrypted", Modifier.align(Alignment.TopEnd).padding(6.dp).size(12.dp), tint = PrimaryDeep)
        }
    }
}

/** The reaction summary: up to three emojis and the total count. */
@Composable
internal fun ReactionChips(emojis: List<String>, totalCount: Int) {
    Row(Modifier.padding(horizontal = 6.dp, vertical = 2.dp)) {
        Text(emojis.joinToString("") + " $totalCount", fontSize = 11.sp, color = TextDark)
    }
}

internal fun copyToClipboard(context: Context, text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", text))
}
