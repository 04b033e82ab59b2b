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
import org.videolan.vlc.databinding.SearchLocalFragmentBinding
import org.videolan.vlc.gui.youtube.SearchMyActivity
import org.videolan.vlc.media.MediaUtils

/**
 * Shows local search results handed in by the host search activity, and swaps to an empty-state
 * view when there are none.
 */
class SearchLocalFragment : BaseFragment() {

    internal var type: Int = 0
    private lateinit var binding: SearchLocalFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchLocalFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun init() {
        initializeLists()
    }

    /**
     * Each RecyclerView directly inside resultsContainer gets its own adapter. rvLocal must be one
     * of them, because setData and refreshData cast its adapter.
     */
    private fun initializeLists() {
        val rvCount = binding.resultsContainer.childCount
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in 0 until rvCount) {
            val rv = binding.resultsContainer.getChildAt(i)
            if (rv is RecyclerView) {
                rv.adapter = SearchMyResultAdapter(inflater)
                rv.layoutManager = LinearLayoutManager(activity)
                (rv.adapter as SearchMyResultAdapter).setClickHandler(clickHandler)
            }
        }
    }


    override val title: String
        get() {
            TODO("Not yet implemented")
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is already inflated.
        init()
    }


    fun setData(items: Array<MediaLibraryItem>) {
        (binding.rvLocal.adapter as SearchMyResultAdapter).add(items)
        refreshData()
    }

    /**
     * With zero adapter items only the empty-state container is shown, otherwise only the results.
     */
    fun refreshData() {
        if ((binding.rvLocal.adapter as SearchMyResultAdapter).itemCount == 0) {
            binding.resultsContainer.visibility = View.GONE
            binding.noMediaContainer.visibility = View.VISIBLE
            return
        }
        binding.resultsContainer.visibility = View.VISIBLE
        binding.noMediaContainer.visibility = View.GONE
    }

    /**
     * The text watcher is detached while the field is emptied, so the reset does not reach the
     * activity as a text change. The host must be a SearchMyActivity or the cast throws.
     */
    private fun clear() {
        (activity as SearchMyActivity).binding.searchEditText.removeTextChangedListener(activity as SearchMyActivity)
        (activity as SearchMyActivity).binding.searchEditText.setText("")
        (activity as SearchMyActivity).binding.searchEditText.addTextChangedListener(activity as SearchMyActivity)
        (activity as SearchMyActivity).binding.searchAggregate = SearchAggregate()
        clearData()
    }

    fun clearData() {
        (binding.rvLocal.adapter as SearchMyResultAdapter).clearData()
    }

    /**
     * Returning false aborts any action mode started here.
     */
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
         * Layout id and type go into the arguments bundle, so they are kept when the system
         * recreates the fragment.
         */
        fun newInstance(layoutId: Int, type: Int): SearchLocalFragment {

            val fragment = SearchLocalFragment()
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

        // Plays the tapped item from position 0, then closes the search screen. Throws if the
        // fragment is detached.
        fun onItemClick(item: MediaLibraryItem) {
            MediaUtils.playTracks(activity!!, item, 0)
            activity!!.finish()
        }
    }
}
