// Stand-in for androidx.core's insets wrapper under its shrunk name.
package Y

import android.view.View
import android.view.WindowInsets

class f0_2(val insets: WindowInsets) {
    companion object {
        fun c(insets: WindowInsets, view: View?) = f0_2(insets)
    }
}
