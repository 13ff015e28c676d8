/*
 * Finds which permissions in the list the context does not hold yet and, if any are missing, asks
 * the activity to request just those under request code 100; the user's answer arrives later
 * through the activity's permission result callback.
 */
package app.repertoire

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    // Requests the permissions not granted yet; returns true only when all were already granted.
    fun checkAndRequestPermissions(
        context: Context,
        activity: Activity,
        listPermission: Array<String>
    ): Boolean {
        // Permissions already granted are left out, so they never show up again in the system
        // dialog.
        val newPermissionStr = mutableListOf<String>()
        for (permission in listPermission) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                newPermissionStr.add(permission)
            }
        }
        if (newPermissionStr.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, newPermissionStr.toTypedArray(), 100)
            return false
        }
        return true
    }
}
