/*
 * Serializable navigation key for the proposal history screen, with no arguments.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ProposalHistory : NavKey
