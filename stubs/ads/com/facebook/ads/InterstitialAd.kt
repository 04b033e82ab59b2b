// Stand-in for the ad service's interstitial (stubs/: an ad service is not rebuilt). It shows no ad:
// it reports to its listener on the main thread, as the service does, that the ad loaded (or failed,
// without a connection), was displayed and was dismissed.
package com.facebook.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

interface Ad

class AdError(val errorMessage: String)

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

/**
 * The placement id is ignored here, while the real service requests an ad for that placement.
 */
class InterstitialAd(private val context: Context, @Suppress("UNUSED_PARAMETER") placementId: String) : Ad {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    /** Reports later, so a listener set after this call still hears the result. */
    fun loadAd() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        handler.post {
            if (connectivity.activeNetworkInfo?.isConnected == true) {
                isAdLoaded = true
                listener?.onAdLoaded(this)
            } else listener?.onError(this, AdError("Network Error"))
        }
    }

    fun show() {
        handler.post {
            listener?.onInterstitialDisplayed(this)
            listener?.onLoggingImpression(this)
        }
        // Dismissal is reported right after display with no user action, while a real interstitial
        // waits for the user to close it.
        handler.post { listener?.onInterstitialDismissed(this) }
    }

    /** Drops every report still pending. */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
