/*
 * Runs keyword searches through YoutubeConnector on a background thread and shows the returned
 * VideoItem list in a RecyclerView through YoutubeAdapter. onViewCreated calls init, which builds
 * the adapter, progress dialog and Handler and finds the recycler view. searchOnYoutube and
 * clearData use these with non-null assertions, so they must be called after onViewCreated. Every
 * search takes a sequence number, and a result is stored and displayed only if its number still
 * equals searchCount when it reaches the main thread.
 */
package org.videolan.vlc.gui

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.videolan.vlc.R
import org.videolan.vlc.gui.youtube.VideoItem
import org.videolan.vlc.gui.youtube.YoutubeAdapter
import org.videolan.vlc.gui.youtube.YoutubeConnector

class SearchYoutubeFragment : BaseFragment() {

    private var searchResults: List<VideoItem>? = null
    private var youtubeAdapter: YoutubeAdapter? = null
    private var mProgressDialog: ProgressDialog? = null
    private var handler: Handler? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Increments once per searchOnYoutube call and identifies the newest search.
     */
    private var searchCount = 0
    internal var type: Int = 0


    companion object {
        /**
         * layoutId is stored under LAYOUT_ID and type under "type".
         */
        fun newInstance(layoutId: Int, type: Int): SearchYoutubeFragment {
            val fragment = SearchYoutubeFragment()
            val bundle = Bundle()
            bundle.putInt(LAYOUT_ID, layoutId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        internal var LAYOUT_ID = "layoutid"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_youtube_fragment, container, false)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        TODO("Not yet implemented")
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        TODO("Not yet implemented")
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        TODO("Not yet implemented")
    }

    override val title: String get() {
        TODO("Not yet implemented")
    }


    private fun init() {
        // The adapter gets the application context plus the activity itself.
        youtubeAdapter = YoutubeAdapter(requireActivity().applicationContext, activity)
        mProgressDialog = ProgressDialog(activity)
        // Found through the activity rather than through this fragment's own view.
        mRecyclerView = requireActivity().findViewById(R.id.videos_recycler_view)
        mRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        // The no-argument Handler uses the Looper of the calling thread; init runs from
        // onViewCreated on the main thread, so posted results run there too.
        handler = Handler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun searchOnYoutube(keywords: String, nextPageToken: String) {
        mProgressDialog!!.setTitle("Searching...")
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // For example, searches A then B take 1 and 2; if A returns after B started, 1 differs
        // from 2 and A's results are dropped.
        val search = ++searchCount
        object : Thread() {
            override fun run() {
                // The connector and the blocking search call run on the worker thread, so the main
                // thread is not held while waiting.
                val connector = YoutubeConnector(activity)
                val results = connector.search(keywords, nextPageToken)
                // Results are shown on the main thread, only those of the latest search
                handler!!.post(
                    object : Runnable {
                        override fun run() {
                            if (search != searchCount) return
                            searchResults = results
                            fillYoutubeVideos()
                            mProgressDialog!!.dismiss()
                        }
                    }
                )
            }
        }.start()
    }

    /**
     * The adapter is attached here rather than in init, so the recycler view has no adapter until
     * the first accepted result.
     */
    private fun fillYoutubeVideos() {
        youtubeAdapter!!.addAll(searchResults)
        mRecyclerView!!.adapter=youtubeAdapter
        youtubeAdapter!!.notifyDataSetChanged()
    }

    fun clearData() {
        // Only the adapter is cleared; searchCount is not changed, so a search still running can
        // fill the list again.
        youtubeAdapter!!.clear()
    }
}
