/*
 * Holds the app's UPI payment and support contact settings as one serializable value with
 * placeholder defaults.
 */
package com.example.nyidaapp.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding a payload that lacks a key fills in that placeholder
 * instead of failing.
 */
@Serializable
data class GeneralSettings(
    // ── UPI & Payments ────────────────────────────────────────
    val upiId: String = "merchant@examplebank",
    val merchantName: String = "EXAMPLE MERCHANT",

    // ── Support & Contact ─────────────────────────────────────
    val helplinePhone: String = "+91 00000 00000",
    val supportEmail: String = "support@company.example",
    val officeAddress: String = "Example Technologies, 1 Sample Street, Sample City, 000000"
)
