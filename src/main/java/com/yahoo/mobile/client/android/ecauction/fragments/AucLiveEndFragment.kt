/*
 * Shows the summary dialog for a finished live room, filled from the room held by the view model,
 * which the factory builds from the arguments that newInstance puts in the bundle. Cover, stats
 * and host data are bound once in onViewCreated through setData. The also-viewed listings arrive
 * later through an observed live value and are rebuilt as rows on each emission. Every navigating
 * action pushes or shows the next screen and then dismisses this dialog, and the follow delegate
 * made for viewers is released in onDestroyView before the binding is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.base.extension.copyToClipBoard
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveEndBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemViewAlsoViewBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.tracking.LiveEndTracker
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLiveEndFragmentViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The screen shown after a live room ends, for hosts and viewers alike: cover, room name, how
 * long it ran, views, likes, followers and add-to-carts, sharing of the room link, following the
 * host, and a way on (hosts go to the post screen, viewers to the live hall). Viewers also get the
 * listings that others also viewed.
 */
class AucLiveEndFragment : AucModalDialogFragment() {

    companion object {
        private const val TAG = "LiveEndFragment"

        /**
         * Both values go into the arguments bundle under the view model factory's keys, so the
         * screen can be rebuilt from its arguments alone; isHostHelper defaults to false.
         */
        fun newInstance(liveRoom: ECLiveRoom, isHostHelper: Boolean = false): AucLiveEndFragment {
            return AucLiveEndFragment().apply {
                arguments = bundleOf(
                    AucLiveEndFragmentViewModel.Factory.ARG_LIVE_ROOM to liveRoom,
                    AucLiveEndFragmentViewModel.Factory.ARG_IS_HOST_HELPER to isHostHelper
                )
            }
        }
    }

    private var _binding: AucFragmentLiveEndBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws on
     * the null binding.
     */
    private val binding
        get() = _binding!!

    private val tracker = LiveEndTracker()
    /**
     * Created in setData only for a viewer in a room with a host, so it stays null for hosts and
     * for hostless rooms.
     */
    private var boothFollowEventDelegate: BoothFollowEventDelegate<ECLiveHost>? = null

    /**
     * The factory reads the arguments with requireArguments, so a fragment made without
     * newInstance, and so without arguments, fails when the view model is first used.
     */
    private val viewModel: AucLiveEndFragmentViewModel by viewModels {
        AucLiveEndFragmentViewModel.Factory(requireArguments())
    }

    private val isHost: Boolean
        get() = viewModel.isHost()

    /**
     * "" when the room has no host.
     */
    private val shareText: String
        get() = viewModel.shareDescText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return AucFragmentLiveEndBinding.inflate(inflater, container, false)
            .also { _binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val room = viewModel.liveRoom
        setData(room)
        // The observer is tied to the view lifecycle, so it stops with the view and a recreated
        // view registers a fresh one; each emission replaces all rows.
        viewModel.viewAlsoViewProducts.observe(viewLifecycleOwner) { setViewAlsoViewProducts(it) }

        binding.btnClose.setOnClickListener { dismiss() }
        binding.tvCopyLink.setOnClickListener {
            val text = shareText
            // The toast appears only when there is text to copy and the clipboard call reports
            // success.
            if (text.isNotEmpty() && text.copyToClipBoard(context, TAG)) {
                string(R.string.auc_message_copy_to_clipboard).showToast()
            }
        }
        binding.tvShareFacebook.setOnClickListener {
            // An empty share text turns both share buttons into no-ops.
            shareText.takeIf { it.isNotEmpty() }?.let { IntentUtils.shareTextToFb(requireActivity(), it) }
        }
        binding.tvShareLine.setOnClickListener {
            shareText.takeIf { it.isNotEmpty() }?.let { IntentUtils.shareTextToLine(requireActivity(), it) }
        }
        binding.btnMore.setOnClickListener { onMoreBtnClicked() }
        binding.cbLiveEndBooth.setOnClickListener { onHostProfileClicked(room) }

        logScreen(room)
    }

    override fun onDestroyView() {
        // The delegate holds the follow button from the binding, so it is cleared before the
        // binding is set to null.
        boothFollowEventDelegate?.clear()
        boothFollowEventDelegate = null
        _binding = null
        super.onDestroyView()
    }

    private fun setData(room: ECLiveRoom) {
        binding.ivLiveEndCover.load(room.images?.getImageUrlByRule("crop00"))
        binding.tvLiveEndName.text = room.name
        binding.tvLiveEndTimeCount.text = getDurationText(room)
        binding.tvLiveEndViewCount.text = room.totalPageViews.toString()
        // A missing like count shows as 0, and below, a missing host shows 0 followers.
        binding.tvLiveEndLikeCount.text = (room.likes ?: 0).toString()
        binding.tvLiveAddToCartCount.text = room.totalAddCarts.toString()

        val host = room.host
        binding.tvLiveEndFansCount.text = (host?.followerCount ?: 0).toString()
        // The host does not follow themself, so the follow button is for viewers only.
        binding.fcbLiveEndFollow.visibility = if (isHost || host == null) View.GONE else View.VISIBLE
        if (!isHost && host != null) {
            // The button starts from the locally known follow state; a host without an id is
            // looked up as an empty id.
            binding.fcbLiveEndFollow.followed = FavoriteSellersManager.hasSeller(host.id.orEmpty())
            boothFollowEventDelegate = BoothFollowEventDelegate.Builder(
                activity = requireActivity(),
                targetView = binding.fcbLiveEndFollow,
                data = host,
                targetId = host.id
            ).build().apply {
                setSuccessToastMsg(R.string.auc_live_follow_successful)
            }
            binding.fcbLiveEndFollow.eventListener = boothFollowEventDelegate
        }
    }

    /**
     * One row per listing: a tap opens its item page, and a like is logged with its place.
     */
    private fun setViewAlsoViewProducts(products: List<AucListingItem>) {
        val layout = binding.liveEndViewAlsoViewLayout
        // Old rows are removed first, so a repeated emission does not stack a second set; an empty
        // list hides the whole section.
        layout.removeAllViews()
        layout.isVisible = products.isNotEmpty()
        products.forEachIndexed { position, product ->
            val item = AucListitemViewAlsoViewBinding.inflate(layoutInflater, layout, true)
            // The row was inflated with attachToParent true, so it is already in the layout, in
            // list order.
            item.tvTitle.text = product.title
            item.tvPrice.text = product.price.selling
            // Only the first image of the first image group is shown; a missing group leaves the
            // url null.
            item.ivImage.load(product.images?.firstOrNull()?.firstOrNull()?.url)
            item.btnLike.setEventListener(
                ItemLikeEventDelegate.Builder<AucListingItem>(requireActivity(), item.btnLike)
                    .setLikeTargetInfo(product, product.id)
                    .setOnLikeEventListener(object : AbstractLikeEventDelegate.OnLikeEventListener<AucListingItem> {
                        override fun onClicked(view: ScaleAnimSelectorImageView, isLike: Boolean, data: AucListingItem) {
                            // position is the row index captured when the row was built, so the
                            // log gets the listing's place in the list at that time.
                            tracker.logViewerLiveEndFollowClick(viewModel.liveRoom.id, data.id, data.title, isLike, position)
                        }

                        override fun onLikeStatusChanged(
                            view: ScaleAnimSelectorImageView,
                            isLike: Boolean,
                            requestApiSuccess: Boolean,
                            data: AucListingItem
                        ) = Unit
                    })
                    .build()
            )
            item.root.setOnClickListener {
                activity?.findNavigationController()?.pushChildFragment(AucItemPageContainerFragmentV2.newInstance(product.id))
                dismiss()
            }
        }
    }

    /**
     * From the room's begin to its end time (or to now when the end is not known), e.g. 3725 s is
     * 01:02:05 and 65 s is 01:05.
     */
    private fun getDurationText(room: ECLiveRoom): String {
        val begin = ECSuperTimeUtils.getEpochSecondFromIsoInstantString(room.beginTs.orEmpty())
        val end = room.endTs?.takeIf { it.isNotEmpty() }
            ?.let { ECSuperTimeUtils.getEpochSecondFromIsoInstantString(it) }
            ?: ECSuperTimeUtils.getCurrentTime(false)
        // abs keeps the result positive even if the two times are reversed. Hours are not wrapped
        // into days, e.g. 90061 s gives hour 25, min 1501 % 60 = 1 and sec 1, shown as 25:01:01.
        val elapsedSec = abs(end - begin)
        val sec = elapsedSec % TimeUnit.MINUTES.toSeconds(1)
        val min = elapsedSec / TimeUnit.MINUTES.toSeconds(1) % 60
        val hour = elapsedSec / TimeUnit.HOURS.toSeconds(1)
        return if (hour > 0) {
            String.format(Locale.TAIWAN, "%02d:%02d:%02d", hour, min, sec)
        } else {
            String.format(Locale.TAIWAN, "%02d:%02d", min, sec)
        }
    }

    private fun onHostProfileClicked(room: ECLiveRoom) {
        // A null or empty host id returns without navigating or dismissing.
        val hostId = room.host?.id?.takeIf { it.isNotEmpty() } ?: return
        activity?.findNavigationController()?.pushChildFragment(AucMyAuctionLiveProfileFragment.newInstance(hostId))
        dismiss()
    }

    private fun onMoreBtnClicked() {
        if (isHost) {
            val fragment = AucLivePostFragment.newInstance()
            // Shown on the parent's fragment manager rather than this dialog's child manager, so
            // the dismiss below does not take the new dialog down with it.
            fragment.show(parentFragmentManager, fragment.toString())
        } else {
            activity?.findNavigationController()?.pushChildFragment(AucLiveHallFragment.newInstance())
        }
        dismiss()
    }

    private fun logScreen(room: ECLiveRoom) {
        // Only viewers are logged, and only when the host is known.
        val host = room.host ?: return
        if (isHost) {
            return
        }
        tracker.logViewerScreen(host.id, room.id)
    }
}
