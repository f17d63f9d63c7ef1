/*
 * Shows a crash screen with the error text and details from the launching intent, and offers two
 * ways out. Restart opens MainActivity in a new, cleared task and then ends the process.
 * Reset-and-restart first signs out of Firebase, terminates and clears the offline cache of two
 * Firestore instances, and deletes the cache directory. It restarts only once every collected
 * Firestore clear task has finished, whether it succeeded or failed.
 */
package com.example.nyidaapp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.NYIDAAPPTheme
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.system.exitProcess

class CrashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to fixed placeholder text, so the screen always has something
        // to show.
        val error = intent.getStringExtra("error_message") ?: "Unknown Error"
        val details = intent.getStringExtra("error_details") ?: "No details available"

        setContent {
            NYIDAAPPTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = BgCream) {
                    CrashScreen(error = error, details = details,
                        onRestart = {
                            restartApp()
                        },
                        onResetAndRestart = {
                            resetAndRestartApp()
                        })
                }
            }
        }
    }

    private fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so MainActivity becomes
        // the root of a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        // Ends the process right after the launch request, dropping any in-memory state left from
        // the crashed run.
        exitProcess(0)
    }

    private fun resetAndRestartApp() {
        // 1. Sign Out from Firebase
        try {
            // Each step has its own try/catch, so a failure is only logged and the later steps
            // still run.
            FirebaseAuth.getInstance().signOut()
        } catch (e: Exception) {
            Log.e("CrashActivity", "Failed to sign out", e)
        }

        // 2. Clear Firestore Persistence (Offline Database Cache)
        // An instance in use can't be cleared, so each one is terminated first.
        val clears = mutableListOf<Task<Void>>()
        try {
            val firebaseApp = FirebaseApp.getInstance()
            // If this lookup throws, nothing is added to clears and the restart waits only on the
            // default database.
            val db = FirebaseFirestore.getInstance(firebaseApp, "nyida-db")
            // continueWithTask runs clearPersistence after terminate finishes, whatever
            // terminate's outcome was.
            clears += db.terminate().continueWithTask { db.clearPersistence() }
                .addOnFailureListener { Log.e("CrashActivity", "Failed to clear custom Firestore persistence", it) }
        } catch (e: Exception) {
            Log.e("CrashActivity", "Failed to clear custom Firestore persistence", e)
        }
        
        // Also clear the default database's persistence
        try {
            val defaultDb = FirebaseFirestore.getInstance()
            clears += defaultDb.terminate().continueWithTask { defaultDb.clearPersistence() }
                .addOnFailureListener { Log.e("CrashActivity", "Failed to clear default Firestore persistence", it) }
        } catch (e: Exception) {
            Log.e("CrashActivity", "Failed to clear default Firestore persistence", e)
        }

        // 3. Clear App Cache
        try {
            // Returns false instead of throwing when some files cannot be removed, and that result
            // is ignored.
            cacheDir.deleteRecursively()
        } catch (e: Exception) {
            Log.e("CrashActivity", "Failed to delete cache", e)
        }

        // 4. Restart the App once both clears have ended: exiting earlier would cut them off
        Tasks.whenAllComplete(clears).addOnCompleteListener { restartApp() }
    }
}
