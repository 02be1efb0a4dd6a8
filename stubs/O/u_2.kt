// Stand-in for androidx.core's notification builder under its shrunk name: builds with the framework's.
package O

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

class u_2(val context: Context, val channelId: String) {
    val G = Notification()
    var e: CharSequence? = null
    var f: CharSequence? = null
    var k = 0
    var x: String? = null
    var h: PendingIntent? = null
    var g: PendingIntent? = null
    var D = 0L
    private var bits = 0

    fun c(mask: Int, on: Boolean) {
        bits = if (on) bits or mask else bits and mask.inv()
    }

    fun a(): Notification = Notification.Builder(context, channelId).setSmallIcon(G.icon)
        .setContentTitle(e).setContentText(f).setPriority(k).setCategory(x)
        .setFullScreenIntent(h, bits and 128 != 0).setContentIntent(g)
        .setAutoCancel(bits and 16 != 0).setTimeoutAfter(D).build()

    companion object {
        fun b(text: CharSequence?) = text?.take(5120)
    }
}
