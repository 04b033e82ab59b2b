/*
 * Shows an array of media library items in a RecyclerView, one data-bound row per item. The array
 * is swapped whole by add or dropped by clearData, and both refresh every row. Each new row
 * binding gets its holder and the shared click handler, so setClickHandler has to run before the
 * first row is created.
 */
package org.videolan.vlc.gui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.databinding.SearchMyItemMusicBinding
import org.videolan.vlc.gui.helpers.SelectorViewHolder
import org.videolan.vlc.gui.helpers.UiTools

class SearchMyMusicResultAdapter(private val mLayoutInflater: LayoutInflater) : RecyclerView.Adapter<SearchMyMusicResultAdapter.ViewHolder>() {

    private var mDataList: Array<MediaLibraryItem>? = null
    /**
     * Lateinit, so it throws if read before setClickHandler; the first read is in the ViewHolder
     * init block.
     */
    internal lateinit var mClickHandler : SearchMusicFragment.ClickHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SearchMyItemMusicBinding.inflate(mLayoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cover variable is set only when artworkMrl is null or empty; items with artwork
        // leave it as it is.
        if (TextUtils.isEmpty(mDataList!![position].artworkMrl))
            holder.binding.cover = UiTools.getDefaultCover(holder.itemView.context, mDataList!![position])
        holder.binding.item = mDataList!![position]
    }

    fun clearData(){
        mDataList = null
        notifyDataSetChanged()
    }

    /**
     * Replaces the array instead of appending: add of 3 items after 5 leaves 3 rows.
     */
    fun add(newList:Array<MediaLibraryItem>){
        mDataList = newList
        notifyDataSetChanged()
    }
    internal fun setClickHandler(clickHandler: SearchMusicFragment.ClickHandler) {
        mClickHandler = clickHandler
    }
    override fun getItemCount(): Int {
        // A null array counts as zero rows, so after clearData no row is bound.
        return if (mDataList == null) 0 else mDataList!!.size
    }

    inner class ViewHolder(binding: SearchMyItemMusicBinding) : SelectorViewHolder<SearchMyItemMusicBinding>(binding) {

        init {
            binding.holder = this
            binding.handler = mClickHandler
        }

    }
}
