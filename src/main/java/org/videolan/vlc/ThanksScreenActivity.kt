/*
 * Shows a single centred thank-you text, built in code with no layout file.
 */
package org.videolan.vlc

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import org.videolan.vlc.gui.BaseActivity

/** Thanks the user: the ad screen leads here when its "redirect" extra is "thank". */
class ThanksScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The TextView is the whole content view; the textSize setter takes scaled pixels, so 20f
        // follows the user's font size.
        setContentView(TextView(this).apply {
            setText(R.string.thank_you)
            gravity = Gravity.CENTER
            textSize = 20f
        })
    }
}
