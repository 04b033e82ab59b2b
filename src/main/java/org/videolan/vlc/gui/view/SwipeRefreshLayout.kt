/*
 * The AndroidX SwipeRefreshLayout unchanged, under this package's name for layouts.
 */
package org.videolan.vlc.gui.view

import android.content.Context
import android.util.AttributeSet

class SwipeRefreshLayout(context: Context, attrs: AttributeSet?) : androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs)
