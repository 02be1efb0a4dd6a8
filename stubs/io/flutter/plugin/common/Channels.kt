// Stand-in for Flutter's channels. The messenger is the link to Dart: it keeps the native handlers by
// channel name, and whoever plays Dart sets that side's.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result = object : Result {}) {
        messenger.dartHandlers[name]?.onMethodCall(MethodCall(method, arguments), callback) ?: callback.notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?) {}
        fun error(code: String, message: String?, details: Any?) {}
        fun notImplemented() {}
    }
}

class EventChannel {
    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    fun interface EventSink {
        fun success(event: Any?)
    }
}
