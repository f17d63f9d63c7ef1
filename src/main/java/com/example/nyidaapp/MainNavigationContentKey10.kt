package com.example.nyidaapp

import androidx.navigation3.runtime.defaultContentKey

/**
 * Same as the other numbered objects; returns defaultContentKey for the screen.
 */
object MainNavigationContentKey10 : (Any) -> Any {
    override fun invoke(screen: Any): Any = defaultContentKey(screen)
}
