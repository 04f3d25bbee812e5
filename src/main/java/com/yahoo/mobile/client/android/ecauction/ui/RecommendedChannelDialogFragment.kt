/*
 * Shows a modal dialog that previews one recommended seller channel, with a background image,
 * name, follower count, a "know more" link, a follow button and an optional avatar. newInstance
 * packs the seller, position and avatar URL into the arguments, and onCreate unpacks them. The
 * lazily created view model reads sellerInfo, so it is first touched in onViewCreated, after
 * onCreate has set that field. The outcome of each follow request is passed to tdsCallback, and
 * onDestroyView clears the button listener and both caller callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.viewmodel.RecommendedChannelDialogViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.RecommendedChannelDialogViewModelFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

/**
 * The pop up page which shows recommended channel info.
 */
class RecommendedChannelDialogFragment : ECModalDialogFragment() {

    /**
     * After a follow request, this gets onSuccess with the new followed state if the API call
     * succeeded, or onFailure with an ApiRequestException if it did not.
     */
    var tdsCallback: TDSCallback<Boolean>? = null

    /**
     * Called with this dialog when the "know more" text is tapped, unless the tap is rejected as a
     * fast click.
     */
    var onKnowMoreClicked: ((DialogFragment) -> Unit)? = null

    /**
     * Set in onCreate from the arguments and read afterwards by the view model factory and
     * onViewCreated.
     */
    private lateinit var sellerInfo: ECSellerInfo

    private var avatarImageUrl: String? = null

    /**
     * Kept so onDestroyView can detach the follow listener from the button.
     */
    private var followCapsuleButton: FollowCapsuleButton? = null

    private val viewModel: RecommendedChannelDialogViewModel by viewModels {
        // The factory runs on the first viewModel access, which is in onViewCreated. If no
        // position argument was stored, it receives -1.
        RecommendedChannelDialogViewModelFactory(
            sellerInfo.ecid,
            arguments?.getInt(RECOMMENDED_CHANNEL_POSITION, -1) ?: -1,
            Glide.with(requireActivity())
        )
    }

    /**
     * Lazy because requireContext needs an attached fragment. The config dims and blurs the
     * background image fetched through the view model.
     */
    private val backgroundConfig: UriImageView.Config by lazy {
        UriImageView.Config().apply {
            blendingColor = ContextCompat.getColor(requireContext(), R.color.auc_transparent_50_black)
            blurLevel = 16
            applyForegroundType = 1
        }
    }

    /**
     * Loads the URL into the view as a circle-cropped image through the app-wide image loader.
     */
    private fun updateAvatar(imgView: ImageView, url: String) {
        val avatarConfig = UriImageView.Config().apply {
            isEnableCircleCrop = true
        }
        AucEnvironment.config.imageLoader
                .loadImage(url, imgView, avatarConfig, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws if the seller parcelable is missing. The avatar URL stays null when
            // newInstance was given none.
            sellerInfo = it.getParcelable(SELLER_INFO_INSTANCE)!!
            avatarImageUrl = it.getString(AVATAR_IMAGE_URL)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also {
            // Drops the title bar and makes the window background transparent, so only the
            // inflated layout is visible.
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.setBackgroundDrawableResource(R.color.auc_transparent)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auc_fragment_recommended_channel_dialog, container, false)
    }

    override fun onDestroyView() {
        // Releases the button's listener and the caller lambdas, so a destroyed view cannot call
        // back into this fragment or its caller.
        followCapsuleButton?.eventListener = null
        onKnowMoreClicked = null
        tdsCallback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. A null
        // image falls back to the seller's logo URL.
        viewModel.backgroundImage.observe(viewLifecycleOwner, Observer {
            val imgView = view.findViewById<UriImageView>(R.id.iv_image)
            if (it == null) {
                imgView.loadUri(sellerInfo.logoUrl)
            } else {
                AucEnvironment.config.imageLoader
                    .load(it, imgView, backgroundConfig, null)
            }
        })

        // Uses the styled title when present, otherwise the raw ecid.
        view.findViewById<TextView>(R.id.tv_profile_name).text = sellerInfo.titleSpanned ?: sellerInfo.ecid

        view.findViewById<TextView>(R.id.tv_count_of_follower).text =
                getString(R.string.auc_chat_recommended_channel_dialog_count_of_followers, sellerInfo.followerCount)
        view.findViewById<TextView>(R.id.tv_know_more).setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            onKnowMoreClicked?.invoke(this)
        }

        val followBtn = view.findViewById<FollowCapsuleButton>(R.id.fcb_recommended_channel_follow)

        // The initial follow state comes from FavoriteSellersManager, not from sellerInfo.
        followBtn.followed = FavoriteSellersManager.hasSeller(sellerInfo.ecid)
        // The delegate gets the seller and its ecid, a double-check message for removal, and a
        // request to post a favorite-sellers page update. Only status changes are acted on here.
        followBtn.eventListener = (BoothFollowEventDelegate.Builder(
                requireActivity(),
                followBtn,
                sellerInfo,
                sellerInfo.ecid)
                .confirmRemoveMessage(getString(R.string.auc_myauction_follow_double_check))
                .postUpdateFavoriteSellersPage(true)
                .onFollowEventListener(object : AbstractFollowEventDelegate.OnFollowEventListener<ECSellerInfo> {
                    override fun onClicked(view: FollowCapsuleButton, isFollowed: Boolean, data: ECSellerInfo?) {
                    }

                    override fun onFollowStatusChanged(view: FollowCapsuleButton, isFollowed: Boolean, requestApiSuccess: Boolean, data: ECSellerInfo?) {
                        // For example, a successful follow gives onSuccess(true) and a successful
                        // unfollow gives onSuccess(false).
                        if (requestApiSuccess) {
                            tdsCallback?.onSuccess(isFollowed)
                        } else if (!requestApiSuccess) {
                            tdsCallback?.onFailure(ApiRequestException())
                        }
                    }

                }).build())
        followCapsuleButton = followBtn

        // A null or blank URL leaves the layout's default avatar unchanged.
        avatarImageUrl?.takeIf { it.isNotBlank() }?.also {
            val imgView = view.findViewById<ImageView>(R.id.iv_profile_avatar)
            updateAvatar(imgView, it)
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance and by onCreate and the view model factory.
         */
        private const val SELLER_INFO_INSTANCE = "seller_info_instance"
        private const val AVATAR_IMAGE_URL = "avatar_image_url"

        private const val RECOMMENDED_CHANNEL_POSITION = "recommended_channel_position"

        /**
         * @param sellerInfo the seller info.
         * @param position the position of this recommended channel.
         *
         * @return an instance of RecommendedChannelDialogFragment.
         */
        @JvmStatic
        fun newInstance(
            sellerInfo: ECSellerInfo,
            position: Int,
            avatarImageUrl: String? = null
        ): RecommendedChannelDialogFragment =
            RecommendedChannelDialogFragment().apply {
                // The avatar key is written only when a URL is given, so onCreate reads null
                // otherwise.
                arguments = Bundle().apply {
                    putParcelable(SELLER_INFO_INSTANCE, sellerInfo)
                    putInt(RECOMMENDED_CHANNEL_POSITION, position)
                    avatarImageUrl?.run { putString(AVATAR_IMAGE_URL, this) }
                }
            }
    }
}
