/*
 * Row of local search results: a tap on a row that has an item goes to the SearchLocalFragment
 * handler, and nothing happens while handler is null. holder is kept but never read within this
 * class.
 */
package org.videolan.vlc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R
import org.videolan.vlc.gui.SearchMyResultAdapter
import org.videolan.vlc.gui.SearchLocalFragment

/** The binding of layout/search_my_item. */
class SearchMyItemBinding(root: View) : SearchItemBinding(root) {
    var holder: SearchMyResultAdapter.ViewHolder? = null
    var handler: SearchLocalFragment.ClickHandler? = null

    override fun onItemClick(item: MediaLibraryItem) {
        handler?.onItemClick(item)
    }

    companion object {
        /**
         * DataBindingUtil.inflate returns the instance that DataBinderMapperImpl builds for
         * search_my_item.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchMyItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.search_my_item, parent, attachToParent)
    }
}
