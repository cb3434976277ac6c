/*
 * Gson model of a song asset, parsed into a mutable list of items. Items are Serializable, so one
 * can travel as an intent extra.
 */
package best.hh.musicplayerapp.data

import com.google.gson.Gson

import java.io.Serializable

/**
 * The root of a song asset: {"items": [{"title", "videoId", "thumbnails", "viewCount"}, ...]}.
 */
class ContentData {
    var items: MutableList<Item> = mutableListOf()

    class Item : Serializable {
        var title: String? = null
        var videoId: String? = null
        var thumbnails: String? = null
        var viewCount: String? = null
        var fileName: String? = null
        var collectionName: String? = null
        var isBookmarked = false
    }

    companion object {
        /**
         * A new Gson is made for each call; a JSON without "items" keeps the empty default list.
         */
        fun parseItems(json: String): MutableList<Item> = Gson().fromJson(json, ContentData::class.java).items
    }
}
