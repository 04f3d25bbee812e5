/*
 * Places a carousel view that is created and owned elsewhere into this row, optionally with a
 * daily check-in challenge block. bindTo picks one of two looks. With a check-in, it fills the
 * challenge container, gives the row the indicator background and hides the row title. Without
 * one, it hides the container, clears the background and shows the title. In both cases the
 * carousel view is then moved into this row's root, registered as a nested list, and its own title
 * is hidden. Theme colors are resolved lazily, the first time a check-in is bound.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverCarouselBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckIn
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.ui.span.CenterImageSpan
import com.yahoo.mobile.client.android.tripledots.utils.ViewUtils

class DiscoverCarouselViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_carousel)) {

    /**
     * Resolved lazily so theme attributes are read only when a challenge actually needs its
     * colors.
     */
    private val styledAttrs: StyledAttrs by lazy { itemView.context.getStyledAttrs() }

    private val challengeBgColor by lazy { styledAttrs.getColor(R.attr.tdsBackgroundIndicator) }
    private val challengeInfoColor by lazy { styledAttrs.getColor(R.attr.tdsTextLinkActive) }

    private val binding = TdsDiscoverCarouselBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeInfo)
        }
    }

    /**
     * An Android view can have only one parent, and addView throws if the child is still attached
     * elsewhere. A carousel bound earlier to another holder must therefore be detached first. If
     * it is already in this row, nothing is done.
     */
    private fun addCarouselView(carouselView: TDSChatroomCarouselView) {
        (carouselView.parent as? ViewGroup)?.let { parentGroup ->
            if (parentGroup == itemView) {
                // already attached
                return
            }
            parentGroup.removeView(carouselView)
        }

        (itemView as ViewGroup).addView(carouselView)

        // register the carousel's list as a nested RecyclerView
        getConfiguration().setNestedRecyclerViews(listOf(carouselView.getRecyclerView()))
    }

    private fun updateChallengeView(dailyCheckIn: DsDailyCheckIn) {
        binding.tdsLayoutCarouselChallenge.tdsVgDiscoverCarouselChallengeContainer.visibility = View.VISIBLE
        binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeTitle.text = dailyCheckIn.title
        binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeDesc.text = dailyCheckIn.subtitle
        // When no reward type is available, the title and description are still shown, but the
        // icon is left unchanged and the info line is hidden.
        dailyCheckIn.getRewardType()?.let { rewardType ->
            binding.tdsLayoutCarouselChallenge.tdsIvCarouselChallengeIcon.setImageResource(rewardType.iconResId)
            // Screens narrower than 320dp get an empty note, so the info line shows just the icon.
            val note = if (ViewUtils.screenWidth >= 320.dpInt) {
                dailyCheckIn.note.orEmpty()
            } else {
                ""
            }

            val icon = R.drawable.tds_vt_ic_information.drawable()
            val iconSize = 16.dpInt
            // Image spans draw using the drawable's bounds, so without this the icon would have
            // zero size.
            icon.setBounds(0, 0, iconSize, iconSize)
            icon.setTint(challengeInfoColor)

            binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeInfo.text =
                SpannableString("  $note").apply {
                    setSpan(CenterImageSpan(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeInfo.visibility = View.VISIBLE
        } ?: run {
            binding.tdsLayoutCarouselChallenge.tdsTvCarouselChallengeInfo.visibility = View.GONE
        }
    }

    fun bindTo(carouselView: TDSChatroomCarouselView, dailyCheckIn: DsDailyCheckIn?) {
        dailyCheckIn?.let {
            updateChallengeView(dailyCheckIn)
            itemView.setBackgroundColor(challengeBgColor)
            binding.tdsTvDiscoverCarouselTitle.visibility = View.GONE
        } ?: run {
            binding.tdsLayoutCarouselChallenge.tdsVgDiscoverCarouselChallengeContainer.visibility = View.GONE
            // Recycled holders may still carry the challenge background from an earlier bind, and
            // resource 0 clears it.
            itemView.setBackgroundResource(0)
            binding.tdsTvDiscoverCarouselTitle.visibility = View.VISIBLE
        }

        // Runs on every bind, after the challenge state is set, so the carousel ends up in this
        // row whichever branch was taken.
        addCarouselView(carouselView)
        carouselView.hideTitle()
    }
}
