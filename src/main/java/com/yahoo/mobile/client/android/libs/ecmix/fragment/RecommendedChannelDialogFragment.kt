/*
 * Shows a dialog that presents a recommended channel, built from a parcelable Config stored in the
 * fragment arguments. onCreate reads that Config into the lateinit config, which every later step
 * depends on. onViewCreated then binds the name, follower count, avatar and a follow button, and
 * shows a blurred default background. Finally it asks the view model to build a background image,
 * and the observed live data swaps the image in when it arrives. Behaviour that belongs to the
 * host (images, follow button, "know more" action) comes from a listener created by reflection,
 * and that listener gets back the opaque config.data.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperFragmentRecommendedChannelDialogBinding
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.ecmix.viewmodel.RecommendedChannelDialogViewModel
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize

class RecommendedChannelDialogFragment : ECSuperDialogFragment() {

    companion object {
        const val TAG = "RecommendedChannelDialog"

        private const val ARG_CONFIG = "arg_config"

        /**
         * Putting the Config in the arguments bundle, rather than a field, lets the framework hand
         * it back when it recreates the fragment.
         */
        fun newInstance(config: Config): RecommendedChannelDialogFragment {
            return RecommendedChannelDialogFragment().apply {
                arguments = bundleOf(
                    ARG_CONFIG to config
                )
            }
        }
    }

    /**
     * The data value is never read here and is only passed back to the listener. listenerClassName
     * must name a class whose first reported constructor takes this fragment as its only argument.
     */
    @Parcelize
    data class Config(
        val name: CharSequence,
        val avatarImageUrl: String? = null,
        val logoUrl: String? = null,
        val followCount: Int,
        @DrawableRes val defaultAvatarResourceId: Int,
        @DrawableRes val defaultBackgroundResourceId: Int,
        val data: Parcelable,
        val listenerClassName: String,
    ) : Parcelable

    interface RecommendedChannelDialogEventListener {
        /** Return the image urls of streamer that use to use as wallpaper background image. **/
        suspend fun getImageUrls(data: Parcelable): List<String>?

        fun getFollowCapsuleButton(data: Parcelable): CapsuleButton

        fun onKnowMoreClicked(dialogFragment: DialogFragment, data: Parcelable)
    }

    private var _binding: EcsuperFragmentRecommendedChannelDialogBinding? = null
    private val binding get() = checkNotNull(_binding)

    private lateinit var config: Config

    /**
     * Created on first use, so config must already be set. Class.forName throws if the name is
     * unknown. If the built object is not a RecommendedChannelDialogEventListener, the value is
     * null, and the follow button, know-more action and background request are all skipped.
     */
    private val eventListener: RecommendedChannelDialogEventListener? by lazy {
        // Instantiated by reflection from the class name given in the config
        Class.forName(config.listenerClassName).run {
            constructors.first().newInstance(this@RecommendedChannelDialogFragment) as? RecommendedChannelDialogEventListener
        }
    }

    /**
     * The default resource, the downloaded bitmap and the logo are all loaded with this one
     * config, so every background gets the same blur and 50% black mask.
     */
    private val backgroundConfig: ECSuperImageLoader.Config by lazy {
        ECSuperImageLoader.Config(
            enableBlur = true,
            blurRadius = 16,
            blurSampling = 1,
            foregroundMaskColor = color(R.color.ecsuper_transparent_50_black)
        )
    }

    private val viewModel by viewModels<RecommendedChannelDialogViewModel>()

    private fun updateAvatar(imageView: ECSuperImageView, avatarUrl: String) {
        imageView.load(avatarUrl)
    }

    override fun getTheme() = R.style.Theme_ECSuper_Dialog_Darken

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge
        )

        // If the arguments hold no Config, the dialog dismisses itself and returns before config
        // is assigned.
        config = arguments?.let { BundleCompat.getParcelable(it, ARG_CONFIG, Config::class.java) } ?: run {
            dismiss()
            return
        }
    }

    /**
     * The window background is made transparent here, and onViewCreated later replaces it with a
     * 70% black tint once the dialog window exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Set the window background to transparent
            window?.setBackgroundDrawableResource(R.color.ecsuper_transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EcsuperFragmentRecommendedChannelDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the binding drops the view references when the view dies, and after this the
     * binding getter throws.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.let { window ->
            // Change the dialog's status bar color.
            window.statusBarColor = ContextCompat.getColor(window.context, R.color.ecsuper_fuji_black)

            // Change background color
            window.setBackgroundDrawableResource(R.color.ecsuper_transparent_70_black)
        }

        // Use default the image resource firstly.
        with(binding) {
            // The default resource shows at once. A non-null bitmap from the view model replaces
            // it. If the bitmap is null and logoUrl is set, the logo is loaded instead, and if
            // neither is available the default stays.
            ECSuperEnvironment.imageLoader.loadResource(ivImage, config.defaultBackgroundResourceId, backgroundConfig)
            viewModel.backgroundImageLiveData.observe(viewLifecycleOwner) { bitmap ->
                if (bitmap != null) {
                    // Show an image downloaded from URL.
                    ECSuperEnvironment.imageLoader.loadImage(ivImage, bitmap, backgroundConfig)
                } else if (config.logoUrl != null) {
                    // Show default logo image as background.
                    config.logoUrl?.let { Uri.parse(it) }?.let { uri ->
                        ECSuperEnvironment.imageLoader.loadImage(ivImage, uri, backgroundConfig)
                    }
                }
            }

            tvProfileName.text = config.name
            // The count is formatted with numberStringWithComma and inserted into the
            // follower-count string resource.
            tvCountOfFollower.text = string(R.string.ecsuper_chat_recommended_channel_dialog_count_of_followers, config.followCount.numberStringWithComma().toString())
            tvKnowMore
                .getThrottle()
                .setOnClickListener {
                    // The fragment is passed along with config.data so the listener can act on
                    // this dialog itself.
                    eventListener?.onKnowMoreClicked(this@RecommendedChannelDialogFragment, config.data)
                }

            // The listener builds the follow button view, and this screen only places it in the
            // container.
            eventListener?.getFollowCapsuleButton(data = config.data)?.let { followButton ->
                containerCbRecommendedChannelFollow.addView(followButton)
            }

            // A null, empty or whitespace-only avatar URL skips loading, leaving the avatar view
            // as the layout defines it.
            config.avatarImageUrl
                ?.takeIf { it.isNotBlank() }
                ?.let { updateAvatar(ivProfileAvatar, it) }

            // The request is started after the observer above is registered, and only when a
            // listener was successfully created.
            eventListener?.let {
                viewModel.createBackgroundImage(
                    eventListener = it,
                    data = config.data
                )
            }
        }
    }
}
