package app.window

import android.app.Activity
import android.os.IBinder
import app.callbacks.TrackerCallback

/** The device's window extension, handed in by the registry's caller. */
interface WindowTracker {
    fun setCallback(callback: TrackerCallback)
    fun attachWindow(token: IBinder, activity: Activity)
    fun detachActivity(activity: Activity)
}
