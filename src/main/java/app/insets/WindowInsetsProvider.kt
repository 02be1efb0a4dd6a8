package app.insets

import Y.f0_2
import android.content.Context
import android.view.WindowManager

object WindowInsetsProvider {
    fun currentInsets(context: Context): f0_2 {
        val wm = context.getSystemService(WindowManager::class.java)
        // currentWindowMetrics needs API 30 or higher.
        val platformInsets = wm!!.currentWindowMetrics.windowInsets
        return f0_2.c(platformInsets, null)
    }
}
