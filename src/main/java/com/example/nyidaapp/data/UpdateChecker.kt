/*
 * Checks whether a newer build is listed on a store web page by downloading that page on a
 * background thread and taking a version string from its HTML. checkPlayStoreVersion reads the
 * installed version name, fetches the page, and tries two regex patterns in turn. It then hands
 * both strings to isVersionNewer for a numeric, segment-by-segment comparison. The outcome,
 * including HTTP errors and exceptions, reaches onResult through a post to the main looper, so the
 * callback can touch UI.
 */
package com.example.nyidaapp.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object UpdateChecker {

    /**
     * Compares dot-separated integer segments from left to right and treats missing segments as 0.
     * Non-numeric segments are dropped, so "2.1.0-beta" becomes [2, 1]. For example, "2.1" against
     * "2.1.1" compares 0 with 1 at index 2 and returns true, while "2.1.0" against "2.1" ends
     * equal and returns false.
     */
    private fun isVersionNewer(current: String, latest: String): Boolean {
        return try {
            val curParts = current.split(".").mapNotNull { it.trim().toIntOrNull() }
            val latParts = latest.split(".").mapNotNull { it.trim().toIntOrNull() }

            val maxLen = maxOf(curParts.size, latParts.size)
            for (i in 0 until maxLen) {
                val curPart = curParts.getOrElse(i) { 0 }
                val latPart = latParts.getOrElse(i) { 0 }

                if (latPart > curPart) return true
                if (curPart > latPart) return false
            }
            false
        } catch (e: Exception) {
            // If parsing throws, any textual difference counts as newer.
            latest != current
        }
    }

    fun checkPlayStoreVersion(
        context: Context,
        onResult: (isUpdateAvailable: Boolean, latestVersion: String, updateUrl: String) -> Unit
    ) {
        // Captured before the thread starts so that every callback is delivered on the main
        // thread.
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            // This fallback stays in place if the package lookup throws or versionName is null.
            var currentVersion = "2.1.0"
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                currentVersion = packageInfo.versionName ?: "2.1.0"
            } catch (e: Exception) { }

            var connection: HttpURLConnection? = null
            try {
                // The store page address is the setting "store_page_url" in "nyida_settings" when one is saved.
                val url = URL(context.getSharedPreferences("nyida_settings", Context.MODE_PRIVATE).getString("store_page_url", null)
                    ?: "https://play.google.com/store/apps/details?id=${context.packageName}&hl=en")
                // A saved address with a non-HTTP scheme fails this cast, and the catch below
                // reports that no update is available.
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                // Each limit is 5000 ms, one for connecting and one for reading.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000

                if (connection.responseCode == 200) {
                    val responseBody = StringBuilder()
                    // readLine strips line breaks, so the body is joined into one line and the
                    // patterns never need to span lines.
                    BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            responseBody.append(line)
                        }
                    }

                    val htmlStr = responseBody.toString()
                    
                    // If neither pattern matches, the version stays equal to the current one and
                    // isVersionNewer returns false.
                    var latestVersion = currentVersion
                    // First choice is a quoted softwareVersion key followed by a quoted value.
                    val match1 = Regex("\"softwareVersion\"\\s*:\\s*\"([^\"]+)\"").find(htmlStr)
                    if (match1 != null) {
                        latestVersion = match1.groupValues[1]
                    } else {
                        // Fallback takes the first x.y.z number that directly follows three
                        // opening brackets and a quote.
                        val match2 = Regex("\\[\\[\\[\"(\\d+\\.\\d+\\.\\d+)\"").find(htmlStr)
                        if (match2 != null) {
                            latestVersion = match2.groupValues[1]
                        }
                    }

                    val isUpdateAvailable = isVersionNewer(currentVersion, latestVersion)
                    // The store-app URI is built from the package name, whatever page was fetched.
                    val updateUrl = "market://details?id=${context.packageName}"
                    mainHandler.post {
                        onResult(isUpdateAvailable, latestVersion, updateUrl)
                    }
                } else {
                    mainHandler.post {
                        onResult(false, currentVersion, "market://details?id=${context.packageName}")
                    }
                }
            } catch (e: Exception) {
                mainHandler.post {
                    onResult(false, currentVersion, "market://details?id=${context.packageName}")
                }
            } finally {
                // Runs on every path, including failures, so the connection is always released.
                connection?.disconnect()
            }
        }.start()
    }
}
