/*
 * One piece of split text, flagged if it must be hidden.
 */
package com.example.nyidaapp.ui.components

data class TextSegment(val text: String, val isSensitive: Boolean)
