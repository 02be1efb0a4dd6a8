/*
 * Availability carried by each result; the registry answers UNAVAILABLE when it cannot track a
 * window.
 */
package app.state

enum class WindowState { UNAVAILABLE, AVAILABLE }
