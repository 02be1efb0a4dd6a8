/*
 * Hosts the Flutter UI. It caches its engine under "main_engine" so the messaging service can post
 * to it, adds the notification plugin, and sends method calls on the fcm channel to a dispatcher.
 * When a new Intent arrives, extras from notification taps are forwarded to Dart on the same
 * channel.
 */
package com.galdavia.galdavia_app

import app.dispatch.CallbackDispatcher
import app.plugin.NotificationPlugin
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    val channelName = "com.galdavia.galdavia_app/fcm"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        FlutterEngineCache.getInstance().put("main_engine", flutterEngine)
        flutterEngine.plugins.add(NotificationPlugin())
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
        channel.setMethodCallHandler(CallbackDispatcher(this, 22))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this Intent, because onNewIntent does not
        // replace the Activity's Intent by itself.
        setIntent(intent)
        flutterEngine?.dartExecutor?.binaryMessenger?.let { messenger ->
            val channel = MethodChannel(messenger, channelName)
            intent.getStringExtra("conversation_id")?.let { convId ->
                channel.invokeMethod("onNotificationTap", convId)
            }
            // Missing optional extras fall back to empty strings and the "voice" call type, so
            // Dart always receives all four keys.
            intent.getStringExtra("call_invite_caller_id")?.let { callerId ->
                channel.invokeMethod("onCallInvite", mapOf(
                    "caller_id" to callerId,
                    "caller_name" to (intent.getStringExtra("call_invite_caller_name") ?: ""),
                    "call_type" to (intent.getStringExtra("call_invite_call_type") ?: "voice"),
                    "conv_id" to (intent.getStringExtra("call_invite_conv_id") ?: "")
                ))
            }
        }
    }
}
