package com.example.nyidaapp.data.repository

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.example.nyidaapp.data.model.AddonItem
import com.example.nyidaapp.data.model.GeneralSettings
import com.example.nyidaapp.data.model.HeartsPackage
import com.example.nyidaapp.data.model.LedgerTransaction
import com.example.nyidaapp.data.model.MarriageProposal
import com.example.nyidaapp.data.model.Notification
import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.Plan
import com.example.nyidaapp.data.model.Report
import com.example.nyidaapp.data.model.SupportTicket
import com.example.nyidaapp.data.model.UserDoc
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.model.WithdrawalRecord
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import java.net.URI
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Data layer over Auth and the "nyida-db" Firestore database. Callbacks run on the main thread:
 * `(T?, String?)` for reads, `(Boolean, String?)` for actions.
 */
class FirebaseRepository {
    val db: FirebaseFirestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance(), "nyida-db")
    private val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    private val users: CollectionReference get() = db.collection("users")
    private val profiles: CollectionReference get() = db.collection("profiles")
    private val payments: CollectionReference get() = db.collection("payments")
    private val ledger: CollectionReference get() = db.collection("ledger")

    // E2E state: the Context from initializeE2EKeys reaches the device key store ("nyida_e2e").
    private var appContext: Context? = null
    private var myKeys: Pair<String, KeyPair>? = null
    private val sessionKeys = mutableMapOf<String, ByteArray>()

    fun getCurrentUserUid(): String? = auth.currentUser?.uid

    fun getCurrentUserEmail(): String? = auth.currentUser?.email

    fun logout() {
        auth.signOut()
        myKeys = null
        sessionKeys.clear()
    }

    fun getUserProfile(uid: String, onResult: (UserProfile?, String?) -> Unit) =
        profiles.document(uid).get().deliver(onResult) { it.toObject(UserProfile::class.java) }

    fun getUserDoc(uid: String, onResult: (UserDoc?, String?) -> Unit) =
        users.document(uid).get().deliver(onResult) { it.toObject(UserDoc::class.java) }

    fun getAllUsers(onResult: (List<UserDoc>?, String?) -> Unit) =
        users.get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(UserDoc::class.java).copy(uid = d.id) }.sortedByDescending { it.createdAt }
        }

    fun getPendingApprovals(onResult: (List<UserProfile>?, String?) -> Unit) =
        profiles.whereEqualTo("approvalStatus", "pending").get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(UserProfile::class.java).copy(uid = d.id) }
        }

    /** Approves or rejects a profile; the account status mirrors it so the admin user list shows it. */
    fun updateUserApprovalStatus(uid: String, approved: Boolean, profile: UserProfile, context: Context, onResult: (Boolean, String?) -> Unit) {
        val status = if (approved) "approved" else "rejected"
        val stamp = mutableMapOf<String, Any>("updatedAt" to FieldValue.serverTimestamp())
        if (approved) stamp["approvedAt"] = FieldValue.serverTimestamp()
        db.runTransaction<Void> { t ->
            t.update(profiles.document(uid), stamp + ("approvalStatus" to status))
            t.set(users.document(uid), stamp + ("status" to status), SetOptions.merge())
            null
        }.addOnSuccessListener {
            dispatchNotification(uid, "Profile ${status.replaceFirstChar { it.uppercase() }}", "${profile.name}, your profile has been $status.", if (approved) "success" else "info")
            onResult(true, null)
        }.addOnFailureListener { onResult(false, it.message) }
    }

    fun approveUser(uid: String, onResult: (Boolean) -> Unit) =
        users.document(uid).update(mapOf("status" to "approved", "approvedAt" to FieldValue.serverTimestamp(), "updatedAt" to FieldValue.serverTimestamp()))
            .done { ok, _ -> onResult(ok) }

    fun updateUserStatus(uid: String, status: String, onResult: (Boolean) -> Unit) =
        users.document(uid).update(mapOf("status" to status, "updatedAt" to FieldValue.serverTimestamp()))
            .done { ok, _ -> onResult(ok) }

    fun deleteUser(uid: String, onResult: (Boolean) -> Unit) = deleteUserData(uid).done { ok, _ -> onResult(ok) }

    /** Deletes the signed-in user's documents, then the Auth account. */
    fun deleteUserAccount(onResult: (Boolean, String?) -> Unit) {
        val user = auth.currentUser ?: return onResult(false, "Not signed in")
        deleteUserData(user.uid).addOnSuccessListener { user.delete().done(onResult) }
            .addOnFailureListener { onResult(false, it.message) }
    }

    /** Deletes the user's documents and notifications, and the chats they take part in with their messages. */
    private fun deleteUserData(uid: String): Task<Void> {
        val found = listOf(db.collection("chats").whereArrayContains("participants", uid).get(), users.document(uid).collection("notifications").get())
        return Tasks.whenAllSuccess<QuerySnapshot>(found).onSuccessTask { (chats, notifications) ->
            Tasks.whenAllSuccess<QuerySnapshot>(chats.map { it.reference.collection("messages").get() }).onSuccessTask { messages ->
                db.runTransaction<Void> { t ->
                    (chats + notifications + messages.flatten()).forEach { t.delete(it.reference) }
                    t.delete(users.document(uid))
                    t.delete(profiles.document(uid))
                    t.delete(db.collection("publicKeys").document(uid))
                    null
                }
            }
        }
    }

    /** Marks the signed-in user's profile as verified by Aadhaar Secure QR; the trust score rises once. */
    fun verifyAadhaarQr(qrData: String, onResult: (Boolean, String?) -> Unit) {
        val uid = getCurrentUserUid() ?: return onResult(false, "Not signed in")
        if (qrData.isBlank()) return onResult(false, "Invalid QR code")
        val ref = profiles.document(uid)
        db.runTransaction<Void> { t ->
            val snap = t.get(ref)
            val update = mutableMapOf<String, Any>(
                "verificationStatus" to "verified",
                "verificationMethod" to "aadhaar_qr",
                "verificationRemarks" to "Aadhaar Secure QR Code verified automatically",
                "updatedAt" to FieldValue.serverTimestamp()
            )
            if (snap.getString("verificationStatus") != "verified") {
                update["trustScore"] = (snap.getLong("trustScore") ?: 0L) + 25L
            }
            t.set(ref, update, SetOptions.merge())
            null
        }.done(onResult)
    }

    fun getPayments(uid: String, onResult: (List<PaymentRecord>?, String?) -> Unit) =
        payments.whereEqualTo("userId", uid).get().deliver(onResult) { s -> s.documents.paymentList() }

    fun getAllPayments(onResult: (List<PaymentRecord>?, String?) -> Unit) =
        payments.get().deliver(onResult) { s -> s.documents.paymentList() }

    private fun List<QueryDocumentSnapshot>.paymentList() =
        map { d -> d.toObject(PaymentRecord::class.java).copy(id = d.id) }.sortedByDescending { it.timestamp }

    /** Sets a payment's status; "Approved" gives the member the plan. */
    fun updatePaymentStatus(paymentId: String, status: String, userId: String, planName: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction<Void> { t ->
            t.update(payments.document(paymentId), mapOf("status" to status, "updatedAt" to FieldValue.serverTimestamp()))
            if (status == "Approved") {
                t.set(profiles.document(userId), mapOf("membershipStatus" to planName, "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            }
            null
        }.done(onResult)
    }

    /** No payment server exists: the order is a document in "orders" and its id is the order id. */
    fun createRazorpayOrder(uid: String, amountInPaise: Int, receiptId: String, onResult: (String?, String?) -> Unit) {
        val ref = db.collection("orders").document()
        ref.set(mapOf(
            "id" to ref.id, "uid" to uid, "amount" to amountInPaise, "currency" to "INR",
            "receipt" to receiptId, "status" to "created", "createdAt" to FieldValue.serverTimestamp()
        )).deliver(onResult) { _: Void? -> ref.id }
    }

    fun checkoutAddonsWithRazorpay(uid: String, userName: String, items: List<AddonItem>, total: Double, paymentId: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction<Void> { t ->
            recordPurchase(t, uid, userName, items, total, paymentId)
            null
        }.done(onResult)
    }

    /** Pays the add-ons from users/{uid}.cashBalance; refused when the balance is short. */
    fun checkoutAddons(uid: String, items: List<AddonItem>, total: Double, onResult: (Boolean, String?) -> Unit) {
        val userRef = users.document(uid)
        db.runTransaction<Void> { t ->
            val snap = t.get(userRef)
            val balance = (snap.get("cashBalance") as? Number)?.toDouble() ?: 0.0
            if (balance < total) throw Exception("Insufficient wallet balance. Required ₹$total, available ₹$balance.")
            t.update(userRef, mapOf("cashBalance" to balance - total, "updatedAt" to FieldValue.serverTimestamp()))
            addLedger(t, uid, "cash", -total, "Purchased add-ons: ${items.joinToString { it.name }}", "ADDON_PURCHASE")
            recordPurchase(t, uid, snap.getString("name") ?: "", items, total, "WALLET")
            null
        }.done(onResult)
    }

    // A paid checkout leaves an approved billing record and switches on the bought add-ons.
    private fun recordPurchase(t: Transaction, uid: String, userName: String, items: List<AddonItem>, total: Double, transactionId: String) {
        val ref = payments.document()
        t.set(ref, PaymentRecord(ref.id, uid, userName, total, "", transactionId, items.joinToString { it.name }, status = "Approved"))
        val flags = items.flatMap {
            when (it.iconName) {
                "Verified" -> listOf("verificationBadgePurchased" to true)
                "TrendingUp" -> listOf("profileBoostActive" to true, "profileBoostExpiresAt" to Timestamp(Date(System.currentTimeMillis() + 7 * 86_400_000L)))
                "PictureAsPdf" -> listOf("biodataPdfUnlocked" to true)
                "SupervisorAccount" -> listOf("managerConsultPending" to true)
                "AutoAwesome" -> listOf("aiCompatibilityReportPurchased" to true)
                "Astrology" -> listOf("astrologyConsultPending" to true)
                else -> emptyList()
            }
        }.toMap<String, Any>()
        if (flags.isNotEmpty()) t.set(profiles.document(uid), flags, SetOptions.merge())
    }

    private fun addLedger(t: Transaction, uid: String, type: String, amount: Double, description: String, actionType: String) {
        val ref = ledger.document()
        t.set(ref, mapOf(
            "id" to ref.id, "uid" to uid, "type" to type, "amount" to amount,
            "description" to description, "actionType" to actionType, "createdAt" to System.currentTimeMillis()
        ))
    }

    fun getSentProposals(uid: String, onResult: (List<MarriageProposal>?, String?) -> Unit) = proposals("senderId", uid, onResult)

    fun getReceivedProposals(uid: String, onResult: (List<MarriageProposal>?, String?) -> Unit) = proposals("receiverId", uid, onResult)

    private fun proposals(field: String, uid: String, onResult: (List<MarriageProposal>?, String?) -> Unit) =
        db.collection("proposals").whereEqualTo(field, uid).get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(MarriageProposal::class.java).copy(proposalId = d.id) }
        }

    /** Cancels a pending proposal and refunds the sender's hearts; a second cancel is refused, so the refund happens once. */
    fun cancelMarriageProposal(proposalId: String, senderId: String, receiverId: String, refundAmount: Long, onResult: (Boolean, String?) -> Unit) {
        val ref = db.collection("proposals").document(proposalId)
        db.runTransaction<Void> { t ->
            val snap = t.get(ref)
            if (!snap.exists() || snap.getString("status") != "pending") throw Exception("This proposal can no longer be cancelled.")
            val now = System.currentTimeMillis()
            t.update(ref, mapOf("status" to "cancelled", "cancelledDate" to now, "heartRefund" to refundAmount, "updatedAt" to now))
            t.update(users.document(senderId), mapOf("pointsBalance" to FieldValue.increment(refundAmount), "updatedAt" to FieldValue.serverTimestamp()))
            addLedger(t, senderId, "points", refundAmount.toDouble(), "Refund for cancelled marriage proposal", "PROPOSAL_CANCEL_REFUND")
            null
        }.done(onResult)
    }

    fun listenToSystemConfig(onUpdate: (Map<String, Any>?, String?) -> Unit): ListenerRegistration =
        db.collection("siteContent").document("systemConfig").addSnapshotListener { snap, e -> onUpdate(snap?.data, e?.message) }

    fun getNotifications(uid: String, onResult: (List<Notification>?, String?) -> Unit) {
        if (uid.isEmpty()) return onResult(emptyList(), null)
        users.document(uid).collection("notifications").get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(Notification::class.java).copy(id = d.id) }.sortedByDescending { it.timestamp }
        }
    }

    /** Writes an in-app notification to users/{uid}/notifications, in the shape SendGiftMessageTransaction uses. */
    fun dispatchNotification(uid: String, title: String, message: String, type: String) {
        val ref = users.document(uid).collection("notifications").document()
        val now = System.currentTimeMillis()
        ref.set(mapOf(
            "id" to ref.id, "userId" to uid, "title" to title, "message" to message, "type" to type,
            "read" to false, "createdAt" to now, "timestamp" to now
        ))
    }

    fun getReports(onResult: (List<Report>?, String?) -> Unit) =
        db.collection("reports").get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(Report::class.java).copy(id = d.id) }.sortedByDescending { it.timestamp }
        }

    fun getSupportTickets(uid: String, onResult: (List<SupportTicket>?, String?) -> Unit) =
        db.collection("supportTickets").whereEqualTo("userId", uid).get().deliver(onResult) { s ->
            s.documents.map { d -> d.toObject(SupportTicket::class.java).copy(id = d.id) }.sortedWith(SupportTicketTimestampComparator())
        }

    /** Media likes and comments live in one document per media item, keyed by the URL's hash. */
    private fun mediaRef(mediaUrl: String): DocumentReference = db.collection("mediaInteractions").document(sha256(mediaUrl.toByteArray()).hex())

    fun likeMedia(mediaUrl: String, userId: String, like: Boolean, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction(LikeMediaTransaction(mediaRef(mediaUrl), like, userId, mediaUrl))
            .addOnSuccessListener(LikeMediaCallback(onResult)).addOnFailureListener { onResult(false, it.message) }
    }

    fun addMediaComment(mediaUrl: String, userId: String, userName: String, text: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction(AddMediaCommentTransaction(mediaRef(mediaUrl), userId, userName, text, mediaUrl))
            .addOnSuccessListener(AddMediaCommentCallback(onResult)).addOnFailureListener { onResult(false, it.message) }
    }

    /** Sends a gift paid in hearts (free between matched partners); giftDisplayNames maps giftType to its label. */
    fun sendGiftMessage(chatId: String, senderId: String, recipientId: String, giftType: String, baseCost: Long, giftDisplayNames: Map<String, String>, onResult: (Boolean, String?) -> Unit) {
        val chatRef = db.collection("chats").document(chatId)
        db.runTransaction(SendGiftMessageTransaction(
            users.document(senderId), this, senderId, users.document(recipientId), chatRef, baseCost,
            recipientId, giftType, giftDisplayNames, ledger.document(), chatRef.collection("messages")
        )).addOnSuccessListener(SendGiftMessageCallback(onResult)).addOnFailureListener { onResult(false, it.message) }
    }

    // ---- End-to-end encryption: EC P-256 key pair per user, ECDH + SHA-256 session key, AES-GCM. ----

    /** Loads or creates this device's key pair for the signed-in user and publishes the public key to publicKeys/{uid}. */
    fun initializeE2EKeys(context: Context, onResult: (Boolean, String?) -> Unit) {
        appContext = context.applicationContext
        val uid = getCurrentUserUid() ?: return onResult(false, "Not signed in")
        val kp = try { keyPair() } catch (e: Exception) { return onResult(false, e.message) }
        db.collection("publicKeys").document(uid).set(mapOf(
            "publicKey" to b64(kp.public.encoded), "fingerprint" to fingerprint(kp.public), "updatedAt" to FieldValue.serverTimestamp()
        )).done(onResult)
    }

    private fun keyPair(): KeyPair {
        val uid = getCurrentUserUid() ?: throw IllegalStateException("Not signed in")
        myKeys?.let { if (it.first == uid) return it.second }
        val prefs = (appContext ?: throw IllegalStateException("Encryption keys not initialized"))
            .getSharedPreferences("nyida_e2e", Context.MODE_PRIVATE)
        val kf = KeyFactory.getInstance("EC")
        val stored = prefs.getString(uid, null)?.split(":")
        val kp = if (stored?.size == 2) {
            KeyPair(kf.generatePublic(X509EncodedKeySpec(unb64(stored[1]))), kf.generatePrivate(PKCS8EncodedKeySpec(unb64(stored[0]))))
        } else {
            KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
                .also { prefs.edit().putString(uid, b64(it.private.encoded) + ":" + b64(it.public.encoded)).apply() }
        }
        myKeys = uid to kp
        return kp
    }

    /** The AES key shared with partnerId (from our private key and the partner's published public key); cached per partner. */
    fun getSessionKey(partnerId: String, onResult: (ByteArray?, String?) -> Unit) {
        sessionKeys[partnerId]?.let { return onResult(it, null) }
        db.collection("publicKeys").document(partnerId).get().addOnSuccessListener { d ->
            val key = try {
                val partnerKey = d.getString("publicKey") ?: throw IllegalStateException("Your partner has not set up encryption yet.")
                val agreement = KeyAgreement.getInstance("ECDH")
                agreement.init(keyPair().private)
                agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(unb64(partnerKey))), true)
                sha256(agreement.generateSecret())
            } catch (e: Exception) {
                return@addOnSuccessListener onResult(null, e.message)
            }
            sessionKeys[partnerId] = key
            onResult(key, null)
        }.addOnFailureListener { onResult(null, it.message) }
    }

    /** Decrypts a stored message with the session key already fetched by getSessionKey; null when no key or tampered. */
    fun decryptMessage(partnerId: String, ciphertext: String, nonce: String): String? {
        val key = sessionKeys[partnerId] ?: return null
        return try { String(gcm(Cipher.DECRYPT_MODE, key, unb64(nonce), unb64(ciphertext)), Charsets.UTF_8) } catch (e: Exception) { null }
    }

    /** Encrypts text for the recipient and stores only ciphertext, then notifies the recipient. */
    fun sendChatMessage(chatId: String, senderId: String, recipientId: String, text: String, sharedMediaUrl: String?, sharedMediaType: String?, onResult: (Boolean, String?) -> Unit) {
        getSessionKey(recipientId) { key, err ->
            if (key == null) return@getSessionKey onResult(false, err)
            val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
            val ciphertext = gcm(Cipher.ENCRYPT_MODE, key, nonce, text.toByteArray(Charsets.UTF_8))
            val fingerprint = fingerprint(keyPair().public)
            val chatRef = db.collection("chats").document(chatId)
            chatRef.get().addOnSuccessListener { chat ->
                db.runTransaction(ChatMessageTransaction(
                    chatRef.collection("messages"), senderId, recipientId, b64(ciphertext), b64(nonce), fingerprint,
                    sharedMediaUrl, sharedMediaType, null, null, chat.exists(), chatRef
                )).addOnSuccessListener(ChatMessageCallback(this, recipientId, onResult)).addOnFailureListener { onResult(false, it.message) }
            }.addOnFailureListener { onResult(false, it.message) }
        }
    }

    /**
     * Downloads and decrypts an attachment. encryptedAttachmentKey is Base64 of a 12-byte nonce followed by the file key
     * sealed with the session key; the file bytes are sealed with that file key and attachmentNonce.
     */
    fun decryptAttachment(partnerId: String, encryptedAttachmentKey: String, attachmentNonce: String, mediaUrl: String, onResult: (ByteArray?, String?) -> Unit) {
        getSessionKey(partnerId) { key, err ->
            if (key == null) return@getSessionKey onResult(null, err)
            val main = Handler(Looper.getMainLooper())
            Thread {
                val result = runCatching {
                    val wrapped = unb64(encryptedAttachmentKey)
                    val fileKey = gcm(Cipher.DECRYPT_MODE, key, wrapped.copyOf(12), wrapped.copyOfRange(12, wrapped.size))
                    val bytes = URI(mediaUrl).toURL().openStream().use { it.readBytes() }
                    gcm(Cipher.DECRYPT_MODE, fileKey, unb64(attachmentNonce), bytes)
                }
                main.post { onResult(result.getOrNull(), result.exceptionOrNull()?.let { it.message ?: "Unable to decrypt attachment" }) }
            }.start()
        }
    }

    private fun gcm(mode: Int, key: ByteArray, nonce: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/GCM/NoPadding").run {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
            doFinal(data)
        }

    private fun fingerprint(key: PublicKey) = sha256(key.encoded).hex()
    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)
    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }
    private fun b64(data: ByteArray): String = Base64.getEncoder().encodeToString(data)
    private fun unb64(text: String): ByteArray = Base64.getDecoder().decode(text)

    // ---- Task plumbing ----

    private fun <T> Task<T>.done(onResult: (Boolean, String?) -> Unit) {
        addOnSuccessListener { onResult(true, null) }.addOnFailureListener { onResult(false, it.message) }
    }

    private fun <T, R> Task<T>.deliver(onResult: (R?, String?) -> Unit, map: (T) -> R?) {
        addOnSuccessListener { value ->
            val mapped = try { map(value) } catch (e: RuntimeException) { return@addOnSuccessListener onResult(null, e.message) }
            onResult(mapped, null)
        }.addOnFailureListener { onResult(null, it.message) }
    }

    // region auth

    /** Signs in with an email, or with the mobile number saved in users/{uid}, and the password; gives the uid. */
    fun loginUser(identifier: String, password: String, onResult: (String?, String?) -> Unit) {
        val id = identifier.trim()
        if ("@" in id) return auth.signInWithEmailAndPassword(id, password).deliver(onResult) { it.user?.uid }
        users.whereEqualTo("phone", id).limit(1).get().addOnSuccessListener { s ->
            val email = s.documents.firstOrNull()?.getString("email")?.ifEmpty { null }
                ?: return@addOnSuccessListener onResult(null, "No account is registered with this mobile number.")
            auth.signInWithEmailAndPassword(email, password).deliver(onResult) { it.user?.uid }
        }.addOnFailureListener { onResult(null, it.message) }
    }

    /** Creates the email account, then its documents (see createUserDocuments). */
    fun registerUser(name: String, email: String, phone: String, password: String, referralCode: String, consent: Map<String, Any>, onResult: (Boolean, String?) -> Unit) {
        auth.createUserWithEmailAndPassword(email.trim(), password).addOnSuccessListener { r ->
            createUserDocuments(r.user!!.uid, name.trim(), email.trim(), phone.trim(), referralCode, consent, onResult)
        }.addOnFailureListener { onResult(false, it.message) }
    }

    /**
     * Writes users/{uid} with a referral code of its own that no other user has, profiles/{uid} and the consent record
     * consents/{uid}; referralCode is the referrer's code.
     */
    fun createUserDocuments(uid: String, name: String, email: String, phone: String, referralCode: String, consent: Map<String, Any>, onResult: (Boolean, String?) -> Unit) {
        val ownCode = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[SecureRandom().nextInt(32)] }.joinToString("")
        users.whereEqualTo("referralCode", ownCode).limit(1).get().addOnSuccessListener { taken ->
            if (!taken.isEmpty) return@addOnSuccessListener createUserDocuments(uid, name, email, phone, referralCode, consent, onResult)
            db.runTransaction { t ->
                t.set(users.document(uid), UserDoc(uid, name, email, phone, referralCode = ownCode, referredBy = referralCode.trim().ifEmpty { null }))
                t.set(profiles.document(uid), UserProfile(uid, name, email, phone))
                t.set(db.collection("consents").document(uid), consent + ("uid" to uid))
                null
            }.done(onResult)
        }.addOnFailureListener { onResult(false, it.message) }
    }

    fun signInWithGoogle(idToken: String, onResult: (com.google.firebase.auth.FirebaseUser?, String?) -> Unit) =
        auth.signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential(idToken, null)).deliver(onResult) { it.user }

    fun sendPasswordReset(email: String, onResult: (Boolean, String?) -> Unit) = auth.sendPasswordResetEmail(email.trim()).done(onResult)

    // endregion auth

    // region profile
    val proposalHeartCost = 25L
    val unlockHeartCost = 10L

    /** Merges fields into profiles/{uid}; the setup wizard and the own-profile editors save through it. */
    fun updateProfile(uid: String, updates: Map<String, Any>): Task<Void> =
        profiles.document(uid).set(updates + mapOf("uid" to uid, "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())

    fun listenToProfile(uid: String, onUpdate: (UserProfile?) -> Unit): ListenerRegistration =
        profiles.document(uid).addSnapshotListener { s, _ -> onUpdate(s?.takeIf { it.exists() }?.toObject(UserProfile::class.java)?.copy(uid = uid)) }

    /** Named approved profiles of the other gender than the user's, as the dashboard shows them; six at most. */
    fun getSuggestedProfiles(uid: String, onResult: (List<UserProfile>?, String?) -> Unit) {
        profiles.document(uid).get().addOnSuccessListener { mine ->
            val gender = mine.toObject(UserProfile::class.java)?.personalDetails?.gender
            profiles.whereEqualTo("approvalStatus", "approved").get().deliver(onResult) { s ->
                s.documents.mapNotNull { d -> d.toObject(UserProfile::class.java)?.copy(uid = d.id) }
                    .filter { it.uid != uid && it.name.isNotEmpty() && it.personalDetails.gender != gender }.take(6)
            }
        }.addOnFailureListener { onResult(null, it.message) }
    }

    /** Sends a proposal that costs proposalHeartCost hearts; refused when the sender is short of hearts. */
    fun sendMarriageProposal(senderId: String, receiverId: String, message: String, onResult: (Boolean, String?) -> Unit) {
        val userRef = users.document(senderId)
        val ref = db.collection("proposals").document()
        db.runTransaction { t ->
            if ((t.get(userRef).getLong("pointsBalance") ?: 0L) < proposalHeartCost) throw Exception("Not enough hearts to send a proposal.")
            val now = System.currentTimeMillis()
            t.set(ref, MarriageProposal(ref.id, senderId, receiverId, proposalMessage = message, proposalDate = now, expiryDate = now + 7 * 86_400_000L, heartCost = proposalHeartCost))
            t.update(userRef, mapOf("pointsBalance" to FieldValue.increment(-proposalHeartCost), "updatedAt" to FieldValue.serverTimestamp()))
            addLedger(t, senderId, "points", -proposalHeartCost.toDouble(), "Marriage proposal sent", "PROPOSAL_SENT")
            null
        }.done(onResult)
    }

    /** Answers a pending proposal: "accepted" makes the two a match, "rejected"/"declined" close it. */
    fun respondToProposal(proposalId: String, status: String, onResult: (Boolean, String?) -> Unit) {
        val ref = db.collection("proposals").document(proposalId)
        db.runTransaction { t ->
            if (t.get(ref).getString("status") != "pending") throw Exception("This proposal is no longer pending.")
            val now = System.currentTimeMillis()
            t.update(ref, mapOf("status" to status, (if (status == "accepted") "acceptedDate" else "declinedDate") to now, "updatedAt" to now))
            null
        }.done(onResult)
    }

    fun extendProposal(proposalId: String, days: Int, onResult: (Boolean, String?) -> Unit) {
        val ref = db.collection("proposals").document(proposalId)
        db.runTransaction { t ->
            val expiry = maxOf(t.get(ref).getLong("expiryDate") ?: 0L, System.currentTimeMillis())
            t.update(ref, mapOf("expiryDate" to expiry + days * 86_400_000L, "updatedAt" to System.currentTimeMillis()))
            null
        }.done(onResult)
    }

    /** Pays unlockHeartCost hearts to see a member's phone and email. */
    fun unlockContact(viewerId: String, targetId: String, onResult: (Boolean, String?) -> Unit) {
        val userRef = users.document(viewerId)
        db.runTransaction { t ->
            if ((t.get(userRef).getLong("pointsBalance") ?: 0L) < unlockHeartCost) throw Exception("Not enough hearts to unlock contact details.")
            t.update(userRef, mapOf("pointsBalance" to FieldValue.increment(-unlockHeartCost), "updatedAt" to FieldValue.serverTimestamp()))
            t.set(profiles.document(targetId), mapOf("phoneAllowedUsers" to FieldValue.arrayUnion(viewerId), "emailAllowedUsers" to FieldValue.arrayUnion(viewerId)), SetOptions.merge())
            addLedger(t, viewerId, "points", -unlockHeartCost.toDouble(), "Unlocked contact details", "CONTACT_UNLOCK")
            null
        }.done(onResult)
    }

    /** Credits a one-time reward: sets profiles/{uid}.[flag] and adds the hearts; a second claim is refused. */
    fun claimReward(userId: String, flag: String, amount: Double, onResult: (Boolean, String?) -> Unit) {
        val profileRef = profiles.document(userId)
        db.runTransaction { t ->
            if (t.get(profileRef).getBoolean(flag) == true) throw Exception("Reward already claimed.")
            t.set(profileRef, mapOf(flag to true), SetOptions.merge())
            t.set(users.document(userId), mapOf("pointsBalance" to FieldValue.increment(amount.toLong()), "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            addLedger(t, userId, "points", amount, "Reward claimed", "REWARD_CLAIM")
            null
        }.done(onResult)
    }

    fun listenToMedia(mediaUrl: String, onUpdate: (Map<String, Any>?) -> Unit): ListenerRegistration =
        mediaRef(mediaUrl).addSnapshotListener { s, _ -> onUpdate(s?.data) }

    fun getMyChats(uid: String, onResult: (List<Map<String, Any>>?, String?) -> Unit) =
        db.collection("chats").whereArrayContains("participants", uid).get().deliver(onResult) { s -> s.documents.mapNotNull { it.data } }

    /** Saves display name and contact number to both user docs; a non-blank password replaces the sign-in password. */
    fun updateAccount(uid: String, name: String, phone: String, newPassword: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction { t ->
            t.set(users.document(uid), mapOf("name" to name, "phone" to phone, "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            t.set(profiles.document(uid), mapOf("name" to name, "phone" to phone, "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            null
        }.addOnSuccessListener {
            if (newPassword.isBlank()) onResult(true, null) else auth.currentUser?.updatePassword(newPassword)?.done(onResult) ?: onResult(false, "Not signed in")
        }.addOnFailureListener { onResult(false, it.message) }
    }

    /** Checks the SMS code for the new number on the signed-in account, then marks the profile's phone verified. */
    fun verifyPhoneOtp(uid: String, phone: String, credential: com.google.firebase.auth.PhoneAuthCredential, onResult: (Boolean, String?) -> Unit) {
        val user = auth.currentUser ?: return onResult(false, "Not signed in")
        user.updatePhoneNumber(credential).addOnSuccessListener { updateProfile(uid, mapOf("phone" to phone, "phoneVerified" to true)).done(onResult) }
            .addOnFailureListener { onResult(false, it.message) }
    }
    // endregion profile

    // region dashboard
    fun listenToUserDoc(uid: String, onUpdate: (UserDoc?) -> Unit): ListenerRegistration =
        users.document(uid).addSnapshotListener { s, _ -> onUpdate(s?.toObject(UserDoc::class.java)) }

    /** Sum of the viewer's unreadCount over the chats they take part in. */
    fun listenToUnreadChatCount(uid: String, onUpdate: (Int) -> Unit): ListenerRegistration =
        db.collection("chats").whereArrayContains("participants", uid).addSnapshotListener { s, _ ->
            onUpdate(s?.documents?.sumOf { (it.getLong("unreadCount.$uid") ?: 0L).toInt() } ?: 0)
        }

    fun listenToUnreadNotificationCount(uid: String, onUpdate: (Int) -> Unit): ListenerRegistration =
        users.document(uid).collection("notifications").addSnapshotListener { s, _ ->
            onUpdate(s?.documents?.count { (it.getBoolean("read") ?: it.getBoolean("isRead")) != true } ?: 0)
        }

    fun listenToApprovedProfiles(onUpdate: (List<UserProfile>) -> Unit): ListenerRegistration =
        profiles.whereEqualTo("approvalStatus", "approved").addSnapshotListener { s, _ ->
            onUpdate(s?.documents?.mapNotNull { d -> d.toObject(UserProfile::class.java)?.copy(uid = d.id) } ?: emptyList())
        }

    /** The viewer's accepted proposal (sent or received), live: the matched couple's shared timeline. */
    fun listenToMatchedProposal(uid: String, onUpdate: (MarriageProposal?) -> Unit): ListenerRegistration =
        db.collection("proposals").whereEqualTo("status", "accepted").addSnapshotListener { s, _ ->
            onUpdate(s?.documents?.mapNotNull { d -> d.toObject(MarriageProposal::class.java)?.copy(proposalId = d.id) }
                ?.firstOrNull { it.senderId == uid || it.receiverId == uid })
        }

    fun markMilestoneDone(proposalId: String, milestoneKey: String, onResult: (Boolean, String?) -> Unit) {
        val now = System.currentTimeMillis()
        db.collection("proposals").document(proposalId).update(mapOf("relationshipTimeline.$milestoneKey" to now, "updatedAt" to now)).done(onResult)
    }

    /** Puts the new photo first in the profile's photos, replacing the old profile photo. */
    fun updateBioPhoto(uid: String, photoUrl: String, onResult: (Boolean, String?) -> Unit) {
        val ref = profiles.document(uid)
        db.runTransaction { t ->
            val old = t.get(ref).toObject(UserProfile::class.java)?.photoUrls.orEmpty()
            t.update(ref, mapOf("photoUrls" to listOf(photoUrl) + old.drop(1), "updatedAt" to FieldValue.serverTimestamp()))
            null
        }.done(onResult)
    }

    // endregion dashboard

    // region browse
    fun listenToUnlockedBios(uid: String, onUpdate: (List<String>) -> Unit): ListenerRegistration =
        users.document(uid).addSnapshotListener { s, _ -> onUpdate((s?.get("unlockedBios") as? List<*>)?.filterIsInstance<String>().orEmpty()) }

    /** Pays unlockHeartCost hearts to open a locked bio card; the uid joins users/{uid}.unlockedBios. */
    fun unlockBio(uid: String, profileUid: String, onResult: (Boolean, String?) -> Unit) {
        val ref = users.document(uid)
        db.runTransaction { t ->
            if ((t.get(ref).getLong("pointsBalance") ?: 0L) < unlockHeartCost) throw Exception("Not enough hearts to unlock this bio.")
            t.update(ref, mapOf("pointsBalance" to FieldValue.increment(-unlockHeartCost), "unlockedBios" to FieldValue.arrayUnion(profileUid)))
            addLedger(t, uid, "points", -unlockHeartCost.toDouble(), "Unlocked a bio card", "BIO_UNLOCK")
            null
        }.done(onResult)
    }

    // endregion browse

    // region chat

    /**
     * Stores a Report on a chat partner. The reported messages (maps of senderId/text) are sealed for the moderator:
     * AES-GCM under ECDH(ephemeral key, public key of the first user with role "admin"); without such a key the report
     * is stored without its chat context.
     */
    fun reportChatMessages(reporterId: String, reporterName: String, reportedId: String, reportedName: String, reason: String, messages: List<Map<String, String>>, onResult: (Boolean, String?) -> Unit) {
        fun store(adminKey: String?) {
            val ref = db.collection("reports").document()
            var report = Report(ref.id, reporterId, reporterName, reportedId, reportedName, reason)
            if (adminKey != null) {
                val eph = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
                val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
                val json = org.json.JSONArray(messages.map { org.json.JSONObject(it) }).toString()
                report = report.copy(
                    reportedMessagesCiphertext = b64(gcm(Cipher.ENCRYPT_MODE, ecdh(eph.private, adminKey), nonce, json.toByteArray(Charsets.UTF_8))),
                    reportedMessagesNonce = b64(nonce), reportedMessagesEphemeralPublicKey = b64(eph.public.encoded)
                )
            }
            ref.set(report).done(onResult)
        }
        users.whereEqualTo("role", "admin").limit(1).get().addOnSuccessListener { admins ->
            val admin = admins.documents.firstOrNull() ?: return@addOnSuccessListener store(null)
            db.collection("publicKeys").document(admin.id).get()
                .addOnSuccessListener { store(it.getString("publicKey")) }.addOnFailureListener { onResult(false, it.message) }
        }.addOnFailureListener { onResult(false, it.message) }
    }

    /** Opens a report's sealed chat context with this device's key (the moderator's); null when absent or not readable here. */
    fun decryptReportMessages(report: Report): List<Map<String, String>>? = try {
        val key = ecdh(keyPair().private, report.reportedMessagesEphemeralPublicKey!!)
        val json = org.json.JSONArray(String(gcm(Cipher.DECRYPT_MODE, key, unb64(report.reportedMessagesNonce!!), unb64(report.reportedMessagesCiphertext!!)), Charsets.UTF_8))
        List(json.length()) { i -> json.getJSONObject(i).let { o -> o.keys().asSequence().associateWith { o.getString(it) } } }
    } catch (e: Exception) {
        null
    }

    private fun ecdh(privateKey: java.security.PrivateKey, publicKeyB64: String): ByteArray = KeyAgreement.getInstance("ECDH").run {
        init(privateKey)
        doPhase(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(unb64(publicKeyB64))), true)
        sha256(generateSecret())
    }

    // endregion chat

    // region settings

    fun getPlans(onResult: (List<Plan>?, String?) -> Unit) = catalog("plans", Plan::class.java, onResult)

    fun getHeartsPackages(onResult: (List<HeartsPackage>?, String?) -> Unit) = catalog("heartsPackages", HeartsPackage::class.java, onResult)

    fun getAddons(onResult: (List<AddonItem>?, String?) -> Unit) = catalog("addons", AddonItem::class.java, onResult)

    private fun <T> catalog(collection: String, cls: Class<T>, onResult: (List<T>?, String?) -> Unit) =
        db.collection(collection).get().deliver(onResult) { s -> s.documents.mapNotNull { it.toObject(cls) } }

    fun getGeneralSettings(onResult: (GeneralSettings?, String?) -> Unit) =
        db.collection("siteContent").document("generalSettings").get().deliver(onResult) { it.toObject(GeneralSettings::class.java) ?: GeneralSettings() }

    fun getLedger(uid: String, onResult: (List<LedgerTransaction>?, String?) -> Unit) =
        ledger.whereEqualTo("uid", uid).get().deliver(onResult) { s ->
            s.documents.mapNotNull { it.toObject(LedgerTransaction::class.java) }.sortedByDescending { it.createdAt }
        }

    fun getWithdrawals(uid: String, onResult: (List<WithdrawalRecord>?, String?) -> Unit) =
        db.collection("withdrawals").whereEqualTo("uid", uid).get().deliver(onResult) { s ->
            s.documents.mapNotNull { it.toObject(WithdrawalRecord::class.java) }.sortedByDescending { it.createdAt }
        }

    fun getReferredUsers(referralCode: String, onResult: (List<UserDoc>?, String?) -> Unit) {
        if (referralCode.isEmpty()) return onResult(emptyList(), null)
        users.whereEqualTo("referredBy", referralCode).get().deliver(onResult) { s -> s.documents.mapNotNull { it.toObject(UserDoc::class.java) } }
    }

    /** Stores a payout request; refused when it exceeds the cash balance less the user's requests still pending. */
    fun requestWithdrawal(record: WithdrawalRecord, onResult: (Boolean, String?) -> Unit) {
        val pending = db.collection("withdrawals").whereEqualTo("uid", record.uid).whereEqualTo("status", "pending").get()
        Tasks.whenAllSuccess<Any>(users.document(record.uid).get(), pending).addOnSuccessListener { (user, requests) ->
            val free = ((user as DocumentSnapshot).getDouble("cashBalance") ?: 0.0) - (requests as QuerySnapshot).sumOf { it.getDouble("amount") ?: 0.0 }
            if (record.amount > free) return@addOnSuccessListener onResult(false, "Amount exceeds your cash balance less pending payouts (₹${"%.2f".format(free)} free).")
            val ref = db.collection("withdrawals").document()
            ref.set(record.copy(withdrawalId = ref.id)).done(onResult)
        }.addOnFailureListener { onResult(false, it.message) }
    }

    /** A manual UPI payment waits as "Pending" until the admin approves it (updatePaymentStatus). */
    fun submitPayment(record: PaymentRecord, onResult: (Boolean, String?) -> Unit) {
        val ref = payments.document()
        ref.set(record.copy(id = ref.id, status = "Pending")).done(onResult)
    }

    fun purchasePlan(uid: String, userName: String, plan: Plan, paymentId: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction { t ->
            val ref = payments.document()
            t.set(ref, PaymentRecord(ref.id, uid, userName, plan.price, "", paymentId, plan.name, status = "Approved"))
            t.set(profiles.document(uid), mapOf("membershipStatus" to plan.name, "updatedAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            null
        }.done(onResult)
    }

    fun purchaseHearts(uid: String, pack: HeartsPackage, paymentId: String, onResult: (Boolean, String?) -> Unit) {
        db.runTransaction { t ->
            t.update(users.document(uid), mapOf("pointsBalance" to FieldValue.increment(pack.hearts.toLong()), "updatedAt" to FieldValue.serverTimestamp()))
            addLedger(t, uid, "points", pack.hearts.toDouble(), "Purchased ${pack.hearts} hearts (payment $paymentId)", "HEARTS_PURCHASE")
            null
        }.done(onResult)
    }

    fun submitSupportTicket(uid: String, subject: String, description: String, onResult: (Boolean, String?) -> Unit) {
        val ref = db.collection("supportTickets").document()
        ref.set(SupportTicket(ref.id, uid, subject, description)).done(onResult)
    }

    // endregion settings

    // region admin

    fun resolveReport(reportId: String, onResult: (Boolean, String?) -> Unit) =
        db.collection("reports").document(reportId).update(mapOf("status" to "Resolved", "updatedAt" to FieldValue.serverTimestamp())).done(onResult)

    fun markNotificationRead(uid: String, notificationId: String) {
        users.document(uid).collection("notifications").document(notificationId).update(mapOf("read" to true))
    }

    // endregion admin
}
