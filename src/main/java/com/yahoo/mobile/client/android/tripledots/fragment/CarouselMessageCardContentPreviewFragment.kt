/*
 * Shows a live, read-only preview of one carousel card while it is being edited. The fragment
 * shares CarouselMessageBubbleEditorViewModel with the fragment three parent levels up and
 * observes its editingBlock. It redraws the title, image, tag, subtitle, price and up to two
 * button labels on every change and again on resume. setChannelDelegate must run before the view
 * model is first read, because the factory uses the delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageEditorCardPreviewBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import com.yahoo.mobile.client.android.tripledots.utils.showPlaceholder

internal class CarouselMessageCardContentPreviewFragment :
    Fragment(R.layout.tds_fragment_carousel_message_editor_card_preview) {

    companion object {
        internal const val TAG = "CarouselMessageCardContentPreviewFragment"
    }

    private val binding by viewBinding(TdsFragmentCarouselMessageEditorCardPreviewBinding::bind)

    /**
     * Read only inside the view model factory; an unset value throws
     * UninitializedPropertyAccessException when viewModel is first accessed.
     */
    private lateinit var channelDelegate: TDSChannelDelegate

    private val telemetryTracker = TelemetryTracker()

    // Shared with the editor fragment three levels up the parent chain
    private val viewModel: CarouselMessageBubbleEditorViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment().requireParentFragment() },
        factoryProducer = {
            CarouselMessageBubbleEditorViewModelFactory(
                channelDelegate.getVideoUploadNotification(),
                telemetryTracker
            )
        }
    )

    /**
     * Wraps a Bundle and stores the card block in it as a Parcelable entry.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var block: TDSMessageContentCarousel.Block? by ParcelableArg()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Views inflated from this layout resolve their theme attributes from the TDS-styled
        // context instead of the host's plain context.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onResume() {
        super.onResume()

        // A null block leaves the preview as it is.
        viewModel.editingBlock.value?.let {
            updatePreview(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The placeholder covers the period before a block arrives; the observer then delivers the
        // current value if one is already set.
        binding.tdsPreviewCard.tdsIvPreviewImage.showPlaceholder()

        viewModel.editingBlock.observe(viewLifecycleOwner, ::updatePreview)
    }

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    internal fun updatePreview(block: TDSMessageContentCarousel.Block) {
        with(binding.tdsPreviewCard) {
            tdsTvPreviewTitle.text = block.title
            // A null thumbnail URL is passed on to loadImage unchanged; the placeholder shows
            // while loading and after a failure, and center crop applies only once a bitmap
            // arrives.
            tdsIvPreviewImage.loadImage(
                url = block.image?.thumbnail?.url,
                listener = object : TDSImageLoader.StatusListener {
                    override fun onLoadStarted() {
                        tdsIvPreviewImage.showPlaceholder()
                    }

                    override fun onLoadFailed(e: Throwable?) {
                        tdsIvPreviewImage.showPlaceholder()
                    }

                    override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            )
            tdsTvTag.updateView(block.specialTag)
            tdsTvPreviewSubtitle.updateView(block.subtitle)
            tdsTvPreviewPrice.updateView(block.price)
            // Only the first two buttons are shown, and any others are ignored; if an entry is
            // missing, that button view keeps its previous text and visibility.
            block.buttons?.getOrNull(0)?.let {
                tdsTvPreviewButton1.updateView(it.title)
            }
            block.buttons?.getOrNull(1)?.let {
                tdsTvPreviewButton2.updateView(it.title)
            }
        }
    }

    /**
     * Given "Sale", the view shows it and becomes VISIBLE; given null or "", it becomes GONE and
     * keeps its old text.
     */
    private fun TextView.updateView(text: String?) {
        if (!text.isNullOrEmpty()) {
            setText(text)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
