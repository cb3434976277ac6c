/*
 * Shared UI helpers that let one build choose its look at runtime from string resources.
 * R.string.router picks the root fragment, R.string.holder picks the list item layout, and a color
 * set name picks text and background colors. The color helpers build a resource name from the set
 * name plus a suffix and resolve it by identifier, so a missing color only shows up as a failure
 * at runtime. bindRoutingEvent wires five given views to open song lists, the music collection or
 * the video bookmarks, and dpToPx and pxToDp convert sizes by screen density. Nothing is cached,
 * and every call reads the resources again.
 */
package best.hh.musicplayerapp.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.bookmark.VideoBookmarkFragment
import best.hh.musicplayerapp.extensions.addFragment
import best.hh.musicplayerapp.main.MainFragment
import best.hh.musicplayerapp.musiccollection.MusicCollectionGridFragment
import best.hh.musicplayerapp.router.ARouterFragment
import best.hh.musicplayerapp.router.BRouterFragment
import best.hh.musicplayerapp.router.CRouterFragment
import best.hh.musicplayerapp.router.DRouterFragment
import best.hh.musicplayerapp.router.ERouterFragment
import best.hh.musicplayerapp.router.FRouterFragment
import best.hh.musicplayerapp.router.GRouterFragment
import best.hh.musicplayerapp.router.HRouterFragment
import best.hh.musicplayerapp.router.IRouterFragment
import best.hh.musicplayerapp.router.JRouterFragment
import best.hh.musicplayerapp.router.KRouterFragment
import best.hh.musicplayerapp.router.LRouterFragment
import best.hh.musicplayerapp.router.MRouterFragment
import best.hh.musicplayerapp.router.NRouterFragment
import best.hh.musicplayerapp.router.ORouterFragment
import best.hh.musicplayerapp.router.PRouterFragment
import best.hh.musicplayerapp.router.QRouterFragment
import best.hh.musicplayerapp.router.RRouterFragment
import best.hh.musicplayerapp.router.SRouterFragment
import best.hh.musicplayerapp.router.TRouterFragment
import best.hh.musicplayerapp.router.URouterFragment
import best.hh.musicplayerapp.router.VRouterFragment
import best.hh.musicplayerapp.router.WRouterFragment
import best.hh.musicplayerapp.router.XRouterFragment
import best.hh.musicplayerapp.router.YRouterFragment
import best.hh.musicplayerapp.router.ZRouterFragment
import best.hh.musicplayerapp.song.SongFragment

import kotlin.math.roundToInt

fun dpToPx(dp: Int, context: Context): Int {
    // Scales by the screen's density, as Android does for dp in layouts.
    // With density 2 (320 dpi), 10 dp becomes 20 px.
    return (dp * context.resources.displayMetrics.density).roundToInt()
}

fun pxToDp(px: Int): Int {
    // Uses the system Resources rather than a context's, so no context is needed. With density 3,
    // 30 px becomes 10 dp.
    return (px / Resources.getSystem().displayMetrics.density).roundToInt()
}



fun setUpRouterFragment(activity: Activity){
    // Each listed router value adds its own fragment under a tag equal to that value, always with
    // addToBackStack = false. Any other string falls back to MainFragment tagged "main". A new
    // router needs both a branch here and a matching string value, or it silently opens the main
    // fragment.
    when(activity.getString(R.string.router)){
        "nrouter" -> activity.addFragment(fragment = NRouterFragment(), tag = "nrouter", addToBackStack = false)
        "srouter" -> activity.addFragment(fragment = SRouterFragment(), tag = "srouter", addToBackStack = false)
        "xrouter" -> activity.addFragment(fragment = XRouterFragment(), tag = "xrouter", addToBackStack = false)
        "erouter" -> activity.addFragment(fragment = ERouterFragment(), tag = "erouter", addToBackStack = false)
        "jrouter" -> activity.addFragment(fragment = JRouterFragment(), tag = "jrouter", addToBackStack = false)
        "orouter" -> activity.addFragment(fragment = ORouterFragment(), tag = "orouter", addToBackStack = false)
        "trouter" -> activity.addFragment(fragment = TRouterFragment(), tag = "trouter", addToBackStack = false)
        "yrouter" -> activity.addFragment(fragment = YRouterFragment(), tag = "yrouter", addToBackStack = false)
        "arouter" -> activity.addFragment(fragment = ARouterFragment(), tag = "arouter", addToBackStack = false)
        "frouter" -> activity.addFragment(fragment = FRouterFragment(), tag = "frouter", addToBackStack = false)
        "krouter" -> activity.addFragment(fragment = KRouterFragment(), tag = "krouter", addToBackStack = false)
        "prouter" -> activity.addFragment(fragment = PRouterFragment(), tag = "prouter", addToBackStack = false)
        "urouter" -> activity.addFragment(fragment = URouterFragment(), tag = "urouter", addToBackStack = false)
        "zrouter" -> activity.addFragment(fragment = ZRouterFragment(), tag = "zrouter", addToBackStack = false)
        "brouter" -> activity.addFragment(fragment = BRouterFragment(), tag = "brouter", addToBackStack = false)
        "grouter" -> activity.addFragment(fragment = GRouterFragment(), tag = "grouter", addToBackStack = false)
        "lrouter" -> activity.addFragment(fragment = LRouterFragment(), tag = "lrouter", addToBackStack = false)
        "qrouter" -> activity.addFragment(fragment = QRouterFragment(), tag = "qrouter", addToBackStack = false)
        "vrouter" -> activity.addFragment(fragment = VRouterFragment(), tag = "vrouter", addToBackStack = false)
        "crouter" -> activity.addFragment(fragment = CRouterFragment(), tag = "crouter", addToBackStack = false)
        "hrouter" -> activity.addFragment(fragment = HRouterFragment(), tag = "hrouter", addToBackStack = false)
        "mrouter" -> activity.addFragment(fragment = MRouterFragment(), tag = "mrouter", addToBackStack = false)
        "rrouter" -> activity.addFragment(fragment = RRouterFragment(), tag = "rrouter", addToBackStack = false)
        "wrouter" -> activity.addFragment(fragment = WRouterFragment(), tag = "wrouter", addToBackStack = false)

        "drouter" -> activity.addFragment(fragment = DRouterFragment(), tag = "drouter", addToBackStack = false)
        "irouter" -> activity.addFragment(fragment = IRouterFragment(), tag = "irouter", addToBackStack = false)
        else -> activity.addFragment(fragment = MainFragment(), tag = "main", addToBackStack = false)
    }

}

fun setUpViewHolder(context: Context?): Int {


    // A null context makes the safe call yield null, which falls into the else branch just as any
    // unlisted value does. For example, "cholder" gives viewholder_c_item, while null gives
    // item_songs.
    when(context?.getString(R.string.holder)) {

        "aholder" -> return R.layout.viewholder_a_item
        "bholder" -> return R.layout.viewholder_b_item
        "cholder" -> return R.layout.viewholder_c_item
        "dholder" -> return R.layout.viewholder_d_item
        "eholder" -> return R.layout.viewholder_e_item
        "fholder" -> return R.layout.viewholder_f_item
        "gholder" -> return R.layout.viewholder_g_item
        "hholder" -> return R.layout.viewholder_h_item
        "iholder" -> return R.layout.viewholder_i_item
        "jholder" -> return R.layout.viewholder_j_item
        "kholder" -> return R.layout.viewholder_k_item
        "lholder" -> return R.layout.viewholder_l_item
        "mholder" -> return R.layout.viewholder_m_item
        "nholder" -> return R.layout.viewholder_n_item
        "oholder" -> return R.layout.viewholder_o_item
        "pholder" -> return R.layout.viewholder_p_item
        "qholder" -> return R.layout.viewholder_q_item
        "rholder" -> return R.layout.viewholder_r_item
        "sholder" -> return R.layout.viewholder_s_item
        "tholder" -> return R.layout.viewholder_t_item
        "uholder" -> return R.layout.viewholder_u_item
        "wholder" -> return R.layout.viewholder_w_item
        "xholder" -> return R.layout.viewholder_x_item
        "yholder" -> return R.layout.viewholder_y_item
        "zholder" -> return R.layout.viewholder_z_item
        "vholder" -> return R.layout.viewholder_v_item

        else -> return R.layout.item_songs

    }

}



/**
 * Resolves the color resource named "<type>_text" at runtime.
 */
@ColorInt
fun getTextColor(type: String, context: Context): Int {

    // getIdentifier returns 0 when no color with this name exists, for example "dark_text" for a
    // set named "dark". ContextCompat.getColor then throws Resources.NotFoundException, so every
    // color set must define this color.
    val colorId = context.resources.getIdentifier(
            type+ "_text", "color",
            context.packageName
    )

    return ContextCompat.getColor(context, colorId);
}

@ColorInt
fun getBackgroundColor(type: String, context: Context): Int {

    // Same lookup as getTextColor but with the suffix _bg, so a set named "dark" needs a color
    // resource dark_bg.
    val colorId = context.resources.getIdentifier(
            type+ "_bg", "color",
            context.packageName
    )

    return ContextCompat.getColor(context, colorId);
}


@ColorInt
fun getLightBackgroundColor(type: String, context: Context): Int {

    // Same lookup but with the suffix _light. YoutubeItemViewHolder uses it for the inner content
    // layout and the _bg color for the outer row.
    val colorId = context.resources.getIdentifier(
            type+ "_light", "color",
            context.packageName
    )

    return ContextCompat.getColor(context, colorId);
}







// The first three views open the songs of DATA_ARRAY[0..2], the fourth the music collection, the fifth the video bookmarks
fun Activity?.bindRoutingEvent(vararg views: View) {

    // DATA_ARRAY must hold at least three entries. A too-short array only fails when the matching
    // view is clicked, because data is indexed inside the listeners, not here.
    val data = BuildConfig.DATA_ARRAY

    // views must hold at least five views, or indexing throws ArrayIndexOutOfBoundsException while
    // the listeners are being set. Any views after the fifth get no listener.
    views[0].setOnClickListener {
        // A new SongFragment instance is created on every click, built from the entry read at
        // click time.
        this.addFragment(fragment = SongFragment.newInstance(data[0]))
    }

    views[1].setOnClickListener {
        this.addFragment(fragment = SongFragment.newInstance(data[1]))
    }

    views[2].setOnClickListener {
        this.addFragment(fragment = SongFragment.newInstance(data[2]))
    }

    // Unlike the first three, these fragments are built with no data from DATA_ARRAY.
    views[3].setOnClickListener {
        this.addFragment(fragment = MusicCollectionGridFragment())
    }

    views[4].setOnClickListener {
        this.addFragment(fragment = VideoBookmarkFragment())
    }

}
