// Stand-in for the Flutter engine: a messenger to Dart and the plugins on it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = Plugins()

    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }

    inner class Plugins {
        fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(
            FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor.binaryMessenger))
    }
}

object FlutterEngineCache : HashMap<String, FlutterEngine>() {
    fun getInstance() = this
}
