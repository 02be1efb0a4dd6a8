/*
 * Sends a call invite to Dart as onCallInvite on the shared channel; when Dart answers with an
 * error or no Dart handler is set, the service posts the call notification instead. Only those two
 * answers run the fallback.
 */
package app.plugin

import com.galdavia.galdavia_app.MyFirebaseMessagingService
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

const val FCM_CHANNEL = "com.galdavia.galdavia_app/fcm"

class CallInviteRunnable(
    val engine: FlutterEngine, val callerId: String, val callerName: String, val callType: String,
    val convId: String?, val service: MyFirebaseMessagingService, val callLabel: String
) : Runnable {
    override fun run() {
        // A null conversation id is sent as an empty string, so conv_id reaches Dart as text.
        val args = mapOf("caller_id" to callerId, "caller_name" to callerName, "call_type" to callType,
            "conv_id" to (convId ?: ""))
        MethodChannel(engine.dartExecutor.binaryMessenger, FCM_CHANNEL).invokeMethod("onCallInvite", args,
            FallbackResult { service.showCallNotification(callerName, callLabel, callType, callerId, convId) })
    }
}

/** When Dart fails or has no handler, the service shows the notification instead. */
class FallbackResult(val fallback: () -> Unit) : MethodChannel.Result {
    override fun error(code: String, message: String?, details: Any?) = fallback()
    override fun notImplemented() = fallback()
}
