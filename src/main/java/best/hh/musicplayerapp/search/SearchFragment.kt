/*
 * Search screen: a RecyclerView of ContentData.Item results from
 * SearchViewModel.searchedSongsData, with an empty-result text in its place when a result list is
 * empty. Each text change in the search field sends the trimmed text to searchViewModel.search,
 * and tapping a row asks the shared mainViewModel to play that row's item. The dataSource field
 * backs the list; the results observer refills it, and notifyAllEvent rebinds it. Every observer
 * and listener is registered in onViewCreated before initSearch runs.
 */
package best.hh.musicplayerapp.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import best.hh.musicplayerapp.util.getBackgroundColor
import best.hh.musicplayerapp.util.setUpViewHolder

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.onChildViewClick
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BasePlayerFragment() {

    private val searchViewModel: SearchViewModel by viewModel()
    /**
     * This list is the adapter's only data; the searchedSongsData observer clears and refills it.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(arrayListOf())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        // The background color comes from getBackgroundColor, given the colorset string resource
        // and the context.
        requireView().findViewById<FrameLayout>(R.id.searchLayout).setBackgroundColor(getBackgroundColor(context.getString(R.string.colorset), context))

        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).setup {
            this.withDataSource(dataSource)
            this.withLayoutManager(LinearLayoutManager(context))
            withItem<ContentData.Item, YoutubeItemViewHolder>(setUpViewHolder(context)) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, false)
                }

                // The click handler passes the bound row's item to mainViewModel.playMusic.
                onChildViewClick(YoutubeItemViewHolder::itemView) { _, _ ->
                    mainViewModel.playMusic(item)
                }
            }
        }

        searchViewModel.searchedSongsData.observe(
            viewLifecycleOwner,
            Observer { items ->
                dataSource.clear()
                // With 0 items, the RecyclerView is GONE and emptyResultView is VISIBLE. With,
                // say, 3 items, the two swap and the list holds exactly those 3.
                val isNodataAvailable = items.isEmpty()
                requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).visibility =
                    if (isNodataAvailable) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyResultView).visibility =
                    if (isNodataAvailable) View.VISIBLE else View.GONE
                if (isNodataAvailable) return@Observer
                dataSource.addAll(items)
            })

        mainViewModel.notifyAllEvent.observe(
            viewLifecycleOwner,
            Observer {
                // invalidateAll keeps the same items but makes the visible rows bind again
                // whenever notifyAllEvent fires.
                dataSource.invalidateAll()
            }
        )

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int, before: Int,
                count: Int
            ) {
                // Every edit triggers a new search. For example, typing "  abc " sends "abc".
                searchViewModel.search(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        requireView().findViewById<EditText>(R.id.etSearch)
            .addTextChangedListener(textWatcher)

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // If the fragment has no activity, this throws instead of silently ignoring the tap.
            activity?.onBackPressed() ?: throw IllegalStateException("Fragment not attached")
        }

        // This runs last, after the results observer is attached, so the observer sees whatever
        // initSearch publishes.
        searchViewModel.initSearch()
    }
}
