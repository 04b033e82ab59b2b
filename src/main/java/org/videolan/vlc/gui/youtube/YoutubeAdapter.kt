/*
 * Keeps YouTube search results in memory: addAll appends a page, clear empties and redraws, and a
 * tap on a row opens the video's watch page through the given activity.
 */
package org.videolan.vlc.gui.youtube

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.videolan.vlc.R

/** YouTube videos with title and description; a tap opens the video's watch address. */
class YoutubeAdapter(private val context: Context, private val activity: Activity?) : RecyclerView.Adapter<YoutubeAdapter.ViewHolder>() {
    private val videos = mutableListOf<VideoItem>()

    fun addAll(items: List<VideoItem>?) {
        // The adapter is not notified here, so the caller must notify it for new rows to show; a
        // null list adds nothing.
        items?.let { videos.addAll(it) }
    }

    fun clear() {
        videos.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.youtube_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = videos[position]
        holder.title.text = video.title
        holder.description.text = video.description
        // With a null activity the tap does nothing.
        holder.itemView.setOnClickListener {
            // Any app that handles the watch address can answer this ACTION_VIEW intent; with none
            // installed, startActivity throws ActivityNotFoundException.
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.id)))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.video_title)
        val description: TextView = view.findViewById(R.id.video_description)
    }
}
