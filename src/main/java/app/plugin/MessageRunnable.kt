/*
 * Sends a chat message to Dart as onMessage, and falls back to the service's message notification
 * on an error or a missing Dart handler.
 */
package app.plugin

import com.galdavia.galdavia_app.MyFirebaseMessagingService
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MessageRunnable(
    val engine: FlutterEngine, val title: String, val body: String, val conversationId: String?,
    val service: MyFirebaseMessagingService, id: Int
) : Runnable {
    override fun run() {
        // Unlike call invites, a null conversation id is passed to Dart as null.
        val args = mapOf("title" to title, "body" to body, "conversation_id" to conversationId)
        MethodChannel(engine.dartExecutor.binaryMessenger, FCM_CHANNEL).invokeMethod("onMessage", args,
            FallbackResult { service.showMessageNotification(title, body, conversationId) })
    }
}
