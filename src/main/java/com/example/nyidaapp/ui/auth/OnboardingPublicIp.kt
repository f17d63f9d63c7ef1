/*
 * Reads the JSON body at publicIpUrl on the IO dispatcher and returns the value of its ip field,
 * found by string slicing.
 */
package com.example.nyidaapp.ui.auth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun fetchOnboardingPublicIp(): String {
    return withContext(Dispatchers.IO) {
        val url = URL(publicIpUrl)
        val connection = url.openConnection() as HttpURLConnection
        // Both timeouts are 3000 ms. A timeout or an HTTP error status makes inputStream throw,
        // and that exception reaches the caller of this suspend function.
        connection.connectTimeout = 3000
        connection.readTimeout = 3000
        val responseJson = connection.inputStream.bufferedReader().use { it.readText() }
        responseJson.substringAfter("\"ip\":\"").substringBefore("\"")
    }
}
