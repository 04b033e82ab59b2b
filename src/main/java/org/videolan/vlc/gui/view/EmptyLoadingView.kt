/*
 * A text view that is visible in the LOADING state and gone in NONE, so when idle it takes no room
 * in the layout.
 */
package org.videolan.vlc.gui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

enum class EmptyLoadingState {
    LOADING, NONE
}

/** Says "Loading…" in the LOADING state and hides otherwise. */
class EmptyLoadingView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setState(state: EmptyLoadingState) {
        visibility = if (state == EmptyLoadingState.LOADING) VISIBLE else GONE
    }
}
