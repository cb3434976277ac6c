/*
 * Shows songs from a JSON asset as a grid of rows, shuffled on every delivery. newInstance stores
 * the asset name in the arguments, and onViewCreated reads it, passes the file's text to
 * SongViewModel, and copies each list that songListLiveData emits into dataSource. Each row sends
 * checkbox selection, bookmark toggling and playback to mainViewModel from BasePlayerFragment.
 * Every notifyAllEvent redraws all rows.
 */
package best.hh.musicplayerapp.song

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.argumentOrEmpty
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.getLightBackgroundColor
import best.hh.musicplayerapp.util.setUpViewHolder

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.Collections

class SongFragment : BasePlayerFragment() {

    /**
     * The same list is bound again to the RecyclerView each time a view is created.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(arrayListOf<ContentData.Item>())
    private val songViewModel: SongViewModel by viewModel()

    companion object {
        val SONG_FILE_KEY = "SONGFILENAME"

        // The name goes into the arguments Bundle, which Android restores when it recreates the
        // fragment, so the asset path survives that recreation.
        fun newInstance(songFileName: String) = SongFragment().apply {
            val bundle = Bundle()
            bundle.putString(SONG_FILE_KEY, songFileName)
            arguments = bundle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recyclerview, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setBackgroundColor(getLightBackgroundColor(getString(R.string.colorset), context))

        // The column count comes from an integer resource, so it can differ by configuration.
        val layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.songgridcount))

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(layoutManager)
            withItem<ContentData.Item, YoutubeItemViewHolder>(setUpViewHolder(context)) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, true)
                    checkBox.setOnChangeListener { checked -> mainViewModel.selectVideo(item, checked) }
                    // After the bookmark is toggled, only this row is redrawn through
                    // invalidateAt, and mainViewModel then reloads its bookmarks.
                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) removeBookmarkVideo(item) else bookmarkVideo(item)
                        checkBookmark(item)
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }
                    // View holders are recycled, so each bind resets the checkbox from the view
                    // model's selection instead of keeping a previous item's state.
                    checkBox.setChecked(mainViewModel.isSelectedVideo(item))
                    itemView.setOnClickListener {
                        mainViewModel.playMusic(item)
                    }
                }
            }
        }

        mainViewModel.notifyAllEvent.observe(viewLifecycleOwner, Observer {
            dataSource.invalidateAll()
        })

        songViewModel.songListLiveData.observe(viewLifecycleOwner, Observer {
            // Collections.shuffle reorders the emitted list in place, so the order changes with
            // every emission.
            Collections.shuffle(it)
            // The data source belongs to the fragment and outlives its view, so it is cleared first;
            // otherwise each recreated view would list the songs again.
            dataSource.clear()
            dataSource.addAll(it)
        })
        val fileName = argumentOrEmpty(SONG_FILE_KEY)
        // With no attached activity this throws IllegalStateException, and a missing asset makes
        // open fail.
        val jsonString = FileUtils.getJsonFromAsset(activity?.assets?.open(fileName) ?: throw java.lang.IllegalStateException("Fragment not attached"))
        // The parsed result arrives through the songListLiveData observer registered above.
        songViewModel.loadSongList(jsonString)
    }

}
