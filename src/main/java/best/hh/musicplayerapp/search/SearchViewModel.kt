package best.hh.musicplayerapp.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.data.MusicRepository

class SearchViewModel(private val repository: MusicRepository) : ViewModel() {
    val searchedSongsData = MutableLiveData<List<ContentData.Item>>()

    fun initSearch() = search("")

    /**
     * The songs loaded at launch whose title holds the query, in any case; an empty query gives them all.
     */
    fun search(query: String) {
        searchedSongsData.value = repository.allSongs.filter { it.title.orEmpty().contains(query, ignoreCase = true) }
    }
}
