/*
 * Callback that receives each window result; as a fun interface it can be written as a lambda.
 */
package app.dispatch

import app.result.WindowResult

fun interface ResultConsumer {
    fun accept(result: WindowResult)
}
