// Stand-in for the media library (stubs/: the maker's native media library is not to be had). It scans
// the device storage for video and audio files, keeps the media, the history and which media were
// opened, searches titles, sorts, and says with a local broadcast when it is ready.
package org.videolan.medialibrary.interfaces

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.medialibrary.media.SearchAggregate
import java.io.File
import java.util.concurrent.Executors

class Medialibrary private constructor() {
    @Volatile var isInitiated = false
        private set
    @Volatile private var media = emptyList<MediaWrapper>()
    private val historyList = mutableListOf<MediaWrapper>()
    private lateinit var prefs: SharedPreferences
    private val scanner = Executors.newSingleThreadExecutor()
    private var generation = 0

    /** Most recently opened first. */
    val history: List<MediaWrapper> get() = historyList.toList()

    /**
     * Scans the storage in the background. Until the scan is done the library is not ready; then the
     * history and seen state kept from earlier runs are restored and [ACTION_IS_READY] is sent.
     */
    fun start(context: Context) {
        val app = context.applicationContext
        prefs = app.getSharedPreferences("medialibrary", Context.MODE_PRIVATE)
        isInitiated = false
        val current = ++generation
        scanner.execute {
            val found = Environment.getExternalStorageDirectory().walkTopDown()
                .filter { it.isFile && it.extension.lowercase() in VIDEO + AUDIO }
                .map { MediaWrapper(it, duration(it), it.extension.lowercase() in VIDEO) }.toList()
            Handler(Looper.getMainLooper()).post {
                if (current != generation) return@post  // a later scan was started
                val seen = prefs.getStringSet(SEEN, emptySet())!!
                found.forEach { it.seen = it.uri.toString() in seen }
                media = found
                historyList.clear()
                prefs.getString(HISTORY, "")!!.split('\n').mapNotNullTo(historyList) { uri -> found.find { it.uri.toString() == uri } }
                isInitiated = true
                LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ACTION_IS_READY))
            }
        }
    }

    private fun duration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            retriever.release()
        }
    }

    /** The videos in the order [sort] gives, one of the SORT_ codes, or its reverse when [desc]. */
    fun getVideos(sort: Int, desc: Boolean): Array<MediaWrapper> = media.filter { it.isVideo }.sortedWith(
        when (sort) {
            SORT_DATE_NEW_TO_OLD -> compareByDescending { it.date }
            SORT_DATE_OLD_TO_NEW -> compareBy { it.date }
            SORT_LENGTH -> compareBy { it.length }
            SORT_SIZE -> compareBy { it.size }
            else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.title }
        }).toTypedArray().apply { if (desc) reverse() }

    /** Videos and tracks whose title holds [query], ignoring case. */
    fun search(query: String): SearchAggregate {
        val found = media.filter { it.title.contains(query, ignoreCase = true) }
        // Only videos and tracks are returned here, while the real library's search aggregate also
        // holds albums, artists, genres and playlists.
        return SearchAggregate(found.filter { it.isVideo }.toTypedArray(), found.filterNot { it.isVideo }.toTypedArray())
    }

    /** Puts [media] first in the history and marks it seen. */
    fun addToHistory(media: MediaWrapper) {
        media.seen = true
        historyList.remove(media)
        historyList.add(0, media)
        prefs.edit().putStringSet(SEEN, prefs.getStringSet(SEEN, emptySet())!! + media.uri.toString()).apply()
        saveHistory()
    }

    fun clearHistory() {
        historyList.clear()
        saveHistory()
    }

    private fun saveHistory() = prefs.edit().putString(HISTORY, historyList.joinToString("\n") { it.uri.toString() }).apply()

    companion object {
        const val ACTION_IS_READY = "org.videolan.medialibrary.IS_READY"
        const val SORT_LENGTH = 2
        const val SORT_DATE_OLD_TO_NEW = 4
        const val SORT_DATE_NEW_TO_OLD = 5
        const val SORT_SIZE = 6
        const val SORT_NAME = 10
        private const val HISTORY = "history"
        private const val SEEN = "seen"
        private val VIDEO = setOf("mp4", "mkv", "avi", "mov", "webm", "3gp", "m4v", "ts", "flv", "wmv")
        private val AUDIO = setOf("mp3", "m4a", "aac", "ogg", "opus", "flac", "wav", "wma")
        private val instance = Medialibrary()

        @JvmStatic
        fun getInstance() = instance
    }
}
