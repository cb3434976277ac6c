/*
 * Lists the songs of the music collection chosen in the shared main view model, under a toolbar
 * whose title and colours follow that model and the colour-set resource. Items from
 * selectedMusicCollection are copied into dataSource, and the RecyclerView binds each one through
 * YoutubeItemViewHolder. Row actions go back to the view model for selection, playback and
 * bookmark reloads. A notifyAllEvent emission rebinds every row so selection and bookmark state
 * are read again.
 */
package best.hh.musicplayerapp.musiccollection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.song.SongViewModel
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import best.hh.musicplayerapp.util.getLightBackgroundColor
import best.hh.musicplayerapp.util.getTextColor
import best.hh.musicplayerapp.util.setUpViewHolder
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicCollectionDetailListFragment: BasePlayerFragment() {

    private val songViewModel: SongViewModel by viewModel()

    /**
     * Belongs to the fragment instance rather than the view, so it keeps its items across view
     * recreation.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(mutableListOf<ContentData.Item>())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_music_collect_detail, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel.musicCollectionTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.toolbar_title).text = it
        }

        val context = view.context
        // Both colours come from the colour-set string resource, resolved by the util helpers with
        // this view's context.
        requireView().findViewById<TextView>(R.id.toolbar_title).setTextColor(getTextColor(getString(R.string.colorset), context))
        requireView().findViewById<LinearLayout>(R.id.detailOveralLayout).setBackgroundColor(getLightBackgroundColor(getString(R.string.colorset), context))

        // 뒤로 가기 버튼 클릭
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(context))
            withItem<ContentData.Item, YoutubeItemViewHolder>(setUpViewHolder(context)) {
                // Listeners are set again on every bind, so a recycled holder acts on the item it
                // now shows, not on the one it showed before.
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, true)

                    checkBox.setOnChangeListener {
                        mainViewModel.selectVideo(item, it)
                    }

                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }
                        // After the bookmark toggles, only this row is rebound through
                        // invalidateAt so its icon matches, and the bookmark list is then
                        // reloaded.
                        checkBookmark(item)
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }
                    // A recycled holder keeps the previous item's check state, so it is set from
                    // the view model on each bind.
                    checkBox.setChecked(mainViewModel.isSelectedVideo(item))
                    itemView.setOnClickListener {
                        mainViewModel.playCollectionMusic(item)
                    }
                }
            }
        }

        // Each event rebinds all rows, which reruns the check-state and bookmark binding above.
        mainViewModel.notifyAllEvent
            .observe(viewLifecycleOwner) { dataSource.invalidateAll() }
        // The data source outlives the view, so it is cleared first; otherwise a recreated view
        // would list the songs again.
        mainViewModel.selectedMusicCollection
            .observe(viewLifecycleOwner) {
                dataSource.clear()
                dataSource.addAll(it)
            }
    }

}
