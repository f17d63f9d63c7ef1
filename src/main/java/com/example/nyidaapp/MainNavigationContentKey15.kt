/*
 * Suppressed visibility checks let this object call defaultContentKey, returning that key for any
 * screen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.nyidaapp

import androidx.navigation3.runtime.defaultContentKey

object MainNavigationContentKey15 : (Any) -> Any {
    override fun invoke(screen: Any): Any = defaultContentKey(screen)
}
