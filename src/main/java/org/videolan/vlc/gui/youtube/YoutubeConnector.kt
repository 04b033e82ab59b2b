/*
 * Asks the YouTube Data API for one page of up to ten videos: builds a search query with the key
 * from resources, resolves it against the base address from preferences or resources, reads the
 * JSON reply and maps each item to a VideoItem.
 */
package org.videolan.vlc.gui.youtube

import android.content.Context
import android.util.Log
import org.json.JSONObject
import org.videolan.tools.Settings
import org.videolan.vlc.R
import java.net.URL
import java.net.URLEncoder

class VideoItem(val id: String, val title: String, val description: String)

/** Searches videos with the YouTube Data API; its base address is the preference [KEY_API_URL]. */
class YoutubeConnector(private val context: Context?) {

    /** The videos matching [keywords], on the page of [pageToken] when one is given; none on a failure. */
    fun search(keywords: String, pageToken: String): List<VideoItem> = try {
        // A null context throws here and, like any network or JSON failure, ends in the empty
        // list.
        val context = context!!
        val base = Settings.getInstance(context).getString(KEY_API_URL, null) ?: context.getString(R.string.youtube_api_url)
        // query is relative, so base needs a trailing slash: a base path /api/v3/ resolves to
        // /api/v3/search, while /api/v3 gives /api/search.
        var query = "search?part=snippet&type=video&maxResults=10&q=" + URLEncoder.encode(keywords, "UTF-8") +
                "&key=" + URLEncoder.encode(context.getString(R.string.youtube_api_key), "UTF-8")
        // An empty token asks for the first page.
        if (pageToken.isNotEmpty()) query += "&pageToken=" + URLEncoder.encode(pageToken, "UTF-8")
        // readText blocks on the network; on the main thread Android refuses it and the catch
        // returns an empty list, so search belongs on a background thread such as runIO.
        val items = JSONObject(URL(URL(base), query).readText()).getJSONArray("items")
        (0 until items.length()).map {
            val item = items.getJSONObject(it)
            val snippet = item.getJSONObject("snippet")
            // One item lacking videoId, title or description throws and so loses the whole page.
            VideoItem(item.getJSONObject("id").getString("videoId"), snippet.getString("title"), snippet.getString("description"))
        }
    } catch (e: Exception) {
        Log.e(TAG, "search failed", e)
        emptyList()
    }

    companion object {
        const val KEY_API_URL = "youtube_api_url"
        private const val TAG = "YoutubeConnector"
    }
}
