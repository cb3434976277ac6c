package best.hh.musicplayerapp

object BuildConfig {
    // The song assets behind home's first, second and third buttons.
    val DATA_ARRAY = arrayOf("songs_hot.json", "songs_new.json", "songs_classic.json")

    // The collections of the meta asset that the collection grid shows, in this order.
    val COLLECTION_ARRAY = arrayOf("love", "rock")
}
