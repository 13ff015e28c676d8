/*
 * Sets up app-wide services once when the process starts. It registers a low-importance
 * notification channel and passes the same channel id to NotificationHelper. It then initializes
 * the PDFBox resource loader for Android.
 */
package com.drabefen.tux.repertor.servidor

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import notifications.NotificationHelper

class App : Application() {

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            // The id "TestChannel" must match the id passed to NotificationHelper.setup in
            // onCreate.
            val channel = NotificationChannel(
                "TestChannel", "TestApp Channel", importance)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Runs before NotificationHelper.setup, so on API 26+ the channel with that id already
        // exists when the helper receives it.
        createNotificationChannel()

        NotificationHelper.setup(this, "TestChannel", false)

        // PDFBox on Android needs this call with a Context before it can load its bundled
        // resources.
        PDFBoxResourceLoader.init(applicationContext)

    }
}
