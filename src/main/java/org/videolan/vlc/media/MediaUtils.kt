/*
 * Opens media in another app, adding each to the library's history before the view intent is sent.
 */
package org.videolan.vlc.media

import android.content.Context
import android.content.Intent
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.medialibrary.media.MediaLibraryItem

object MediaUtils {
    /** Records [media] in the library's history, then hands it to the system's player. */
    fun openMedia(context: Context, media: MediaWrapper) {
        Medialibrary.getInstance().addToHistory(media)
        // The wildcard type lets any video or audio player answer; with none installed,
        // startActivity throws after the history entry was already added.
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(media.uri, if (media.isVideo) "video/*" else "audio/*"))
    }

    /** Opens the media of [item] at [position]. */
    fun playTracks(context: Context, item: MediaLibraryItem, position: Int) = openMedia(context, item.tracks[position])
}
