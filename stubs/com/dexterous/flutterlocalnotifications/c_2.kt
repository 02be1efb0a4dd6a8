// Stand-in for a shrunk local-notifications helper whose work its callers don't tell: it does nothing.
package com.dexterous.flutterlocalnotifications

object c_2 {
    fun k() {}
}
