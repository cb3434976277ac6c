/*
 * Holds the title, thumbnail and row layout views of one list row, looked up once per holder so
 * binding does not search the view tree again.
 */
package best.hh.musicplayerapp.bookmark

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R

class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    val thumbnails: ImageView = itemView.findViewById(R.id.thumbnails)
    val videoBookmarkLayout: LinearLayout = itemView.findViewById(R.id.videoBookmarkLayout)
}
