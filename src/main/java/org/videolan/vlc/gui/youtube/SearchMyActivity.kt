/*
 * Runs a search screen where one text field drives three pager tabs: YouTube at position 0, local
 * videos at 1 and music at 2. Each edit reaches afterTextChanged. It finds the visible tab's
 * fragment by its pager tag, then starts a YouTube search, runs a media library search on an IO
 * thread, or clears the tab when fewer than three characters are typed. Switching tabs replays the
 * current text, so the new tab catches up. A query from a search intent waits for the media
 * library's ready broadcast if the library has not yet started.
 */
package org.videolan.vlc.gui.youtube

import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.medialibrary.media.MediaLibraryItem
import org.videolan.medialibrary.media.SearchAggregate
import org.videolan.tools.Settings
import org.videolan.tools.runIO
import org.videolan.tools.runOnMainThread
import org.videolan.vlc.R
import org.videolan.vlc.databinding.SearchMyActivityBinding
import org.videolan.vlc.gui.SearchLocalFragment
import org.videolan.vlc.gui.SearchMusicFragment
import org.videolan.vlc.gui.SearchYoutubeFragment
import org.videolan.vlc.media.MediaUtils

class SearchMyActivity : AppCompatActivity(), TextWatcher {

    lateinit var binding: SearchMyActivityBinding
    lateinit var pagerAdapter : SearchAdapter
    /**
     * Bound to the layout as its handler, so the layout's click bindings call onClean, onBack and
     * onItemClick.
     */
    val clickHandler = ClickHandler()
    private lateinit var medialibrary: Medialibrary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        if(Settings.getInstance(this).getBoolean("enable_black_theme",false)){
            setTheme(R.style.Theme_VLC_Black)
        }
        binding = DataBindingUtil.setContentView(this, R.layout.search__my_activity)
        binding.handler = clickHandler
        binding.searchAggregate = SearchAggregate()
        medialibrary = Medialibrary.getInstance()
        // Both the platform search action and the voice action arrive with the query under
        // SearchManager.QUERY.
        if (intent.action == Intent.ACTION_SEARCH || intent.action == "com.google.android.gms.actions.SEARCH_ACTION") {
            val query = intent.getStringExtra(SearchManager.QUERY)
            initializeLists()
            if (!TextUtils.isEmpty(query)) {
                window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                if (medialibrary.isInitiated) {
                    // The listener is added only later in onCreate, so this setText does not fire
                    // afterTextChanged, and the search is started directly.
                    binding.searchEditText.setText(query)
                    binding.searchEditText.setSelection(query!!.length)
                    performSearch(query)
                } else {
                    setupMediaLibraryReceiver(query!!)
                }
            }
        }
        binding.searchEditText.addTextChangedListener(this)
        init()
    }

    private fun init() {
        pagerAdapter = SearchAdapter(supportFragmentManager)
        // The limit equals the page count of 3, so every tab stays created and the tag lookups
        // below keep finding its fragment after swiping.
        binding.vpSearch.offscreenPageLimit = pagerAdapter.count
        binding.vpSearch.adapter = pagerAdapter
        binding.tlSearch.setupWithViewPager(binding.vpSearch)
        binding.vpSearch.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
               // Replays the current text against the newly selected tab, because each search only
               // updates the tab visible when it ran.
               afterTextChanged(binding.searchEditText.text)
            }

        })

    }


    private fun initializeLists() {

    }

    private fun performSearch(query: String?) {
        // Queries under three characters are ignored: "ab" returns here, while "abc" searches.
        if (query == null || query.length < 3) return
        runIO(Runnable {
            val aggregate = medialibrary.search(query)
            // The binding gets the result even when it is null, and that happens before the null
            // check.
            binding.searchAggregate = aggregate
            if(aggregate == null) return@Runnable
            runOnMainThread {
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpSearch + ":" + binding.vpSearch.currentItem)
                // Tab 1 receives the videos and tab 2 the tracks, with nulls dropped. Results are
                // ignored while tab 0 is showing or the fragment is not found.
                if(binding.vpSearch.currentItem == 1 && fragment != null ){
                    (fragment as SearchLocalFragment).setData(aggregate.videos!!.filterNotNull().toTypedArray<MediaLibraryItem>())
                }else if(binding.vpSearch.currentItem == 2 && fragment != null){
                    (fragment as SearchMusicFragment).setData(aggregate.tracks!!.filterNotNull().toTypedArray<MediaLibraryItem>())
                }

            }
        })
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Short or null text resets the bound aggregate to an empty one and clears only the
        // visible tab.
        if (s == null || s.length < 3) {
            binding.searchAggregate = SearchAggregate()
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpSearch +":" + binding.vpSearch.currentItem)
            if(binding.vpSearch.currentItem == 0 && fragment != null){
                // The YouTube page is cleared 1000 ms later, unless a query long enough to search
                // has been typed in the meantime.
                Handler().postDelayed({
                    // The length is checked again when the delay ends. Typing "abc" within the
                    // second keeps the YouTube results that the new search produced.
                    if (binding.searchEditText.text.length < 3) (fragment as SearchYoutubeFragment).clearData()
                },1000)
            }else if(binding.vpSearch.currentItem == 1 && fragment != null){
                (fragment as SearchLocalFragment).clearData()
            }else if(binding.vpSearch.currentItem == 2 && fragment != null){
                (fragment as SearchMusicFragment).clearData()
            }
            // After clearing, the local tabs are also refreshed.
            if(binding.vpSearch.currentItem == 1 && fragment != null ){
                (fragment as SearchLocalFragment).refreshData()
            }else if(binding.vpSearch.currentItem == 2 && fragment != null){
                (fragment as SearchMusicFragment).refreshData()
            }
            return
        }else{
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpSearch + ":" + binding.vpSearch.currentItem)
            if(binding.vpSearch.currentItem == 0 && fragment != null){
                // The empty token and clearData set to true start a fresh YouTube search that
                // replaces the earlier results.
                getYoutubeSearchData(s.toString(),"",true)
            }else if(fragment != null){
                // Any tab other than 0 runs the media library search, but performSearch only
                // delivers results to tabs 1 and 2.
                performSearch(s.toString())
            }
        }


    }

    private fun clear(){
        // The listener is removed while the text is emptied, so afterTextChanged does not also run
        // its delayed YouTube clear. This method clears the visible tab itself.
        binding.searchEditText.removeTextChangedListener(this)
        binding.searchEditText.setText("")
        binding.searchEditText.addTextChangedListener(this)
        binding.searchAggregate = SearchAggregate()
        val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpSearch + ":" + binding.vpSearch.currentItem)
        if(binding.vpSearch.currentItem == 0 && fragment != null){
            (fragment as SearchYoutubeFragment).clearData()
        }else if(binding.vpSearch.currentItem == 1 && fragment != null){
            (fragment as SearchLocalFragment).clearData()
        }else if(binding.vpSearch.currentItem == 2 && fragment != null){
            (fragment as SearchMusicFragment).clearData()
        }
    }

    private fun setupMediaLibraryReceiver(query: String) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The receiver unregisters itself first, so the pending query runs once, on the
                // first ready broadcast.
                LocalBroadcastManager.getInstance(this@SearchMyActivity).unregisterReceiver(this)
                binding.searchEditText.setText(query)
                binding.searchEditText.setSelection(query.length)
                performSearch(query)
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(Medialibrary.ACTION_IS_READY))
    }



    inner class ClickHandler {

        fun onClean(v: View) {
            clear()
        }

        fun onBack(v: View) {
            finish()
        }

        /**
         * Plays the chosen item starting at index 0, then closes the search screen.
         */
        fun onItemClick(item: MediaLibraryItem) {
            MediaUtils.playTracks(this@SearchMyActivity, item, 0)
            finish()
        }
    }
    inner class SearchAdapter(fm : FragmentManager) : FragmentPagerAdapter(fm){
        /**
         * The titles are indexed by pager position and must stay in the same order as getItem.
         */
        internal var tabTitles =  arrayOf("Youtube","My Video","My Music")
        /**
         * A new fragment is built only when the pager has no fragment under that position's tag.
         * Positions beyond 2 are never requested because getCount returns 3.
         */
        override fun getItem(position: Int): Fragment {
            return when(position){
                0-> SearchYoutubeFragment()
                1-> SearchLocalFragment()
                2-> SearchMusicFragment()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return 3
        }

    }

    /**
     * Acts only while the YouTube tab is visible. The token is passed on to searchOnYoutube
     * unchanged. Any exception, including a failed cast, is printed and then swallowed.
     */
    fun getYoutubeSearchData(q:String,token:String,clearData : Boolean){
        try{
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.vpSearch + ":" + binding.vpSearch.currentItem)
            if(binding.vpSearch.currentItem == 0 && fragment != null){
                if(clearData)(fragment as SearchYoutubeFragment).clearData()
                (fragment as SearchYoutubeFragment).searchOnYoutube(q,token)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    companion object {
        const val TAG = "VLC/SearchMyActivity"
    }

}
