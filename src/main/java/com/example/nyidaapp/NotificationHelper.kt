/*
 * Posts notifications on one shared channel that open MainActivity when tapped. On Android 8.0 and
 * later, createNotificationChannel must run before showNotification so that the channel ID the
 * builder uses exists. On older versions that call does nothing. showNotification posts under the
 * caller's ID, so reusing an ID replaces the earlier notification instead of adding another.
 */
package com.example.nyidaapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {

    /**
     * This ID ties the channel created below to every notification the builder posts; changing it
     * registers a separate channel.
     */
    private const val CHANNEL_ID = "nyida_notifications_channel"
    private const val CHANNEL_NAME = "NYIDA Notifications"
    private const val CHANNEL_DESC = "Notifications for matches, interests, and chat messages"

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = CHANNEL_DESC
                // On Android 8.0 and later this channel setting controls vibration, and the
                // builder's setVibrate pattern applies only on older versions.
                enableVibration(true)
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, so all notifications share one
     * PendingIntent, and each new call updates that PendingIntent.
     */
    fun showNotification(context: Context, notificationId: Int, title: String, message: String) {
        // Launch MainActivity when user taps notification
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and drops any
            // activities already in that task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // PendingIntent for the tap action
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Build notification
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))

        // Post notification; a missing permission is only logged
        try {
            NotificationManagerCompat.from(context).notify(
                notificationId,
                notificationBuilder.build()
            )
        } catch (e: SecurityException) {
            Log.e("NotificationHelper", "Failed to post notification due to missing permission", e)
        }
    }
}
