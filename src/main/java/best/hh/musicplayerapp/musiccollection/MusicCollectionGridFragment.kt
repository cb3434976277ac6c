/*
 * Shows the app's music collections as a grid of thumbnail cards built from bundled asset files.
 * It inflates a RecyclerView and binds each ContentData.Item through BookmarkViewHolder, with
 * Glide loading the thumbnails. At the end of onViewCreated it reads the meta asset, keeps the
 * entries named in BuildConfig.COLLECTION_ARRAY and refills dataSource. Tapping a card reads that
 * collection's JSON asset and hands it with the title to mainViewModel.showMusicCollectionDetail.
 */
package best.hh.musicplayerapp.musiccollection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.bookmark.BookmarkViewHolder
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.data.MetaInfo
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.extensions.parseMetaInfo
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.getBackgroundColor
import best.hh.musicplayerapp.util.getLightBackgroundColor
import best.hh.musicplayerapp.util.getTextColor
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class MusicCollectionGridFragment : BasePlayerFragment() {

    /**
     * The RecyclerView setup and the fill at the end of onViewCreated both use this list, so
     * whatever it holds is what the grid draws.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(mutableListOf<ContentData.Item>())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_recyclerview, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This value is passed as the GridLayoutManager span count, which is the number of columns
        // in a vertical grid.
        val gridrowcount = resources.getInteger(R.integer.gridrowcount)
        val context = view.context
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setBackgroundColor(getLightBackgroundColor(getString(R.string.colorset), context))
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(GridLayoutManager(context, gridrowcount))
            withItem<ContentData.Item, BookmarkViewHolder>(R.layout.item_music_collection_list) {
                onBind(::BookmarkViewHolder) { _, item ->
                    titleTextView.html(item.title)
                    titleTextView.setTextColor(getTextColor(getString(R.string.colorset), context))

                    val options: RequestOptions =
                        RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(10))
                            .error(R.drawable.error)

                    // Glide is tied to the item view's context. If the thumbnail fails to load,
                    // the error drawable is shown, center-cropped and with 10-pixel rounded
                    // corners.
                    Glide.with(itemView.context).load(item.thumbnails).apply(options).into(thumbnails)

                    videoBookmarkLayout.setBackgroundColor(getBackgroundColor(getString(R.string.colorset), context))

                    // The collection's JSON is read on each tap, not at bind time. If
                    // item.fileName names no asset, assets.open throws.
                    itemView.setOnClickListener {
                        val activity = activity ?: throw IllegalStateException("Fragment not attached")
                        val json = FileUtils.getJsonFromAsset(activity.assets.open(item.fileName))
                        mainViewModel.showMusicCollectionDetail(item.title, json)
                    }


                }
            }

        }

        val musicCollectionName = BuildConfig.COLLECTION_ARRAY
        val activity = activity ?: throw IllegalStateException("Fragment not attached")
        val json = FileUtils.getJsonFromAsset(activity.assets.open(getString(R.string.meta_file)))

        val metaInfo: List<MetaInfo.Meta> = mainViewModel.parseMetaInfo(json)

        // The outer loop over configured names fixes the order. For example, names [a, b] with
        // metas [b, a, c] give items a then b. A name with no matching meta adds nothing, and one
        // matching two metas adds both.
        val items = mutableListOf<ContentData.Item>()

        // Keep only the collections named in the build config, in that order
        musicCollectionName.forEach { name ->
            metaInfo.forEach { meta ->
                if (name == meta.name) {
                    items.add(ContentData.Item().apply {
                        title = meta.title
                        fileName = meta.filename
                        // collectionName holds the display title, not meta.name.
                        collectionName = meta.title
                        thumbnails = meta.thumbnail
                    })
                }

            }
        }

        // The list is cleared first so that a recreated view does not append a second copy of the
        // items.
        dataSource.clear()
        dataSource.addAll(items)
    }
}
