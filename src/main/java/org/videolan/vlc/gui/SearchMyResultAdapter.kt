/*
 * Binds media library items to search result rows in a RecyclerView. The adapter holds one array
 * at a time, replaced by add or cleared by clearData, and each call redraws all rows. Row bindings
 * read the click handler when they are created, so it must be set first.
 */
package org.videolan.vlc.gui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.databinding.SearchMyItemBinding
import org.videolan.vlc.gui.helpers.SelectorViewHolder
import org.videolan.vlc.gui.helpers.UiTools

class SearchMyResultAdapter(private val mLayoutInflater: LayoutInflater) : RecyclerView.Adapter<SearchMyResultAdapter.ViewHolder>() {

    private var mDataList: Array<MediaLibraryItem>? = null
    /**
     * Throws if no handler was set before the first ViewHolder is built, because the init block
     * reads it.
     */
    internal lateinit var mClickHandler : SearchLocalFragment.ClickHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SearchMyItemBinding.inflate(mLayoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A default cover is chosen from the item only when it has no artwork location; otherwise
        // cover is not assigned here.
        if (TextUtils.isEmpty(mDataList!![position].artworkMrl))
            holder.binding.cover = UiTools.getDefaultCover(holder.itemView.context, mDataList!![position])
        holder.binding.item = mDataList!![position]
    }

    /**
     * The previous array is discarded, not merged, and the whole list is redrawn.
     */
    fun add(newList:Array<MediaLibraryItem>){
        mDataList = newList
        notifyDataSetChanged()
    }
    internal fun setClickHandler(clickHandler: SearchLocalFragment.ClickHandler) {
        mClickHandler = clickHandler
    }
    override fun getItemCount(): Int {
        // Zero while no array is held, for example right after clearData.
        return if (mDataList == null) 0 else mDataList!!.size
    }

    fun clearData(){
        mDataList = null
        notifyDataSetChanged()
    }

    inner class ViewHolder(binding: SearchMyItemBinding) : SelectorViewHolder<SearchMyItemBinding>(binding) {

        init {
            binding.holder = this
            binding.handler = mClickHandler
        }

    }
}
