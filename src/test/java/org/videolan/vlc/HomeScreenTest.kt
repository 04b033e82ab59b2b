/*
 * Exercises the home screen on emulated storage: the Video and Folder pages of the ranking pager,
 * the grid and list switch, the sort dialog, the history strip and its selection, the ad screen on
 * every fourth history open, and the seen markers. Each test writes its media before launch so the
 * scan finds it. It then reads the pages through laid-out RecyclerView children and the intents
 * recorded on the application's shadow. Opening media only records an ACTION_VIEW intent, and the
 * tests pause and resume before reading the history or markers.
 */
package org.videolan.vlc

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.vlc.gui.MainActivity
import org.videolan.vlc.gui.MainHomeFragment
import org.videolan.vlc.gui.view.TitleListView
import org.videolan.vlc.viewmodels.HistoryModel

class HomeScreenTest : AppHarness() {
    /**
     * The fragment in the main placeholder must be the home fragment, or the cast throws.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.fragment_placeholder) as MainHomeFragment

    /**
     * Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:<pager
     * id>:<position>": 0 is the Video page and 1 the Folder page. Only pages already created have
     * one, so !! throws for a page not yet built.
     */
    private fun page(main: MainActivity, position: Int) =
        home(main).childFragmentManager.findFragmentByTag("android:switcher:${R.id.vpRanking}:$position")!!.requireView() as RecyclerView

    /**
     * Only laid-out children are read, so rows outside the view are missing.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    private fun MainActivity.history() = findViewById<TitleListView>(R.id.history_entry)

    @Test
    fun pagesListVideosAndFoldersAndOpenThem() {
        // Only a.mkv gets a duration, 65 000 ms, which the row shows as 01:05. The mp3 must not
        // appear on either page.
        media("Movies/b.mp4"); media("Movies/a.mkv", length = 65_000); media("Camera/c.mp4"); media("Music/song.mp3")
        val main = launch().get()
        val videos = page(main, 0)
        assertEquals(listOf("a", "b", "c"), titles(videos))
        assertEquals("01:05", videos.getChildAt(0).findViewById<TextView>(R.id.info).text.toString())
        videos.getChildAt(0).performClick()
        val played = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, played.action)
        assertEquals("video/*", played.type)
        assertTrue(played.data!!.path!!.endsWith("Movies/a.mkv"))

        main.findViewById<TabLayout>(R.id.tlRanking).getTabAt(1)!!.select()
        settle()
        val folders = page(main, 1)
        // Movies holds two videos and Camera one; Music holds only audio and is not listed.
        assertEquals(listOf("Movies", "Camera"), titles(folders))
        assertEquals("2 videos", folders.getChildAt(0).findViewById<TextView>(R.id.info).text.toString())
        // Tapping a folder plays its video: Camera holds only c.mp4.
        folders.getChildAt(1).performClick()
        assertTrue(nextStarted()!!.data!!.path!!.endsWith("Camera/c.mp4"))
    }

    @Test
    fun gridListSwitchIsKept() {
        media("a.mp4")
        var controller = launch()
        assertTrue(page(controller.get(), 0).layoutManager is GridLayoutManager)
        // imgList turns the Video page into a linear list.
        controller.get().findViewById<View>(R.id.imgList).performClick()
        assertFalse(page(controller.get(), 0).layoutManager is GridLayoutManager)
        // Full teardown, so the mode seen at the next launch cannot come from this activity's
        // state.
        controller.pause().stop().destroy()

        // The next start is in list mode, and offers the grid.
        controller = launch()
        assertFalse(page(controller.get(), 0).layoutManager is GridLayoutManager)
        // In list mode the list button is gone and imgGrid leads back to the grid.
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.imgList).visibility)
        controller.get().findViewById<View>(R.id.imgGrid).performClick()
        assertTrue(page(controller.get(), 0).layoutManager is GridLayoutManager)
    }

    @Test
    fun sortDialogSortsTheVisiblePage() {
        // Dates in epoch milliseconds make a the newest (day 3), c next (day 2) and b the oldest
        // (day 1). Sizes are a 20, b 30 and c 10 bytes; lengths are a 2 s, b 1 s and c 3 s.
        val day = 86_400_000L
        media("a.mp4", date = 3 * day, size = 20, length = 2000)
        media("b.mp4", date = 1 * day, size = 30, length = 1000)
        media("c.mp4", date = 2 * day, size = 10, length = 3000)
        val main = launch().get()
        // Opens the dialog, clicks rows in order, closes it with button, and returns the Video
        // page's titles after settling. Either button must close the dialog.
        fun sort(vararg rows: Int, button: Int = R.id.tvSortOk): List<String> {
            main.findViewById<View>(R.id.imgSort).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            rows.forEach { dialog.findViewById<View>(it).performClick() }
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
            settle()
            return titles(page(main, 0))
        }
        // With no row clicked, OK keeps the default, newest first: a (day 3), c, b.
        assertEquals(listOf("a", "c", "b"), sort())
        // Oldest first: b (day 1), c, a.
        assertEquals(listOf("b", "c", "a"), sort(R.id.llSortOldtoNew))
        // Each direction row sorts as its label reads: "From Z to A", "From long to short", "From big to small".
        assertEquals(listOf("c", "b", "a"), sort(R.id.llSortName))
        // With length, the direction row gives longest first: c 3 s, a 2 s, b 1 s.
        assertEquals(listOf("c", "a", "b"), sort(R.id.llSortlength, R.id.llSortOldtoNew))
        // With size, biggest first: b 30, a 20, c 10.
        assertEquals(listOf("b", "a", "c"), sort(R.id.llSortSize, R.id.llSortOldtoNew))
        // Cancel applies nothing, so the size order b, a, c stays.
        assertEquals(listOf("b", "a", "c"), sort(R.id.llSortName, button = R.id.tvSortCancel))
    }

    @Test
    fun historyListsOpenedMediaNewestFirstAndClears() {
        media("a.mp4"); media("b.mp4")
        val controller = launch()
        val main = controller.get()
        assertEquals(View.GONE, main.history().visibility)
        // A load that ends within the indicator's 300 ms delay (on the clock) leaves it off.
        val loading = ViewModelProvider(main).get(HistoryModel::class.java).loading
        loading.value = true
        loading.value = false
        // A real 400 ms passes the 300 ms delay, which settle's looper time alone does not. Settle
        // then runs anything posted, and the indicator must still be off.
        Thread.sleep(400)
        settle()
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)
        // a is opened first, then b, so b is the newest.
        page(main, 0).getChildAt(0).performClick()
        page(main, 0).getChildAt(1).performClick()
        controller.pause().resume()
        settle()
        assertEquals(listOf("b", "a"), titles(main.history().list))
        // Drops the two play intents, so nextStarted later gives only what the history taps start.
        shadowOf(app).clearNextStartedActivities()

        // Row 1 is a. Tapping it plays a and moves it to the front, both on screen and in the
        // library.
        main.history().list.getChildAt(1).performClick()
        settle()
        assertEquals(listOf("a", "b"), titles(main.history().list))
        assertTrue(nextStarted()!!.data!!.path!!.endsWith("a.mp4"))
        assertEquals(listOf("a", "b"), Medialibrary.getInstance().history.map { it.title })

        // The strip's action button clears the history, and an empty history hides the strip as at
        // the first launch.
        main.history().actionButton.performClick()
        settle()
        assertEquals(View.GONE, main.history().visibility)
        assertTrue(Medialibrary.getInstance().history.isEmpty())
    }

    @Test
    fun historySelectsOnLongPressImageTapAndShiftClick() {
        media("a.mp4"); media("b.mp4")
        val controller = launch()
        val main = controller.get()
        page(main, 0).getChildAt(0).performClick()
        page(main, 0).getChildAt(1).performClick()
        controller.pause().resume()
        settle()
        shadowOf(app).clearNextStartedActivities()
        val list = main.history().list
        // view picks the part of the row to tap, the whole row by default. long makes it a long
        // press.
        fun tap(position: Int, view: (View) -> View = { it }, long: Boolean = false) {
            val row = view(list.getChildAt(position))
            if (long) row.performLongClick() else row.performClick()
            settle()
        }

        // A long press starts the action mode and selects the row.
        tap(0, long = true)
        assertNotNull(home(main).actionMode)
        assertTrue(list.getChildAt(0).isSelected)
        // In action mode a plain tap toggles the row's selection instead of playing.
        tap(0)
        assertFalse(list.getChildAt(0).isSelected)
        // A tap on the cover selects as well.
        tap(1, { it.findViewById(R.id.cover) })
        assertTrue(list.getChildAt(1).isSelected)
        // Finishing the action mode must clear the fragment's reference to it.
        home(main).actionMode!!.finish()
        assertNull(home(main).actionMode)

        // Shift down goes through the activity. A tap with shift held selects the row and starts
        // the action mode without starting any activity.
        main.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, KeyEvent.META_SHIFT_ON))
        tap(0)
        assertTrue(list.getChildAt(0).isSelected)
        assertNotNull(home(main).actionMode)
        assertNull(nextStarted())
        // Shift up must clear the flag, or the last tap would select instead of play.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT))
        home(main).actionMode!!.finish()
        tap(0)
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
    }

    @Test
    fun everyFourthOpenFromHistoryStartsTheAdScreen() {
        media("a.mp4")
        val controller = launch()
        val main = controller.get()
        // This open from the page is not counted toward the ad: three history taps still play
        // plainly.
        page(main, 0).getChildAt(0).performClick()
        controller.pause().resume()
        settle()
        shadowOf(app).clearNextStartedActivities()
        fun tap() {
            main.history().list.getChildAt(0).performClick()
            settle()
        }
        // Each of the first three history opens gives exactly one ACTION_VIEW intent.
        repeat(3) {
            tap()
            assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
            assertNull(nextStarted())
        }
        // The fourth open gives two intents.
        tap()
        // The most recent first: the ad screen after the media.
        assertEquals(AdLoadingScreenActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)
        // The counter is back at 0, so the next cycle of four starts fresh.
        assertEquals(0, Constant.adcountVideoPlay)
    }

    @Test
    fun seenMarkersLeaveOpenedVideos() {
        media("a.mp4"); media("b.mp4")
        val controller = launch()
        val videos = page(controller.get(), 0)
        // True where the row's new marker shows; both videos start unseen.
        fun markers() = (0 until videos.childCount).map { videos.getChildAt(it).findViewById<View>(R.id.new_marker).visibility == View.VISIBLE }
        assertEquals(listOf(true, true), markers())
        videos.getChildAt(0).performClick()
        controller.pause().resume()
        settle()
        // Only a, the opened one, loses its marker.
        assertEquals(listOf(false, true), markers())
    }
}
