/*
 * Row of music search results, the counterpart of SearchMyItemBinding: a tap with an item set is
 * handed to the SearchMusicFragment handler, or dropped while that is null. holder is stored but
 * never read within this class.
 */
package org.videolan.vlc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R
import org.videolan.vlc.gui.SearchMyMusicResultAdapter
import org.videolan.vlc.gui.SearchMusicFragment

/** The binding of layout/search_my_item_music. */
class SearchMyItemMusicBinding(root: View) : SearchItemBinding(root) {
    var holder: SearchMyMusicResultAdapter.ViewHolder? = null
    var handler: SearchMusicFragment.ClickHandler? = null

    override fun onItemClick(item: MediaLibraryItem) {
        handler?.onItemClick(item)
    }

    companion object {
        /**
         * Goes through DataBindingUtil so that the mapper builds this class for
         * search_my_item_music.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchMyItemMusicBinding =
            DataBindingUtil.inflate(inflater, R.layout.search_my_item_music, parent, attachToParent)
    }
}
