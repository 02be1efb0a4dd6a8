/*
 * Receives Firebase Cloud Messaging pushes and either hands them to the running Flutter engine or
 * posts a system notification itself. Each message is routed by its data type. A call invitation
 * or an ordinary message goes to a main-thread runnable when MainActivity's cached engine exists;
 * otherwise it goes to a show method. That method builds a notification whose tap launches
 * MainActivity with the same extra keys that MainActivity.onNewIntent reads. New registration
 * tokens are stored in private shared preferences.
 */
package com.galdavia.galdavia_app

import app.plugin.CallInviteRunnable
import app.plugin.MessageRunnable
import app.support.ChannelSupport
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.dexterous.flutterlocalnotifications.c_2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.FlutterEngineCache

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val type = remoteMessage.data["type"]
        // Fields in the data payload take priority over the notification payload. If both are
        // missing, a fixed default title and an empty body are used.
        val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: "新消息"
        val body = remoteMessage.data["body"] ?: remoteMessage.notification?.body ?: ""
        val conversationId = remoteMessage.data["conversation_id"]

        // Any type other than call_invite, including a missing type, is handled as an ordinary
        // message.
        if (type == "call_invite") {
            val callerName = remoteMessage.data["caller_name"] ?: "来电"
            val callType = remoteMessage.data["call_type"] ?: "voice"
            // A missing caller_id becomes an empty string. conv_id stays nullable and is put into
            // the Intent only when present.
            val callerId = remoteMessage.data["caller_id"] ?: ""
            val convId = remoteMessage.data["conv_id"]
            val callLabel = if (callType == "video") "视频通话" else "语音通话"

            // The engine exists only after MainActivity.configureFlutterEngine has cached it. The
            // work is posted to the main looper because FCM calls onMessageReceived off the main
            // thread.
            val engine = FlutterEngineCache.getInstance().get("main_engine")
            if (engine != null) {
                Handler(Looper.getMainLooper()).post(
                    CallInviteRunnable(engine, callerId, callerName, callType, convId, this, callLabel)
                )
            } else {
                showCallNotification(callerName, callLabel, callType, callerId, convId)
            }
        } else {
            val engine = FlutterEngineCache.getInstance().get("main_engine")
            if (engine != null) {
                Handler(Looper.getMainLooper()).post(MessageRunnable(engine, title, body, conversationId, this, 2))
            } else {
                showMessageNotification(title, body, conversationId)
            }
        }
    }

    fun showCallNotification(callerName: String, callLabel: String, callType: String, callerId: String, convId: String?) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The call channel is created only when it is missing, because the app cannot change a
            // channel's importance and sound once the channel has been created.
            if (ChannelSupport.findCallChannel(notificationManager) == null) {
                c_2.k()
                val channel = ChannelSupport.newCallChannel()
                ChannelSupport.configureCallChannel(channel)
                ChannelSupport.adjustCallChannel(channel)
                ChannelSupport.finishCallChannel(channel)
                notificationManager.createNotificationChannel(channel)
            }
        }
        val launchIntent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK combined with CLEAR_TASK clears any existing task, so MainActivity starts
            // fresh with these extras.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("call_invite_caller_id", callerId)
            putExtra("call_invite_caller_name", callerName)
            putExtra("call_invite_call_type", callType)
            if (convId != null) putExtra("call_invite_conv_id", convId)
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT means each new call invite replaces the
        // extras of the previous pending intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = NotificationCompat.Builder(this, "call_channel")
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentTitle("$callerName 来电")
        notificationBuilder.setContentText("正在发起${callLabel}…")
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
        // The full-screen intent lets the invite open MainActivity over the lock screen.
        // setTimeoutAfter removes the notification after 60000 ms (60 seconds).
        notificationBuilder.setFullScreenIntent(pendingIntent, true)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setTimeoutAfter(60000L)
        val notification = notificationBuilder.build()
        // The fixed id 99 means a newer call invite replaces any invite notification still
        // showing.
        notificationManager.notify(99, notification)
    }

    fun showMessageNotification(title: String, body: String, conversationId: String?) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c_2.k()
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so this runs on every message.
            notificationManager.createNotificationChannel(ChannelSupport.newMessageChannel())
        }
        // launchIntent with conversation_id so notification tap can navigate directly
        val launchIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (conversationId != null) putExtra("conversation_id", conversationId)
        }
        // PendingIntent with distinct request code (per conversation) to preserve extras
        val pendingIntent = PendingIntent.getActivity(this, conversationId?.hashCode() ?: 0,
            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = NotificationCompat.Builder(this, "high_importance_channel")
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true)
        val notification = notificationBuilder.build()
        // Use a numeric conversation_id as notification id so each chat gets its own notification
        val notifId = conversationId?.toIntOrNull() ?: System.currentTimeMillis().toInt()
        notificationManager.notify(notifId, notification)
    }

    override fun onNewToken(token: String) {
        val prefs = getSharedPreferences("fcm_prefs", MODE_PRIVATE)
        // apply() writes to disk asynchronously, so this callback does not block.
        prefs.edit().putString("fcm_token", token).apply()
    }
}
