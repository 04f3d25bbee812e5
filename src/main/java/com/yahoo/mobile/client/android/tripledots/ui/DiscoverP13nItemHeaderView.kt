/*
 * Renders the header row of a DiscoverItem.P13nItem, showing an avatar, a title, the time of the
 * last message and an add-friend button. Callers call bindTo for each item. They can later call
 * updateAddFriendButtonStatus on its own to change only the button without rebinding.
 * getAddFriendButton returns the button to callers.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewDiscoverP13nItemHeaderBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.isToday
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

internal class DiscoverP13nItemHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The two-argument inflate attaches the layout's children directly to this ConstraintLayout,
     * so the views exist as soon as the instance is constructed.
     */
    private val binding: TdsViewDiscoverP13nItemHeaderBinding =
        TdsViewDiscoverP13nItemHeaderBinding.inflate(LayoutInflater.from(context), this)
    private val addFriendButton: MaterialButton = binding.tdsBtnDiscoverP13nItemAddFriend
    fun getAddFriendButton() = addFriendButton

    /**
     * The listener is created once, on first bind, and reused for every later avatar load into the
     * same ImageView.
     */
    private val avatarLoaderListener by lazy { BizConnectAvatarLoaderListener(binding.tdsIvDiscoverP13nItemAvatar) }

    /**
     * Today's timestamps use the HM format and older ones use MD.
     */
    private fun showTimestamp(time: Long?) {
        val timeTextView = binding.tdsTvDiscoverP13nItemTime
        // A null, zero or negative time clears the text, so a reused view does not keep the
        // previous item's time.
        if (time != null && time > 0L) {
            timeTextView.text = if (time.isToday()) {
                time.toTimeText(TDSDateTimeFormat.HM)
            } else {
                time.toTimeText(TDSDateTimeFormat.MD)
            }
            return
        } else {
            timeTextView.text = ""
        }
    }

    /**
     * A missing avatar URL is passed on as an empty string. The method ends by syncing the button
     * with the channel's friend flag.
     */
    fun bindTo(discoverItem: DiscoverItem.P13nItem) {
        val channel = discoverItem.item
        val entity = channel.entity
        binding.tdsIvDiscoverP13nItemAvatar.loadImage(entity.avatar?.url ?: "", listener = avatarLoaderListener)
        binding.tdsTvDiscoverP13nItemTitle.text = entity.title
        showTimestamp(entity.lastMessage?.createdTime)

        updateAddFriendButtonStatus(channel.isFriend)
    }

    /**
     * When isFriend is true, the button is selected and labelled with the visit-channel string.
     * Otherwise it is unselected and shows the add-friend string.
     */
    fun updateAddFriendButtonStatus(isFriend: Boolean) {
        val addFriendButton = binding.tdsBtnDiscoverP13nItemAddFriend
        addFriendButton.isSelected = isFriend
        addFriendButton.text = if (isFriend) {
            string(R.string.tds_biz_connect_visit_channel)
        } else {
            string(R.string.tds_biz_connect_add_friend)
        }
    }
}
