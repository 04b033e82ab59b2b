/*
 * Keeps mutable, process-wide ad flags and counters in a companion object that any class can read
 * or change.
 */
package org.videolan.vlc

class Constant {

    companion object {
        var adcountInterstitial = true
        var adcountVideoPlay = 0
        var startAd =  false
        var adcount = 1
        var showad = 5
    }
}
