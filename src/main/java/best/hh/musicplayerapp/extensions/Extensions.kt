/*
 * Small helpers shared by the screens: HTML text setting, safe argument reads, stacking a fragment
 * over the main container, and parsing the meta asset.
 */
package best.hh.musicplayerapp.extensions

import android.app.Activity
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.MetaInfo
import best.hh.musicplayerapp.main.MainViewModel

import com.google.gson.Gson

fun TextView.html(text: String?) {
    // A null text becomes an empty string, so the view is cleared rather than failing.
    this.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Returns an empty string when there are no arguments or the key is missing.
 */
fun Fragment.argumentOrEmpty(key: String): String = arguments?.getString(key) ?: ""

/**
 * Adds the fragment over MainActivity's fragment container.
 */
fun Activity?.addFragment(fragment: Fragment, tag: String? = null, addToBackStack: Boolean = true) {
    // The receiver must be a FragmentActivity; a null or other activity makes the cast throw.
    val transaction = (this as FragmentActivity).supportFragmentManager.beginTransaction()
        .add(R.id.fragmentContainer, fragment, tag)
    // With add rather than replace, the screen below keeps its view; the back stack entry lets
    // back remove the added screen.
    if (addToBackStack) transaction.addToBackStack(tag)
    transaction.commit()
}

fun MainViewModel.parseMetaInfo(json: String): List<MetaInfo.Meta> = Gson().fromJson(json, MetaInfo::class.java).meta
