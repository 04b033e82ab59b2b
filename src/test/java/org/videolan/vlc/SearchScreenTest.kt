package org.videolan.vlc

import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.tools.Settings
import org.videolan.vlc.gui.youtube.SearchMyActivity
import org.videolan.vlc.gui.youtube.YoutubeConnector
import stubs.youtube.YoutubeServer
import java.net.URL

class SearchScreenTest : AppHarness() {
    private fun library(vararg paths: String) {
        paths.forEach { media(it) }
        // No launcher runs in these tests, so the scan is started here.
        Medialibrary.getInstance().start(app)
        waitFor { Medialibrary.getInstance().isInitiated }
    }

    /**
     * With a null query the intent carries no QUERY extra and the field starts empty.
     */
    private fun search(query: String? = null): SearchMyActivity {
        val intent = Intent(Intent.ACTION_SEARCH).setClass(app, SearchMyActivity::class.java)
        query?.let { intent.putExtra(SearchManager.QUERY, it) }
        return Robolectric.buildActivity(SearchMyActivity::class.java, intent).setup().get()
    }

    private fun SearchMyActivity.titles(list: Int, title: Int = R.id.title): List<String> {
        val rv = findViewById<RecyclerView>(list)
        // A hidden list counts as empty, whatever children it still holds.
        return if (!rv.isShown) emptyList() else (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(title).text.toString() }
    }

    private fun SearchMyActivity.tab(position: Int): View {
        binding.vpSearch.currentItem = position
        settle()
        // Only pages the pager has created have a fragment under this tag; settle lets it build
        // one, and !! throws otherwise.
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpSearch}:$position")!!.requireView()
    }

    @Test
    fun intentQueryFillsVideoAndMusicTabsAndShortTextClears() {
        // "cat" matches one video and, ignoring case, one song; dog matches neither.
        library("Movies/cat video.mp4", "Movies/dog.mp4", "Music/Cat song.mp3")
        val activity = search("cat")
        assertEquals("cat", activity.binding.searchEditText.text.toString())
        activity.tab(1)
        activity.waitForTitles(R.id.rv_local, "cat video")
        val music = activity.tab(2)
        activity.waitForTitles(R.id.rv_music, "Cat song")
        // Two characters empty the music list and show the page's no-media panel.
        activity.binding.searchEditText.setText("ca")
        settle()
        assertEquals(emptyList<String>(), activity.titles(R.id.rv_music))
        assertEquals(View.VISIBLE, music.findViewById<View>(R.id.no_media_container).visibility)
        // Without the preference the theme is not the black one. getThemeResId is reached through
        // reflection.
        assertTrue(ReflectionHelpers.callInstanceMethod<Int>(activity, "getThemeResId") != R.style.Theme_VLC_Black)
    }

    /**
     * Polls until the visible titles equal titles, in order.
     */
    private fun SearchMyActivity.waitForTitles(list: Int, vararg titles: String) = waitFor { titles(list) == titles.toList() }

    @Test
    fun cleanEmptiesTheSearchAndATapPlaysAndCloses() {
        library("Movies/cat video.mp4")
        val activity = search()
        activity.tab(1)
        activity.binding.searchEditText.setText("cat")
        activity.waitForTitles(R.id.rv_local, "cat video")
        // clean empties the field, and the local list must empty with it.
        activity.findViewById<View>(R.id.clean).performClick()
        settle()
        assertEquals("", activity.binding.searchEditText.text.toString())
        assertEquals(emptyList<String>(), activity.titles(R.id.rv_local))

        activity.binding.searchEditText.setText("cat")
        activity.waitForTitles(R.id.rv_local, "cat video")
        // A tap on a result plays the file and closes the search screen.
        activity.findViewById<RecyclerView>(R.id.rv_local).getChildAt(0).performClick()
        val played = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, played.action)
        assertTrue(played.data!!.path!!.endsWith("Movies/cat video.mp4"))
        assertTrue(activity.isFinishing)

        // A fresh screen with no query, used only to check that back finishes it.
        val other = search()
        other.findViewById<View>(R.id.back).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun searchWaitsForTheLibrary() {
        media("Movies/cat video.mp4")
        // No wait after start: the screen is built while the scan runs and must still show the
        // result once the library is ready.
        Medialibrary.getInstance().start(app)
        val activity = search("cat")
        // Polled rather than read at once.
        waitFor { activity.binding.searchEditText.text.toString() == "cat" }
        activity.tab(1)
        activity.waitForTitles(R.id.rv_local, "cat video")
    }

    @Test
    fun blackThemePreference() {
        // Set before the screen is built, so the screen's theme can read it.
        Settings.getInstance(app).edit().putBoolean("enable_black_theme", true).apply()
        assertEquals(R.style.Theme_VLC_Black, ReflectionHelpers.callInstanceMethod<Int>(search(), "getThemeResId"))
    }

    @Test
    fun youtubeTabListsTheServiceAnswerAndOpensAVideo() {
        YoutubeServer().use { server ->
            Settings.getInstance(app).edit().putString(YoutubeConnector.KEY_API_URL, server.baseUrl).apply()
            val activity = search()
            // Typed a character at a time: each key starts a new search before the last one answers,
            // and only the latest one shows, also after the clearing that the first two keys ask for.
            "funny cat".indices.forEach { activity.binding.searchEditText.setText("funny cat".substring(0, it + 1)) }
            // First waits for the final result to show.
            waitFor { activity.titles(R.id.videos_recycler_view, R.id.video_title) == listOf("Funny cat compilation") }
            // A real 300 ms pause and more settling give a late answer to an earlier prefix time
            // to replace the list, which must still hold only the latest result.
            Thread.sleep(300)
            repeat(10) { settle() }
            assertEquals(listOf("Funny cat compilation"), activity.titles(R.id.videos_recycler_view, R.id.video_title))
            val row = activity.findViewById<RecyclerView>(R.id.videos_recycler_view).getChildAt(0)
            assertEquals("Cats doing the funniest things", row.findViewById<TextView>(R.id.video_description).text.toString())
            row.performClick()
            // The tap opens the watch address built from the video's id.
            assertEquals("https://www.youtube.com/watch?v=a1Cat01", nextStarted()!!.dataString)
        }
    }

    @Test
    fun connectorFollowsPageTokensAndSurvivesFailures() {
        // Not in use: the test closes the server itself partway through.
        val server = YoutubeServer()
        Settings.getInstance(app).edit().putString(YoutubeConnector.KEY_API_URL, server.baseUrl).apply()
        val connector = YoutubeConnector(app)
        // An empty token asks for the first page, of 10 results.
        assertEquals(10, connector.search("cat", "").size)
        // The token is read straight from the server, bypassing the connector, to ask for the next
        // page.
        val token = JSONObject(URL(server.baseUrl + "search?q=cat&maxResults=10").readText()).getString("nextPageToken")
        assertEquals(listOf("a1Cat11", "a1Cat12"), connector.search("cat", token).map { it.id })
        // An unknown token gives an empty list rather than an exception.
        assertEquals(0, connector.search("cat", "no such page").size)
        server.close()
        // With the server closed the request fails, and the connector still returns an empty list.
        assertEquals(0, connector.search("cat", "").size)
    }
}
