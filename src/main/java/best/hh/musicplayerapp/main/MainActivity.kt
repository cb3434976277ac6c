/*
 * Main screen that picks its layout from a string resource, starts ads and push-topic messaging,
 * clears the badge count, and loads the song list from a bundled JSON asset into MainViewModel.
 * Buttons and LiveData observers then carry the work: clicks call into the view model, and its
 * events show or hide the selection bar, open the player, add collection fragments or show toasts.
 * A "video" intent extra marks a deep link, which skips the splash ad and plays that item at once.
 * Back presses pop fragments first, then route to an exit dialog.
 */
package best.hh.musicplayerapp.main

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import best.hh.musicplayerapp.BaseActivity
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.ad.AdKey
import best.hh.musicplayerapp.ad.BackAdmobDialogFragment
import best.hh.musicplayerapp.ad.BackFirstDialogFragment
import best.hh.musicplayerapp.ad.InterstitialAdView
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.addFragment
import best.hh.musicplayerapp.musiccollection.MusicCollectionDetailListFragment
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.setUpRouterFragment
import best.hh.musicplayerapp.util.SharedHelper

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging

import me.leolin.shortcutbadger.ShortcutBadger

import org.koin.androidx.viewmodel.ext.android.viewModel

@SuppressLint("SetTextI18n")
class MainActivity : BaseActivity() {
    private val viewModel: MainViewModel by viewModel()

    /**
     * Set from the intent in onCreate and read by the play-event observer, which clears it after
     * use, so only the first play after a deep link uses startOnTop.
     */
    var isFromDeepLink = false

    /**
     * Both dialogs are built with the activity so that init can attach their listeners before any
     * back press shows them.
     */
    private val backFirstDialog = BackFirstDialogFragment.newInstance()
    private val backDialogFragment: BackAdmobDialogFragment = BackAdmobDialogFragment.newInstance()

    init {
        backDialogFragment.setClickListener(object :
            BackAdmobDialogFragment.OnClickListener {
            override fun onClickFinish() {
                finish()
            }
        })

        backFirstDialog.setOnClickListener(object : BackFirstDialogFragment.OnClickListener {
            override fun onClickFinish() {
                finish()
            }

            override fun onClickReview() {
                clickReview()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than "top" selects activity_main2, so both layouts must define every
        // view id looked up below, because those results are used without null checks.
        if (getString(R.string.playerposition) == "top") {
            setContentView(R.layout.activity_main)
        } else {
            setContentView(R.layout.activity_main2)
        }

        MobileAds.initialize(this, getString(R.string.admob_key))
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.distinct))
        SharedHelper.clearNotificationCount()
        ShortcutBadger.removeCount(this)

        adSetting()

        supportActionBar?.setDisplayShowTitleEnabled(false)

        setUpRouterFragment(this)

        val json =
            FileUtils.getJsonFromAsset(assets.open(getString(R.string.allsong)))

        viewModel.loadAllSongs(json)

        // The activity reacts to this event by opening the player; the view model decides when it
        // fires.
        viewModel.getPlayMusicEvent().observe(this, Observer {
            if (!isFromDeepLink) {
                playMusic()
            } else {
                playMusicStartOnTop()
                isFromDeepLink = false
            }
        })

        viewModel.getVideoSelectedList().observe(this, Observer {
            // Example: three checked songs show the cancel button and the label "3曲 選", while zero
            // hides the cancel button.
            val isVisible = it.size > 0
            findViewById<LinearLayout>(R.id.btnCancelAll).visibility = if (isVisible) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.selectedTextView).text = it.size.toString() + "曲 選"
        })

        findViewById<LinearLayout>(R.id.btnPlay).setOnClickListener {
            viewModel.playSelectedCheckboxMusic()
        }

        findViewById<LinearLayout>(R.id.btnCancelAll).setOnClickListener {
            viewModel.cancelAllCheckedMusic()
            // Unchecking alone does not refresh the lists, so notifyAllList follows to redraw
            // them.
            viewModel.notifyAllList()
        }

        viewModel.getVisibilityForMainActivityFabAndPlayerlayout()
            .observe(this, Observer {
                // One flag drives both views, so the selection bar and the banner ad are always
                // shown or hidden together.
                findViewById<LinearLayout>(R.id.selectedPlayerLayout).visibility = if (it) View.VISIBLE else View.GONE
                findViewById<AdView>(R.id.bannerView1).visibility = if (!it) View.GONE else View.VISIBLE
            })

        viewModel.getShowMusicCollectionList().observe(this, Observer {
            addFragment(fragment = MusicCollectionDetailListFragment())
        })

        viewModel.getToastEvent().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })

        val video = intent.getSerializableExtra("video")
        // Any non-null extra counts as a deep link, so a value that is not a ContentData.Item
        // hides the splash and plays nothing.
        isFromDeepLink = null != video
        if (!isFromDeepLink) {
            findViewById<InterstitialAdView>(R.id.interstitialAdView).showSplashAndAd(this)
        } else {
            findViewById<InterstitialAdView>(R.id.interstitialAdView).disappear()

            if (video is ContentData.Item) {
                // The flag is set before playMusic so that the view model already knows about the
                // deep link when it handles the item.
                viewModel.isFromDeeplink().value = true
                viewModel.playMusic(video)
            }
        }
    }

    private fun playMusic() {
        MusicPlayerActivity.start(this)
        // The selection bar is hidden once the player opens.
        viewModel.showSelectedPlayerLayout(false)
    }

    private fun playMusicStartOnTop() {
        MusicPlayerActivity.startOnTop(this)
        viewModel.showSelectedPlayerLayout(false)
    }

    private fun clickReview() {
        // The market scheme opens the store app, and ActivityNotFoundException, thrown when no app
        // handles it, falls back to the web page.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun adSetting() {
        findViewById<ImageView>(R.id.kaSharingFab).setOnClickListener { clickShare() }
        findViewById<AdView>(R.id.bannerView1).loadAd(AdKey.getAdRequest())
    }

    private fun clickShare() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "${getString(R.string.appname)} 免費收聽這首歌。 現在聽。 \nhttps://play.google.com/store/apps/details?id=$packageName"
        )
        val chooser = Intent.createChooser(intent, "分享")
        startActivity(chooser)
    }

    override fun onBackPressed() {

        // popBackStackImmediate returns true only when a fragment was popped, so back closes an
        // added fragment before any dialog appears.
        if (supportFragmentManager.popBackStackImmediate()
        ) {
            return
        }

        if (isFinished() || isFinishing) {
            finish()
        } else {
            // On first launch the review dialog appears once, and clearing the flag sends later
            // presses to the exit dialog.
            if (SharedHelper.isFirstLaunch()) {
                backFirstDialog.show(supportFragmentManager, "first_dialog")
                SharedHelper.setIsNotFirstLaunch()
            } else {
                try {
                    // A second back press while the exit dialog is open dismisses it, and an
                    // exception from show or dismiss is logged and then ends the activity.
                    if (backDialogFragment.isShowing) {
                        backDialogFragment.dismiss()
                    } else {
                        backDialogFragment.show(supportFragmentManager, "back_dialog")
                    }
                } catch (e: Exception) {
                    Answers.getInstance().logCustom(CustomEvent("back_dialog_crash"))
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Launches the activity from any Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
