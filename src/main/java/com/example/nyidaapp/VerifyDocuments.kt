package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Document step of the profile wizard, opened by Dashboard's "Re-upload Documents".
 */
@Serializable
data object VerifyDocuments: NavKey
