package org.videolan.vlc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.videolan.tools.Settings
import org.videolan.vlc.gui.youtube.SearchMyActivity
import org.videolan.vlc.gui.youtube.YoutubeConnector
import stubs.youtube.YoutubeServer
import java.io.File

/**
 * The app's start (README), not a test: Surefire runs it only when named. It copies the files of the
 * folder -Dmedia into the emulated storage, starts the YouTube stand-in and points the app at it,
 * starts the launcher as Android would and follows it to the home screen, opens the first -Dopen
 * videos of the page and sorts it with the -Dsort rows of the sort dialog (ids, comma-separated); with
 * -Dsearch=words it goes on to the search screen through the menu, on tab -Dtab, and types the words
 * one character at a time. Then it writes target/screenshot.png and prints the screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppHarness() {
    /**
     * It has no assertions, so it fails only on an exception or a waitFor timeout.
     */
    @Test
    fun start() = YoutubeServer().use { server ->
        System.getProperty("media")?.let { File(it).copyRecursively(Environment.getExternalStorageDirectory(), true) }
        Settings.getInstance(app).edit().putString(YoutubeConnector.KEY_API_URL, server.baseUrl).apply()
        val controller = launch()
        var screen: Activity = controller.get()
        val videos = screen.findViewById<RecyclerView>(R.id.video_grid)
        // Clicks no more rows than are laid out: -Dopen=5 with 3 children clicks 3, and the
        // default 0 clicks none.
        repeat(minOf(Integer.getInteger("open", 0), videos.childCount)) { videos.getChildAt(it).performClick() }
        // The same pause and resume the tests use after opening media before they read the history
        // and seen markers.
        controller.pause().resume()
        System.getProperty("sort")?.let { rows ->
            screen.findViewById<View>(R.id.imgSort).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // Each entry is an id name resolved at run time; -Dsort=llSortLength,llSortOldtoNew
            // clicks those two rows in that order.
            rows.split(',').forEach { dialog.findViewById<View>(app.resources.getIdentifier(it, "id", app.packageName)).performClick() }
            dialog.findViewById<View>(R.id.tvSortOk).performClick()
        }
        System.getProperty("search")?.let { words ->
            shadowOf(screen).clickMenuItem(R.id.ml_menu_search)
            // The menu click only records an intent, and building SearchMyActivity from it makes
            // the search screen. Setting screen to it makes the screenshot and texts come from the
            // search screen.
            val search = Robolectric.buildActivity(SearchMyActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            search.binding.vpSearch.currentItem = Integer.getInteger("tab", 0)
            settle()
            // Sets each prefix in turn, "cat" as "c", "ca", "cat", so each character gives its own
            // text change.
            words.indices.forEach { search.binding.searchEditText.setText(words.substring(0, it + 1)) }
            screen = search
        }
        // Twenty rounds of settling and 50 ms real sleeps, about 1 s, give work on other threads
        // time to finish before drawing.
        repeat(20) { settle(); Thread.sleep(50) }
        val root = screen.window.decorView
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes draw
        // paint real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, so the file goes under the working directory's target folder.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== target/screenshot.png shows:\n" + texts(root).joinToString("\n"))
    }
}
