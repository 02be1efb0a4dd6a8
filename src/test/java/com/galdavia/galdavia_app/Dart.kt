/*
 * Each call reaching the Dart side is recorded, passed to onCall and answered by answer, which
 * succeeds with null until a test swaps it, for example for an error. ask calls a native handler
 * directly and returns what that handler passes to success.
 */
package com.galdavia.galdavia_app

import app.plugin.FCM_CHANNEL
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Plays the Dart side: keeps what reaches it on the fcm channel. */
class Dart(val messenger: BinaryMessenger, val onCall: (Pair<String, Any?>) -> Unit = {}) {
    val calls = mutableListOf<Pair<String, Any?>>()
    var answer: (MethodChannel.Result) -> Unit = { it.success(null) }

    init {
        messenger.dartHandlers[FCM_CHANNEL] = MethodChannel.MethodCallHandler { call, result ->
            calls += call.method to call.arguments
            onCall(calls.last())
            answer(result)
        }
    }

    fun ask(channel: String, method: String, arguments: Any? = null): Any? {
        // Stays "notImplemented" when the handler never calls success.
        var answer: Any? = "notImplemented"
        // The !! throws when no native handler is set on that channel.
        messenger.handlers[channel]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
        })
        return answer
    }
}
