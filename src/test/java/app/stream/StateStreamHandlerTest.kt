/*
 * Checks that the handler sends a state to its listener only when the state changes, and only
 * until the listener cancels.
 */
package app.stream

import android.os.Looper
import app.status.StreamState
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateStreamHandlerTest {
    @Test
    fun listenerGetsEachNewStateUntilCancelled() {
        val events = mutableListOf<Any?>()
        val handler = StateStreamHandler()
        handler.onListen(null) { events += it }
        handler.setState(StreamState.START)
        // Repeating START adds no second event.
        handler.setState(StreamState.START)
        // Idling the main looper runs the queued update before the check.
        shadowOf(Looper.getMainLooper()).idle()
        handler.onCancel(null)
        // STOP, sent after the cancel, never reaches the list.
        handler.setState(StreamState.STOP)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("START"), events)
    }
}
