/*
 * Checks the messaging path against the fake Dart side: messages reach Dart while an engine is
 * cached and otherwise become notifications, Dart's token, initial-intent and cancel calls are
 * answered, and a tapped notification's intent reaches Dart.
 */
package com.galdavia.galdavia_app

import android.app.*
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
    val invite = mapOf("type" to "call_invite", "caller_id" to "u1", "caller_name" to "Ann", "call_type" to "video")
    /**
     * Built with conversation_id "5", but not created until dart() sets it up, so tests that skip
     * dart() have no engine.
     */
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("conversation_id", "5"))

    fun dart() = Dart(activity.setup().get().flutterEngine!!.dartExecutor.binaryMessenger)

    fun receive(data: Map<String, String>, notification: RemoteMessage.Notification? = null) {
        // Uses a fresh service for each message; idling the main looper then runs whatever the
        // service posted.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(data, notification))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun posted(id: Int): Notification? = shadowOf(manager).getNotification(id)

    /**
     * The string templates turn a missing title or text into "null".
     */
    fun text(id: Int) = posted(id)!!.extras.run {
        "${getCharSequence(Notification.EXTRA_TITLE)}" to "${getCharSequence(Notification.EXTRA_TEXT)}"
    }

    @After
    fun dropEngine() = FlutterEngineCache.getInstance().clear()

    @Test
    fun chatMessageReachesDartOrIsNotifiedWhenDartIsNotListening() {
        val dart = dart()
        val message = mapOf("title" to "Hi", "body" to "there", "conversation_id" to "42")
        receive(message)
        assertEquals(listOf("onMessage" to message), dart.calls)
        // A message that Dart took posts no notification.
        assertNull(posted(42))
        dart.messenger.dartHandlers.clear()
        // With no Dart handler the call gets notImplemented, so the fallback posts notification 42
        // on the message channel, with a tap intent carrying the conversation id.
        receive(message)
        assertEquals("Hi" to "there", text(42))
        assertEquals("high_importance_channel", posted(42)!!.channelId)
        assertEquals("42", shadowOf(posted(42)!!.contentIntent).savedIntent.getStringExtra("conversation_id"))
    }

    @Test
    fun callInviteReachesDartAndIsNotifiedWhenDartFails() {
        val dart = dart()
        receive(invite)
        // The invite has no conv_id, so Dart gets an empty string.
        val call = mapOf("caller_id" to "u1", "caller_name" to "Ann", "call_type" to "video", "conv_id" to "")
        assertEquals(listOf("onCallInvite" to call), dart.calls)
        assertNull(posted(99))
        // An error answer makes the service post call notification 99, titled with the caller name
        // and a fixed suffix.
        dart.answer = { it.error("busy", null, null) }
        receive(invite)
        assertEquals("Ann 来电", text(99).first)
    }

    @Test
    fun withoutEngineMessagesAreNotifiedWithPayloadFallbacks() {
        // With no engine, the payload's title and body are used; the notification ids follow
        // conversation_id, 1 and 2.
        receive(mapOf("conversation_id" to "1"), RemoteMessage.Notification("Bob", "hello"))
        receive(mapOf("conversation_id" to "2"))
        assertEquals("Bob" to "hello", text(1))
        // With neither, the title falls back to a fixed text and the body to empty.
        assertEquals("新消息" to "", text(2))
        receive(invite + ("conv_id" to "c9"))
        val notification = posted(99)!!
        assertEquals("call_channel", notification.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("call_channel").importance)
        assertEquals("Ann 来电" to "正在发起视频通话…", text(99))
        // The call notification times out after 60000 ms, that is 60 seconds.
        assertEquals(60000L, notification.timeoutAfter)
        val intent = shadowOf(notification.fullScreenIntent).savedIntent
        // Each invite field travels in the full-screen intent under a call_invite_ prefix.
        assertEquals("u1 Ann video c9", listOf("caller_id", "caller_name", "call_type", "conv_id")
            .joinToString(" ") { intent.getStringExtra("call_invite_$it")!! })
    }

    @Test
    fun tokenAndInitialIntentAreAnsweredToDart() {
        // A token saved before any activity exists is read back later through getToken.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("tok")
        val dart = dart()
        val fcm = activity.get().channelName
        assertEquals("tok", dart.ask(fcm, "getToken"))
        // Only conversation_id was on the launch intent, so the map holds just that key.
        assertEquals(mapOf("conversation_id" to "5"), dart.ask(fcm, "getInitialIntent"))
        assertEquals("notImplemented", dart.ask(fcm, "other"))
    }

    @Test
    fun notificationTapReachesDartWithFallbacks() {
        val dart = dart()
        // Gives a tap event for "9" first, then an invite whose missing fields default to empty
        // strings and voice.
        activity.newIntent(Intent().putExtra("conversation_id", "9").putExtra("call_invite_caller_id", "u1"))
        val call = mapOf("caller_id" to "u1", "caller_name" to "", "call_type" to "voice", "conv_id" to "")
        assertEquals(listOf("onNotificationTap" to "9", "onCallInvite" to call), dart.calls)
    }

    @Test
    fun dartCancelRemovesPostedNotification() {
        // No engine exists yet, so this posts notification 42; dart() then creates the activity
        // whose channel handles cancel.
        receive(mapOf("conversation_id" to "42"))
        dart().ask("com.galdavia.galdavia_app/notifications", "cancel", 42)
        assertNull(posted(42))
    }
}
