/*
 * Passes StreamState changes to a Flutter EventChannel. setState records a new state and posts a
 * StateUpdateRunnable to the main looper. onListen and onCancel set or clear the sink that events
 * go to.
 */
package app.stream

import app.status.StreamState
import app.support.StateUpdateRunnable
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/**
 * StreamState EventChannel handler.
 * Manages the listener lifecycle and tracks the current state.
 */
class StateStreamHandler : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null
    var currentState = StreamState.STOP
    val handler = Handler(Looper.getMainLooper())

    fun setState(state: StreamState) {
        // Setting the state it already holds does nothing, so no update is posted.
        if (currentState != state) {
            currentState = state
            handler.post(StateUpdateRunnable(20, this, state))
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
