/*
 * Registers notification channels and posts or cancels notifications for the application.
 * install() must run before notify() on Android 8.0 and later, because a notification sent to an
 * unregistered channel id is not shown there. notify() applies the shared color and priority and
 * then runs the caller's block.
 */
package com.obnerex.community.drawer

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.obnerex.community.library.R

class DrawerManager internal constructor(private val application: Application) {

    enum class Channel(val id: String) {
        Push("Push")
    }

    internal fun install() {
        // Notification channels exist only from API 26, and older versions ignore the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(NotificationManager::class.java)

            Channel.values().forEach { channel ->
                val notificationChannel =
                    NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_DEFAULT)

                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * The block runs after color and priority are set, so it can override them; the id given here
     * is the one cancel() takes later.
     */
    suspend fun notify(id: Int, channel: Channel, block: suspend NotificationCompat.Builder.() -> Unit) {
        val pushChannelColor =
            application.resources.getColor(R.color.splashBackgroundPrimary, application.theme)
        val compat = NotificationManagerCompat.from(application)

        val builder = NotificationCompat.Builder(application, channel.id)
            .setColor(pushChannelColor)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .apply { block(this) }

        compat.notify(id, builder.build())
    }

    fun cancel(id: Int) {
        NotificationManagerCompat.from(application).cancel(id)
    }

}
