// Stand-in for play-services-auth Google Sign-In: signs in only the account a test or run put in GoogleSignIn.deviceAccount.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.mainTask

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String): Builder = this
        fun requestEmail(): Builder = this
        fun build() = GoogleSignInOptions()
    }

    companion object { @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions() }
}

class GoogleSignInAccount(val idToken: String?, val email: String?, val displayName: String?)

class GoogleSignInClient internal constructor(context: Context) {
    val signInIntent: Intent = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.packageName)

    fun signOut(): Task<Void> = mainTask { null }
}

object GoogleSignIn {
    /** Test hook: the account the device's account picker answers with; null makes sign-in fail as cancelled (12501). */
    @JvmStatic var deviceAccount: GoogleSignInAccount? = null

    @JvmStatic fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context)

    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> = mainTask { deviceAccount ?: throw ApiException(Status(12501)) }
}
