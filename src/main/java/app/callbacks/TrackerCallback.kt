/*
 * Under the registry's shared lock, stores a reported window result on every registration for that
 * activity and hands it to each one's consumer; other activities' listeners are untouched.
 */
package app.callbacks

import android.app.Activity
import app.result.WindowResult
import app.window.WindowListenerRegistry
import kotlin.concurrent.withLock

class TrackerCallback(val registry: WindowListenerRegistry, id: Int) {
    fun onWindowResult(activity: Activity, result: WindowResult) = WindowListenerRegistry.lock.withLock {
        for (registration in registry.listeners.filter { it.activity == activity }) {
            registration.result = result
            registration.consumer.accept(result)
        }
    }
}
