/*
 * Shows a full-screen interstitial ad before moving to another screen. onCreate reads an optional
 * "redirect" extra, then creates the ad, starts loading it and attaches a listener. When loading
 * finishes, the listener shows the ad. Dismissing the ad or a load error calls redirectActivity,
 * which picks the next screen from the extra. The ad object lives in a field so onDestroy can
 * release it.
 */
package org.videolan.vlc

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import org.videolan.vlc.gui.BaseActivity

class AdLoadingScreenActivity  : BaseActivity() {
    private var interstitialAdFb: InterstitialAd? = null

    /**
     * Holds "main", "thank" or another value from the intent. Left empty, a redirect only finishes
     * this activity.
     */
    private var redirect: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_screen)
        init()
    }

    private fun init() {
        initIntentParams()

        val tvloading: TextView = findViewById(R.id.tvloading)
        tvloading.setText("Loading ad...")
        loadFbInterstitial()
    }

    override fun onDestroy() {
        // Frees the ad's resources when the activity goes away, whether or not the ad was shown.
        interstitialAdFb?.destroy()
        super.onDestroy()
    }

    private fun showFbInterstitial() {
        // This runs from onAdLoaded, so the check normally passes. It still guards against showing
        // an ad that is not ready.
        if (interstitialAdFb!!.isAdLoaded) {
            interstitialAdFb!!.show()
            // Swaps the label text 5000 ms after the ad is shown, on the main thread.
            Handler().postDelayed({
                val tvloading: TextView = findViewById(R.id.tvloading)
                tvloading.setText("Thank you")
            }, 5000)
        }
    }

    private fun loadFbInterstitial() {
        try {
            interstitialAdFb =
                InterstitialAd(this, activity.resources.getString(R.string.banner_ad_unit_id_fb))
            interstitialAdFb!!.loadAd()



            interstitialAdFb!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    Log.e("interstitialAdFb", "Interstitial ad displayed.")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    Log.e("interstitialAdFb", "Interstitial ad dismissed.")
                    redirectActivity()

                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.e(
                        "interstitialAdFb",
                        "Interstitial ad failed to load: " + adError.errorMessage
                    )
                    redirectActivity()
                }

                override fun onAdLoaded(ad: Ad) {
                    val tvloading: TextView = findViewById(R.id.tvloading)
                    tvloading.setText("Thank you")

                    showFbInterstitial()
                    Log.d("interstitialAdFb", "Interstitial ad is loaded and ready to be displayed!")
                }

                override fun onAdClicked(ad: Ad) { // Ad clicked callback
                    Log.d("interstitialAdFb", "Interstitial ad clicked!")
                }

                override fun onLoggingImpression(ad: Ad) { // Ad impression logged callback
                    Log.d("interstitialAdFb", "Interstitial ad impression logged!")

                }
            })



        } catch (e: Exception) {
        }


    }


    /**
     * "main" and "thank" start a new screen and clear every activity in this task through
     * finishAffinity. Any other value closes only this screen and returns to the previous one.
     */
    private fun redirectActivity() {
        if (redirect == "main") {
            val startScreen = Intent(applicationContext, StartActivity::class.java)
            startActivity(startScreen)
            finishAffinity()
        } else if (redirect == "thank") {
            val thankScreen = Intent(applicationContext, ThanksScreenActivity::class.java)
            startActivity(thankScreen)
            finishAffinity()
        } else {
            finish()
        }

    }

    private fun initIntentParams() {
        try {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("redirect")) {
                    // If the key holds a null string, the non-null assertion throws. The catch
                    // below logs it, and redirect stays empty.
                    redirect = intent.getStringExtra("redirect")!!
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
