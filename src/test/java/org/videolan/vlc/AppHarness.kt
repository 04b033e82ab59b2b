/*
 * Gives the Robolectric tests one base: each test starts with cleared process counters, writes
 * media files into the emulated storage, and launches StartActivity, passing its intent on to
 * MainActivity once the media library is ready. Results are then read by idling the main looper
 * and collecting the texts of visible views. Idling moves only the main looper's clock. The
 * library scans on its own thread, so waitFor also sleeps in real time between polls.
 */
package org.videolan.vlc

import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.tools.KeyHelper
import org.videolan.vlc.gui.MainActivity
import java.io.File
import java.time.Duration

/** What the tests share: media in the emulated storage, the app's start, waiting, reading the screen. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    /**
     * Robolectric makes a new application for each test, so this is read each time rather than
     * kept.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The process-wide counters start anew, as with each start of the app's process. */
    @Before
    fun newProcess() {
        // Without this reset, a value left by an earlier test in the same JVM carries over: an ad
        // count left at 3 would make the first history open in a later test start the ad screen.
        Constant.adcountVideoPlay = 0
        KeyHelper.isShiftPressed = false
    }

    /**
     * Writes size zero bytes under the external storage root and creates the folders as needed. A
     * positive date becomes the modified time in epoch milliseconds. A positive length is
     * registered with Robolectric's metadata shadow as the duration in milliseconds, so the
     * library's scan reads it. Files must exist before the scan to be found.
     */
    fun media(path: String, date: Long = 0, size: Int = 1, length: Long = 0) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(size))
        if (date > 0) setLastModified(date)
        if (length > 0) ShadowMediaMetadataRetriever.addMetadata(this.path, MediaMetadataRetriever.METADATA_KEY_DURATION, length.toString())
    }

    /** Runs the main thread, giving the app's worker threads time, until [done]. */
    fun waitFor(done: () -> Boolean) {
        // At most 300 rounds, each of 20 ms of looper time and a 10 ms real sleep, so about 3 s of
        // real waiting before failing. The sleep lets other threads progress, which idling alone
        // does not.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Starts the app from its launcher as Android would, and follows it to the home screen. */
    fun launch(): ActivityController<MainActivity> {
        // Robolectric never starts the next activity itself. setup() runs StartActivity through
        // create, start and resume, and the intent it asked for is replayed into MainActivity by
        // hand.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val intent = shadowOf(start).nextStartedActivity
        // MainActivity is built only after the ready flag, so its pages are created with the
        // scanned media rather than an empty library.
        waitFor { Medialibrary.getInstance().isInitiated }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Runs posted work due within 100 ms of looper time without real waiting. Unlike waitFor it
     * never sleeps, so answers from other threads may not have arrived yet.
     */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The most recent intent that started an activity, and not read yet. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The texts shown in [view], in order. */
    fun texts(view: View): List<String> = when {
        // A hidden view is skipped with everything under it, so the texts of gone panels and
        // off-screen pages are left out.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Children are visited depth first in index order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
