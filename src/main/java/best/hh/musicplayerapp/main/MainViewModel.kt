/*
 * Keeps MainActivity's shared state for its fragments: the checked songs, the list to play, the
 * open collection and the bookmarks. Each play path stores its songs in the shared MusicRepository
 * first and then fires a one-shot event, so whatever reacts to the event reads the new play list.
 * One-shot events use SingleLiveEvent, so a recreated activity or fragment does not replay a play,
 * a toast or a collection opening.
 */
package best.hh.musicplayerapp.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.data.MusicRepository
import best.hh.musicplayerapp.util.SharedHelper
import best.hh.musicplayerapp.util.SingleLiveEvent

/**
 * MainActivity's view model, shared with its fragments: the checked songs, what plays and the
 * events the activity shows.
 */
class MainViewModel(private val repository: MusicRepository) : ViewModel() {
    private val playMusicEvent = SingleLiveEvent<Unit>()
    private val toastEvent = SingleLiveEvent<String>()
    private val showMusicCollectionList = SingleLiveEvent<Unit>()
    /**
     * Starts with an empty list and is only ever given non-null lists, which the !! reads rely on.
     */
    private val videoSelectedList = MutableLiveData<MutableList<ContentData.Item>>(mutableListOf())
    private val playerLayoutVisibility = MutableLiveData(true)
    private val fromDeeplink = MutableLiveData(false)

    /**
     * Plain LiveData, so an observer attached later still receives the last notify.
     */
    val notifyAllEvent = MutableLiveData<Unit>()
    val musicCollectionTitle = MutableLiveData<String>()
    val selectedMusicCollection = MutableLiveData<List<ContentData.Item>>()
    val bookmarkList = MutableLiveData<List<ContentData.Item>>()

    fun getPlayMusicEvent(): LiveData<Unit> = playMusicEvent
    fun getToastEvent(): LiveData<String> = toastEvent
    fun getShowMusicCollectionList(): LiveData<Unit> = showMusicCollectionList
    fun getVideoSelectedList(): LiveData<MutableList<ContentData.Item>> = videoSelectedList
    fun getVisibilityForMainActivityFabAndPlayerlayout(): LiveData<Boolean> = playerLayoutVisibility
    fun isFromDeeplink() = fromDeeplink

    fun loadAllSongs(json: String) {
        repository.allSongs = ContentData.parseItems(json)
    }

    fun selectVideo(item: ContentData.Item, checked: Boolean) {
        // The same list object is changed in place and set back, which still notifies observers,
        // since LiveData does not compare values.
        val selected = videoSelectedList.value!!
        // Removing by videoId first keeps one entry per song, and checking a song again moves it
        // to the end. Example: [A, B] with A checked again becomes [B, A].
        selected.removeAll { it.videoId == item.videoId }
        if (checked) {
            selected.add(item)
            // Checking shows the player layout; unchecking leaves its visibility as it was.
            showSelectedPlayerLayout(true)
        }
        videoSelectedList.value = selected
    }

    fun isSelectedVideo(item: ContentData.Item) = videoSelectedList.value!!.any { it.videoId == item.videoId }

    fun cancelAllCheckedMusic() {
        videoSelectedList.value = mutableListOf()
    }

    fun notifyAllList() {
        notifyAllEvent.value = Unit
    }

    fun showSelectedPlayerLayout(isVisible: Boolean) {
        playerLayoutVisibility.value = isVisible
    }

    fun playMusic(item: ContentData.Item) = play(listOf(item))

    fun playSelectedCheckboxMusic() {
        val selected = videoSelectedList.value!!
        // toList copies the selection, so later checks do not change a play list already handed
        // over.
        if (selected.isEmpty()) toastEvent.value = "請先勾選歌曲" else play(selected.toList())
    }

    /**
     * Plays the open collection from the tapped song on.
     */
    fun playCollectionMusic(item: ContentData.Item) {
        val songs = selectedMusicCollection.value.orEmpty()
        // Plays from the tapped song to the end of the collection. Example: [a, b, c] with b
        // tapped gives index 1 and plays [b, c]. A song that is not found gives -1, which is
        // raised to 0, so the whole collection plays.
        play(songs.drop(songs.indexOfFirst { it.videoId == item.videoId }.coerceAtLeast(0)))
    }

    private fun play(songs: List<ContentData.Item>) {
        // The list is stored before the event fires, so the event's observers read the new list.
        repository.playList = songs
        playMusicEvent.value = Unit
    }

    fun showMusicCollectionDetail(title: String?, json: String) {
        // The collection and its title are set before the event, so the screen the event opens
        // finds both ready.
        selectedMusicCollection.value = ContentData.parseItems(json)
        musicCollectionTitle.value = title
        showMusicCollectionList.value = Unit
    }

    fun loadBookmark() {
        // The values of the stored map become the list, in the map's own order.
        bookmarkList.value = SharedHelper.getBookmarkDTO().values.map { it.videoItem }
    }
}
