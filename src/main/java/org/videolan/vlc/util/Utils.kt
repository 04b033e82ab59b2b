/*
 * Reads and writes boolean preferences, checks connectivity, and collects a flow while a lifecycle
 * is started.
 */
package org.videolan.vlc.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import org.videolan.tools.Settings

object Utils {
    fun getPref(context: Context, key: String, default: Boolean) = Settings.getInstance(context).getBoolean(key, default)

    /**
     * apply saves in the background, but an immediate read already sees the new value.
     */
    fun setPref(context: Context, key: String, value: Boolean) = Settings.getInstance(context).edit().putBoolean(key, value).apply()

    /**
     * activeNetworkInfo is deprecated; a null context, service or network all give false.
     */
    @Suppress("DEPRECATION")
    fun isInternetConnected(context: Context?) =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
}

/** Collects the flow while the lifecycle of [scope] is at least started. */
fun <T> Flow<T>.launchWhenStarted(scope: LifecycleCoroutineScope) = scope.launchWhenStarted { collect() }
