/*
 * Tracks window layout consumers for each Activity and keeps an Activity attached to the
 * WindowTracker only while it has at least one registration. addListener records a registration.
 * If the Activity already has a registration, it replays that Activity's last known result.
 * Otherwise it attaches the tracker, either at once through the window token or later through a
 * decor view attach listener. removeConsumer drops registrations and detaches any Activity left
 * with none. Both methods change the list under one lock shared by all instances.
 */
package app.window

import app.callbacks.TrackerCallback
import app.dispatch.ResultConsumer
import app.layout.WindowLayoutRequest
import app.registry.WindowRegistry
import app.result.WindowResult
import app.state.WindowState
import android.app.Activity
import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WindowListenerRegistry(val tracker: WindowTracker?) : WindowRegistry {

    val listeners = CopyOnWriteArrayList<ListenerRegistration>()

    init {
        // This runs once, at construction. With a null tracker no callback is set, and every later
        // addListener answers UNAVAILABLE.
        tracker?.setCallback(TrackerCallback(this, 16))
    }

    override fun addListener(activity: Context, request: WindowLayoutRequest, consumer: ResultConsumer) {
        // A context that is not an Activity cannot be attached, so the consumer gets UNAVAILABLE
        // at once and nothing is registered.
        val activityContext = (activity as? Activity) ?: run {
            consumer.accept(WindowResult(WindowState.UNAVAILABLE))
            return
        }

        // All mutable state updates happen under the companion lock
        lock.withLock {
            if (tracker == null) {
                consumer.accept(WindowResult(WindowState.UNAVAILABLE))
                return@withLock
            }

            // This is checked before the new registration is added; otherwise the new entry would
            // always count as an existing one.
            val hasExistingInfo = listeners.any { it.activity == activityContext }

            val registration = ListenerRegistration(activityContext, request, consumer)
            listeners.add(registration)

            if (hasExistingInfo) {
                // Fast path: copy last known result to new consumer
                listeners.firstOrNull { it.activity == activityContext }?.result?.let { lastResult ->
                    registration.result = lastResult
                    registration.consumer.accept(lastResult)
                }
            } else {
                // First consumer for this Activity — attach tracker
                val token = activityContext.window?.attributes?.token
                // A null token means the window has no token yet, so attaching is deferred to an
                // attach-state listener on the decor view.
                if (token != null) {
                    tracker.attachWindow(token, activityContext)
                } else {
                    val listener = AttachStateListener(tracker, activityContext)
                    activityContext.window.decorView.addOnAttachStateChangeListener(listener)
                }
            }
        }
    }

    override fun removeConsumer(consumer: ResultConsumer) {
        lock.withLock {
            if (tracker == null) return
            val removed = listeners.filter { it.consumer === consumer }
            listeners.removeAll(removed)
            for (reg in removed) {
                val activity = reg.activity
                // Only detach if no more listeners for this activity
                if (listeners.none { it.activity == activity }) {
                    tracker.detachActivity(activity)
                }
            }
        }
    }

    companion object {
        val lock = ReentrantLock()
        @Volatile
        var instance: WindowListenerRegistry? = null
    }
}
