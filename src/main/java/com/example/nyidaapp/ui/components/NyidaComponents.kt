/*
 * Provides shared visual helpers for the screens: a click modifier that shrinks the element while
 * pressed, a full-screen gradient page background, a sized progress ring and a small centered
 * footer line.
 */
package com.example.nyidaapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.TextMuted

/** A click that shrinks the element slightly while it is pressed. */
fun Modifier.premiumClickable(onClick: () -> Unit): Modifier = composed {
    // Because the modifier is composed, each element gets its own remembered interaction source,
    // so press state is never shared between elements.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The scale sits outside clickable and the ripple is disabled, so the only feedback while
    // pressed is shrinking to 97%.
    scale(if (pressed) 0.97f else 1f).clickable(interactionSource = interaction, indication = null, onClick = onClick)
}

/** The themed page background behind every screen. */
@Composable
fun NyidaScreenBackground(content: @Composable () -> Unit) {
    // The gradient runs from top to bottom, from BgCream to BgWhite, and the Box fills the screen,
    // so content is drawn on top of it.
    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(BgCream, BgWhite)))) {
        content()
    }
}

@Composable
fun RingLoadingIndicator(size: Dp, color: Color, strokeWidth: Dp = 3.dp, modifier: Modifier = Modifier) {
    // The size is appended to the caller's modifier, and the stroke defaults to 3dp.
    CircularProgressIndicator(modifier = modifier.size(size), color = color, strokeWidth = strokeWidth)
}

@Composable
fun XrmsoftFooter(modifier: Modifier = Modifier) {
    // The text is full width and centered, with 12dp of padding above and below.
    Text(
        "All rights reserved",
        modifier = modifier.fillMaxWidth().padding(vertical = 12.dp),
        color = TextMuted, fontSize = 11.sp, textAlign = TextAlign.Center
    )
}
