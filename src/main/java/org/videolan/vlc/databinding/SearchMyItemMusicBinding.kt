package org.videolan.vlc.databinding

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R
import org.videolan.vlc.gui.SearchMyMusicResultAdapter
import org.videolan.vlc.gui.SearchMusicFragment

/** The binding of layout/search_my_item_music: the item's title and cover; a tap calls handler.onItemClick(item). */
class SearchMyItemMusicBinding(root: View) : BaseBinding(root) {
    private val image: ImageView = root.findViewById(R.id.image)
    private val title: TextView = root.findViewById(R.id.title)
    var item: MediaLibraryItem? = null
        set(value) {
            field = value
            rebind()
        }
    var cover: Drawable? = null
        set(value) {
            field = value
            rebind()
        }
    var holder: SearchMyMusicResultAdapter.ViewHolder? = null
    var handler: SearchMusicFragment.ClickHandler? = null

    init {
        root.setOnClickListener { item?.let { handler?.onItemClick(it) } }
    }

    override fun executeBindings() {
        super.executeBindings()
        title.text = item?.title
        image.setImageDrawable(cover)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchMyItemMusicBinding =
            DataBindingUtil.inflate(inflater, R.layout.search_my_item_music, parent, attachToParent)
    }
}
