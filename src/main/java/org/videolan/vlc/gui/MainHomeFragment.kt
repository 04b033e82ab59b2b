/*
 * Shows a two-page video pager with tabs, a watch-history strip, a grid/list toggle, a sort dialog
 * and refresh handling. onViewCreated keeps the swipe layout and calls init, which builds the
 * pager and the history view model observers. onActivityCreated then attaches the history adapter,
 * so it must run after init. Each action on the visible page finds it by the tag
 * FragmentPagerAdapter gives its pages, "android:switcher:" plus the pager id and the position,
 * and casts it to VideoGridFragment. History clicks come from the adapter as events and either
 * open media or change the selection in the inherited action mode.
 */
package org.videolan.vlc.gui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.activity_main_home_fragment.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach

import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.tools.KeyHelper
import org.videolan.tools.MultiSelectHelper
import org.videolan.tools.setGone
import org.videolan.tools.setVisible
import org.videolan.vlc.AdLoadingScreenActivity
import org.videolan.vlc.Constant
import org.videolan.vlc.R
import org.videolan.vlc.gui.helpers.Click
import org.videolan.vlc.gui.helpers.ImageClick
import org.videolan.vlc.gui.helpers.LongClick
import org.videolan.vlc.gui.helpers.SimpleClick
import org.videolan.vlc.gui.video.VideoGridFragment
import org.videolan.vlc.gui.view.EmptyLoadingState
import org.videolan.vlc.gui.view.TitleListView
import org.videolan.vlc.interfaces.Filterable
import org.videolan.vlc.interfaces.IHistory
import org.videolan.vlc.media.MediaUtils
import org.videolan.vlc.util.Utils
import org.videolan.vlc.util.launchWhenStarted
import org.videolan.vlc.viewmodels.HistoryModel
import org.videolan.vlc.viewmodels.mobile.VideoGroupingType

/**
 * Acts as the history screen, a filter target and the refresh listener. The page fragments are
 * children of this fragment, so every lookup goes through childFragmentManager.
 */
class MainHomeFragment : BaseFragment(), IHistory, Filterable,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in init; reading it before init has run throws.
     */
    lateinit var pagerAdapter: VideoFolderAdapter
    private lateinit var viewModelHistory: HistoryModel
    private val historyAdapter = HistoryAdapter(true)
    /**
     * True while media show as a list; it is saved under the pref key "list_grid_mode" and read
     * back in init, with false as the default.
     */
    var listMode: Boolean = false
    /**
     * Selection entries that restoreMultiSelectHelperHistory copies into the adapter's helper
     * once, then clears.
     */
    private var savedSelection = SparseBooleanArray()
    /**
     * Assigned in onActivityCreated; onClick and onLongClick read it, so they need that step to
     * have run.
     */
    private lateinit var multiSelectHelperHistory: MultiSelectHelper<MediaWrapper>
    private lateinit var historyEntry: TitleListView

    /**
     * Set to the page index on each onPageSelected call and stays 0 until the first one.
     */
    var viewPagerLastPosition: Int = 0

    /**
     * The view is not attached here; the synthetic view properties used in init are resolved
     * against it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_main_home_fragment, container, false)
    }

    /**
     * Read from the adapter on each access rather than cached, so it may be null.
     */
    val multiHelperHistory: MultiSelectHelper<MediaWrapper>?
                get() = historyAdapter.multiSelectHelper

    companion object {
        /**
         * Arguments go into a bundle so the fragment can be rebuilt with its no-argument
         * constructor.
         */
        fun newInstance(layoutId: Int,type: Int): MainHomeFragment {
            val fragment = MainHomeFragment()
            val bundle = Bundle()
            bundle.putInt(LAYOUT_ID, layoutId)
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }

        internal var LAYOUT_ID = "layoutid"
    }

    /**
     * Everything below runs only when the host is an AppCompatActivity. Otherwise historyEntry and
     * viewModelHistory stay unset, and onActivityCreated then fails.
     */
    private fun init() {

        (activity as? AppCompatActivity)?.let { activity ->
            activity.supportActionBar?.let {
                it.setTitle(title)
                activity.invalidateOptionsMenu()
            }
            // When listMode is on, the button that switches back to grid shows, and the other way
            // round.
            listMode = Utils.getPref(activity,"list_grid_mode",false)
            if (listMode){
                imgGrid.visibility = View.VISIBLE
                imgList.visibility = View.GONE
            }
            else{
                imgGrid.visibility = View.GONE
                imgList.visibility = View.VISIBLE
            }
            // The page limit equals the page count, 2, so both pages are kept alive and the tag
            // lookups below can find either one; the `!!` on a lookup throws if the page isn't
            // added.
            pagerAdapter = VideoFolderAdapter(childFragmentManager)
            vpRanking.offscreenPageLimit = pagerAdapter.count
            vpRanking.adapter = pagerAdapter
            // Tab labels come from getPageTitle, giving "Video" and "Folder".
            tlRanking.setupWithViewPager(vpRanking)
            vpRanking.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Both pages are the same fragment class. Only this grouping call sets them apart:
                // page 0 gets NONE and page 1 gets FOLDER.
                override fun onPageSelected(position: Int) {
                    val currentFragment =
                        childFragmentManager.findFragmentByTag(
                            "android:switcher:" +
                                    R.id.vpRanking + ":" + position
                        )!!
                    viewPagerLastPosition = position
                    if (position == 0) {
                        (currentFragment as VideoGridFragment).changeGroupingType(VideoGroupingType.NONE)
                    } else {
                        (currentFragment as VideoGridFragment).changeGroupingType(VideoGroupingType.FOLDER)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

            // Switches only the visible page to grid and saves the mode. On page 1 it also
            // reselects tab 1 after 100 ms through the activity's tab layout.
            imgGrid.setOnClickListener {
                val currentFragment = childFragmentManager.findFragmentByTag(
                    "android:switcher:" +
                            R.id.vpRanking + ":" + vpRanking.currentItem
                )!!
                (currentFragment as VideoGridFragment).displayGridList(false)
                listMode = false
                Utils.setPref(activity,"list_grid_mode",listMode)
                if (vpRanking.currentItem == 1) {
                    Handler().postDelayed({
                        activity.tlRanking.getTabAt(1)!!.select()
                    }, 100)
                }
            }

            // Mirror of the grid button: the visible page shows a list and listMode true is saved.
            imgList.setOnClickListener {
                val currentFragment = childFragmentManager.findFragmentByTag(
                    "android:switcher:" +
                            R.id.vpRanking + ":" + vpRanking.currentItem
                )!!
                (currentFragment as VideoGridFragment).displayGridList(true)
                listMode = true
                Utils.setPref(activity,"list_grid_mode",listMode)
                if (vpRanking.currentItem == 1) {
                    Handler().postDelayed({
                        activity.tlRanking.getTabAt(1)!!.select()
                    }, 100)
                }
            }
            imgSort.setOnClickListener {
                showSortDialog()
            }

            historyEntry = requireView().findViewById(R.id.history_entry)
            // The model is scoped to the activity, so other fragments of that activity share it
            // and it outlives this fragment's view.
            viewModelHistory =
                ViewModelProviders.of(
                    requireActivity(),
                    HistoryModel.Factory(requireContext())
                ).get(HistoryModel::class.java)

            // A non-null empty list hides the history strip; a non-empty one shows it, clears its
            // loading state and shows the action button, which clears the history. A pending
            // selection is restored after every emission, including a null one.
            viewModelHistory.dataset.observe(viewLifecycleOwner, Observer { list ->
                if (list != null) {
                    historyAdapter.update(list)
                    if (list.isEmpty()) historyEntry.setGone()
                    else {
                        historyEntry.setVisible()
                        historyEntry.loading.setState(EmptyLoadingState.NONE)
                    }
                    if (list.isNotEmpty())
                        historyEntry.actionButton.setVisible()
                    else historyEntry.actionButton.setGone()
                }
                restoreMultiSelectHelperHistory()
            })
            // Shared by every loading emission, so each one can cancel the previous wait.
            var loadingJob: Job? = null
            viewModelHistory.loading.observe(viewLifecycleOwner, Observer {
                // Turning the indicator on waits 300 ms, so very short loads may not show it; a
                // newer value cancels a wait still pending. Turning it off applies at once. It runs
                // only while the lifecycle is at least started.
                loadingJob?.cancel()
                loadingJob = lifecycleScope.launchWhenStarted {
                    if (it) {
                        delay(300L)
                    }
                    (activity as? MainActivity)?.setRefreshing(it)
                    // Only the LOADING state is set here. It goes back to NONE when the dataset
                    // observer gets a non-empty list.
                    if (it) historyEntry.loading.setState(EmptyLoadingState.LOADING)
                }
            })
            // Each adapter update turns off the swipe indicator.
            historyAdapter.updateEvt.observe(
                viewLifecycleOwner,
                Observer { swipeRefreshLayout.isRefreshing = false })

            // Click events are collected only while the lifecycle is at least started; each one
            // goes through process.
            historyAdapter.events.onEach { process(it) }.launchWhenStarted(lifecycleScope)

            // The pull gesture is off, but onRefresh is still registered in onActivityCreated and
            // can be called directly.
            swipeLayout.isEnabled = false
        }

    }



    /**
     * swipeRefreshLayout is set before init because the updateEvt observer and onActivityCreated
     * use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<View>(R.id.swipeLayout) as? org.videolan.vlc.gui.view.SwipeRefreshLayout)?.let { refreshLayout ->
            swipeRefreshLayout = refreshLayout
            refreshLayout.setColorSchemeResources(R.color.orange700)
        }
        init()
    }

    fun updateSeenMediaMarker(){
        val currentItem = vpRanking.currentItem
        // Acts only while the first page is shown. It walks the pages, the fragments of this
        // fragment's child manager.
        if (currentItem == 0){
            for (fragment in childFragmentManager.fragments) {
                if (fragment is VideoGridFragment)
                    fragment.updateSeenMediaMarker()
            }
        }
    }

    /**
     * Copies each saved key and value into the helper's selectionMap, for example {2: true, 5:
     * false}, and starts action mode if any value is true. The clear makes this happen once. While
     * the helper is null, the saved entries wait for the next call.
     */
    fun restoreMultiSelectHelperHistory() {
        multiHelperHistory?.let {
            if (savedSelection.size() > 0) {
                var hasSelectedItem = false
                for (i in 0 until savedSelection.size()) {
                    it.selectionMap.append(savedSelection.keyAt(i), savedSelection.valueAt(i))
                    if (savedSelection.valueAt(i)) hasSelectedItem = true
                }
                if (hasSelectedItem) startActionMode()
                savedSelection.clear()
            }
        }
    }

    override val title: String get() = getString(R.string.app_name)

    /**
     * The media is read from the dataset at the event position before dispatch. An image click
     * toggles the selection while action mode is active and otherwise starts a selection like a
     * long press.
     */
    private fun process(evt: Click) {
        val media = viewModelHistory.dataset[evt.position]

        when (evt) {
            is SimpleClick -> onClick(evt.position, media)
            is LongClick -> onLongClick(evt.position, media)
            is ImageClick -> if (actionMode !== null) onClick(evt.position, media)
            else onLongClick(evt.position, media)
        }
    }

    /**
     * Shift without action mode acts as a long press, and in action mode a click toggles the item.
     * Otherwise the item moves to the top of the history if it isn't first and opens. The play
     * counter goes from 0 to 3 over three plays; the fourth play sees 3, opens the ad screen when
     * online and resets the counter to 0.
     */
    fun onClick(position: Int, item: MediaWrapper) {
        if (KeyHelper.isShiftPressed && actionMode == null) {
            onLongClick(position, item)
            return
        }
        if (actionMode !== null) {
            multiSelectHelperHistory.toggleSelection(position)
            historyAdapter.notifyItemChanged(position, item)
            invalidateActionMode()
            return
        }
        if (position != 0)
            viewModelHistory.moveUp(item)
        MediaUtils.openMedia(requireContext(), item)
        if (Constant.adcountVideoPlay == 3) {
            if (Utils.isInternetConnected(activity)) {
                startActivity(Intent(context, AdLoadingScreenActivity::class.java))
            }
            Constant.adcountVideoPlay = 0
        } else {
            Constant.adcountVideoPlay = Constant.adcountVideoPlay + 1
        }

    }

    /**
     * Toggles the item and redraws its row, starting action mode if needed, then refreshes the
     * action mode menu.
     */
    fun onLongClick(position: Int, item: MediaWrapper) {
        multiSelectHelperHistory.toggleSelection(position, true)
        historyAdapter.notifyItemChanged(position, item)
        if (actionMode == null) startActionMode()
        invalidateActionMode()
    }

    override fun filter(query: String) {

    }

    /**
     * No query is ever reported for this screen.
     */
    override fun getFilterQuery(): String? {
        return null
    }

    override fun restoreList() {

    }

    override fun setSearchVisibility(visible: Boolean) {

    }

    override fun allowedToExpand(): Boolean = true

    /**
     * Search is reported as unavailable here.
     */
    override fun enableSearchOption(): Boolean = false


    /**
     * Every action item click is reported as handled and does nothing else.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = true

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }

    /**
     * Relies on init having set historyEntry. It sets the D-pad focus targets, routes the strip's
     * action button to clearHistory and gives the list focus.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        historyEntry.list.adapter = historyAdapter
        historyEntry.list.nextFocusUpId = R.id.ml_menu_search
        historyEntry.list.nextFocusLeftId = android.R.id.list
        historyEntry.list.nextFocusRightId = android.R.id.list
        historyEntry.list.nextFocusForwardId = android.R.id.list
        historyEntry.setOnActionClickListener { clearHistory() }
        multiSelectHelperHistory = historyAdapter.multiSelectHelper
        historyEntry.list.requestFocus()
        registerForContextMenu(historyEntry.list)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun isEmpty(): Boolean = historyAdapter.isEmpty()

    /**
     * Clears the view model's list and the media library's stored history.
     */
    override fun clearHistory() {
        viewModelHistory.clearHistory()
        Medialibrary.getInstance().clearHistory()
    }

    fun refresh() {
        viewModelHistory.refresh()
    }

    /**
     * History reloads each time the fragment resumes, before the base class resumes.
     */
    override fun onResume() {
        refresh()
        super.onResume()
    }

    /**
     * Reloads the history and asks the visible page to refresh itself as after a swipe.
     */
    override fun onRefresh() {
        refresh()
        val currentFragment = childFragmentManager.findFragmentByTag(
            "android:switcher:" +
                    R.id.vpRanking + ":" + vpRanking.currentItem
        )!!
        (currentFragment as VideoGridFragment).refreshViewFromSwipe()
    }

    internal var type = 0

    /**
     * A null manager throws at `fm!!`. getItem makes a new VideoGridFragment for both positions.
     * The pager asks only for positions 0 and 1, because the count is fixed at 2.
     */
    inner class VideoFolderAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        /**
         * getPageTitle indexes this array directly, so a position above 1 would throw.
         */
        internal var tabTitles = arrayOf("Video", "Folder")

        override fun getItem(position: Int): Fragment {
            return when(position){
                0-> VideoGridFragment()
                1-> VideoGridFragment()
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Builds the sort dialog fresh on each call. Picking a criterion checks its radio and unchecks
     * the other three, resets the direction to the first direction row and relabels both direction
     * rows for that criterion.
     */
    private fun showSortDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_sort)
        val layoutSortDate: LinearLayout = dialog.findViewById(R.id.llSortDate)
        val layoutSortName: LinearLayout = dialog.findViewById(R.id.llSortName)
        val layoutSortLength: LinearLayout = dialog.findViewById(R.id.llSortlength)
        val layoutSortSize: LinearLayout = dialog.findViewById(R.id.llSortSize)
        val layoutSortNewToOld: LinearLayout = dialog.findViewById(R.id.llSortNewtoOld)
        val layoutSortOldToNew: LinearLayout = dialog.findViewById(R.id.llSortOldtoNew)
        val rbSortDate: AppCompatRadioButton = dialog.findViewById(R.id.rbSortDate)
        val rbSortName: AppCompatRadioButton = dialog.findViewById(R.id.rbSortName)
        val rbSortLength: AppCompatRadioButton = dialog.findViewById(R.id.rbSortLength)
        val rbSortSize: AppCompatRadioButton = dialog.findViewById(R.id.rbSortSize)
        val rbSortNewToOld: AppCompatRadioButton = dialog.findViewById(R.id.rbSortNewToOld)
        val rbSortOldToNew: AppCompatRadioButton = dialog.findViewById(R.id.rbSortOldToNew)
        val tvSortNewToOld: TextView = dialog.findViewById(R.id.tvSortNewToOld)
        val tvSortOldToNew: TextView = dialog.findViewById(R.id.tvSortOldToNew)
        val tvSortCancel: TextView = dialog.findViewById(R.id.tvSortCancel)
        val tvSortOk: TextView = dialog.findViewById(R.id.tvSortOk)
        layoutSortDate.setOnClickListener {
            rbSortDate.isChecked = true
            rbSortLength.isChecked = false
            rbSortName.isChecked = false
            rbSortSize.isChecked = false
            rbSortNewToOld.isChecked = true
            rbSortOldToNew.isChecked = false
            tvSortNewToOld.text = "From new to old"
            tvSortOldToNew.text = "From old to new"
        }
        // Here the first direction row reads "From Z to A", so the default choice after picking
        // name is descending.
        layoutSortName.setOnClickListener {
            rbSortDate.isChecked = false
            rbSortLength.isChecked = false
            rbSortName.isChecked = true
            rbSortSize.isChecked = false
            rbSortNewToOld.isChecked = true
            rbSortOldToNew.isChecked = false
            tvSortOldToNew.text = "From A to Z"
            tvSortNewToOld.text = "From Z to A"
        }
        // For length and size the first direction row reads "short to long" or "small to big", so
        // the default is ascending.
        layoutSortLength.setOnClickListener {
            rbSortDate.isChecked = false
            rbSortLength.isChecked = true
            rbSortName.isChecked = false
            rbSortSize.isChecked = false
            rbSortNewToOld.isChecked = true
            rbSortOldToNew.isChecked = false
            tvSortOldToNew.text = "From long to short"
            tvSortNewToOld.text = "From short to long"
        }
        layoutSortSize.setOnClickListener {
            rbSortDate.isChecked = false
            rbSortLength.isChecked = false
            rbSortName.isChecked = false
            rbSortSize.isChecked = true
            rbSortNewToOld.isChecked = true
            rbSortOldToNew.isChecked = false
            tvSortOldToNew.text = "From big to small"
            tvSortNewToOld.text = "From small to big"
        }
        // The two direction rows are kept mutually exclusive by hand.
        layoutSortNewToOld.setOnClickListener {
            rbSortOldToNew.isChecked = false
            rbSortNewToOld.isChecked = true
        }
        layoutSortOldToNew.setOnClickListener {
            rbSortOldToNew.isChecked = true
            rbSortNewToOld.isChecked = false
        }
        tvSortOk.setOnClickListener {
            val currentFragment = childFragmentManager.findFragmentByTag(
                "android:switcher:" +
                        R.id.vpRanking + ":" + vpRanking.currentItem
            )!!
            // Maps the chosen criterion and direction to a sortBy code, descending where the row's
            // label says so, on the visible page. If no criterion is checked, nothing is sorted
            // and the dialog still closes.
            if (rbSortDate.isChecked && rbSortNewToOld.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_DATE_NEW_TO_OLD)
            }
            if (rbSortDate.isChecked && rbSortOldToNew.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_DATE_OLD_TO_NEW)
            }
            // Name with the first row (Z to A) passes true; name with the second row (A to Z)
            // passes nothing. Length and size below pass true only for the second row, their
            // descending label.
            if (rbSortName.isChecked && rbSortNewToOld.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_NAME, true)
            }
            if (rbSortName.isChecked && rbSortOldToNew.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_NAME)
            }
            if (rbSortLength.isChecked && rbSortNewToOld.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_LENGTH)
            }
            if (rbSortLength.isChecked && rbSortOldToNew.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_LENGTH, true)
            }
            if (rbSortSize.isChecked && rbSortNewToOld.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_SIZE)
            }
            if (rbSortSize.isChecked && rbSortOldToNew.isChecked) {
                (currentFragment as VideoGridFragment).sortBy(Medialibrary.SORT_SIZE, true)
            }
            // Closes after at most one matching sortBy call, since one criterion and one direction
            // are checked at a time.
            dialog.dismiss()
        }
        // Cancel closes without sorting, and the choices are lost because the next call builds a
        // new dialog.
        tvSortCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
