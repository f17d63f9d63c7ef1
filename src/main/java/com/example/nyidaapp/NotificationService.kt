/*
 * Runs as a foreground service that watches Firestore for the signed-in user and posts local
 * notifications for new chat messages and for documents added under the user's notifications
 * collection. onCreate builds the channel and the ongoing notification, loads two high-water
 * timestamps from shared preferences, then registers a Firebase auth listener. That listener
 * attaches three snapshot listeners per user and removes them when the user signs out or changes.
 * The chat and notification listeners only alert for items newer than their timestamp, then write
 * the advanced value back to preferences, so a restarted service does not repeat alerts.
 */
package com.example.nyidaapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class NotificationService : Service() {
    companion object {
        private const val CHANNEL_ID = "nyida_service_channel"
        private const val CHANNEL_NAME = "NYIDA Service"
        private const val NOTIFICATION_ID = 1001
    }

    /**
     * Held so that onDestroy can unregister it; the three registrations below are replaced each
     * time a different user signs in.
     */
    private var authStateListener: FirebaseAuth.AuthStateListener? = null
    private var chatsListenerReg: ListenerRegistration? = null
    private var notificationsListenerReg: ListenerRegistration? = null
    private var profileListenerReg: ListenerRegistration? = null
    /**
     * Millisecond high-water mark for chat alerts, mirrored in preferences under
     * last_notified_chat_timestamp.
     */
    private var lastNotifiedChatTimestamp = 0L
    /**
     * Partner uid read by the profile listener; while it is empty, every sender counts as
     * unmatched and their text is censored.
     */
    private var myMatchedPartnerId: String = ""

    override fun onCreate() {
        super.onCreate()
        // The channel has to exist before the foreground notification is posted on Android O and
        // later.
        createServiceNotificationChannel()
        startForeground(NOTIFICATION_ID, getServiceNotification())
        
        val prefs = getSharedPreferences("nyida_app_prefs", Context.MODE_PRIVATE)
        lastNotifiedTimestamp = prefs.getLong("last_notified_timestamp", 0L)
        // A missing value seeds the mark with the current time, so on a first run existing
        // notifications and chats are not replayed as alerts.
        if (lastNotifiedTimestamp == 0L) {
            lastNotifiedTimestamp = System.currentTimeMillis()
            prefs.edit().putLong("last_notified_timestamp", lastNotifiedTimestamp).apply()
        }
        
        lastNotifiedChatTimestamp = prefs.getLong("last_notified_chat_timestamp", 0L)
        if (lastNotifiedChatTimestamp == 0L) {
            lastNotifiedChatTimestamp = System.currentTimeMillis()
            prefs.edit().putLong("last_notified_chat_timestamp", lastNotifiedChatTimestamp).apply()
        }
        
        setupDatabaseNotificationListeners()
    }

    /**
     * Declared after onCreate but initialised at construction, so the value onCreate loads from
     * preferences is the one the listeners compare against.
     */
    private var lastNotifiedTimestamp = 0L

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reloads both marks from preferences.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun createServiceNotificationChannel() {
        // Channels exist only from API 26; low importance keeps the persistent service
        // notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            ).apply { 
                description = "Keeps NYIDA notifications active in the background" 
            }
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    private fun getServiceNotification(): android.app.Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("NYIDA Matrimony")
            .setContentText("Checking for matches and messages in background")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
    }

    private fun setupDatabaseNotificationListeners() {
        val auth = FirebaseAuth.getInstance()
        // Captured by the auth listener to remember which uid the current snapshot listeners
        // belong to.
        var currentListenerUid: String? = null
        
        authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                val uid = user.uid
                // The auth listener can fire more than once for the same user, including at
                // registration; this check keeps the existing listeners instead of attaching
                // duplicates.
                if (uid != currentListenerUid) {
                    currentListenerUid = uid
                    // Old registrations are removed first so a switched account never receives the
                    // previous user's chats or alerts.
                    chatsListenerReg?.remove()
                    notificationsListenerReg?.remove()
                    profileListenerReg?.remove()
                    myMatchedPartnerId = ""
                    
                    // Prefers the database named nyida-db on the default app; if that lookup
                    // throws, the default database is used.
                    val db = try {
                        FirebaseFirestore.getInstance(FirebaseApp.getInstance(), "nyida-db")
                    } catch (e: Exception) {
                        android.util.Log.e("NotificationService", "Failed to get custom Firestore, falling back to default instance", e)
                        FirebaseFirestore.getInstance()
                    }

                    // Listen to user's own profile for marriageMatchedWith changes
                    profileListenerReg = db.collection("profiles").document(uid)
                        .addSnapshotListener { snapshot, _ ->
                            if (snapshot != null && snapshot.exists()) {
                                // A missing field resets the partner to empty; a null or absent
                                // snapshot leaves the previous value in place.
                                myMatchedPartnerId = snapshot.getString("marriageMatchedWith") ?: ""
                            }
                        }

                    val prefs = getSharedPreferences("nyida_app_prefs", Context.MODE_PRIVATE)

                    // Listen for new chat messages and show notifications in background
                    chatsListenerReg = db.collection("chats")
                        .whereArrayContains("participants", uid)
                        .addSnapshotListener { snaps, _ ->
                            if (snaps != null) {
                                // Starts at the stored mark, and each notified message can raise
                                // it. Example: with mark 1000, changes at 1500 and 1200 both pass
                                // the check against 1000, and the mark ends at 1500.
                                var maxChatTimestamp = lastNotifiedChatTimestamp
                                for (doc in snaps.documentChanges) {
                                    // MODIFIED counts too, since the last-message fields live on
                                    // the chat document itself and change in place.
                                    if (doc.type == DocumentChange.Type.ADDED || doc.type == DocumentChange.Type.MODIFIED) {
                                        val chatDoc = doc.document
                                        val lastMessageSenderId = chatDoc.getString("lastMessageSenderId") ?: ""
                                        val lastMessage = chatDoc.getString("lastMessage") ?: ""
                                        val timestampVal = chatDoc.get("lastMessageTimestamp")
                                        // Accepts a Firestore Timestamp, plain milliseconds, or a
                                        // map with seconds scaled by 1000 (seconds 12 gives
                                        // 12000); anything else becomes 0 and so never passes the
                                        // newer-than check.
                                        val timestamp = when (timestampVal) {
                                            is com.google.firebase.Timestamp -> timestampVal.toDate().time
                                            is Number -> timestampVal.toLong()
                                            is Map<*, *> -> {
                                                (timestampVal["seconds"] as? Number)?.toLong()?.times(1000) ?: 0L
                                            }
                                            else -> 0L
                                        }
                                        // Uids that have already seen the last message; a value
                                        // that is not a list is treated as empty.
                                        val seenBy = chatDoc.get("lastMessageSeenBy") as? List<*> ?: emptyList<Any>()
                                        
                                        // Alerts only for a newer message sent by someone else
                                        // that this user has not seen; an empty sender id is
                                        // skipped.
                                        if (timestamp > lastNotifiedChatTimestamp && lastMessageSenderId.isNotEmpty() && lastMessageSenderId != uid && !seenBy.contains(uid)) {
                                            // Replace the encrypted marker; censor contact details unless the sender is the matched partner
                                            var actualMessage = lastMessage
                                            if (actualMessage == "🔒 Encrypted Message") {
                                                actualMessage = "New encrypted message"
                                            } else if (lastMessageSenderId != myMatchedPartnerId) {
                                                actualMessage = com.example.nyidaapp.ui.components.ContactDetector.censorText(actualMessage)
                                            }
                                            // Keyed by the hash of the chat's document id, so each
                                            // chat uses one stable notification id across its
                                            // messages.
                                            NotificationHelper.showNotification(this, chatDoc.id.hashCode(), "New Message", actualMessage)
                                            if (timestamp > maxChatTimestamp) {
                                                maxChatTimestamp = timestamp
                                            }
                                        }
                                    }
                                }
                                // Preferences are written only when the mark moved, so a batch
                                // with nothing new causes no write.
                                if (maxChatTimestamp > lastNotifiedChatTimestamp) {
                                    lastNotifiedChatTimestamp = maxChatTimestamp
                                    prefs.edit().putLong("last_notified_chat_timestamp", lastNotifiedChatTimestamp).apply()
                                }
                            }
                        }

                    // Watches users/{uid}/notifications; unlike chats, only ADDED changes are
                    // considered, so edits to existing entries never alert.
                    notificationsListenerReg = db.collection("users").document(uid)
                        .collection("notifications")
                        .addSnapshotListener { snaps, _ ->
                            if (snaps != null) {
                                var maxTimestamp = lastNotifiedTimestamp
                                for (doc in snaps.documentChanges) {
                                    if (doc.type == DocumentChange.Type.ADDED) {
                                        val title = doc.document.getString("title") ?: "Alert"
                                        val message = doc.document.getString("message") ?: ""
                                        // Reads "read" first, then "isRead", and treats a missing
                                        // flag as unread.
                                        val isRead = doc.document.getBoolean("read") ?: doc.document.getBoolean("isRead") ?: false
                                        
                                        // Falls back to createdAt when timestamp is absent; the
                                        // conversion below matches the chat listener's.
                                        val timestampVal = doc.document.get("timestamp") ?: doc.document.get("createdAt")
                                        val timestamp = when (timestampVal) {
                                            is com.google.firebase.Timestamp -> timestampVal.toDate().time
                                            is Number -> timestampVal.toLong()
                                            is Map<*, *> -> {
                                                (timestampVal["seconds"] as? Number)?.toLong()?.times(1000) ?: 0L
                                            }
                                            else -> 0L
                                        }
                                        
                                        // Only notify if it's newer than what we saw and is NOT already marked as read
                                        if (timestamp > lastNotifiedTimestamp && !isRead) {
                                            // Uses the same id scheme as chats, keyed by the hash
                                            // of this notification document's id.
                                            NotificationHelper.showNotification(this, doc.document.id.hashCode(), title, message)
                                            if (timestamp > maxTimestamp) {
                                                maxTimestamp = timestamp
                                            }
                                        }
                                    }
                                }
                                if (maxTimestamp > lastNotifiedTimestamp) {
                                    lastNotifiedTimestamp = maxTimestamp
                                    prefs.edit().putLong("last_notified_timestamp", lastNotifiedTimestamp).apply()
                                }
                            }
                        }
                }
            } else {
                // Clearing the uid lets the same user, on signing back in, attach fresh listeners
                // through the check above.
                currentListenerUid = null
                chatsListenerReg?.remove()
                notificationsListenerReg?.remove()
                profileListenerReg?.remove()
                myMatchedPartnerId = ""
            }
        }
        // Firebase invokes a newly added auth listener with the current state, so the listeners
        // attach right away if a user is already signed in.
        auth.addAuthStateListener(authStateListener!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops auth and snapshot callbacks that would otherwise keep reaching this
        // destroyed service.
        authStateListener?.let { FirebaseAuth.getInstance().removeAuthStateListener(it) }
        chatsListenerReg?.remove()
        notificationsListenerReg?.remove()
        profileListenerReg?.remove()
    }
}
