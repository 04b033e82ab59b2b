/*
 * Checks the screens around the home page: the launcher path to MainActivity with its tabs,
 * buttons and menu, the ad screen's label and redirects, and the about screen's toolbar. Only
 * recorded intents are checked; the activities they name are never built.
 */
package org.videolan.vlc

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.videolan.vlc.gui.youtube.SearchMyActivity

class ScreensTest : AppHarness() {

    @Test
    fun launcherReachesHomeScreenAndItsMenu() {
        val main = launch().get()
        val tabs = main.findViewById<TabLayout>(R.id.tlRanking)
        // The ranking tabs in pager order.
        assertEquals(listOf("Video", "Folder"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Only visible texts count, since texts skips hidden views.
        assertTrue(texts(main.window.decorView).containsAll(listOf("List", "Sort")))
        // Each menu click only records an intent, and the check reads the newest one.
        shadowOf(main).clickMenuItem(R.id.ml_menu_search)
        assertEquals(SearchMyActivity::class.java.name, nextStarted()!!.component!!.className)
        shadowOf(main).clickMenuItem(R.id.ml_menu_about)
        assertEquals(AboutusActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun adScreenShowsTheAdThenRedirects() {
        // main leads to StartActivity and thank to ThanksScreenActivity. With no extra, nothing
        // may be started.
        for ((redirect, target) in listOf("main" to StartActivity::class.java, "thank" to ThanksScreenActivity::class.java, null to null)) {
            val intent = Intent(app, AdLoadingScreenActivity::class.java)
            redirect?.let { intent.putExtra("redirect", it) }
            val controller = Robolectric.buildActivity(AdLoadingScreenActivity::class.java, intent).create()
            val label = controller.get().findViewById<TextView>(R.id.tvloading)
            assertEquals("Loading ad...", label.text.toString())
            // The ad stub posts its load, display and dismissal to the main looper, and waitFor
            // idles it until the screen finishes.
            waitFor { controller.get().isFinishing }
            assertEquals("Thank you", label.text.toString())
            // When target is null both sides are null, so no intent may have been started.
            assertEquals(target?.name, nextStarted()?.component?.className)
            controller.destroy()
        }
        // Without a connection the ad fails, and that redirects too.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val intent = Intent(app, AdLoadingScreenActivity::class.java).putExtra("redirect", "thank")
        val controller = Robolectric.buildActivity(AdLoadingScreenActivity::class.java, intent).create()
        waitFor { controller.get().isFinishing }
        // On failure the label never becomes Thank you.
        assertEquals("Loading ad...", controller.get().findViewById<TextView>(R.id.tvloading).text.toString())
        assertEquals(ThanksScreenActivity::class.java.name, nextStarted()!!.component!!.className)
        // The failure redirects exactly once.
        assertNull(nextStarted())
    }

    @Test
    fun aboutScreenHasItsTitleAndGoesBack() {
        val about = Robolectric.buildActivity(AboutusActivity::class.java).setup().get()
        assertEquals("About us", about.findViewById<TextView>(R.id.toolbar_vlc_title).text.toString())
        assertEquals(View.GONE, about.findViewById<ImageView>(R.id.toolbar_icon).visibility)
        val toolbar = about.findViewById<MaterialToolbar>(R.id.main_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it.contentDescription == "Back" }.performClick()
        assertTrue(about.isFinishing)
    }
}
