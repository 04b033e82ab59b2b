/*
 * Hands out the default shared preferences, the store that Utils and YoutubeConnector read from.
 */
package org.videolan.tools

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's preferences. */
object Settings {
    @Suppress("DEPRECATION")
    fun getInstance(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
