/*
 * Binds a result row's title and cover, redrawing whenever item or cover is set, and turns a tap
 * on the row into onItemClick of the subclass.
 */
package org.videolan.vlc.databinding

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R

/** What the bindings of the search result rows share: the item's title and cover; a tap calls [onItemClick]. */
abstract class SearchItemBinding(root: View) : BaseBinding(root) {
    private val image: ImageView = root.findViewById(R.id.image)
    private val title: TextView = root.findViewById(R.id.title)
    /**
     * Setting both item and cover binds twice; each pass redraws title and image together.
     */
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

    init {
        // The item is read at tap time, so a reused row reports its current item, and a row with
        // no item ignores taps.
        root.setOnClickListener { item?.let { onItemClick(it) } }
    }

    protected abstract fun onItemClick(item: MediaLibraryItem)

    override fun executeBindings() {
        super.executeBindings()
        title.text = item?.title
        image.setImageDrawable(cover)
    }
}
