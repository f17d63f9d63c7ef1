/*
 * Serializable navigation key carrying one flag, showBuyHearts, which is false unless set.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable data class Wallet(val showBuyHearts: Boolean = false) : NavKey
