/*
 * Answers Dart's calls on the channel it is set on: getToken reads the saved token from private
 * preferences and gives null if none was saved, and unknown methods get notImplemented.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CallbackDispatcher(val activity: Activity, id: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // getInitialIntent keeps only the five keys present on the current intent, so an intent
        // with just conversation_id "5" yields {conversation_id=5}.
        when (call.method) {
            "getToken" -> result.success(
                activity.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE).getString("fcm_token", null))
            "getInitialIntent" -> result.success(listOf("conversation_id", "call_invite_caller_id",
                "call_invite_caller_name", "call_invite_call_type", "call_invite_conv_id")
                .mapNotNull { key -> activity.intent.getStringExtra(key)?.let { key to it } }.toMap())
            else -> result.notImplemented()
        }
    }
}
