/*
 * Lists the library's videos in one RecyclerView. A grouping or sort change, and each
 * library-ready broadcast, runs refreshViewFromSwipe, which reads every video, optionally folds
 * them into one FolderItem per folder, and redraws the whole list. displayGridList swaps the
 * layout manager, and each bind orients its row to match. The receiver lives from onViewCreated to
 * onDestroyView. A tap opens a video, or a folder's first video.
 */
package org.videolan.vlc.gui.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.vlc.R
import org.videolan.vlc.gui.helpers.UiTools
import org.videolan.vlc.media.MediaUtils
import org.videolan.vlc.util.Utils
import org.videolan.vlc.viewmodels.mobile.VideoGroupingType
import java.io.File

/** The library's videos, one by one or grouped by folder, as a grid or a list. */
class VideoGridFragment : Fragment() {
    private val medialibrary = Medialibrary.getInstance()
    /**
     * NONE lists videos one by one; every other value groups them by folder.
     */
    private var groupingType = VideoGroupingType.NONE
    private var sort = Medialibrary.SORT_NAME
    private var desc = false
    private var listMode = false
    private var items = listOf<MediaLibraryItem>()
    private val adapter = VideoAdapter()
    /**
     * Set in onViewCreated; calling displayGridList before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var list: RecyclerView
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refreshViewFromSwipe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_grid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root of video_grid must itself be the RecyclerView, or this cast throws.
        list = view as RecyclerView
        list.adapter = adapter
        displayGridList(Utils.getPref(requireContext(), "list_grid_mode", false))
        // Registered before the first load, so any ready announcement from here on reloads the
        // list.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter(Medialibrary.ACTION_IS_READY))
        refreshViewFromSwipe()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        super.onDestroyView()
    }

    fun changeGroupingType(type: VideoGroupingType) {
        groupingType = type
        refreshViewFromSwipe()
    }

    /** A list when [listMode], else a grid. */
    fun displayGridList(listMode: Boolean) {
        this.listMode = listMode
        list.layoutManager = if (listMode) LinearLayoutManager(context) else GridLayoutManager(context, 2)
    }

    /** [sort] is one of the Medialibrary.SORT_ codes; [desc] reverses its order. */
    fun sortBy(sort: Int, desc: Boolean = false) {
        this.sort = sort
        this.desc = desc
        refreshViewFromSwipe()
    }

    fun refreshViewFromSwipe() {
        // Callers are lifecycle and broadcast callbacks, so the library is read on the main
        // thread.
        val videos = medialibrary.getVideos(sort, desc)
        // groupBy keeps folders in first-seen order and videos in sort order within each. A
        // group's title is the last part of its folder path: videos under /sdcard/Movies/Trips
        // form one item titled Trips, and two Trips folders in different places give two items
        // with the same title.
        items = if (groupingType == VideoGroupingType.NONE) videos.toList()
        else videos.groupBy { it.folder }.map { (folder, media) -> FolderItem(File(folder).name, media.toTypedArray()) }
        adapter.notifyDataSetChanged()
    }

    /**
     * A full rebind re-reads each video's seen flag and so updates its new marker.
     */
    fun updateSeenMediaMarker() = adapter.notifyDataSetChanged()

    /**
     * Its tracks give the count, the cover and the video a tap plays; groupBy never makes an empty
     * group.
     */
    private class FolderItem(title: String, override val tracks: Array<MediaWrapper>) : MediaLibraryItem(title)

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.cover)
        val newMarker: View = view.findViewById(R.id.new_marker)
        val title: TextView = view.findViewById(R.id.title)
        val info: TextView = view.findViewById(R.id.info)
    }

    private inner class VideoAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // video_item's root must be a LinearLayout. Its orientation is set on each bind, side
            // by side in list mode and stacked in grid mode, because holders are reused across
            // mode changes.
            val context = holder.itemView.context
            (holder.itemView as LinearLayout).orientation = if (listMode) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            holder.cover.setImageDrawable(UiTools.getDefaultCover(context, item))
            holder.title.text = item.title
            if (item is MediaWrapper) {
                // length is in milliseconds and formatElapsedTime takes seconds; integer division
                // drops the remainder, so 125900 ms shows as 125 s, two minutes five.
                holder.info.text = DateUtils.formatElapsedTime(item.length / 1000)
                holder.newMarker.visibility = if (item.seen) View.GONE else View.VISIBLE
                // Replaced on every bind, so a reused row opens the item it now shows.
                holder.itemView.setOnClickListener { MediaUtils.openMedia(context, item) }
            } else {
                holder.info.text = context.resources.getQuantityString(R.plurals.videos_quantity, item.tracks.size, item.tracks.size)
                holder.newMarker.visibility = View.GONE
                // Index 0 always exists, since each group holds at least one video.
                holder.itemView.setOnClickListener { MediaUtils.playTracks(context, item, 0) }
            }
        }
    }
}
