/*
 * Starts the media library as the process starts, since Application.onCreate runs before any
 * activity is created.
 */
package org.videolan.vlc

import android.app.Application
import org.videolan.medialibrary.interfaces.Medialibrary

class MediaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Started with the process, so that a screen opened first (the search intent) finds it.
        Medialibrary.getInstance().start(this)
    }
}
