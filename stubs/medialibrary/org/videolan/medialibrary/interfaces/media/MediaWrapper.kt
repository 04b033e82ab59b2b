// Stand-in for the media library's media (stubs/: the maker's native media library is not to be had).
package org.videolan.medialibrary.interfaces.media

import android.net.Uri
import org.videolan.medialibrary.media.MediaLibraryItem
import java.io.File

/** A media file found by the scan; two are equal when they have the same uri. */
class MediaWrapper(file: File, val length: Long, val isVideo: Boolean) : MediaLibraryItem(file.nameWithoutExtension) {
    val uri: Uri = Uri.fromFile(file)
    val size = file.length()
    val date = file.lastModified()
    val folder: String = file.parent ?: ""
    /** Whether the media has been opened. */
    var seen = false
    override val tracks get() = arrayOf(this)

    override fun equals(other: Any?) = other is MediaWrapper && other.uri == uri
    override fun hashCode() = uri.hashCode()
}
