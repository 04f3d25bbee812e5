/*
 * Shows the image search update screen in three steps (welcome, downloading, completed), driven by
 * the updateStep and downloadProgress LiveData of a view model shared with the host activity.
 * updateViewState swaps the animation, the visible groups and the action button's label and click
 * handler for each step, and updateDownloadProgress fills in the progress bar, percentage, status
 * and size text. The host supplies onStartUpdate and onCompleted, which the action button calls.
 * Every button press and the screen display send a tracking event whose content type names the
 * step being shown.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentImagesearchUpdateBinding
import com.yahoo.mobile.client.android.monocle.imagesearch.model.UpdateStep
import com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel.ImageSearchUpdateViewModel
import com.yahoo.mobile.client.android.monocle.network.downloader.FileDownloadProgress
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Fragment that guides the user through the image search download process.
 */
class ImageSearchUpdateFragment : Fragment(R.layout.ymnc_fragment_imagesearch_update) {
    private val binding by viewBinding(YmncFragmentImagesearchUpdateBinding::bind)
    /**
     * Built once per fragment instance and shared by every click event this fragment sends.
     */
    private val trackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId(MNCSpaceId.ImageSearchStart) }
    private val conditionData = MNCSearchConditionData()
    /**
     * Scoped to the activity, so the step and progress outlive this fragment's view and are shared
     * with anything else in the same activity.
     */
    private val viewModel: ImageSearchUpdateViewModel by activityViewModels()

    /** Lambda to be invoked when user chooses to start the download process. */
    var onStartUpdate: (() -> Unit)? = null

    /** Lambda to be invoked when updating process are completed. */
    var onCompleted: (() -> Unit)? = null

    /** Lambda to be invoked when error occurs during the updating process. */
    var onError: ((Throwable) -> Unit)? = null

    private val onManualDetectionClicked: View.OnClickListener = View.OnClickListener {}

    /**
     * Inflating through a context with the Monocle style applied means the layout given to the
     * constructor picks up that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withMonocleStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Evaluated only once, when the manual detection text is assigned below; the underline
        // span covers the whole string.
        val underLineText by lazy {
            string(R.string.ymnc_imagesearch_action_manual_detection).let { text ->
                SpannableString(text).apply {
                    setSpan(UnderlineSpan(), 0, text.length, 0)
                }
            }
        }

        with(binding.ymncManualDetection) {
            text = underLineText
            setOnClickListener(onManualDetectionClicked)
            // The link gets its text and listener but starts hidden, and nothing else here shows
            // it.
            visibility = View.GONE
        }

        binding.ymncBackButton.run {
            setOnClickListener {
                // The activity is finished first, but the event is still sent afterwards. Its
                // content type comes from the view model's current step: Downloading gives
                // "progress_bar", DownloadCompleted gives "complete", and Welcome or no value
                // gives "tutorial_page".
                requireActivity().finish()

                TrackEventName.ImageSearchUpdateOptionClicked.createEvent(trackingParams, conditionData)
                    .withContentType(
                        when (viewModel.updateStep.value) {
                            UpdateStep.Downloading -> "progress_bar"
                            UpdateStep.DownloadCompleted -> "complete"
                            else -> "tutorial_page"
                        }
                    )
                    .withTargetName("back")
                    .send()
            }

            // Lets the back button area reach under the top system bar when the screen is drawn
            // edge to edge.
            getEdgeToEdgeModifier().extendToTopSystemBar()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is never touched without a view; null values are skipped.
        viewModel.updateStep.observe(viewLifecycleOwner) { updateViewState(it ?: return@observe) }
        viewModel.downloadProgress.observe(viewLifecycleOwner) { updateDownloadProgress(it ?: return@observe) }
        TrackEventName.ImageSearchUpdateDisplayed.createScreenView(MNCSpaceId.ImageSearchStart, conditionData)
            .withSpaceId()
            .withScreenName()
            .send()
    }

    /**
     * Each branch replaces the action button's click listener, so the button always acts for the
     * step that was last rendered.
     */
    private fun updateViewState(nextStep: UpdateStep) {
        binding.run {
            when (nextStep) {
                UpdateStep.Welcome -> {
                    with(ymncLottieView) {
                        setAnimation("lottie/ymnc_lottie_imagesearch_welcome.json")
                        playAnimation()
                    }
                    ymncDownloadProgressGroup.visibility = View.GONE
                    ymncWelcomeMessage.visibility = View.VISIBLE
                    ymncActionButton.apply {
                        text = string(R.string.ymnc_imagesearch_action_download)
                        setOnClickListener {
                            onStartUpdate?.invoke()
                            // The screen switches to Downloading at once instead of waiting for
                            // the view model. If the view model then emits Downloading, this
                            // branch runs again and resets the progress fields.
                            updateViewState(UpdateStep.Downloading)

                            TrackEventName.ImageSearchUpdateOptionClicked.createEvent(trackingParams, conditionData)
                                .withContentType("tutorial_page")
                                .withTargetName("download")
                                .send()
                        }
                    }
                }
                UpdateStep.Downloading -> {
                    with(ymncLottieView) {
                        setAnimation("lottie/ymnc_lottie_imagesearch_downloading.json")
                        playAnimation()
                    }
                    ymncDownloadProgressGroup.visibility = View.VISIBLE
                    ymncWelcomeMessage.visibility = View.GONE
                    ymncActionButton.apply {
                        text = string(R.string.ymnc_imagesearch_action_cancel_download)
                        setOnClickListener {
                            viewModel.cancelUpdating()
                            // Cancelling redraws the welcome state directly, without waiting for
                            // the view model to emit a new step.
                            updateViewState(UpdateStep.Welcome)

                            TrackEventName.ImageSearchUpdateOptionClicked.createEvent(trackingParams, conditionData)
                                .withContentType("progress_bar")
                                .withTargetName("cancel_download")
                                .send()
                        }
                    }
                    // Clears values left from an earlier attempt, so the bar and labels stay empty
                    // until the first progress update arrives.
                    ymncDownloadProgressBar.progress = 0
                    ymncDownloadStatus.text = null
                    ymncDownloadPercentage.text = null
                    ymncDownloadSize.text = null
                }
                // Keeps whatever animation is already loaded and the last progress values,
                // changing only the group visibility and the action button.
                UpdateStep.DownloadCompleted -> {
                    ymncDownloadProgressGroup.visibility = View.VISIBLE
                    ymncWelcomeMessage.visibility = View.GONE
                    ymncActionButton.apply {
                        text = string(R.string.ymnc_imagesearch_action_launch)
                        setOnClickListener {
                            onCompleted?.invoke()

                            TrackEventName.ImageSearchUpdateOptionClicked.createEvent(trackingParams, conditionData)
                                .withContentType("complete")
                                .withTargetName("start")
                                .send()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDownloadProgress(progress: FileDownloadProgress) {
        val downloadedBytes = progress.downloadedBytes
        val expectedBytes = progress.expectedBytes
        // Example: 5 MiB of 20 MiB gives 25. The clamp keeps the value at 100 even when
        // downloadedBytes is larger than expectedBytes.
        val currentProgress = (downloadedBytes.toFloat() / expectedBytes * 100).coerceIn(0f, 100f).toInt()
        // Bytes in one MiB, used as a float so the size text keeps its fractional part.
        val unitSize = 1024 * 1024f

        with(binding) {
            ymncDownloadProgressBar.progress = currentProgress
            ymncDownloadPercentage.text = "%d%%".format(currentProgress)
            ymncDownloadStatus.text = when {
                // The status shows completed only once the clamped percentage reaches exactly 100.
                currentProgress < 100 -> string(R.string.ymnc_imagesearch_download_status_downloading)
                else -> string(R.string.ymnc_imagesearch_download_status_completed)
            }
            // Example: 5242880 of 20971520 bytes shows as "5.0 / 20.0M". The number format follows
            // the default locale.
            ymncDownloadSize.text = "%.1f / %.1fM".format(downloadedBytes / unitSize, expectedBytes / unitSize)
        }
    }
}
