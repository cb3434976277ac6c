/*
 * Base fragment that inflates a router layout (by default R.layout.fragment_router) and, once its
 * view exists, passes the five button views found by id to the host activity's bindRoutingEvent
 * extension.
 */
package best.hh.musicplayerapp.router

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.util.bindRoutingEvent

/**
 * layoutId goes straight to the Fragment constructor, so Fragment inflates it without an
 * onCreateView override here.
 */
abstract class BaseRouterFragment(layoutId: Int = R.layout.fragment_router) : Fragment(layoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass layout is searched for these same five ids; findViewById returns null for any
        // id the layout lacks.
        val firstButton = view.findViewById<View>(R.id.firstButton)
        val secondButton = view.findViewById<View>(R.id.secondButton)
        val thirdButton = view.findViewById<View>(R.id.thirdButton)
        val fourthButton = view.findViewById<View>(R.id.fourthButton)
        val fifthButton = view.findViewById<View>(R.id.fifthButton)

        activity.bindRoutingEvent(
            firstButton,
            secondButton,
            thirdButton,
            fourthButton,
            fifthButton
        )
    }
}
