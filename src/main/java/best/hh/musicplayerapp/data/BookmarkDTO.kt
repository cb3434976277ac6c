/*
 * One stored bookmark: a kind label, set to "video" when saved, and its song.
 */
package best.hh.musicplayerapp.data

data class BookmarkDTO(val type: String, val videoItem: ContentData.Item)
