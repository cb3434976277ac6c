/*
 * Binds one video row of a RecyclerView. The holder looks up its views once when it is built, and
 * bind fills them from a ContentData.Item each time the row is shown or recycled. bind sets the
 * title, loads the thumbnail, colors the row from a named color set, formats the view count and
 * shows or hides the checkbox, then calls checkBookmark last. bookmarkVideo and
 * removeBookmarkVideo change SharedHelper's stored bookmarks but do not touch the icon, so the
 * icon only changes on the next checkBookmark or rebind.
 */
package best.hh.musicplayerapp.song

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.util.SharedHelper
import best.hh.musicplayerapp.util.getBackgroundColor
import best.hh.musicplayerapp.util.getLightBackgroundColor
import best.hh.musicplayerapp.util.getTextColor

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import it.emperor.animatedcheckbox.AnimatedCheckBox

import java.text.DecimalFormat

class YoutubeItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

    var thumbnailsImageView:ImageView = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView:ImageView = itemView.findViewById(R.id.videoBookmarkImageView)

    var viewCountTextView: TextView = itemView.findViewById(R.id.viewCountTextView)
    var title: TextView = itemView.findViewById(R.id.titleTxt)
    var content_layout: LinearLayout = itemView.findViewById(R.id.content_layout)
    var item_layout: ViewGroup = itemView.findViewById(R.id.item_layout)

    val checkBox:AnimatedCheckBox  = itemView.findViewById(R.id.animatedCheckbox)

    @SuppressLint("SetTextI18n")
    fun bind(index:Int, data: ContentData.Item, isShowCheckBox: Boolean) {
        // CenterCrop runs before RoundedCorners, so the 10 px radius is cut on the cropped image.
        // If the load fails, Glide shows R.drawable.error instead.
        val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(10)).error(R.drawable.error)
        val context = itemView.context

        // The !! throws a NullPointerException when the item has no title, before any other view
        // is set.
        title.html(data.title!!)

        Glide.with(itemView.context).load(data.thumbnails).apply(options).into(thumbnailsImageView)

        // All three colors come from the one set name in R.string.colorset. The helpers append a
        // suffix to that name, so the set must define its _text, _light and _bg colors.
        title.setTextColor(getTextColor(context.getString(R.string.colorset), context))
        content_layout.setBackgroundColor(getLightBackgroundColor(context.getString(R.string.colorset), context))
        item_layout.setBackgroundColor(getBackgroundColor(context.getString(R.string.colorset), context))
        try {

            //格式化输入数字，变成 1,000,000这个样子
            var decimalFormat = DecimalFormat("#,###")
            // "1234567" shows as "点击量 1,234,567". A non-numeric value makes toLongOrNull return
            // null. DecimalFormat then throws, and the catch shows the raw string.
            viewCountTextView.text = "点击量 ${decimalFormat.format(data.viewCount!!.toLongOrNull())}"
        }catch (e: Exception){
            viewCountTextView.text = "点击量 ${data.viewCount}"
        }

        //菜单是否显示multi select多选
        checkBox.apply {
            // GONE rather than INVISIBLE, so the row keeps no space for the checkbox when
            // multi-select is off.
            visibility = if (isShowCheckBox) View.VISIBLE else View.GONE
        }

        /**
         * 检查是否被标记为收藏
         */
        checkBookmark(data)

    }


    /**
     * 收藏视频
     */
    fun bookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    /**
     * 去掉视频收藏
     */
    fun removeBookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.removeSongDTO(BookmarkDTO("video", videoItem = videoItem))

    }

    /**
     * 检查是否被收藏
     */
    fun checkBookmark(data: ContentData.Item) {
        // The flag is written back onto the item and recomputed on every bind, because a recycled
        // holder may now show a different item. The lookup is keyed by videoId.
        data.isBookmarked = SharedHelper.getBookmarkDTO()[data.videoId] != null
        videoBookmarkImageView.setImageResource(if (data.isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark)
    }



}
