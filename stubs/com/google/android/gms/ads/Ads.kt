// Stand-in for the AdMob SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// the calls the app makes run, and no ad ever comes.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** A banner: a view that stays empty. */
class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null

    /** Answers after a second, on the main thread, that no ad came. */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).postDelayed({ adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL) }, 1000)
    }

    fun show() {}

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
