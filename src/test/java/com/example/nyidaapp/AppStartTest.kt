/*
 * Checks two start-up paths of the app. Launching MainActivity asks for POST_NOTIFICATIONS only
 * while that permission has not been granted, and with a user seeded it starts
 * NotificationService. The installed default uncaught-exception handler turns a crash into a
 * CrashActivity, whose Restart and Reset & Restart buttons start MainActivity again. Because those
 * buttons end the process, untilExit blocks System.exit with a temporary SecurityManager so that
 * the JVM running the test survives.
 */
package com.example.nyidaapp

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.Permission

@RunWith(AndroidJUnit4::class)
class AppStartTest : AppTest() {
    @Test
    fun startShowsTheFirstScreenAndAsksForNotificationsUntilAllowed() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        launch()
        compose.onNodeWithText("Login", substring = true).assertExists()
        // The first launch requests exactly one permission.
        scenario!!.onActivity { assertEquals(listOf(POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList()) }
        seedUser("Asha Ering")
        // nextStartedService is checked only after a user exists, and the same check is repeated
        // after the relaunch.
        assertEquals(NotificationService::class.java.name, app.nextStartedService.component!!.className)
        scenario!!.close()

        app.grantPermissions(POST_NOTIFICATIONS)
        launch()
        // Once the permission is granted, the relaunch makes no permission request at all.
        scenario!!.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        assertEquals(NotificationService::class.java.name, app.nextStartedService.component!!.className)
    }

    @Test
    fun uncaughtExceptionOpensCrashScreenWhoseRestartOrResetStartsMainActivity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is GlobalExceptionHandler)
        // The handler is called directly with a known message so that the crash screen can be
        // checked for it.
        handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("Profile list broke"))
        // The intent that started CrashActivity is reused below to launch it, and the launched
        // screen shows the exception message.
        val crash = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, crash.component!!.className)

        // Restart ends the process after starting MainActivity: keep this JVM alive.
        fun untilExit(action: () -> Unit) {
            System.setSecurityManager(object : SecurityManager() {
                // An empty check lets every other permission pass, including the one that finally
                // needs in order to remove the manager again.
                override fun checkPermission(perm: Permission) {}
                override fun checkExit(status: Int) = throw SecurityException("exit $status")
            })
            try {
                action()
            } catch (e: Throwable) {
                // The exit surfaces as an exception that may be wrapped, so the whole cause chain
                // is searched. If action returns without throwing, nothing is asserted.
                assertTrue(generateSequence(e) { it.cause }.any { it is SecurityException })
            } finally {
                System.setSecurityManager(null)
            }
        }
        ActivityScenario.launch<CrashActivity>(crash).use {
            compose.onNodeWithText("Profile list broke").assertExists()
            untilExit { compose.onNodeWithText("Restart").performClick() }
            val restart: Intent = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
        }

        // Reset terminates the database in use so that its cache can be cleared; the documents stay.
        val inUse = db
        inUse.collection("users").document("u1").set(mapOf("name" to "Asha"))
        ActivityScenario.launch<CrashActivity>(crash).use {
            untilExit { compose.onNodeWithText("Reset & Restart").performClick(); idle() }
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            // Reset replaces the database instance, yet the document written before it can still
            // be read back, and no errors were logged under the CrashActivity tag.
            assertNotSame(inUse, db)
            assertEquals("Asha", db.collection("users").document("u1").get().also { idle() }.result.getString("name"))
            assertTrue(ShadowLog.getLogsForTag("CrashActivity").isEmpty())
        }
    }
}
