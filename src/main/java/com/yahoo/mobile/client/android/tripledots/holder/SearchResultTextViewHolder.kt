/*
 * Binds a text message search result into the shared text-result row. The title is set as plain
 * text, and only the message body has the keyword highlighted. The whole row is registered as the
 * one clickable view, so a tap anywhere on it reports the item.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.utils.highlightKeyword
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A text message found by the search: the channel's image and title, the message with the keyword
 * marked, and its date.
 */
class SearchResultTextViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_search_result_text)) {

    private val imageIv: ImageView = itemView.findViewById(R.id.tds_iv_search_result_image)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_search_result_title)
    private val messageTv: TextView = itemView.findViewById(R.id.tds_tv_search_result_message)
    private val dateTv: TextView = itemView.findViewById(R.id.tds_tv_search_result_date)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Each bind sets all four views, so a recycled row keeps nothing from the item it showed
     * before.
     */
    fun bindTo(item: SearchResultItem.Text) {
        imageIv.loadImage(item.imageUrl)
        titleTv.text = item.title
        messageTv.text = item.message.highlightKeyword(item.keyword)
        dateTv.text = item.date
    }
}
