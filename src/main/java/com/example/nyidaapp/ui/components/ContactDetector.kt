/*
 * Finds email addresses and phone-like digit runs in text, then either splits the text into
 * sensitive and plain segments or replaces the sensitive parts with a placeholder. splitText
 * collects every match of both patterns, sorts them by start and merges overlaps, then cuts the
 * text around the merged ranges. censorText only rewrites the segments that splitText returns.
 */
package com.example.nyidaapp.ui.components

import java.util.regex.Pattern

object ContactDetector {
    private val EMAIL_PATTERN: Pattern = Pattern.compile(
        "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}",
        Pattern.CASE_INSENSITIVE
    )
    
    /**
     * Four alternatives: digit groups of 3-4, 3-4 and 4 with optional separators and an optional
     * prefix; 10 to 13 unbroken digits; or exactly ten or eleven digits with spaces or hyphens
     * allowed between them.
     */
    private val PHONE_PATTERN: Pattern = Pattern.compile(
        "(?:\\+?\\d{1,4}[- .()]?)?\\d{3,4}[- .()]*?\\d{3,4}[- .()]*?\\d{4}" +
        "|\\+?\\d{10,13}" +
        "|\\b\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d\\b" +
        "|\\b\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d[\\s-]*\\d\\b",
        Pattern.CASE_INSENSITIVE
    )

    fun splitText(text: String): List<TextSegment> {
        if (text.isEmpty()) return emptyList()
        
        val segments = mutableListOf<TextSegment>()
        val ranges = mutableListOf<Pair<Int, Int>>()
        
        // Find all matches for email and phone
        val emailMatcher = EMAIL_PATTERN.matcher(text)
        while (emailMatcher.find()) {
            ranges.add(Pair(emailMatcher.start(), emailMatcher.end()))
        }

        val phoneMatcher = PHONE_PATTERN.matcher(text)
        while (phoneMatcher.find()) {
            ranges.add(Pair(phoneMatcher.start(), phoneMatcher.end()))
        }

        if (ranges.isEmpty()) {
            return listOf(TextSegment(text, isSensitive = false))
        }

        // Sort ranges by start pos
        ranges.sortBy { it.first }

        // Merge overlapping ranges into a new list
        val mergedRanges = mutableListOf<Pair<Int, Int>>()
        var currentRange = ranges[0]
        for (i in 1 until ranges.size) {
            val next = ranges[i]
            // Only true overlaps merge, so ranges that merely touch stay apart: (0,5) and (3,9)
            // become (0,9), but (0,5) and (5,9) remain two ranges.
            if (next.first < currentRange.second) {
                currentRange = Pair(currentRange.first, maxOf(currentRange.second, next.second))
            } else {
                mergedRanges.add(currentRange)
                currentRange = next
            }
        }
        mergedRanges.add(currentRange)

        // Create segments based on the merged ranges
        var lastIndex = 0
        for (range in mergedRanges) {
            // Text before the detected contact info
            if (range.first > lastIndex) {
                segments.add(TextSegment(text.substring(lastIndex, range.first), isSensitive = false))
            }
            // The detected contact info itself
            segments.add(TextSegment(text.substring(range.first, range.second), isSensitive = true))
            // Merged ranges are sorted and disjoint, so lastIndex only moves forward and no
            // substring call gets a start past its end.
            lastIndex = range.second
        }

        // The rest of the text
        if (lastIndex < text.length) {
            segments.add(TextSegment(text.substring(lastIndex), isSensitive = false))
        }

        return segments
    }

    fun censorText(text: String): String {
        if (text.isEmpty()) return ""
        return splitText(text).joinToString("") {
            // Each merged range becomes a single placeholder, whatever its length.
            if (it.isSensitive) "[Blocked]" else it.text
        }
    }
}
