package org.videolan.vlc.gui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.medialibrary.media.SearchAggregate
import org.videolan.vlc.databinding.SearchMusicFragmentBinding
import org.videolan.vlc.gui.youtube.SearchMyActivity
import org.videolan.vlc.media.MediaUtils

/**
 * Music counterpart of the local search screen. It fills rvMusic from results supplied by the host
 * activity.
 */
class SearchMusicFragment : BaseFragment() {

    internal var type: Int = 0
    private lateinit var binding: SearchMusicFragmentBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchMusicFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    private fun init() {
        initializeLists()
    }

    /**
     * Every RecyclerView that is a direct child of resultsContainer gets a music adapter. rvMusic
     * has to be among them for the casts in setData and refreshData to succeed.
     */
    private fun initializeLists() {
        val rvCount = binding.resultsContainer.childCount
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in 0 until rvCount) {
            val rv = binding.resultsContainer.getChildAt(i)
            if (rv is RecyclerView) {
                rv.adapter = SearchMyMusicResultAdapter(inflater)
                rv.layoutManager = LinearLayoutManager(activity)
                (rv.adapter as SearchMyMusicResultAdapter).setClickHandler(clickHandler)
            }
        }
    }


    override val title: String
        get() = getString(org.videolan.vlc.R.string.search)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding was set in onCreateView, so the lists can be wired now.
        init()
    }

    /**
     * The activity's text watcher is removed before setText("") and added back after, so emptying
     * the field does not fire a search. searchAggregate is then reset to an empty one.
     */
    private fun clear() {
        (activity as SearchMyActivity).binding.searchEditText.removeTextChangedListener(activity as SearchMyActivity)
        (activity as SearchMyActivity).binding.searchEditText.setText("")
        (activity as SearchMyActivity).binding.searchEditText.addTextChangedListener(activity as SearchMyActivity)
        (activity as SearchMyActivity).binding.searchAggregate = SearchAggregate()
        clearData()
    }

    fun setData(items: Array<MediaLibraryItem>) {
        (binding.rvMusic.adapter as SearchMyMusicResultAdapter).add(items)
        refreshData()
    }

    fun refreshData() {
        // Visibility depends only on rvMusic's item count: zero shows noMediaContainer.
        if ((binding.rvMusic.adapter as SearchMyMusicResultAdapter).itemCount == 0) {
            binding.resultsContainer.visibility = View.GONE
            binding.noMediaContainer.visibility = View.VISIBLE
            return
        }
        binding.resultsContainer.visibility = View.VISIBLE
        binding.noMediaContainer.visibility = View.GONE
    }

    fun clearData() {
        (binding.rvMusic.adapter as SearchMyMusicResultAdapter).clearData()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {

    }


    companion object {

        internal var LAYOUT_ID = "layoutid"

        /**
         * Arguments are stored in a Bundle so that they survive fragment recreation.
         */
        fun newInstance(layoutId: Int, type: Int): SearchMusicFragment {

            val fragment = SearchMusicFragment()
            val bundle = Bundle()
            bundle.putInt(LAYOUT_ID, layoutId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val clickHandler = ClickHandler()

    inner class ClickHandler {
        fun onClean(v: View) {
            clear()
        }


        fun onBack(v: View) {
            activity!!.finish()
        }

        // Starts playback at index 0 of the item, then finishes the host activity.
        fun onItemClick(item: MediaLibraryItem) {
            MediaUtils.playTracks(activity!!, item, 0)
            activity!!.finish()
        }
    }
}
