/*
 * Holds one song asset's items, replacing the whole list on each load so observers redraw from
 * scratch.
 */
package best.hh.musicplayerapp.song

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import best.hh.musicplayerapp.data.ContentData

class SongViewModel : ViewModel() {
    val songListLiveData = MutableLiveData<MutableList<ContentData.Item>>()

    fun loadSongList(json: String) {
        songListLiveData.value = ContentData.parseItems(json)
    }
}
