/*
 * Runs one Firestore transaction that charges a sender Hearts for a virtual gift and records that
 * gift everywhere it must appear. apply first reads the sender, global config, sender profile,
 * recipient and chat documents, because Firestore requires every read in a transaction to come
 * before any write. It then rejects frozen accounts or a global points freeze, works out the cost
 * from marriage status, per-gift config and an inflation scaler, and checks the balance. The
 * writes that follow deduct the balance and create a points record, a chat message, a chat thread
 * update or creation, an in-app notification and an external email/SMS record. Firestore commits
 * all of these together or none of them.
 */
package com.example.nyidaapp.data.repository

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction
import java.util.Date
import java.util.Locale

/**
 * The caller supplies every reference, including the pre-allocated txRef whose id is copied into
 * the record.
 */
class SendGiftMessageTransaction(
    private val userRef: DocumentReference,
    private val repository: FirebaseRepository,
    private val senderId: String,
    private val recipientUserRef: DocumentReference,
    private val chatRef: DocumentReference,
    private val baseCost: Long,
    private val recipientId: String,
    private val giftType: String,
    private val giftDisplayNames: Map<String, String>,
    private val txRef: DocumentReference,
    private val messagesRef: CollectionReference
) : Transaction.Function<Void> {

    /**
     * Any exception thrown here aborts the transaction, so a failed check leaves no partial
     * writes.
     */
    override fun apply(transaction: Transaction): Void? {
        val userSnap = transaction.get(userRef)
        val globalConfigRef = repository.db.collection("siteContent").document("systemConfig")
        val globalConfigSnap = transaction.get(globalConfigRef)

        val profRef = repository.db.collection("profiles").document(senderId)
        val profSnap = transaction.get(profRef)
        val recipSnap = transaction.get(recipientUserRef)

        val chatSnap = transaction.get(chatRef)

        // Checks run in this order: missing sender, then frozen account, then global freeze, all
        // before any cost is computed.
        if (!userSnap.exists()) throw Exception("Sender user record not found")
        val isFrozen = userSnap.getBoolean("is_frozen") ?: false
        if (isFrozen) throw Exception("Account is frozen. Transactions are disabled.")

        // A missing config document yields an empty map, so every flag reads false and the cost
        // stays at baseCost.
        val configData = globalConfigSnap.data ?: emptyMap()
        val globalFreezePoints = configData["globalFreezePoints"] == true
        if (globalFreezePoints) throw Exception("System points transactions are temporarily suspended by administration.")

        // Check Gift Costs config
        val heartsEngineEnabled = userSnap.getBoolean("heartsEngineEnabled") ?: true
        userSnap.getString("membershipStatus")

        var costToUse = baseCost
        // Sending to the partner stored in the sender's profile makes the gift free and skips the
        // config and scaler logic entirely.
        val isMarried = profSnap.exists() && profSnap.getString("marriageMatchedWith") == recipientId
        
        if (isMarried) {
            costToUse = 0L
        } else {
            // When the engine flag is explicitly false, baseCost is charged unscaled.
            if (heartsEngineEnabled) {
                // Any gift type other than the three listed is priced from costGiftLike.
                val costField = when (giftType) {
                    "heart" -> "costGiftHeart"
                    "fingerheart" -> "costGiftFingerHeart"
                    "bouquet" -> "costGiftBouquet"
                    else -> "costGiftLike"
                }
                if (configData.containsKey(costField)) {
                    val rawVal = configData[costField]
                    // A non-numeric config value is ignored and baseCost is kept.
                    if (rawVal is Number) {
                        costToUse = rawVal.toLong()
                    }
                }

                // Apply the global inflation scaler when enabled
                if (costToUse > 0) {
                    val scalerEnabled = configData["globalInflationScalerEnabled"] == true
                    // The scaler applies only when its flag is exactly true and its value is a
                    // Number. For example, a config cost of 20 with scaler 1.5 gives
                    // Math.round(30.0) = 30.
                    val scalerVal = if (scalerEnabled) (configData["globalInflationScaler"] as? Number)?.toDouble() ?: 1.0 else 1.0
                    if (scalerVal != 1.0) {
                        costToUse = Math.round(costToUse * scalerVal)
                    }
                }

            }
        }

        val currentBalance = userSnap.getLong("pointsBalance") ?: 0L
        // A missing balance counts as 0, so any positive cost fails here, while a free gift always
        // passes.
        if (currentBalance < costToUse) {
            throw Exception("Insufficient Hearts. Sending a ${giftDisplayNames[giftType]} requires $costToUse Hearts, but your balance is $currentBalance Hearts.")
        }

        // Sender name
        val senderName = if (profSnap.exists()) {
            profSnap.getString("name") ?: "A connection"
        } else "A connection"

        // Recipient contact details
        var recipEmail = ""
        var recipPhone = ""

        if (recipSnap.exists()) {
            recipEmail = recipSnap.getString("email") ?: ""
            recipPhone = recipSnap.getString("phone") ?: ""
        }

        // Deduct hearts
        transaction.update(userRef, "pointsBalance", currentBalance - costToUse)
        transaction.update(userRef, "updatedAt", System.currentTimeMillis())

        // Create transaction record
        transaction.set(txRef, mapOf(
            "id" to txRef.id,
            "uid" to senderId,
            "type" to "points",
            "amount" to -costToUse.toDouble(),
            "description" to "Purchased and sent a virtual ${giftDisplayNames[giftType]}",
            "actionType" to "GIFT_${giftType.uppercase(Locale.getDefault())}",
            "createdAt" to System.currentTimeMillis()
        ))

        // Create Gift Message
        val giftMsgDraft = "Sent you a virtual ${giftDisplayNames[giftType]}!"
        // document() with no argument allocates a new auto-ID message on each run.
        transaction.set(messagesRef.document(), mapOf(
            "senderId" to senderId,
            "recipientId" to recipientId,
            "text" to giftMsgDraft,
            "giftType" to giftType,
            "timestamp" to FieldValue.serverTimestamp(),
            "read" to false
        ))

        // Update chat thread
        val updates = mapOf(
            "lastMessage" to "🎁 $giftMsgDraft",
            "lastMessageSenderId" to senderId,
            "lastMessageTimestamp" to FieldValue.serverTimestamp(),
            "lastMessageSeenBy" to listOf(senderId),
            "updatedAt" to FieldValue.serverTimestamp(),
            "unreadCount.${recipientId}" to FieldValue.increment(1L)
        )

        // A new thread gets sorted participants, so both directions produce the same list. Its
        // unread counts start at 0 for the sender and 1 for the recipient, and freePlanExpiresAt
        // is set seven days from the device clock.
        if (!chatSnap.exists()) {
            transaction.set(chatRef, mapOf(
                "participants" to listOf(senderId, recipientId).sorted(),
                "lastMessage" to "🎁 $giftMsgDraft",
                "lastMessageSenderId" to senderId,
                "lastMessageTimestamp" to FieldValue.serverTimestamp(),
                "lastMessageSeenBy" to listOf(senderId),
                "unreadCount" to mapOf(
                    senderId to 0L,
                    recipientId to 1L
                ),
                "createdAt" to FieldValue.serverTimestamp(),
                "updatedAt" to FieldValue.serverTimestamp(),
                "freePlanExpiresAt" to Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7)
            ))
        } else {
            transaction.update(chatRef, updates)
        }

        // In-app notification
        val notifRef = repository.db.collection("users").document(recipientId).collection("notifications").document()
        transaction.set(notifRef, mapOf(
            "id" to notifRef.id,
            "userId" to recipientId,
            "title" to "New Gift Received!",
            "message" to "$senderName sent you a virtual ${giftDisplayNames[giftType]}!",
            "type" to "success",
            "read" to false,
            "createdAt" to System.currentTimeMillis(),
            "timestamp" to System.currentTimeMillis()
        ))

        // External Email & SMS Dispatcher
        val externalNotifRef = repository.db.collection("external_notifications").document()
        // Empty contact details are recorded as missing_phone or missing_email in the channel map
        // instead of a gateway name.
        transaction.set(externalNotifRef, mapOf(
            "uid" to recipientId,
            "toEmail" to recipEmail,
            "toPhone" to recipPhone,
            "title" to "New Gift Received! - www.sample-site.example",
            "message" to "$senderName sent you a virtual ${giftDisplayNames[giftType]}! (For more details, visit www.sample-site.example)",
            "sentAt" to System.currentTimeMillis(),
            "status" to "dispatched",
            "channel" to mapOf(
                "sms" to if (recipPhone.isNotEmpty()) "Mock SMS Gateway" else "missing_phone",
                "email" to if (recipEmail.isNotEmpty()) "Mock SMTP / SendGrid" else "missing_email"
            )
        ))

        // Transaction.Function<Void> has no value to return, so null completes the function.
        return null
    }
}
