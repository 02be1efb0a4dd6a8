/*
 * The cancel handler is set on attach and removed on detach, so after detaching Dart's calls on
 * this channel find no native handler.
 */
package app.plugin

import android.app.NotificationManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** Lets Dart cancel a notification by its id once the chat or call is handled. */
class NotificationPlugin : FlutterPlugin {
    var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Looked up once on attach; if it is null, cancel is skipped but Dart still gets success.
        val manager = binding.applicationContext.getSystemService(NotificationManager::class.java)
        channel = MethodChannel(binding.binaryMessenger, "com.galdavia.galdavia_app/notifications")
        channel?.setMethodCallHandler { call, result ->
            if (call.method != "cancel") return@setMethodCallHandler result.notImplemented()
            // The argument must be an Int or the cast throws; the tests cancel id 42.
            manager?.cancel(call.arguments as Int)
            result.success(null)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }
}
