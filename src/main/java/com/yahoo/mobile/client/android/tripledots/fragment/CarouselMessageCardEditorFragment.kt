/*
 * Edits the cards of a carousel message. The content lives in a view model scoped to the parent
 * fragment, and each edit to it goes through the same steps: read the current carousel, build a
 * changed block list, store it with setContent and push the same list to the carousel view. New or
 * edited cards come back from a child content-editor fragment through the EVENT_RESULT fragment
 * result. Submit, close and link-click events are passed up to the parent as fragment results. The
 * delegate passed to setChannelDelegate must be set before the view model or the child editor is
 * first used.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageEditorCardGroupBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel.Block
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.MessageCarouselView
import com.yahoo.mobile.client.android.tripledots.ui.StepProgressView
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.launchWithStarted
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

class CarouselMessageCardEditorFragment :
    Fragment(R.layout.tds_fragment_carousel_message_editor_card_group) {

    companion object {

        private const val TAG = "CarouselMessageCardEditorFragment"

        /**
         * Result key on childFragmentManager that the card content editor posts to, carrying the
         * Block under "arg_result" and its index under "update_position".
         */
        const val EVENT_RESULT = "$TAG event_result"
    }

    /**
     * Default is the empty state with the add-card prompt and a disabled next button; Carousel
     * shows the cards and enables the next button.
     */
    enum class Page {
        Default, Carousel
    }

    private lateinit var channelDelegate: TDSChannelDelegate

    internal val binding by viewBinding(TdsFragmentCarouselMessageEditorCardGroupBinding::bind)

    /**
     * Read by the close handler to decide whether closing needs a confirmation.
     */
    private var page: Page = Page.Default

    /**
     * Passed only into the view model factory below.
     */
    private val telemetryTracker = TelemetryTracker()

    /**
     * The owner is the parent fragment, so the carousel content outlives this fragment and the
     * parent sees the same content. The factory runs lazily on first access, and it reads the
     * lateinit channelDelegate.
     */
    internal val viewModel by viewModels<CarouselMessageBubbleEditorViewModel>(
        ownerProducer = {
            requireParentFragment()
        },
        factoryProducer = {
            CarouselMessageBubbleEditorViewModelFactory(
                channelDelegate.getVideoUploadNotification(),
                telemetryTracker
            )
        }
    )

    internal val dialogueFactory = DialogueFactory()

    /**
     * Each handler reads the latest content from the view model and returns early when there is no
     * content or the position has no block.
     */
    private val eventListener = object : MessageCarouselView.EventListener {
        override fun onEditIndicatorClicked(position: Int) {
            val currentMessageContent = viewModel.content.value ?: return
            val block = currentMessageContent.blocks.getOrNull(position) ?: return
            showCardContentEditorFragment(block, position)
        }

        override fun onCopyIndicatorClicked(position: Int) {
            val currentMessageContent = viewModel.content.value ?: return
            val block = currentMessageContent.blocks.getOrNull(position) ?: return
            // A carousel is capped at six cards, so copying stops when six are present.
            if (currentMessageContent.blocks.size == 6) return
            val blocks = currentMessageContent.blocks
                .toMutableList()
                .also {
                    // The duplicate goes right after its source. With [A,B,C] and position 1 the
                    // list becomes [A,B,B,C], and the view scrolls to index 2. Both entries refer
                    // to the same Block instance.
                    it.add(position + 1, block)
                }
            val newMessageContent = TDSMessageContentCarousel(
                currentMessageContent.title,
                currentMessageContent.theme,
                blocks
            )
            viewModel.setContent(newMessageContent)
            // The scroll runs in the submitList callback, once the new list has been applied.
            binding.tdsMessageCarouselView.submitList(blocks) {
                binding.tdsMessageCarouselView.scrollTo(position + 1)
            }
        }

        override fun onLeftIndicatorClicked(position: Int) {
            val currentMessageContent = viewModel.content.value
            val blocks = currentMessageContent?.blocks

            // The first card cannot move further left.
            if (currentMessageContent == null
                || blocks == null
                || position == 0
                || blocks.getOrNull(position) == null
            ) return

            // Clicks that arrive while the fragment is below STARTED are dropped.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

            // The card swaps with its left neighbour. With [A,B,C] and position 2 the list becomes
            // [A,C,B], and the view scrolls to index 1.
            val updateBlocks = blocks.toMutableList().also {
                val block = it.removeAt(position)
                it.add(position - 1, block)
            }
            val newMessageContent = currentMessageContent.copy(blocks = updateBlocks)
            binding.tdsMessageCarouselView.submitList(updateBlocks) {
                binding.tdsMessageCarouselView.scrollTo(position - 1)
            }
            viewModel.setContent(newMessageContent)
        }

        override fun onRemoveIndicatorClicked(position: Int) {
            val currentMessageContent = viewModel.content.value
            val blocks = currentMessageContent?.blocks

            if (currentMessageContent == null
                || blocks == null
                || blocks.getOrNull(position) == null
            ) return

            // The delete only happens inside a started-lifecycle coroutine that first shows a
            // confirmation dialog.
            lifecycle.launchWhenStarted {
                val confirmCarouselMessageBlockDeleted = dialogueFactory
                    .confirmCarouselMessageBlockDeleted(
                        themedContext, childFragmentManager
                    )

                if (confirmCarouselMessageBlockDeleted) {
                    // Update data
                    val updateBlocks = blocks.toMutableList().also {
                        it.removeAt(position)
                    }
                    val newMessageContent = currentMessageContent.copy(blocks = updateBlocks)
                    viewModel.setContent(newMessageContent)

                    // Update UI
                    binding.tdsMessageCarouselView.submitList(updateBlocks)

                    // When the last card is removed, the screen goes back to the empty page, which
                    // disables the next step.
                    if (currentBlockSize() == 0) {
                        switchPage(Page.Default)
                    }
                }
            }
        }

        override fun onRightIndicatorClicked(position: Int) {
            val currentMessageContent = viewModel.content.value
            val blocks = currentMessageContent?.blocks

            // The last card cannot move further right.
            if (currentMessageContent == null
                || blocks == null
                || position == blocks.size - 1
                || blocks.getOrNull(position) == null
            ) return

            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

            // With [A,B,C] and position 0 the list becomes [B,A,C], and the view scrolls to index
            // 1.
            val updateBlocks = blocks.toMutableList().also {
                val block = it.removeAt(position)
                it.add(position + 1, block)
            }
            val newMessageContent = currentMessageContent.copy(blocks = updateBlocks)
            binding.tdsMessageCarouselView.submitList(updateBlocks) {
                binding.tdsMessageCarouselView.scrollTo(position + 1)
            }
            viewModel.setContent(newMessageContent)
        }

        override fun onImageClicked(position: Int) {
            val currentMessageContent = viewModel.content.value ?: return
            val block = currentMessageContent.blocks.getOrNull(position) ?: return
            // A card image without a link sends nothing. Otherwise the URL goes to the parent
            // under "arg_result".
            block.link?.let {
                setFragmentResult(
                    "CarouselMessageBubbleEditorFragment event_url_click",
                    Bundle().apply { putString("arg_result", it) }
                )
            }
        }

        override fun onButtonClicked(position: Int, buttonPosition: Int) {
            val currentMessageContent = viewModel.content.value ?: return
            val block = currentMessageContent.blocks.getOrNull(position) ?: return
            // Nothing is sent when the button index is out of range or the button has no link.
            block.buttons?.getOrNull(buttonPosition)?.let {
                it.link?.let { link ->
                    setFragmentResult(
                        "CarouselMessageBubbleEditorFragment event_url_click",
                        Bundle().apply { putString("arg_result", link) }
                    )
                }
            }
        }

        override fun onAddClicked() {
            // With no block and position -1, the editor opens in add mode.
            showCardContentEditorFragment()
        }
    }

    /**
     * Returns 0 when there is no content yet.
     */
    internal fun currentBlockSize() = (viewModel.content.value?.blocks).orEmpty().size

    private fun showCardContentEditorFragment(
        block: Block? = null,
        position: Int = -1
    ) {
        val fragment = CarouselMessageCardContentEditorFragment()
        fragment.setChannelDelegate(channelDelegate)
        // FragmentArgs is built through reflection, so it needs a public no-argument constructor.
        // Its bundle carries the block and the edit position to the child editor.
        fragment.arguments = CarouselMessageCardContentEditorFragment.FragmentArgs::class.java
            .newInstance().also {
                it.block = block
                it.editPosition = position
            }
            .bundle
        // The editor is added without a container, as a child of this fragment. This is why its
        // result arrives on childFragmentManager.
        childFragmentManager
            .beginTransaction()
            .add(fragment, CarouselMessageCardContentEditorFragment::class.simpleName)
            .commit()
    }

    /**
     * Stores the page before changing visibility, so the close handler always sees the page that
     * is on screen.
     */
    internal fun switchPage(page: Page) {
        this.page = page
        when (page) {
            Page.Default -> {
                binding.tdsGroupDefault.isVisible = true
                binding.tdsGroupMultiBroadcastShow.isVisible = false
                binding.tdsBtnNextStep.isEnabled = false
            }

            Page.Carousel -> {
                binding.tdsGroupDefault.isVisible = false
                binding.tdsGroupMultiBroadcastShow.isVisible = true
                binding.tdsBtnNextStep.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle the back button event
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            }

        // Tied to the fragment lifecycle, so the callback is active only while the fragment is at
        // least started.
        findNavController().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        // Views inflated by this fragment use a context carrying the TDS style.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup the handler of the behavior
        binding.tdsMessageCarouselView.setUp(MessageCarouselView.Mode.Edit)

        // Submit carries an empty bundle. The button is enabled only on the Carousel page.
        binding.tdsBtnNextStep.setOnClickListener {
            setFragmentResult("CarouselMessageBubbleEditorFragment event_submit", Bundle())
        }

        // Show the carousel or add new carousel
        val currentMessageContent = viewModel.content.value
        val blocks = currentMessageContent?.blocks
        // The event listener is attached only when cards exist. In the empty case it is attached
        // later, when the first card comes back from the editor.
        if (currentMessageContent != null && blocks != null && blocks.isNotEmpty()) {
            switchPage(Page.Carousel)
            binding.tdsMessageCarouselView.submitList(currentMessageContent.blocks)
            binding.tdsMessageCarouselView.setEventListener(eventListener)
        } else {
            switchPage(Page.Default)
        }

        binding.tdsStepProgressView.setStep(StepProgressView.Step.STEP2)

        binding.tdsCardviewImage.throttle.setOnClickListener {
            showCardContentEditorFragment()
        }

        // This listener is registered on the parent's manager. On the empty page, close goes
        // through at once. With cards present, the user must confirm before the close event is
        // sent.
        setFragmentResultListener("CarouselMessageBubbleEditorFragment event_on_close") { _, _ ->
            when (page) {
                Page.Default -> {
                    setFragmentResult("CarouselMessageBubbleEditorFragment event_close", Bundle())
                }

                Page.Carousel -> {
                    lifecycle.launchWhenStarted {
                        val confirmExitCarouselMessage = dialogueFactory
                            .confirmExitCarouselMessageTitle(themedContext, childFragmentManager)
                        if (confirmExitCarouselMessage) {
                            setFragmentResult(
                                "CarouselMessageBubbleEditorFragment event_close",
                                Bundle()
                            )
                        }
                    }
                }
            }
        }

        // Scoped to the view lifecycle, so results stop arriving once the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            EVENT_RESULT,
            viewLifecycleOwner
        ) { key, bundle ->
            val result = bundle.getParcelable<Parcelable>("arg_result") as? Block
            val updatePosition = bundle.getInt("update_position", -1)

            if (result != null) {
                switchPage(Page.Carousel)

                val newMessageContent = viewModel.content.value?.let { oldMessageContent ->
                    TDSMessageContentCarousel(
                        oldMessageContent.title,
                        oldMessageContent.theme,
                        oldMessageContent.blocks.toMutableList().also { blocks ->
                            if (updatePosition != -1 && updatePosition >= 0) {
                                blocks.removeAt(updatePosition)
                                blocks.add(updatePosition, result)
                            } else {
                                blocks.add(result)
                            }
                        }
                    )
                } ?: TDSMessageContentCarousel(
                    "",
                    null,
                    mutableListOf(result)
                )

                viewModel.setContent(newMessageContent)
                binding.tdsMessageCarouselView.submitList(newMessageContent.blocks) {
                    // After the list is applied, the outer scroll view moves to the carousel's
                    // bottom edge. The carousel then scrolls to the edited index, or to the last
                    // card after an append (index 3 in the example above).
                    lifecycle.launchWithStarted {
                        // 滚动到底部
                        binding.tdsScrollView.scrollTo(0, binding.tdsMessageCarouselView.bottom)

                        // 滚动到指定位置
                        if (updatePosition != -1) {
                            binding.tdsMessageCarouselView.scrollTo(updatePosition)
                        } else if (newMessageContent.blocks.isNotEmpty()) {
                            // 滚动到最右边
                            binding.tdsMessageCarouselView.scrollTo(newMessageContent.blocks.size - 1)
                        }
                    }
                }
                // Needed here because the empty-page path in onViewCreated never attaches the
                // listener.
                binding.tdsMessageCarouselView.setEventListener(eventListener)
            } else {
                switchPage(Page.Default)
            }
        }
        // This callback is bound to the view lifecycle, while the one from onCreate is bound to
        // the fragment. Both navigate up.
        findNavController().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            })
    }

    /**
     * Must be called before the view model is first read or a card editor is opened, or the
     * lateinit access throws.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }
}
