// Stand-in for the media library's search result (stubs/: the maker's native media library is not to be had).
package org.videolan.medialibrary.media

import org.videolan.medialibrary.interfaces.media.MediaWrapper

class SearchAggregate(val videos: Array<MediaWrapper>? = null, val tracks: Array<MediaWrapper>? = null)
