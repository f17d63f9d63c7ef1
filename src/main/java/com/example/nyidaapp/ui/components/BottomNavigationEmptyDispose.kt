/*
 * Disposal result that does nothing when its effect leaves composition.
 */
package com.example.nyidaapp.ui.components

import androidx.compose.runtime.DisposableEffectResult

class BottomNavigationEmptyDispose : DisposableEffectResult {
    override fun dispose() {}
}
