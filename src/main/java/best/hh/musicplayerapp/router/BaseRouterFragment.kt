package best.hh.musicplayerapp.router

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.util.bindRoutingEvent

abstract class BaseRouterFragment(layoutId: Int = R.layout.fragment_router) : Fragment(layoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast keeps the activity nullable, so bindRoutingEvent must accept a null receiver
        // and still gets called before the fragment is attached.
        val activity = activity as Activity?

        val firstButton = view.findViewById<View>(R.id.firstButton)
        // Subclass layouts are expected to supply all five button ids.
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
