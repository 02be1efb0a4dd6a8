/*
 * Once the activity's view is attached, passes the window token to the tracker and unregisters
 * itself, so a later re-attach does not attach again.
 */
package app.window

import android.app.Activity
import android.view.View

class AttachStateListener(val tracker: WindowTracker, val activity: Activity) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        tracker.attachWindow(activity.window.attributes.token, activity)
        view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewDetachedFromWindow(view: View) {}
}
