/*
 * Delivers a chat message and a call invite twice, first with the activity's engine cached and
 * then without it. Between the two deliveries it reads the stored token through getToken; at the
 * end it lists the posted notifications and replays a tap on one of them.
 */
package com.galdavia.galdavia_app

import android.app.NotificationManager
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The start: Robolectric hosts the app, this plays Dart and prints what each step produces. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Every call that reaches the fake Dart side is printed.
        val dart = Dart(activity.get().flutterEngine!!.dartExecutor.binaryMessenger) { println("Dart got $it") }
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        fun deliver() {
            service.onMessageReceived(RemoteMessage(mapOf("title" to "Bob", "body" to "hi", "conversation_id" to "42")))
            service.onMessageReceived(RemoteMessage(mapOf("type" to "call_invite", "caller_id" to "u1", "caller_name" to "Ann")))
            // Runs the work the service posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
        }
        deliver()
        service.onNewToken("token-1")
        println("getToken: " + dart.ask(activity.get().channelName, "getToken"))
        // With the cached engine gone, the second delivery ends in posted notifications instead of
        // Dart calls.
        FlutterEngineCache.getInstance().remove("main_engine")
        deliver()
        val posted = service.getSystemService(NotificationManager::class.java)!!.activeNotifications
        for (it in posted) it.notification.run {
            println("posted ${it.id} on $channelId: ${extras["android.title"]} / ${extras["android.text"]}")
        }
        // Replays a tap: the saved intent of notification 42, posted for conversation_id "42",
        // goes to the activity as a new intent.
        activity.newIntent(shadowOf(posted.first { it.id == 42 }.notification.contentIntent).savedIntent)
    }
}
