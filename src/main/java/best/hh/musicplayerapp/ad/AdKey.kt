/*
 * Builds a fresh, untargeted ad request for the banner and interstitial loads.
 */
package best.hh.musicplayerapp.ad

import com.google.android.gms.ads.AdRequest

object AdKey {
    fun getAdRequest(): AdRequest = AdRequest.Builder().build()
}
