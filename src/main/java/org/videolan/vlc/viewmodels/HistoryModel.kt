/*
 * Holds the library's history in a live dataset, loaded when the model is built and reloaded on
 * each library-ready broadcast; the receiver stays registered for the model's whole life and is
 * removed in onCleared.
 */
package org.videolan.vlc.viewmodels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.videolan.medialibrary.interfaces.Medialibrary
import org.videolan.medialibrary.interfaces.media.MediaWrapper
import org.videolan.tools.livedata.LiveDataset

/** The media opened before, most recent first, as the library keeps them. */
class HistoryModel(context: Context) : ViewModel() {
    val dataset = LiveDataset<MediaWrapper>()
    /** The library keeps the history in memory and gives it at once, so this stays false. */
    val loading = MutableLiveData(false)
    private val broadcastManager = LocalBroadcastManager.getInstance(context)
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refresh()
    }

    init {
        broadcastManager.registerReceiver(receiver, IntentFilter(Medialibrary.ACTION_IS_READY))
        refresh()
    }

    fun refresh() {
        // toMutableList makes a new list, so changes that moveUp and clearHistory make to it do
        // not alter the list the library returned; the next refresh replaces them.
        dataset.value = Medialibrary.getInstance().history.toMutableList()
    }

    /**
     * Index 0 is the most recent place.
     */
    fun moveUp(media: MediaWrapper) = dataset.move(media, 0)

    fun clearHistory() = dataset.clear()

    /**
     * Pairs with the registration in init; left registered, the broadcast manager would keep the
     * model alive.
     */
    override fun onCleared() = broadcastManager.unregisterReceiver(receiver)

    class Factory(private val context: Context) : ViewModelProvider.Factory {
        // modelClass is ignored: this factory always builds a HistoryModel, from the application
        // context, so no activity is held.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = HistoryModel(context.applicationContext) as T
    }
}
