/*
 * Renders a business-connect message bubble in a chat list. It shows an avatar and a badge image,
 * a title and a subtitle, up to three title/subtitle brief rows, a row of hashtag chips and an
 * add-friend button. bindData is the only entry point: it reads the bubble's content, fills the
 * fixed views, then calls updateTags so the pool of tag views is at least as long as the hashtag
 * list before it shows the ones in use. The tag pool lasts for the holder's lifetime and is reused
 * across binds, and the add-friend label and icon are set on every bind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.BizConnectBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemMessageBubbleBizConnectBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnect
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class BizConnectViewHolder(
        private val parent: ViewGroup,
        itemView: View,
        listener: BizConnectBubbleEventListener,
        presentType: TDSMessageAdapterViewType.PresentType,
        senderType: TDSMessageAdapterViewType.SenderType,
        val spec: TDSChannelTabUiSpec
) :
        WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
    private val binding = TdsListitemMessageBubbleBizConnectBinding.bind(itemView.findViewById(R.id.tds_root_container))
    /**
     * Tag chips inflated so far; the pool grows to the largest hashtag count seen and never
     * shrinks, and unused chips are hidden rather than removed.
     */
    private val tags = mutableListOf<TextView>()
    /**
     * Three fixed slots for the brief rows, indexed in step with subTitles; bindData never writes
     * past index 2.
     */
    private val titles = listOf(binding.tdsTvTitle1, binding.tdsTvTitle2, binding.tdsTvTitle3)
    private val subTitles = listOf(binding.tdsTvSubtitle1, binding.tdsTvSubtitle2, binding.tdsTvSubtitle3)
    /**
     * Created once and passed to every avatar load, so repeated binds share the same listener on
     * tdsIvAvatar.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(binding.tdsIvAvatar)

    private fun hideAllButtons() {
        tags.forEach { it.isVisible = false }
    }

    /**
     * Grows the pool only by the shortfall: with 2 chips pooled and 5 hashtags, 3 are inflated and
     * appended to tdsFlTagContainer; with 1 hashtag later, nothing is inflated and all 5 are
     * hidden.
     */
    private fun updateTags(hashTag: List<String>) {
        if (hashTag.size > tags.size) {
            val inflater = LayoutInflater.from(parent.context)
            repeat(hashTag.size - tags.size) {
                // Inflated against parent for layout params but not attached to it, because the
                // chip is added to the tag container instead.
                inflater.inflate(R.layout.tds_view_biz_connect_tag, parent, false).also {
                    tags.add(it as TextView)
                    binding.tdsFlTagContainer.addView(it)
                }
            }
            hideAllButtons()  // Hide every tag; bindData shows the ones in use
        } else {
            hideAllButtons()
        }
    }

    /**
     * Narrows the base listener with a safe cast, so a listener of another type becomes null and
     * the add-friend click does nothing.
     */
    override val listener: BizConnectBubbleEventListener?
        get() = super.listener as? BizConnectBubbleEventListener

    fun bindData(bubble: MessageBubble) {
        // Requires the bubble to carry a message whose content is TDSMessageContentBizConnect; the
        // cast throws otherwise.
        val content = bubble.message?.content as TDSMessageContentBizConnect
        binding.tdsIvAvatar.loadImage(content.avatar, listener = avatarLoaderListener)
        binding.tdsIvBadge.loadImage(content.badge)

        binding.tdsTvTitle.setText(content.title)
        binding.tdsTvSubtitle.setText(content.subtitle)
        // Brief entries past the third are dropped; slots with no entry keep their old text but
        // are hidden below.
        content.brief.take(3).forEachIndexed { i, pair ->
            titles[i].setText(pair.first)
            subTitles[i].setText(pair.second)
        }

        // Each row pair is shown only if its index exists, e.g. a two-entry brief shows rows 1 and
        // 2 and hides row 3.
        binding.tdsTvTitle1.isVisible = content.brief.getOrNull(0) != null
        binding.tdsTvSubtitle1.isVisible = content.brief.getOrNull(0) != null
        binding.tdsTvTitle2.isVisible = content.brief.getOrNull(1) != null
        binding.tdsTvSubtitle2.isVisible = content.brief.getOrNull(1) != null
        binding.tdsTvTitle3.isVisible = content.brief.getOrNull(2) != null
        binding.tdsTvSubtitle3.isVisible = content.brief.getOrNull(2) != null

        updateTags(content.hashTags)
        // tags[i] is in range because updateTags has grown the pool to at least hashTags.size.
        content.hashTags.forEachIndexed { i, tag ->
            tags[i].apply {
                text = tag
                isVisible = true
            }
        }

        binding.tdsBtnAddFriend.setOnClickListener { listener?.onAddFriendClicked(bubble) }
        // The challenge icon and text need both the tab spec's challenge mode and the stored
        // preference; otherwise the icon is set to null so a recycled holder drops a challenge
        // icon from an earlier bind.
        if (spec.isChallengeMode && PreferenceUtils.enableChallenge) {
            binding.tdsBtnAddFriend.setIcon(R.drawable.tds_vt_ic_kimochi.drawable())
            binding.tdsBtnAddFriend.setText(R.string.tds_introduction_add_friend_challenge_text.string())
        } else {
            binding.tdsBtnAddFriend.setIcon(null)
            binding.tdsBtnAddFriend.setText(R.string.tds_introduction_add_friend_text.string())
        }
    }
}
