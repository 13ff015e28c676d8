// Stand-in for the multipart upload request of an upload library (not served here): a real
// multipart/form-data POST off the main thread, reported on the channel set up with
// notifications.NotificationHelper.
package upload

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import notifications.NotificationHelper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.concurrent.thread

class MultipartUploadRequest(private val context: Context, private val serverUrl: String) {
    private val params = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, String>>()

    // Número de reintentos: aquí nunca se reintenta.
    fun setMaxRetries(maxRetries: Int) = this

    fun addParameter(name: String, value: String) = apply { params.add(name to value) }

    fun addFileToUpload(filePath: String, parameterName: String) = apply { files.add(filePath to parameterName) }

    // Empieza la subida en otro hilo y devuelve su identificador.
    fun startUpload(): String {
        val id = UUID.randomUUID().toString()
        thread {
            val ok = try {
                post() in 200..299
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            notify(id, ok)
        }
        return id
    }

    private fun post(): Int {
        val boundary = "----" + UUID.randomUUID()
        val conn = URL(serverUrl).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.outputStream.use { out ->
            fun head(text: String) = out.write(("--$boundary\r\n$text\r\n\r\n").toByteArray())
            for ((name, value) in params) {
                head("Content-Disposition: form-data; name=\"$name\"")
                out.write((value + "\r\n").toByteArray())
            }
            for ((path, name) in files) {
                val file = File(path)
                // Every file part is sent as application/octet-stream, whereas the library works
                // out each file's content type from its name.
                head("Content-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: application/octet-stream")
                file.inputStream().use { it.copyTo(out) }
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
        }
        val code = conn.responseCode
        conn.inputStream.use { it.readBytes() }
        return code
    }

    private fun notify(id: String, ok: Boolean) {
        // Nothing is shown below Android 8 or while no channel is set, and only the outcome is
        // posted at the end, whereas the library also keeps a progress notification while the
        // upload runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || NotificationHelper.channel.isEmpty()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = Notification.Builder(context, NotificationHelper.channel)
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle(if (ok) "Subida completada" else "Error en la subida")
            .build()
        manager.notify(id.hashCode(), notification)
    }
}
