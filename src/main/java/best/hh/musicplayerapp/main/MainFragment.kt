/*
 * Home screen. Its search entry opens the search screen stacked on top, so back returns here.
 */
package best.hh.musicplayerapp.main

import android.os.Bundle
import android.view.View

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.extensions.addFragment
import best.hh.musicplayerapp.router.BaseRouterFragment
import best.hh.musicplayerapp.search.SearchFragment

class MainFragment : BaseRouterFragment(R.layout.fragment_main) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.searchEntry).setOnClickListener {
            // addFragment's defaults give no tag and a back stack entry.
            activity.addFragment(fragment = SearchFragment())
        }
    }
}
