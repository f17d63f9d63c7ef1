package com.example.nyidaapp.ui.auth

/**
 * A point recorded for the dynamic Zen calligraphy ink brush stroke.
 */
internal class CalligraphyPoint(val x: Float, val y: Float, var alpha: Float = 1f)
