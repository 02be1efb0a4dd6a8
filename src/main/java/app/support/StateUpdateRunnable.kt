/*
 * When run, sends the state's name to the handler's current event sink; with no listening sink it
 * does nothing.
 */
package app.support

import app.status.StreamState
import app.stream.StateStreamHandler

class StateUpdateRunnable(id: Int, val handler: StateStreamHandler, val state: StreamState) : Runnable {
    override fun run() {
        handler.eventSink?.success(state.name)
    }
}
