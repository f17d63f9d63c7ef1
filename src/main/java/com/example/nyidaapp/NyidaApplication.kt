package com.example.nyidaapp

import android.app.Application

class NyidaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        
        // Install the global crash handler, passing along the previous default handler
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is passed along so that crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler(this, oldHandler))
    }
}
