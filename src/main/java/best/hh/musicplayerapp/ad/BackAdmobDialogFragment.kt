/*
 * Exit dialog that asks whether to leave and shows a banner ad, which starts loading as the dialog
 * is built. It reports its finish button to a listener the host sets.
 */
package best.hh.musicplayerapp.ad

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.gms.ads.AdView

/**
 * The exit dialog of every later back at home, with a banner.
 */
class BackAdmobDialogFragment : DialogFragment() {
    interface OnClickListener {
        fun onClickFinish()
    }

    /**
     * Held only in memory, not in the arguments, so a fragment the system recreates has none until
     * it is set again.
     */
    private var listener: OnClickListener? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("要離開嗎？")
        .setView(AdView(requireContext()).apply { loadAd(AdKey.getAdRequest()) })
        .setPositiveButton("結束") { _, _ -> listener?.onClickFinish() }
        .create()

    companion object {
        fun newInstance() = BackAdmobDialogFragment()
    }
}
