/*
 * Effect result for effects that registered nothing; dispose has no work.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.runtime.DisposableEffectResult

class DashboardScreenNoOpDispose : DisposableEffectResult {
    override fun dispose() = Unit
}
