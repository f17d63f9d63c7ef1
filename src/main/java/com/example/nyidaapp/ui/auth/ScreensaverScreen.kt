/*
 * Draws an animated night scene of falling sakura petals, fading finger-drawn ink and a quote, and
 * can synthesise a short bell tone. A frame loop in ScreensaverScreen moves the shared petal and
 * ink lists and bumps a frame counter that the Canvas reads, so every tick redraws the scene. The
 * pause flag, parallax offset, quote index and dialog flag are state holders shared by this
 * composable, the remembered pointer handler and the lifecycle observer. Pausing stops petal and
 * ink motion but not the frame counter.
 */
package com.example.nyidaapp.ui.auth

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import androidx.compose.animation.core.withInfiniteAnimationFrameMillis
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * Quote and author pairs; currentQuoteIndex must stay within 0..4 for these five, or the lookup in
 * the screen throws.
 */
internal val zenQuotes = listOf(
    "Fall seven times, stand up eight." to "Japanese Proverb",
    "When walking, walk. When eating, eat." to "Zen Proverb",
    "The obstacle is the path." to "Zen Proverb",
    "No snowflake ever falls in the wrong place." to "Zen Proverb",
    "Let go, or be dragged." to "Zen Proverb"
)

private val petalColors = listOf(Color(0xFFFFB7C5), Color(0xFFFFC0CB), Color(0xFFF8A5C2), Color(0xFFFFD1DC))

/**
 * Builds a petal at height y, a fraction of the screen, with random traits: x in 0..1, size 10..22
 * px, fall speed 0.05..0.11 screen heights per second, spin -60..60 degrees per second, flip phase
 * 0..6.28 rad turning at 1..3 rad per second, alpha 0.6..1.0 and no sideways push. A speedY of
 * 0.08 crosses the screen in about 12.5 s.
 */
private fun newPetal(y: Float) = SakuraPetal(
    xPercent = Random.nextFloat(), yPercent = y, size = 10f + Random.nextFloat() * 12f,
    speedY = 0.05f + Random.nextFloat() * 0.06f, speedX = 0f, rotation = Random.nextFloat() * 360f,
    rotationSpeed = Random.nextFloat() * 120f - 60f, flipAngle = Random.nextFloat() * 6.28f, flipSpeed = 1f + Random.nextFloat() * 2f,
    alpha = 0.6f + Random.nextFloat() * 0.4f, color = petalColors.random()
)

/** A 2 s bell tone (fundamental plus two partials, decaying), synthesised and played off the main thread. */
internal fun playZenBellSound() {
    Thread {
        // 22050 samples per second for 2 s gives 44100 mono samples, and at 2 bytes each the
        // buffer holds 88200 bytes.
        val rate = 22050
        val pcm = ByteArray(rate * 2 * 2)
        for (i in 0 until rate * 2) {
            val t = i.toDouble() / rate
            // The partials sit at 2× and 3× the 528 Hz fundamental, with weights 0.5 and 0.25 that
            // die away faster; dividing by 1.75, the sum of the weights, keeps v within -1..1.
            val v = (sin(2 * PI * 528 * t) + 0.5 * sin(2 * PI * 1056 * t) * exp(-2 * t) + 0.25 * sin(2 * PI * 1584 * t) * exp(-4 * t)) / 1.75
            // A further exp(-2.5t) envelope and 0.6 of full scale put the peak near 19660 and
            // bring the tail below 1% of that by t = 2 s.
            val s = (v * exp(-2.5 * t) * Short.MAX_VALUE * 0.6).toInt()
            // Each 16-bit sample is stored low byte first.
            pcm[2 * i] = s.toByte()
            pcm[2 * i + 1] = (s shr 8).toByte()
        }
        // Static mode needs the whole clip in one buffer, so the buffer size equals the PCM length
        // and the data is written before play.
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(rate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
            .setBufferSizeInBytes(pcm.size)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .build()
        track.write(pcm, 0, pcm.size)
        track.play()
        // Waiting 2.2 s lets the 2 s clip finish before release; releasing sooner would cut it
        // short.
        Thread.sleep(2200)
        track.release()
    }.start()
}

@Composable
fun ScreensaverScreen(onNavigateBack: () -> Unit) {
    val haptic = LocalHapticFeedback.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts with 28 petals at random heights so the screen is already full; the loop only
    // replaces petals, so the count stays 28.
    val petals = remember { mutableStateListOf<SakuraPetal>().apply { repeat(28) { add(newPetal(Random.nextFloat())) } } }
    // Ink points hold pixel positions, not screen fractions; the frame loop fades them and drops
    // them.
    val inkPoints = remember { mutableStateListOf<CalligraphyPoint>() }
    val isPaused = remember { mutableStateOf(false) }
    val parallaxOffset = remember { mutableStateOf(Offset.Zero) }
    val currentQuoteIndex = remember { mutableStateOf(0) }
    val showAboutDialog = remember { mutableStateOf(false) }
    var frame by remember { mutableLongStateOf(0L) }

    // Leaving the app pauses the scene.
    DisposableEffect(lifecycleOwner) {
        // Only ON_PAUSE is handled, and this observer never clears the flag, so returning to the
        // app leaves the scene paused.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_PAUSE) isPaused.value = true }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Compose disposes the returned result when lifecycleOwner changes or the screen leaves
        // composition.
        ObserverDisposable(lifecycleOwner, observer)
    }

    // Petals fall and flutter (speeds are screen fractions per second; a finger's push decays), the ink fades.
    LaunchedEffect(Unit) {
        // The first frame time only seeds last, so the first step measures a real gap between
        // frames.
        var last = withInfiniteAnimationFrameMillis { it }
        while (true) {
            val now = withInfiniteAnimationFrameMillis { it }
            // Gaps are capped at 100 ms, so after a stall petals move at most 0.1 s worth; a 16 ms
            // frame gives dt 0.016.
            val dt = (now - last).coerceAtMost(100) / 1000f
            last = now
            // While paused, last and frame still advance, so resuming causes no jump.
            if (!isPaused.value) {
                // Sideways drift is the decaying push plus a sway of up to 0.02 screen widths per
                // second that follows the flip phase.
                petals.forEachIndexed { i, p ->
                    p.xPercent += (p.speedX + sin(p.flipAngle) * 0.02f) * dt
                    p.yPercent += p.speedY * dt
                    p.rotation += p.rotationSpeed * dt
                    p.flipAngle += p.flipSpeed * dt
                    // These two steps run per frame, not per second: speedX keeps 97% each frame
                    // (about 16% after 60 frames), and speedY moves 3% of the way toward size ×
                    // 0.005, so a size 20 petal settles at 0.1 screen heights per second.
                    p.speedX *= 0.97f
                    p.speedY += (p.size * 0.005f - p.speedY) * 0.03f
                    // A petal more than 10% below the bottom, 30% above the top or 20% beyond
                    // either side is replaced in place by a new one just above the top.
                    if (p.yPercent > 1.1f || p.yPercent < -0.3f || p.xPercent !in -0.2f..1.2f) petals[i] = newPetal(-0.05f)
                }
                // Ink loses 1.5 alpha per second, so a point at alpha 1 is gone in about 0.67 s.
                inkPoints.forEach { it.alpha -= dt * 1.5f }
                inkPoints.removeAll { it.alpha <= 0f }
            }
            frame++
        }
    }

    // The pointer handler is remembered once and keyed on Unit, so it is never restarted; it gets
    // the state holders themselves and so always sees current values.
    Box(
        Modifier.fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF1B1029), Color(0xFF3A1C3F), Color(0xFF6B2C4A))))
            .pointerInput(Unit, remember { screensaverPointerHandler(inkPoints, haptic, petals, zenQuotes, isPaused, parallaxOffset, currentQuoteIndex, showAboutDialog) })
    ) {
        Canvas(Modifier.fillMaxSize().semantics { contentDescription = "Falling sakura petals" }) {
            // Reading frame here subscribes the draw to it, so changes made in place to petals and
            // ink are drawn on every tick.
            frame
            val shift = parallaxOffset.value
            // The glow moves against the parallax and twice as far: an offset of (10, 0) shifts
            // petals 10 px right and the glow 20 px left.
            drawCircle(Color(0x33FFE4EC), radius = size.minDimension * 0.25f, center = Offset(size.width * 0.7f - shift.x * 2, size.height * 0.22f - shift.y * 2))
            for (p in petals) {
                val c = Offset(p.xPercent * size.width + shift.x, p.yPercent * size.height + shift.y)
                // Rotation and flip both turn around the petal centre; cos(flipAngle) squeezes the
                // oval to nothing at π/2 and mirrors it beyond that.
                rotate(p.rotation, c) {
                    scale(cos(p.flipAngle), 1f, c) {
                        drawOval(p.color.copy(alpha = p.alpha), topLeft = c - Offset(p.size, p.size / 2), size = Size(p.size * 2, p.size))
                    }
                }
            }
            // Each pair of neighbouring points draws a segment using the later point's alpha, 1 +
            // 6 × alpha px wide at 0.6 × alpha opacity; ink ignores the parallax.
            inkPoints.zipWithNext { a, b ->
                drawLine(Color.White.copy(alpha = (b.alpha * 0.6f).coerceIn(0f, 1f)), Offset(a.x, a.y), Offset(b.x, b.y), strokeWidth = 1f + 6f * b.alpha.coerceAtLeast(0f), cap = StrokeCap.Round)
            }
        }
        val (quote, author) = zenQuotes[currentQuoteIndex.value]
        // The quote follows the parallax offset at the same rate as the petals.
        Column(
            Modifier.align(Alignment.Center).padding(32.dp)
                .offset { IntOffset(parallaxOffset.value.x.roundToInt(), parallaxOffset.value.y.roundToInt()) },
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("“$quote”", color = Color.White, fontSize = 24.sp, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center)
            Text("— $author", color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
        }
        Text(
            if (isPaused.value) "Paused · tap to resume" else "Tap to pause · swipe for another quote · hold for info",
            Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp
        )
        Button(
            onClick = onNavigateBack, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.15f), contentColor = Color.White),
            content = ComposableSingletonsAuthScreensKt.exitLabel
        )
    }

    // Both dismissing and Close clear the flag that opens this dialog.
    if (showAboutDialog.value) {
        AlertDialog(
            onDismissRequest = { showAboutDialog.value = false },
            title = { Text("Zen Mode") },
            text = { Text("A quiet moment between conversations. Tap to pause the petals and ring the bell, swipe left or right for another quote, and drag to move the scene.") },
            confirmButton = { Button(onClick = { showAboutDialog.value = false }, content = ComposableSingletonsAuthScreensKt.closeLabel) }
        )
    }
}
