/*
 * One consumer's registration for an activity, plus the last result reported for it, which stays
 * null until a report arrives.
 */
package app.window

import android.app.Activity
import app.dispatch.ResultConsumer
import app.layout.WindowLayoutRequest
import app.result.WindowResult

class ListenerRegistration(val activity: Activity, val request: WindowLayoutRequest, val consumer: ResultConsumer) {
    var result: WindowResult? = null
}
