package best.hh.musicplayerapp.data

/**
 * The one holder, shared through Koin, of the songs loaded at launch and of the play list.
 */
class MusicRepository {
    var allSongs: List<ContentData.Item> = emptyList()
    var playList: List<ContentData.Item> = emptyList()
}
