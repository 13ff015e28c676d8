// Stand-in for the file download library the cloud screen uses (not served here): a real HTTP GET
// into dir/fileName off the main thread.
package download

import android.content.Context
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

object DownloadService {
    fun download(context: Context, url: String, dir: String, fileName: String) {
        thread {
            try {
                File(dir).mkdirs()
                URL(url).openStream().use { input -> File(dir, fileName).outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
