package com.example.nyidaapp

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Opens CrashActivity with the error, then hands the exception on to the previous handler.
 */
class GlobalExceptionHandler(
    private val context: Context,
    private val oldHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val intent = Intent(context, CrashActivity::class.java).apply {
                putExtra("error_message", throwable.message ?: throwable.javaClass.name)
                putExtra("error_details", Log.getStackTraceString(throwable))
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("GlobalExceptionHandler", "Failed to open the crash screen", e)
        }
        oldHandler?.uncaughtException(thread, throwable)
    }
}
