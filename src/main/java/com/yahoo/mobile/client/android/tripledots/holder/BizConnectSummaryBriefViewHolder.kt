/*
 * Renders a compact business-connect summary card with sizing, an avatar and badge, a title and
 * subtitle, the first brief entry, hash-tag chips and a friend button. bind turns the entity into
 * a message bubble and reads its BizConnect content from it. Tag TextViews are pooled in tags,
 * which is only ever grown here. On each bind every pooled tag is hidden and then one is shown per
 * hash tag. The button state is kept on the button itself, through isSelected, its text and its
 * tag, and isButtonSelected reads it back.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSBizConnectSummaryItem
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemBizConnectSummaryBriefBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnect
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class BizConnectSummaryBriefViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_item_biz_connect_summary_brief)) {
    private val binding: TdsItemBizConnectSummaryBriefBinding =
        TdsItemBizConnectSummaryBriefBinding.bind(itemView)

    /**
     * Pool of inflated tag views; entries are added but never removed, so later binds reuse them.
     */
    private val tags = mutableListOf<TextView>()

    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvAvatar)

    init {
        eventHub {
            setClickableViews(itemView, binding.tdsBtnAddFriend)
        }
        updateButtonStatus(true)
    }

    private fun hideAllButtons() {
        tags.forEach {
            it.isGone = true
        }
    }

    /**
     * needRemoveSize is really the number of views to add. For example, 3 hash tags and 1 pooled
     * view inflate 2 more, giving 3. With 2 hash tags and 4 pooled views nothing is inflated.
     * Either way every view ends up hidden, and bind reveals only the needed ones.
     */
    private fun updateTags(hashTag: List<String>) {
        val needRemoveSize = hashTag.size - tags.size
        if (needRemoveSize <= 0) {
            hideAllButtons()
            return
        }

        repeat(needRemoveSize) {
            // Inflating against binding.root with attachToRoot false supplies layout params
            // without attaching the view; it is then added to the tag container instead.
            LayoutInflater.from(binding.root.context).inflate(
                R.layout.tds_view_biz_connect_tag,
                binding.root,
                false,
            ).let {
                val tag = it as TextView
                tags.add(tag)
                binding.tdsFlTagContainer.addView(tag)
            }
        }
        hideAllButtons()
    }

    fun bind(item: TDSBizConnectSummaryItem.Brief) {
        // A null entity returns before anything is touched, so the views keep the previous item's
        // content.
        val entity = item.entity ?: return
        val shouldFillParent = item.isFullSize

        // Full-size cards match the parent in both directions, and others use fixed dimension
        // resources. The layoutParams are assigned back so the new size is applied.
        binding.root.layoutParams = binding.root.layoutParams.apply {
            width = if (shouldFillParent) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                pixelOffset(R.dimen.tds_biz_connect_summary_item_width)
            }
            height = if (shouldFillParent) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                pixelOffset(R.dimen.tds_biz_connect_summary_item_height)
            }
        }

        // Without a bubble, the size has already changed but the content stays as it was.
        val bubble = MessageBubble.createBizConnectBubble(entity) ?: return
        // The cast requires the bubble's message content to be TDSMessageContentBizConnect.
        val content = bubble.message?.content as TDSMessageContentBizConnect
        binding.tdsIvAvatar.loadImage(content.avatar, listener = avatarLoaderListener)
        binding.tdsIvBadge.loadImage(content.badge)
        binding.tdsTvTitle.text = content.title
        binding.tdsTvSubtitle.text = content.subtitle

        // At most one brief pair is kept; first is used as the title and second as the subtitle.
        val brief = content.brief.take(1)

        // Show the top brief
        binding.tdsTvTitle1.text = brief.getOrNull(0)?.first
        binding.tdsTvSubtitle1.text = brief.getOrNull(0)?.second
        // An empty brief list hides both lines rather than showing blank text.
        binding.tdsTvTitle1.isVisible = brief.getOrNull(0) != null
        binding.tdsTvSubtitle1.isVisible = brief.getOrNull(0) != null

        updateTags(content.hashTags)

        // updateTags has made the pool at least as long as hashTags, so tags[index] exists; extra
        // pooled tags stay hidden.
        content.hashTags.forEachIndexed { index, hashTag ->
            val tag = tags[index]
            tag.text = hashTag
            tag.isVisible = true
        }

        // A missing friend record counts as not a friend.
        val isFriend = entity.friend?.isFriend ?: false
        updateButtonStatus(isFriend)
    }

    val isButtonSelected: Boolean
        get() = binding.tdsBtnAddFriend.isSelected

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
