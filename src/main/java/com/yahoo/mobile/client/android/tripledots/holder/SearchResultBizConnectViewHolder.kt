/*
 * Binds a BizConnect account search result into a row: the avatar, the title with the keyword
 * highlighted, the subtitle and the friend button. bindTo sets every view from the item.
 * updateButtonStatus can also be called on its own to change the button after the friend state
 * changes, without rebinding the row. isButtonSelected reads that state back, so a click handler
 * can tell which action the button stands for at that moment.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.utils.highlightKeyword
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * A BizConnect account found by the search, with a button that adds it as a friend or, once it
 * is a friend (the button selected), opens its chat.
 */
class SearchResultBizConnectViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_search_result_biz_connect)) {

    private val avatarIv: ImageView = itemView.findViewById(R.id.tds_iv_search_result_image)
    private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_search_result_title)
    private val subtitleTv: TextView = itemView.findViewById(R.id.tds_tv_search_result_message)
    private val addFriendBtn: MaterialButton = itemView.findViewById(R.id.tds_btn_add_friend)

    /**
     * Reads the button's selected state, not the item, so it reflects the last updateButtonStatus
     * call, including one made after bindTo.
     */
    val isButtonSelected: Boolean
        get() = addFriendBtn.isSelected

    init {
        eventHub {
            // Registers both the whole row and the button as clickable views with the event hub,
            // so a tap on either one is reported.
            setClickableViews(itemView, addFriendBtn)
        }
    }

    fun bindTo(item: SearchResultItem.BizConnect) {
        avatarIv.loadImage(item.imageUrl)
        titleTv.text = item.title.highlightKeyword(item.keyword)
        subtitleTv.text = item.subtitle
        updateButtonStatus(item.isFriend)
    }

    /**
     * True selects the button and shows the watch-activity label; false shows the add-friend
     * label. Setting both in one place keeps the selected state and the text in step.
     */
    fun updateButtonStatus(isFriend: Boolean) {
        addFriendBtn.isSelected = isFriend
        addFriendBtn.text = if (isFriend) {
            string(R.string.tds_search_biz_connect_item_watch_activity_text)
        } else {
            string(R.string.tds_biz_connect_add_friend)
        }
    }
}
