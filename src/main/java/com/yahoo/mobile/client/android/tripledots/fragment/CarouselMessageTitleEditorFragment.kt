/*
 * Runs the first step of a carousel message editor. The user types a title of up to 40 characters,
 * the title is saved into a view model scoped to the parent fragment, and the card editor step is
 * pushed next. setChannelDelegate must be called before onCreate, because the delegate supplies
 * the notification that the view model factory needs. If no delegate is set, the fragment removes
 * itself. Leaving by back press or by the parent's close event either sends a close result right
 * away when the title is empty, or asks for confirmation first.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Notification
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageEditorTitleBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.push
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.StepProgressView
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenResumed

internal class CarouselMessageTitleEditorFragment : Fragment(R.layout.tds_fragment_carousel_message_editor_title) {
    private val binding by viewBinding { TdsFragmentCarouselMessageEditorTitleBinding.bind(it) }

    /**
     * Set only through setChannelDelegate, and checked with isInitialized in onCreate before it is
     * used.
     */
    private lateinit var channelDelegate: TDSChannelDelegate

    /**
     * Assigned in onCreate and read by the view model factory on the first access to viewModel,
     * which happens in onViewCreated.
     */
    private lateinit var notification: Notification

    val dialogueFactory = DialogueFactory()

    private val telemetryTracker = TelemetryTracker()

    /**
     * The owner is the parent fragment, so the same view model instance is returned to any
     * fragment that asks with that parent as owner, and the content outlives this fragment.
     */
    private val viewModel: CarouselMessageBubbleEditorViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { CarouselMessageBubbleEditorViewModelFactory(notification, telemetryTracker) },
    )

    /**
     * Each edit recomputes the counter and the button state from the whole current text, not from
     * the changed range.
     */
    private val contentChangedWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateContentTextCount(s.toString())
            updateSubmitButtonState(s.toString())
        }
    }

    /**
     * The 40 here matches the LengthFilter set in onViewCreated. For example, typing "Hello" fills
     * the format string with 5 and 40.
     */
    private fun updateContentTextCount(s: String) {
        val textCount = s.length
        val maxCount = 40

        with(binding) {
            tdsTvCount.text = string(R.string.tds_channel_attr_panel_memo_count, textCount, maxCount)
        }
    }

    /**
     * Any non-empty text enables the button, including text made only of spaces.
     */
    private fun updateSubmitButtonState(s: String) {
        val canSubmit = s.isNotEmpty()

        with(binding) {
            tdsBtnNextStep.isEnabled = canSubmit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a channel delegate the editor cannot work, so the fragment removes itself.
        if (!::channelDelegate.isInitialized) {
            // commitAllowingStateLoss lets the removal go through even if state was already saved.
            // The early return below leaves notification unassigned.
            parentFragment?.childFragmentManager?.beginTransaction()
                ?.remove(this@CarouselMessageTitleEditorFragment)
                ?.commitAllowingStateLoss()

            return
        }
        notification = channelDelegate.getVideoUploadNotification()
    }

    /**
     * The inflater is cloned with the TDS-styled context, so every view inflated from this
     * fragment's layout picks up that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A single snapshot of the content, used only to prefill the title.
        val content = viewModel.content.value

        // A clickable root view consumes touches instead of passing them to views underneath.
        view.isClickable = true

        with(binding) {
            tdsStepProgressView.setStep(StepProgressView.Step.STEP1)
            tdsEtEditorTitle.apply {
                // The watcher is attached before setText below, so setting the stored title also
                // fires it and refreshes the counter and button state.
                addTextChangedListener(contentChangedWatcher)
                // The filter also applies to setText, so a stored title longer than 40 characters
                // would be shortened.
                filters = arrayOf(InputFilter.LengthFilter(40))
                updateContentTextCount(content?.title ?: "")
                setText(content?.title ?: "", TextView.BufferType.EDITABLE)
            }
            tdsBtnNextStep.throttle.setOnClickListener {
                val title = binding.tdsEtEditorTitle.text.toString()

                viewModel.apply {
                    // Copying the current content keeps its blocks and replaces only the title.
                    // When there is no content yet, a carousel with an empty block list is
                    // created.
                    val modifiedContent = viewModel.content.value?.copy(
                        title = title,
                    ) ?: TDSMessageContentCarousel(
                        title = title,
                        blocks = listOf(),
                    )

                    setContent(content = modifiedContent)
                }

                KeyboardUtils.hideSoftInput(tdsEtEditorTitle)

                with(findNavController()) {
                    // The next step gets the same channel delegate. addToBackStack lets back
                    // navigation return to this title step.
                    push(CarouselMessageCardEditorFragment().apply { setChannelDelegate(this@CarouselMessageTitleEditorFragment.channelDelegate) }) {
                        addToBackStack(null)
                    }
                }
            }
        }

        // The parent requests a close. An empty title sends the close result with an empty Bundle
        // at once. Otherwise a confirmation dialog is shown once the fragment is resumed, and the
        // fragment navigates up only if the user confirms.
        setFragmentResultListener("CarouselMessageBubbleEditorFragment event_on_close") { _, _ ->
            with(binding) {
                if (tdsEtEditorTitle.text.toString().isEmpty()) {
                    setFragmentResult("CarouselMessageBubbleEditorFragment event_close", Bundle())
                } else {
                    lifecycle.launchWhenResumed {
                        if (dialogueFactory.confirmExitCarouselMessageTitle(this@CarouselMessageTitleEditorFragment.getThemedContext(), childFragmentManager)) {
                            findNavController().navigateUp()
                        }
                    }
                }
            }
        }

        // The callback is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed. It repeats the close-event logic above.
        findNavController().let { navController ->
            navController.onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        with(binding) {
                            if (tdsEtEditorTitle.text.toString().isEmpty()) {
                                setFragmentResult("CarouselMessageBubbleEditorFragment event_close", Bundle())
                            } else {
                                lifecycle.launchWhenResumed {
                                    if (dialogueFactory.confirmExitCarouselMessageTitle(this@CarouselMessageTitleEditorFragment.getThemedContext(), childFragmentManager)) {
                                        findNavController().navigateUp()
                                    }
                                }
                            }
                        }
                    }

                },
            )
        }
    }

    /**
     * Must be called before the fragment reaches onCreate, or the fragment removes itself there.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }
}
