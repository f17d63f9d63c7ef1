// Stand-in for com.google.firebase:firebase-auth: in-memory accounts; a test reads the SMS code from PhoneAuthProvider.lastSentCode.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.firestore.mainTask
import com.google.firebase.firestore.postMain
import com.google.firebase.firestore.randomId
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
open class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthWeakPasswordException(errorCode: String, message: String, val reason: String?) : FirebaseAuthInvalidCredentialsException(errorCode, message)
class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class UserInfo internal constructor(val providerId: String)

class FirebaseUser internal constructor(val uid: String, val email: String?, phoneNumber: String?, val displayName: String?, providerId: String) {
    var phoneNumber = phoneNumber
        private set
    internal var password: String? = null
    private val providers = mutableListOf(UserInfo(providerId))
    val providerData: List<UserInfo> get() = providers.toList()

    internal fun link(providerId: String) { if (providers.none { it.providerId == providerId }) providers += UserInfo(providerId) }

    /**
     * This stub never demands a recent sign-in, unlike the real delete, which can fail with a
     * recent-login error; here it simply drops the account and signs it out if it is current.
     */
    fun delete(): Task<Void> = FirebaseAuth.getInstance().let { a -> mainTask { a.drop(this); null } }

    fun updatePhoneNumber(credential: PhoneAuthCredential): Task<Void> = mainTask { phoneNumber = credential.verifiedPhone(); link("phone"); null }

    fun updatePassword(password: String): Task<Void> = mainTask { checkPassword(password); this.password = password; link("password"); null }
}

class AuthResult internal constructor(val user: FirebaseUser?)

abstract class AuthCredential internal constructor()

class PhoneAuthCredential internal constructor(internal val verificationId: String, val smsCode: String?) : AuthCredential() {
    /** The phone number the code was sent to, when the code is the one sent. */
    internal fun verifiedPhone(): String {
        val (phone, code) = PhoneAuthProvider.sent[verificationId]
            ?: throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID", "The verification ID used to create the phone auth credential is invalid.")
        if (smsCode != code) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
            "The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure to use the verification code provided by the user.")
        return phone
    }
}

internal class GoogleAuthCredential(val idToken: String?) : AuthCredential()

class GoogleAuthProvider private constructor() {
    companion object {
        /**
         * accessToken is ignored in this stub, and signInWithCredential later accepts only an id
         * token equal to GoogleSignIn.deviceAccount's, with no server check.
         */
        @JvmStatic fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
    }
}

private fun checkPassword(p: String) {
    if (p.length < 6) throw FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]", "Password should be at least 6 characters")
}

class FirebaseAuth private constructor() {
    private val users = mutableListOf<FirebaseUser>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun interface AuthStateListener { fun onAuthStateChanged(auth: FirebaseAuth) }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        postMain { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) { listeners -= listener }

    fun signOut() = setUser(null)

    private fun setUser(u: FirebaseUser?) {
        currentUser = u
        listeners.forEach { l -> postMain { if (l in listeners) l.onAuthStateChanged(this) } }
    }

    private fun signIn(u: FirebaseUser) = AuthResult(u).also { setUser(u) }

    private fun byEmail(email: String) = synchronized(users) { users.find { it.email.equals(email, ignoreCase = true) } }

    private fun checkEmail(email: String) {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    }

    private fun add(u: FirebaseUser) = u.also { synchronized(users) { users += it } }

    internal fun drop(u: FirebaseUser) {
        synchronized(users) { users -= u }
        if (currentUser == u) setUser(null)
    }

    private fun userNotFound() = FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        return mainTask {
            checkEmail(email)
            checkPassword(password)
            if (byEmail(email) != null) throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
            signIn(add(FirebaseUser(randomId(28), email, null, null, "password").also { it.password = password }))
        }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        return mainTask {
            checkEmail(email)
            val u = byEmail(email) ?: throw userNotFound()
            if (u.password != password) throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
            signIn(u)
        }
    }

    fun sendPasswordResetEmail(email: String): Task<Void> {
        require(email.isNotEmpty()) { "Given String is empty or null" }
        // This stub sends no mail: the task only checks the address format and that an account has
        // that address.
        return mainTask { checkEmail(email); byEmail(email) ?: throw userNotFound(); null }
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = mainTask {
        when (credential) {
            is PhoneAuthCredential -> {
                val phone = credential.verifiedPhone()
                signIn(synchronized(users) { users.find { it.phoneNumber == phone } } ?: add(FirebaseUser(randomId(28), null, phone, null, "phone")))
            }
            is GoogleAuthCredential -> {
                val a = GoogleSignIn.deviceAccount?.takeIf { it.idToken != null && it.idToken == credential.idToken }
                    ?: throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is incorrect, malformed or has expired.")
                signIn(a.email?.let(::byEmail)?.also { it.link("google.com") } ?: add(FirebaseUser(randomId(28), a.email, null, a.displayName, "google.com")))
            }
            else -> throw IllegalArgumentException("Unsupported credential")
        }
    }

    companion object {
        private var instance = FirebaseAuth()

        @JvmStatic fun getInstance() = instance

        /** Test hook: forgets every account, the signed-in user and the listeners. */
        @JvmStatic fun resetForTests() { instance = FirebaseAuth(); PhoneAuthProvider.sent.clear() }
    }
}

class PhoneAuthOptions private constructor(internal val phoneNumber: String?, internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) {
    class Builder internal constructor() {
        private var phone: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
        fun setPhoneNumber(phoneNumber: String): Builder = also { phone = phoneNumber }
        /**
         * Timeout, activity and resend token are ignored in this stub, so no reCAPTCHA step or
         * auto-retrieval happens.
         */
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this
        fun setActivity(activity: Activity): Builder = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder = also { this.callbacks = callbacks }
        fun setForceResendingToken(forceResendingToken: PhoneAuthProvider.ForceResendingToken): Builder = this
        fun build() = PhoneAuthOptions(phone, checkNotNull(callbacks) { "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()." })
    }

    companion object { @JvmStatic fun newBuilder(auth: FirebaseAuth) = Builder() }
}

class PhoneAuthProvider private constructor() {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        internal val sent = java.util.concurrent.ConcurrentHashMap<String, Pair<String, String>>()

        /** Test hook: the random 6-digit code "sent" by the latest verifyPhoneNumber. */
        @JvmStatic var lastSentCode: String? = null
            private set

        @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val phone = options.phoneNumber
            if (phone == null || !Regex("\\+[1-9]\\d{6,14}").matches(phone)) {
                postMain { options.callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect. Please enter the phone number in a format that can be parsed into E.164 format. E.164 phone numbers are written in the format [+][country code][subscriber number including area code].")) }
                return
            }
            val code = "%06d".format(SecureRandom().nextInt(1_000_000))
            val id = randomId(40)
            sent[id] = phone to code
            lastSentCode = code
            // For a valid number only onCodeSent is ever posted; unlike the real provider,
            // onVerificationCompleted is never called, so a test must build the credential from
            // lastSentCode.
            postMain { options.callbacks.onCodeSent(id, ForceResendingToken()) }
        }

        @JvmStatic fun getCredential(verificationId: String, code: String) = PhoneAuthCredential(verificationId, code)
    }
}
