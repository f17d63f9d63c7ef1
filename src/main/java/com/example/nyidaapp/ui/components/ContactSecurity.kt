/*
 * Draws a string whose parts flagged by ContactDetector are hidden. Each such part shows as a
 * blurred colored bar under a red "[Blocked]" label. Text with no flagged part, or with the
 * feature turned off, draws as one plain Text. Otherwise each segment is its own child of a
 * FlowRow, so lines wrap only between segments.
 */
package com.example.nyidaapp.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.ErrorRed

/**
 * Renders text, hiding segments detected as sensitive contact details behind a blurred "[Blocked]" placeholder.
 */
@Composable
fun AutoBlurringText(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = Color.Unspecified,
    fontSize: TextUnit = 13.sp,
    maxLines: Int = Int.MAX_VALUE,
    fontWeight: FontWeight = FontWeight.Normal,
    overflow: TextOverflow = TextOverflow.Clip,
    enabled: Boolean = true
) {
    // Keyed on text, so splitting runs again only when the string changes, not on every
    // recomposition.
    val segments = remember(text) { ContactDetector.splitText(text) }

    // Only this path applies maxLines and overflow. An empty segment list fails the size check and
    // draws an empty FlowRow.
    if (!enabled || (segments.size == 1 && !segments[0].isSensitive)) {
        Text(
            text = text,
            modifier = modifier,
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            overflow = overflow,
            maxLines = maxLines
        )
    } else {
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Center
        ) {
            segments.forEach { segment ->
                if (segment.isSensitive) {
                    val contentLength = segment.text.length
                    // About 7dp per character, kept within 60–150dp. For example, 5 characters
                    // give 35, raised to 60dp; 12 give 84dp; 30 give 210, capped at 150dp.
                    val blurWidth = remember(segment.text) { (contentLength * 7).coerceIn(60, 150).dp }
                    
                    // Without a set text color, the bar falls back to gray so it stays visible.
                    val vibrantAccent = if (textColor != Color.Unspecified) textColor else Color.Gray
                    
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 2.dp, vertical = 1.dp)
                            .background(Color.Red.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // This bar is drawn first, under the label, so the label sits on top of
                        // it.
                        Box(
                            modifier = Modifier
                                .size(blurWidth, 15.dp)
                                .then(Modifier.blur(16.dp))
                                .background(vibrantAccent.copy(alpha = 0.65f), RoundedCornerShape(4.dp))
                        )
                        
                        // The label is 82% of the base size, so 13sp gives about 10.66sp.
                        Text(
                            text = "[Blocked]",
                            modifier = Modifier.align(Alignment.Center),
                            color = ErrorRed,
                            fontSize = (fontSize.value * 0.82f).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                } else {
                    // Plain segments get the color, size and weight but not maxLines, overflow or
                    // the caller's modifier.
                    Text(
                        text = segment.text,
                        color = textColor,
                        fontSize = fontSize,
                        fontWeight = fontWeight
                    )
                }
            }
        }
    }
}
