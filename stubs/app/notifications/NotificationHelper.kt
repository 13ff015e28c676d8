// Stand-in for the upload library's set-up (not served here): keeps the notification channel the
// uploads of upload.MultipartUploadRequest report on.
package notifications

import android.app.Application

object NotificationHelper {
    var channel = ""

    fun setup(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        channel = defaultNotificationChannel
    }
}
