/*
 * Persists app flags and bookmarks in one private preferences file. Bookmarks are a single JSON
 * object keyed by videoId: each change reads the whole map, edits it and writes it back. init must
 * run before any other call, since preferences is set only there.
 */
package best.hh.musicplayerapp.util

import android.content.Context
import android.content.SharedPreferences

import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SharedHelper {
    private const val BOOKMARK = "bookmark"
    private const val FIRST_LAUNCH = "first_launch"
    private const val NOTIFICATION_COUNT = "notification_count"

    /**
     * Left unset until init, so any access before then throws.
     */
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        preferences = context.getSharedPreferences("music_player", Context.MODE_PRIVATE)
    }

    /**
     * The bookmarks by videoId, kept as one JSON object.
     */
    fun getBookmarkDTO(): MutableMap<String, BookmarkDTO> =
        gson.fromJson(preferences.getString(BOOKMARK, "{}"), object : TypeToken<MutableMap<String, BookmarkDTO>>() {}.type)

    fun bookmarkSongDTO(item: ContentData.Item) {
        // videoId must be non-null or the !! throws; bookmarking a song again replaces its entry
        // under the same key.
        saveBookmarks(getBookmarkDTO().apply { put(item.videoId!!, BookmarkDTO("video", videoItem = item)) })
    }

    fun removeSongDTO(dto: BookmarkDTO) {
        // Removing a song that is not stored writes the map back unchanged.
        saveBookmarks(getBookmarkDTO().apply { remove(dto.videoItem.videoId) })
    }

    private fun saveBookmarks(bookmarks: Map<String, BookmarkDTO>) {
        preferences.edit().putString(BOOKMARK, gson.toJson(bookmarks)).apply()
    }

    /**
     * True until setIsNotFirstLaunch has written false.
     */
    fun isFirstLaunch() = preferences.getBoolean(FIRST_LAUNCH, true)

    fun setIsNotFirstLaunch() {
        preferences.edit().putBoolean(FIRST_LAUNCH, false).apply()
    }

    fun clearNotificationCount() {
        // Writes zero rather than deleting the key, so a read with any default gets 0.
        preferences.edit().putInt(NOTIFICATION_COUNT, 0).apply()
    }
}
