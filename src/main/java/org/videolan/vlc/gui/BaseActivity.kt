/*
 * Common activity base; activity is this same instance, typed as a plain Activity.
 */
package org.videolan.vlc.gui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    val activity: Activity
        get() = this
}
