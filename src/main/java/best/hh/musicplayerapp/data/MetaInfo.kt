package best.hh.musicplayerapp.data

/**
 * The meta asset: {"meta": [{"name", "title", "filename", "thumbnail"}, ...]}.
 */
class MetaInfo(val meta: List<Meta>) {
    class Meta(val name: String, val title: String, val filename: String, val thumbnail: String?)
}
