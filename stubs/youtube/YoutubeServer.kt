// Stand-in for the YouTube Data API's search endpoint (stubs/: the service is not to be had here),
// for tests and the start command. On a free port of 127.0.0.1 it answers GET <baseUrl>search from
// catalogue.tsv beside it (id, title, description): the videos whose title or description holds
// every word of q, maxResults a page, with a nextPageToken while more remain.
package stubs.youtube

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class YoutubeServer(catalogue: File = File("stubs/youtube/catalogue.tsv")) : AutoCloseable {
    private val videos = catalogue.readLines().filter { it.isNotBlank() }.map { it.split('\t') }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/youtube/v3/"

    init {
        // Parameters other than q, maxResults and pageToken, such as key, are ignored, while the
        // YouTube Data API refuses a request without an API key.
        server.createContext("/youtube/v3/search") { exchange ->
            val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val words = params["q"].orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
            val found = videos.filter { (_, title, description) ->
                words.all { title.lowercase().contains(it) || description.lowercase().contains(it) }
            }
            // The default of 5 matches the API, but the API's limit of 0 to 50 is not checked.
            val size = params["maxResults"]?.toIntOrNull() ?: 5
            val start = params["pageToken"]?.let { it.removePrefix(TOKEN).toIntOrNull() ?: -1 } ?: 0
            val answer = if (start < 0 || start > found.size) JSONObject().put("error", JSONObject().put("code", 400).put("message", "Invalid page token"))
            else JSONObject().put("items", JSONArray(found.drop(start).take(size).map { (id, title, description) ->
                JSONObject().put("id", JSONObject().put("kind", "youtube#video").put("videoId", id))
                    .put("snippet", JSONObject().put("title", title).put("description", description))
            })).apply { if (start + size < found.size) put("nextPageToken", TOKEN + (start + size)) }
            val body = answer.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(if (answer.has("error")) 400 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private companion object {
        const val TOKEN = "page"
    }
}
