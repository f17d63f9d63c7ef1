package com.example.nyidaapp

import android.app.Application
import com.google.firebase.FirebaseApp

class NyidaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Firebase options come from the google_* string resources.
        FirebaseApp.initializeApp(this)
        
        // Install the global crash handler, passing along the previous default handler
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is passed along so that crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler(this, oldHandler))
    }
}
