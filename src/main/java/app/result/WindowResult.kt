/*
 * Result handed to consumers; as a data class, results with equal states compare equal.
 */
package app.result

import app.state.WindowState

data class WindowResult(val state: WindowState)
