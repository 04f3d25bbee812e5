/*
 * Shows one business-connect search suggestion row with a title, a summary, an avatar and a
 * two-state add-friend button. Construction registers the button and the whole row as clickable
 * through eventHub and puts the button in its selected state. bindTo then overwrites the text, the
 * image and the button state each time the holder is bound. isButtonSelected reads back whatever
 * updateButtonStatus last set, so callers can tell which label the button currently shows.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewBizConnectRecommendBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class BizConnectRecommendViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_view_biz_connect_recommend)) {
    private val binding = TdsViewBizConnectRecommendBinding.bind(itemView)

    /**
     * One listener per holder, reused by every bindTo call for the same avatar view.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvAvatar)

    init {
        eventHub {
            setClickableViews(binding.tdsBtnAddFriend, itemView)
        }
        // The button starts selected until bindTo applies the item's real isFriend value.
        updateButtonStatus(true)
    }

    /**
     * Every field is rewritten here, so nothing from a previous item survives when the holder is
     * reused.
     */
    fun bindTo(data: SearchAssistItem.BizConnect) {
        binding.tdsTvTitle.text = data.title
        binding.tdsTvSummary.text = data.summary
        binding.tdsIvAvatar.loadImage(data.avatar, listener = avatarLoaderListener)
        updateButtonStatus(data.isFriend)
    }

    val isButtonSelected: Boolean
        get() = binding.tdsBtnAddFriend.isSelected

    /**
     * True shows the watch-activity label and false shows the add-friend label; the tag then
     * mirrors whichever text was chosen.
     */
    fun updateButtonStatus(selected: Boolean) {
        binding.tdsBtnAddFriend.isSelected = selected

        if (selected) {
            binding.tdsBtnAddFriend.text =
                string(R.string.tds_search_biz_connect_item_watch_activity_text)
        } else {
            binding.tdsBtnAddFriend.text = string(R.string.tds_biz_connect_add_friend)
        }
        // Save current state, text
        binding.tdsBtnAddFriend.tag = binding.tdsBtnAddFriend.text
    }
}
