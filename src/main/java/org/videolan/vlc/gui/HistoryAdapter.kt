/*
 * Shows history media as rows or cards. update swaps in a new list, redraws everything and fires
 * updateEvt. Taps, long taps and cover taps are sent with the row's position as Click events
 * through events, so the adapter keeps no listeners.
 */
package org.videolan.vlc.gui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.tools.MultiSelectHelper
import org.videolan.vlc.R
import org.videolan.vlc.gui.helpers.Click
import org.videolan.vlc.gui.helpers.ImageClick
import org.videolan.vlc.gui.helpers.LongClick
import org.videolan.vlc.gui.helpers.SimpleClick
import org.videolan.vlc.gui.helpers.UiTools

/** The history's media, as cards in a row when [inCards], else as full-width rows. */
class HistoryAdapter(private val inCards: Boolean) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    private var dataset = listOf<MediaWrapper>()
    val multiSelectHelper = MultiSelectHelper<MediaWrapper>()
    /** Set after each update. */
    val updateEvt = MutableLiveData<Unit>()
    /**
     * With unlimited capacity trySend succeeds while the channel is open, so clicks made before
     * anyone collects are kept; each event reaches one collector.
     */
    private val eventsChannel = Channel<Click>(Channel.UNLIMITED)
    val events = eventsChannel.receiveAsFlow()

    fun update(list: List<MediaWrapper>) {
        // A copy, so later changes to the caller's list do not reach the adapter until the next
        // update.
        dataset = list.toList()
        notifyDataSetChanged()
        // Fired after the adapter is told of the change; LiveData requires this setter to run on
        // the main thread.
        updateEvt.value = Unit
    }

    fun isEmpty() = dataset.isEmpty()

    override fun getItemCount() = dataset.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false)
        if (!inCards) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = dataset[position]
        holder.title.text = media.title
        holder.cover.setImageDrawable(UiTools.getDefaultCover(holder.itemView.context, media))
        // Selection follows the position, not the media: after an update that reorders the list, a
        // selected position marks whatever media now sits there.
        holder.itemView.isSelected = multiSelectHelper.isSelected(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val cover: ImageView = view.findViewById(R.id.cover)

        init {
            view.setOnClickListener { eventsChannel.trySend(SimpleClick(layoutPosition)) }
            // Returning true consumes the long press, so no plain click follows it.
            view.setOnLongClickListener { eventsChannel.trySend(LongClick(layoutPosition)).isSuccess }
            cover.setOnClickListener { eventsChannel.trySend(ImageClick(layoutPosition)) }
        }
    }
}
