/*
 * Contract for registering a consumer for a context's window results and for removing a consumer's
 * registrations.
 */
package app.registry

import android.content.Context
import app.dispatch.ResultConsumer
import app.layout.WindowLayoutRequest

interface WindowRegistry {
    fun addListener(activity: Context, request: WindowLayoutRequest, consumer: ResultConsumer)
    fun removeConsumer(consumer: ResultConsumer)
}
