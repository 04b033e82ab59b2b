/*
 * Picks the video placeholder when every track is video and the song one otherwise; an item with
 * no tracks gets the video one, as all is true on an empty array.
 */
package org.videolan.vlc.gui.helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R

object UiTools {
    /** The placeholder cover: one for videos (and their folders), one for music. */
    fun getDefaultCover(context: Context, item: MediaLibraryItem): Drawable =
        ContextCompat.getDrawable(context, if (item.tracks.all { it.isVideo }) R.drawable.ic_no_video else R.drawable.ic_no_song)!!
}
