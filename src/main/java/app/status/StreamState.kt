/*
 * Stream state whose name, START or STOP, is what StateUpdateRunnable sends to the event sink.
 */
package app.status

enum class StreamState { STOP, START }
