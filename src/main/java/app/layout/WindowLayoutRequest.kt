/*
 * Empty class passed along with each listener registration; it holds no data.
 */
package app.layout

class WindowLayoutRequest
