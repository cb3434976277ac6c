/*
 * End-to-end Robolectric tests that drive MainActivity as a user would and check the screens, the
 * stored state and the activities that get started. launch builds the activity through setup, and
 * top takes the last fragment added. click performs a click and then runs the tasks queued on the
 * main looper. songRows reads list rows as view holders. playing takes the next started activity,
 * checks that it is the player and builds it, so its play list text shows what MusicRepository
 * holds. Shared preferences persist across launch calls within a test, which the restart cases
 * rely on.
 */
package best.hh.musicplayerapp

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.bookmark.BookmarkViewHolder
import best.hh.musicplayerapp.bookmark.VideoBookmarkFragment
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.data.MusicRepository
import best.hh.musicplayerapp.main.MainActivity
import best.hh.musicplayerapp.main.MainFragment
import best.hh.musicplayerapp.musiccollection.MusicCollectionDetailListFragment
import best.hh.musicplayerapp.musiccollection.MusicCollectionGridFragment
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.search.SearchFragment
import best.hh.musicplayerapp.song.SongFragment
import best.hh.musicplayerapp.song.YoutubeItemViewHolder

import com.google.firebase.messaging.FirebaseMessaging

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/**
 * The jobs of the app, each started from MainActivity as a user starts it.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Always the activity of the latest launch.
     */
    private val activity get() = controller.get()

    @After
    fun tearDown() {
        // Each test's application starts Koin again, so the global context must be stopped first.
        stopKoin()
    }

    private fun launch(intent: Intent? = null) {
        // setup drives the activity through create, start and resume, so its first screen is in
        // place before the test acts.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Runs the tasks queued on the main looper, such as committed fragment transactions, without
     * advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Screens are added over each other, so the last fragment is taken as the one showing.
     */
    private fun top(): Fragment = activity.supportFragmentManager.fragments.last()

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun click(id: Int) = click(top().requireView().findViewById<View>(id))

    private fun list(id: Int = R.id.recyclerView): RecyclerView = top().requireView().findViewById(id)

    /**
     * Every row must be laid out: a position off screen gives null, and the cast throws.
     */
    private fun songRows(id: Int = R.id.recyclerView) =
        (0 until list(id).adapter!!.itemCount).map { list(id).findViewHolderForAdapterPosition(it) as YoutubeItemViewHolder }

    /**
     * Throws when no row has exactly that title.
     */
    private fun songRow(title: String) = songRows().first { it.title.text.toString() == title }

    /** Destroys and recreates the top fragment's view, as when it comes back from the back stack. */
    private fun recreateTopView() {
        // Detach and attach destroy and rebuild only the view. The fragment and its view model
        // stay, so the list must be refilled without doubling.
        val fragment = top()
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The player that the last play started, and the play list it shows. */
    private fun playing(): String {
        // nextStartedActivity removes the intent it returns, so each play can be read only once.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MusicPlayerActivity::class.java.name, intent.component!!.className)
        // The new player reads the Koin repository on resume, so the text is the list
        // MainViewModel stored. The first title carries the play mark, the rest are indented, one
        // per line.
        return Robolectric.buildActivity(MusicPlayerActivity::class.java, intent).setup().get()
            .findViewById<TextView>(R.id.playListView).text.toString()
    }

    @Test
    fun launchShowsSplashThenHome() {
        // Same file name that SharedHelper.init opens, so the test can seed and read what the app
        // stores.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("music_player", Context.MODE_PRIVATE)
        // A nonzero count lets the check below show that launch resets it.
        preferences.edit().putInt("notification_count", 5).commit()
        launch()
        val splash = activity.findViewById<View>(R.id.interstitialAdView)
        assertEquals(View.VISIBLE, splash.visibility)
        // Advancing the clock one second runs delayed tasks; the splash must be gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, splash.visibility)
        assertTrue(top() is MainFragment)
        assertEquals("main", top().tag)
        assertTrue("musicplayerapp" in FirebaseMessaging.getInstance().topics)
        assertEquals(0, preferences.getInt("notification_count", -1))
        // Reads the Koin single directly to check that launch filled allSongs.
        assertEquals(11, GlobalContext.get().get<MusicRepository>().allSongs.size)
    }

    @Test
    fun songListShowsTheAssetAndPlaysATappedRow() {
        launch()
        click(R.id.firstButton)
        assertTrue(top() is SongFragment)
        // Compared as a set, so the row order is not asserted.
        assertEquals(setOf("晴天的約定", "夜空中的光", "Summer Rain 夏雨"), songRows().map { it.title.text.toString() }.toSet())
        assertEquals("点击量 1,234,567", songRow("晴天的約定").viewCountTextView.text.toString())
        // Three billion exceeds the Int maximum of 2,147,483,647, so this count must be formatted
        // without passing through an Int.
        assertEquals("点击量 3,000,000,000", songRow("夜空中的光").viewCountTextView.text.toString())
        recreateTopView()
        // The row count after the view is rebuilt must match the three rows before it.
        assertEquals(3, list().adapter!!.itemCount)

        // A row tap plays just that song, and both bottom views are then expected to be hidden.
        click(songRow("晴天的約定").itemView)
        assertEquals("▶ 晴天的約定", playing())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selectedPlayerLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerView1).visibility)

        // A recreated activity does not play the same song again.
        controller.recreate()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun checkedSongsPlayTogetherAndCancelUnchecksThem() {
        launch()
        click(R.id.secondButton)
        // With nothing checked, play only shows a toast and starts nothing.
        click(activity.findViewById(R.id.btnPlay))
        assertEquals("請先勾選歌曲", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Songs play in the order they were checked, since selectVideo appends each new one.
        click(songRow("新的旅程").checkBox)
        click(songRow("城市之心").checkBox)
        assertEquals("2曲 選", text(R.id.selectedTextView))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnCancelAll).visibility)
        click(activity.findViewById(R.id.btnPlay))
        assertEquals("▶ 新的旅程\n    城市之心", playing())

        // Cancel empties the selection: the rows are unchecked, the count returns to zero and the
        // cancel button is hidden.
        click(activity.findViewById(R.id.btnCancelAll))
        assertTrue(songRows().none { it.checkBox.isSelected })
        assertEquals("0曲 選", text(R.id.selectedTextView))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnCancelAll).visibility)
    }

    /**
     * The resource id the icon was created from, to tell the two bookmark drawables apart.
     */
    private fun bookmarkIcon(title: String) = shadowOf(songRow(title).videoBookmarkImageView.drawable).createdFromResId

    /**
     * Collection grid rows use the same holder, so this also reads the grid's titles.
     */
    private fun bookmarkTitles() = (0 until list().adapter!!.itemCount)
        .map { (list().findViewHolderForAdapterPosition(it) as BookmarkViewHolder).titleTextView.text.toString() }

    /** Taps the row's bookmark icon, then opens the bookmarks from home and gives their titles. */
    private fun toggleBookmark(title: String, icon: Int): List<String> {
        // Toggling swaps the icon; then back returns home and the fifth button opens the
        // bookmarks.
        click(songRow(title).videoBookmarkImageView)
        assertEquals(icon, bookmarkIcon(title))
        activity.onBackPressed()
        click(R.id.fifthButton)
        return bookmarkTitles()
    }

    @Test
    fun bookmarksLastAcrossRestartsAndPlay() {
        launch()
        click(R.id.thirdButton)
        assertEquals(R.drawable.icon_bookmark, bookmarkIcon("甜蜜蜜"))
        assertEquals(listOf("甜蜜蜜"), toggleBookmark("甜蜜蜜", R.drawable.icon_bookmarked))
        assertTrue(top() is VideoBookmarkFragment)
        // A bookmark row tap plays that song alone.
        click(list().findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("▶ 甜蜜蜜", playing())

        // A second launch in the same test keeps the stored preferences, so the bookmark is still
        // marked, and toggling it empties the list.
        launch()
        click(R.id.thirdButton)
        assertEquals(R.drawable.icon_bookmarked, bookmarkIcon("甜蜜蜜"))
        assertEquals(emptyList<String>(), toggleBookmark("甜蜜蜜", R.drawable.icon_bookmark))
    }

    @Test
    fun collectionsOpenTheirSongsAndPlayFromTheTappedOne() {
        launch()
        click(R.id.fourthButton)
        assertTrue(top() is MusicCollectionGridFragment)
        // The grid has two columns, and its titles follow the collection order in BuildConfig.
        assertEquals(2, (list().layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("情歌合集", "搖滾精選"), bookmarkTitles())

        // The second cell opens its collection, whose title goes into the toolbar.
        click(list().findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(top() is MusicCollectionDetailListFragment)
        assertEquals("搖滾精選", text(R.id.toolbar_title))
        assertEquals(listOf("搖滾不死", "燃燒吧", "夜空中的光"), songRows().map { it.title.text.toString() })
        recreateTopView()
        assertEquals(3, list().adapter!!.itemCount)
        // Tapping the second of three songs plays from it to the end: drop(1) of three leaves two.
        click(songRows()[1].itemView)
        assertEquals("▶ 燃燒吧\n    夜空中的光", playing())

        // Back from the detail list returns to the grid.
        click(R.id.btnBack)
        assertTrue(top() is MusicCollectionGridFragment)
    }

    @Test
    fun searchFiltersTheSongsLoadedAtLaunch() {
        launch()
        click(R.id.searchEntry)
        assertTrue(top() is SearchFragment)
        val search = top().requireView().findViewById<EditText>(R.id.etSearch)
        // The spaces around the query are expected to be dropped, since the title has no space
        // before "Summer"; case is ignored.
        search.setText(" summer ")
        idle()
        assertEquals(listOf("Summer Rain 夏雨"), songRows(R.id.searchRecyclerView).map { it.title.text.toString() })

        // A query with no match shows the empty view and hides the list.
        search.setText("不存在的歌")
        idle()
        assertEquals(View.VISIBLE, top().requireView().findViewById<View>(R.id.emptyResultView).visibility)
        assertEquals(View.GONE, list(R.id.searchRecyclerView).visibility)

        // A tap on a search result plays that song, and back then returns home.
        search.setText("月亮")
        idle()
        click(songRows(R.id.searchRecyclerView)[0].itemView)
        assertEquals("▶ 月亮代表我的心", playing())
        click(R.id.btnBack)
        assertTrue(top() is MainFragment)
    }

    /**
     * Null when no dialog with that tag is added, including after one is dismissed.
     */
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun clickDialogButton(tag: String) {
        // The positive button is the rating action in the first dialog and finish in the exit
        // dialog.
        click((dialog(tag)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun firstBackAsksForAReviewAndLaterBacksOfferExit() {
        launch()
        click(R.id.firstButton)
        // Back from the song list pops to home without a dialog.
        activity.onBackPressed()
        assertTrue(top() is MainFragment)

        // The first back at home shows the rating dialog, whose positive button opens the store
        // app link.
        activity.onBackPressed()
        idle()
        clickDialogButton("first_dialog")
        assertEquals(Uri.parse("market://details?id=best.hh.musicplayerapp"), shadowOf(activity).nextStartedActivity.data)

        // On a later launch, back at home brings the exit dialog instead of the rating one.
        launch()
        activity.onBackPressed()
        idle()
        assertNull(dialog("first_dialog"))
        assertTrue(dialog("back_dialog")!!.dialog!!.isShowing)
        // Back while the exit dialog is showing only dismisses it.
        activity.onBackPressed()
        idle()
        assertNull(dialog("back_dialog"))
        // A further back shows the exit dialog again, and its finish button finishes the activity.
        activity.onBackPressed()
        idle()
        clickDialogButton("back_dialog")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reviewFallsBackToTheWebPageWithoutAStoreApp() {
        launch()
        // Only a browser resolves the web store link.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=best.hh.musicplayerapp"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // With activity checking on, starting an intent that nothing resolves throws, so the store
        // app link fails and the web page must be opened instead.
        shadowOf(activity.application).checkActivities(true)
        activity.onBackPressed()
        idle()
        clickDialogButton("first_dialog")
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun shareOffersTheAppAndItsStoreLink() {
        launch()
        // The share button opens a chooser whose shared text starts with a fixed text and ends
        // with the store page link.
        click(activity.findViewById(R.id.kaSharingFab))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("好聽音樂"))
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=best.hh.musicplayerapp"))
    }

    @Test
    fun deepLinkPlaysItsSongOnTopWithoutSplash() {
        // A song passed as a Serializable "video" extra skips the splash and starts the player on
        // top with the reorder flag.
        val song = ContentData.Item().apply { title = "甜蜜蜜"; videoId = "old02" }
        launch(Intent().putExtra("video", song))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.interstitialAdView).visibility)
        // peek leaves the intent in place, so playing can still read it.
        val intent = shadowOf(activity).peekNextStartedActivity()
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        assertEquals("▶ 甜蜜蜜", playing())

        // A "video" extra that is a String rather than a song item plays nothing and shows no
        // splash.
        launch(Intent().putExtra("video", "old02"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.interstitialAdView).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
