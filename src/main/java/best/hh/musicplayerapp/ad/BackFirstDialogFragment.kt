/*
 * Rating prompt for the first back press at home. The positive button calls onClickReview and the
 * negative one calls onClickFinish on the listener the host sets. With no listener set, either
 * button only closes the dialog.
 */
package best.hh.musicplayerapp.ad

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The dialog of the first back at home: review the app, or finish.
 */
class BackFirstDialogFragment : DialogFragment() {
    interface OnClickListener {
        fun onClickFinish()
        fun onClickReview()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage("喜歡這個應用嗎？請給我們評分！")
        .setPositiveButton("評分") { _, _ -> listener?.onClickReview() }
        .setNegativeButton("結束") { _, _ -> listener?.onClickFinish() }
        .create()

    companion object {
        fun newInstance() = BackFirstDialogFragment()
    }
}
