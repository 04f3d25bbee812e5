/*
 * Binds an order search result into the shared text-result row. Unlike the listing and text
 * holders, it highlights the keyword in both the title and the order id, so a match in the order
 * id is marked as well. A tap anywhere on the row is its only click target.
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
 * An order message found by the search: the order's image and title, its order id with the keyword
 * marked, and the date.
 */
class SearchResultOrderViewHolder(parent: ViewGroup) :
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

    fun bindTo(item: SearchResultItem.Order) {
        imageIv.loadImage(item.imageUrl)
        titleTv.text = item.title.highlightKeyword(item.keyword)
        // The order id takes the message line of the shared layout and is highlighted the same way
        // as the title.
        messageTv.text = item.orderId.highlightKeyword(item.keyword)
        dateTv.text = item.date
    }
}
