/*
 * A screen with no view: it starts the media library, opens MainActivity and finishes itself at
 * once, so Back from the home screen does not return here.
 */
package org.videolan.vlc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.vlc.gui.MainActivity

/** The launcher: scans the storage anew and opens the home screen. */
class StartActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Medialibrary.getInstance().start(this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
