// Stand-in for the media library's item (stubs/: the maker's native media library is not to be had).
package org.videolan.medialibrary.media

import org.videolan.medialibrary.interfaces.media.MediaWrapper

/** Something the library lists: one media, or a group of media that [tracks] gives. */
abstract class MediaLibraryItem(val title: String) {
    /** The library reads no artwork, so items show the default cover. */
    val artworkMrl: String? = null
    abstract val tracks: Array<MediaWrapper>
}
