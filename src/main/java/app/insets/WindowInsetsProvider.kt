/*
 * Gets the window insets for the current window metrics from the platform WindowManager and wraps
 * them in the AndroidX compat type, without attaching to any view.
 */
package app.insets

import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

object WindowInsetsProvider {
    fun currentInsets(context: Context): WindowInsetsCompat {
        val wm = context.getSystemService(WindowManager::class.java)
        val platformInsets = wm!!.currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets, null)
    }
}
