/*
 * Drives WindowListenerRegistry through a fake tracker that records the activities it attaches and
 * detaches and keeps the callback the registry gives it. The tests then play the device by calling
 * that callback directly.
 */
package app.window

import android.app.Activity
import android.os.IBinder
import app.callbacks.TrackerCallback
import app.dispatch.ResultConsumer
import app.insets.WindowInsetsProvider
import app.layout.WindowLayoutRequest
import app.result.WindowResult
import app.state.WindowState
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class WindowListenerRegistryTest {
    // Captured from setCallback; calling it plays a window report.
    lateinit var report: TrackerCallback
    val attached = mutableListOf<Activity>()
    val detached = mutableListOf<Activity>()
    val registry = WindowListenerRegistry(object : WindowTracker {
        override fun setCallback(callback: TrackerCallback) { report = callback }
        override fun attachWindow(token: IBinder, activity: Activity) { attached += activity }
        // Fails the test if the registry detaches without holding its shared lock.
        override fun detachActivity(activity: Activity) { assertTrue(WindowListenerRegistry.lock.isHeldByCurrentThread); detached += activity }
    })
    val request = WindowLayoutRequest()

    // Fully set up, so the decor view is already attached and addListener attaches the window at
    // once.
    fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun nonActivityOrNoTrackerIsAnsweredUnavailable() {
        val results = mutableListOf<WindowResult>()
        // An application context is not an activity, so the answer is UNAVAILABLE at once.
        registry.addListener(RuntimeEnvironment.getApplication(), request) { results += it }
        // With no tracker, even a real activity gets UNAVAILABLE.
        WindowListenerRegistry(null).addListener(activity(), request) { results += it }
        assertEquals(List(2) { WindowResult(WindowState.UNAVAILABLE) }, results)
        assertTrue(registry.listeners.isEmpty())
    }

    @Test
    fun reportReachesThatActivitysConsumersAndLaterListenerGetsLastResult() {
        val (first, other) = activity() to activity()
        val results = mutableListOf<String>()
        registry.addListener(first, request) { results += "a" }
        registry.addListener(first, request) { results += "b" }
        registry.addListener(other, request) { results += "other" }
        // Reaches a and b but not the other activity's consumer.
        report.onWindowResult(first, WindowResult(WindowState.AVAILABLE))
        // Added after the report, this listener is answered at once with the stored AVAILABLE
        // result.
        registry.addListener(first, request) { results += "late ${it.state}" }
        // Three listeners on first still attach it only once.
        assertEquals(listOf(first, other), attached)
        assertEquals(listOf("a", "b", "late AVAILABLE"), results)
    }

    @Test
    fun trackerAttachesWhenDecorViewAttaches() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        registry.addListener(controller.get(), request) {}
        // The activity is only created, so its view is not attached and nothing reaches the
        // tracker yet.
        assertTrue(attached.isEmpty())
        controller.start().resume().visible()
        assertEquals(listOf(controller.get()), attached)
    }

    @Test
    fun removeConsumerDetachesOnlyWithLastListener() {
        val activity = activity()
        val (shared, kept) = ResultConsumer {} to ResultConsumer {}
        listOf(shared, shared, kept).forEach { registry.addListener(activity, request, it) }
        // Both registrations of shared go, but kept still uses the activity, so nothing is
        // detached.
        registry.removeConsumer(shared)
        assertEquals(listOf(kept), registry.listeners.map { it.consumer })
        assertTrue(detached.isEmpty())
        // Removing the activity's last consumer detaches it.
        registry.removeConsumer(kept)
        assertEquals(listOf(activity), detached)
    }

    @Test
    fun currentInsetsWrapsTheWindowsInsets() {
        val activity = activity()
        // The provider's insets, converted back, must equal the window metrics' insets.
        assertEquals(activity.windowManager.currentWindowMetrics.windowInsets, WindowInsetsProvider.currentInsets(activity).toWindowInsets())
    }
}
