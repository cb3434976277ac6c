/*
 * Full-screen white splash that shows the app name while a launch interstitial loads. The view
 * hides itself when the ad is closed or fails to load, so the screen is uncovered on either
 * outcome. Callers can also hide it at once through disappear.
 */
package best.hh.musicplayerapp.ad

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import best.hh.musicplayerapp.R

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

/**
 * The splash laid over the whole screen while the launch interstitial is asked for.
 */
class InterstitialAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        // Clickable so the splash takes touches instead of passing them to the screen beneath.
        isClickable = true
        addView(TextView(context).apply {
            text = context.getString(R.string.appname)
            textSize = 32f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        })
    }

    /**
     * Shows the splash until the interstitial is closed, or until none comes.
     */
    fun showSplashAndAd(activity: Activity) {
        visibility = View.VISIBLE
        val interstitialAd = InterstitialAd(activity)
        interstitialAd.adListener = object : AdListener() {
            // The ad is shown only once it has loaded; the splash stays underneath until the ad is
            // dismissed.
            override fun onAdLoaded() = interstitialAd.show()
            override fun onAdClosed() = disappear()
            override fun onAdFailedToLoad(errorCode: Int) = disappear()
        }
        interstitialAd.loadAd(AdKey.getAdRequest())
    }

    /**
     * GONE rather than INVISIBLE, so the splash also stops taking layout space and touches.
     */
    fun disappear() {
        visibility = View.GONE
    }
}
