/*
 * Builds the two high-importance notification channels: the call channel, with separate steps for
 * description, vibration and public lock-screen visibility, and the message channel.
 */
package app.support

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

object ChannelSupport {
    /**
     * Null until a channel with this id has been created on the manager.
     */
    fun findCallChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("call_channel")

    fun newCallChannel() = NotificationChannel("call_channel", "来电", NotificationManager.IMPORTANCE_HIGH)

    fun configureCallChannel(channel: NotificationChannel) = channel.setDescription("来电通知")

    fun adjustCallChannel(channel: NotificationChannel) = channel.enableVibration(true)

    fun finishCallChannel(channel: NotificationChannel) = channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)

    fun newMessageChannel() = NotificationChannel("high_importance_channel", "消息", NotificationManager.IMPORTANCE_HIGH)
}
