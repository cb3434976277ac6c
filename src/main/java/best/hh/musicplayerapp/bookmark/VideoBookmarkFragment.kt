/*
 * Bookmarks screen: a vertical list of the songs saved through SharedHelper, fed by the
 * activity-shared MainViewModel. On each view creation the list is bound, its observer is attached
 * to bookmarkList, and loadBookmark is called, which reads the stored bookmarks and posts them.
 * The observer then replaces the list's rows. Tapping a row hands that single song to playMusic.
 */
package best.hh.musicplayerapp.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.getBackgroundColor
import best.hh.musicplayerapp.util.getLightBackgroundColor
import best.hh.musicplayerapp.util.getTextColor

import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class VideoBookmarkFragment : BasePlayerFragment() {

    /**
     * Kept on the fragment instance, so when only the view is recreated the same source is cleared
     * and refilled.
     */
    val dataSource = dataSourceTypedOf(mutableListOf<ContentData.Item>())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_recyclerview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // Passed to every color helper, so the list, the rows and the titles take the same color
        // set.
        val colorset = getString(R.string.colorset)

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setBackgroundColor(getLightBackgroundColor(colorset, context))
        }.setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(context))
            withItem<ContentData.Item, BookmarkViewHolder>(R.layout.item_music_collection_list) {
                onBind(::BookmarkViewHolder) { _, item ->
                    titleTextView.html(item.title)
                    titleTextView.setTextColor(getTextColor(colorset, context))
                    // A missing or failing thumbnail shows the error drawable instead of an empty
                    // image.
                    Glide.with(itemView.context).load(item.thumbnails).apply(RequestOptions().error(R.drawable.error)).into(thumbnails)
                    videoBookmarkLayout.setBackgroundColor(getBackgroundColor(colorset, context))
                    // Plays only this song, not the songs after it, unlike a tap in a collection
                    // list.
                    itemView.setOnClickListener { mainViewModel.playMusic(item) }
                }
            }
        }

        mainViewModel.bookmarkList.observe(viewLifecycleOwner) {
            // Clearing before adding makes each delivery replace the rows, so a repeated load
            // never doubles them.
            dataSource.clear()
            dataSource.addAll(it)
        }
        // Reread on every view creation, so bookmarks added or removed elsewhere show when the
        // screen comes back.
        mainViewModel.loadBookmark()
    }
}
