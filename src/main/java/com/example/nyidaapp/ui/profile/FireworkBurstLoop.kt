/*
 * Plays five firework bursts, each handing the screen size and the shared particle-list and
 * id-counter states to triggerFireworkBurst.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class FireworkBurstLoop(
    private val screenWidthDp: Int,
    private val screenHeightDp: Int,
    private val particleIdCounter: MutableState<Int>,
    private val fireworkParticles: MutableState<List<HeartParticle>>
) {
    suspend fun run() {
        repeat(5) {
            triggerFireworkBurst(
                particleIdCounter = particleIdCounter,
                fireworkParticles = fireworkParticles,
                screenWidthDp = screenWidthDp,
                screenHeightDp = screenHeightDp
            )
            // Each pause also runs after the last burst, so run takes at least 1100 ms.
            delay(220)
        }
    }
}
