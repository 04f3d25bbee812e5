package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverTopicBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * One topic: its banner (the leading account, with an add-friend button) and up to four stories.
 * The banner, the button and each story send click events; receivers tell them apart by view id.
 */
class DiscoverTopicViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_topic)) {

    private val binding = TdsDiscoverTopicBinding.bind(itemView)

    private val themeItems = listOf(
        binding.tdsThemeItem1,
        binding.tdsThemeItem2,
        binding.tdsThemeItem3,
        binding.tdsThemeItem4,
    )

    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvDiscoverTopicAvatar)

    /**
     * The selected state means the user is already a friend of the banner's account.
     */
    val isButtonSelected: Boolean
        get() = binding.tdsBtnAddFriend.isSelected

    init {
        eventHub {
            setClickableViews(
                binding.tdsMainTopicContainer,
                binding.tdsBtnAddFriend,
                *themeItems.toTypedArray()
            )
        }
    }

    fun bindTo(item: DiscoverItem.Topic) {
        val banner = item.topic.banner
        binding.tdsIvDiscoverTopicBanner.loadImage(banner?.image)
        binding.tdsIvDiscoverTopicAvatar.loadImage(banner?.entity?.avatar?.url, listener = avatarLoaderListener)
        binding.tdsTvDiscoverTopicTitle.text = banner?.title.orEmpty()
        binding.tdsTvDiscoverTopicText.text = banner?.text.orEmpty()
        updateButtonStatus(banner?.friend ?: false)

        // Story i shows contents[i]; slots without a content are hidden.
        themeItems.forEachIndexed { index, view ->
            val content = item.topic.contents?.getOrNull(index)
            if (content == null) {
                view.isGone = true
            } else {
                view.isVisible = true
                view.bindData(content)
            }
        }
    }

    fun updateButtonStatus(isFriend: Boolean) {
        binding.tdsBtnAddFriend.apply {
            isSelected = isFriend
            text = if (isFriend) {
                string(R.string.tds_discover_visit_channel)
            } else {
                string(R.string.tds_discover_add_friend)
            }
        }
    }
}
