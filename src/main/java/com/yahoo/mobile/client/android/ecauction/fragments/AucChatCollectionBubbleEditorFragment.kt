/*
 * Hosts a chat collection bubble editor as a container fragment, with a header (back or close icon
 * and title) above a child container that holds an inner broadcast editor. The companion factories
 * set either a container cache with an optional content collection, or a lottery. onCreate copies
 * these into the shared view model, and onViewCreated reads the view model to build the editor it
 * pushes. A child back stack listener keeps the header icon and title in step with the top child
 * fragment. sendBroadcast turns a finished BroadcastItemContainer into a TDS message, caches the
 * container under the content's hash and passes the message to the listener.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBroadcastContainerBinding
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBroadcastContainerFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleUploadEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification

@StabilityInferred(parameters = 0)
class AucChatCollectionBubbleEditorFragment :
    TDSBubbleUploadEditorFragment(),
    FragmentManager.OnBackStackChangedListener,
    OnApplyWindowInsetsListener {

    /**
     * Scoped to this fragment. onCreate fills lottery and broadcastItemContainer, onViewCreated
     * passes broadcastItemContainer to the inner editor, and sendBroadcast reads lottery to tag
     * the outgoing message.
     */
    private val viewModel by viewModels<AucBroadcastContainerFragmentViewModel>()

    /**
     * Map keyed by the hashCode of a TDSMessageContentCollection. sendBroadcast writes to it and
     * onCreate reads from it. It stays null when the lottery factory is used, and both of those
     * steps then do nothing.
     */
    private var broadcastItemContainerCache: SparseArrayCompat<BroadcastItemContainer>? = null
    private var contentCollection: TDSMessageContentCollection? = null

    /**
     * Passed to the inner editor so it can upload images and observe upload results and progress
     * through this fragment's inherited upload methods.
     */
    private val bubbleUploadEditorListener: BubbleUploadEditorListener =
        object : BubbleUploadEditorListener {
            override fun uploadImage(path: String) = this@AucChatCollectionBubbleEditorFragment.uploadImage(path)
            override fun observeImageUploadResult(
                lifecycleOwner: LifecycleOwner,
                observer: Observer<TDSImageUploadResult>,
            ) =
                this@AucChatCollectionBubbleEditorFragment.observeImageUploadResult(lifecycleOwner, observer)
            override fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) =
                this@AucChatCollectionBubbleEditorFragment.observeImageUploadingProgress(lifecycleOwner, observer)
        }

    private var _binding: AucFragmentBroadcastContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding: AucFragmentBroadcastContainerBinding get() = _binding!!

    /**
     * Lazy because requireContext throws before the fragment is attached. The first read happens
     * in onViewCreated or onBackStackChanged, after attachment.
     */
    private val backIconDrawable: Drawable by lazy {
        drawable(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_back, requireContext())
    }
    private val closeIconDrawable: Drawable by lazy {
        drawable(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_close, requireContext())
    }

    private var lottery: TDSLottery? = null

    /**
     * Replaces the child container's content and records the step on the back stack under the
     * fragment's hashCode, so a pop restores the previous child. If a fragment with the same tag
     * is already in the child manager, the push is skipped, so a recreated view does not stack a
     * second editor.
     */
    private fun pushFragment(
        fragment: Fragment,
        tagName: String,
        enter: Int,
        exit: Int,
        popEnter: Int,
        popExit: Int,
    ) {
        // Avoid pushing same Fragment with same tag into stack
        if (childFragmentManager.findFragmentByTag(tagName) == null) {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(com.yahoo.mobile.client.android.ecauction.core.R.id.container_fragment, fragment, tagName)
                .addToBackStack(fragment.hashCode().toString())
                .commit()
        }
    }

    companion object {
        fun newInstance(broadcastItemContainerCache: SparseArrayCompat<BroadcastItemContainer>, contentCollection: TDSMessageContentCollection? = null) =
            AucChatCollectionBubbleEditorFragment().also {
                it.broadcastItemContainerCache = broadcastItemContainerCache
                it.contentCollection = contentCollection
            }
        fun newInstance(lottery: TDSLottery?) =
            AucChatCollectionBubbleEditorFragment().also {
                it.lottery = lottery
            }
    }

    /**
     * Combines system bar and IME insets. For example, a top inset of 24 with an actionBarHeight
     * of 56 gives the header padding 24 and height 80, while the bottom inset pads the child
     * container so content stays above the keyboard.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Handle the insets using setPadding
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        // Get the toolbar from the layout
        val toolbar = binding.vgBroadcastContainerHeader
        toolbar.setPadding(toolbar.paddingLeft, inset.top, toolbar.paddingRight, toolbar.paddingBottom)
        val params = toolbar.layoutParams as ConstraintLayout.LayoutParams
        params.height = inset.top + ECSuperViewUtils.actionBarHeight
        toolbar.layoutParams = params

        val root = binding.containerFragment
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, inset.bottom)

        // Pass the insets on unchanged
        return insets
    }

    /**
     * Runs on every child back stack change and once directly from onViewCreated. With only the
     * editor pushed, the count is 1 and the close icon shows; any deeper child switches to the
     * back icon. The title is updated only when the top fragment is an
     * AucAbsBroadcastInnerFragment, otherwise it is left as it was.
     */
    override fun onBackStackChanged() {
        val fragment = childFragmentManager.fragments.lastOrNull()
        // the back icon is only switched when there is no lottery
        if (lottery == null) {
            binding.ivBroadcastContainerBack.setImageDrawable(
                if (childFragmentManager.backStackEntryCount > 1) backIconDrawable else closeIconDrawable,
            )
        }
        (fragment as? AucAbsBroadcastInnerFragment)?.let { f ->
            binding.tvBroadcastContainerTitle.setText(f.getTitle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childFragmentManager.addOnBackStackChangedListener(this)

        // Only a non-null lottery is copied, so a value already in the view model is not cleared.
        lottery?.let { viewModel.lottery = it }
        contentCollection?.run {
            broadcastItemContainerCache?.run {
                get(contentCollection.hashCode())?.run {
                    viewModel.broadcastItemContainer = this
                }
            }
        }

        // Builds the video upload notification from the application context on each onCreate and
        // hands it to the inherited setNotification.
        setNotification(
            TDSVideoNotification.Builder(ContextRegistry.getApplicationContext())
                .setChannelId("demo_video_upload_service")
                .setChannelName(string(com.yahoo.mobile.client.android.tripledots.R.string.tds_notification_text_video_upload_service))
                .setContentTitle(string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_shopping))
                .setContentText(string(com.yahoo.mobile.client.android.tripledots.R.string.tds_notification_text_video_upload_service))
                .setPriority(0)
                .setSmallIcon(0)
                .setLargeIcon(null)
                .build(),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBroadcastContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not keep the destroyed view alive.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Routes this view's insets to onApplyWindowInsets above.
        ViewCompat.setOnApplyWindowInsetsListener(view, this)

        binding.ivBroadcastContainerBack.apply {
            // init icon
            setImageDrawable(backIconDrawable)
            // close button click event
            getThrottle(this).setOnClickListener {
                // More than one entry means a child sits above the editor, so it is popped.
                // Otherwise the editor is the root, and closing is reported to the listener.
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                } else {
                    listener.onEditorClosed()
                }
            }
        }
        // Called directly because the listener fires only on later changes, so the first icon and
        // title would otherwise stay unset.
        onBackStackChanged()

        // The editor enters and exits without animation and slides only when a pop brings it back
        // or removes it.
        pushFragment(
            AucBroadcastEditorFragment.newInstance(viewModel.broadcastItemContainer, bubbleUploadEditorListener),
            "BroadcastEditorFragment",
            com.yahoo.mobile.client.android.ecauction.core.R.anim.auc_no_anim,
            com.yahoo.mobile.client.android.ecauction.core.R.anim.auc_no_anim,
            com.yahoo.mobile.client.android.ecauction.core.R.anim.auc_slide_left_in,
            com.yahoo.mobile.client.android.ecauction.core.R.anim.auc_slide_right_out,
        )
    }

    /**
     * Converts the container to TDS message content, caches the container for later editing and
     * sends a new message built from that content.
     */
    fun sendBroadcast(broadcastItemContainer: BroadcastItemContainer) {
        // convert to TDS bubble
        val tdsMessageContentCollection = AucTripleDotsUtils.toMessageContent(broadcastItemContainer)

        // cache the container under the hash of its TDS message content
        broadcastItemContainerCache?.run {
            // Uses the same hash key that onCreate looks up, so reopening this content finds this
            // container.
            put(tdsMessageContentCollection.hashCode(), broadcastItemContainer)
        }

        // create message for out
        val newMessageToAdd = TDSMessage().also { msg ->
            msg.content = tdsMessageContentCollection
            // Set only when the view model holds a lottery, tagging the message with a LOTTERY
            // event and the lottery id; otherwise the event is null.
            msg.event = viewModel.lottery?.let { TDSMessage.Event(TDSMessage.EventType.LOTTERY, it.id) }
        }

        // hand the message to the listener
        listener.onMessageCreated(newMessageToAdd)
    }

    /**
     * Upload operations the host exposes to the inner editor; the implementation above forwards
     * each call to this fragment.
     */
    interface BubbleUploadEditorListener {
        fun observeImageUploadResult(lifecycleOwner: LifecycleOwner, observer: Observer<TDSImageUploadResult>)

        fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>)

        fun uploadImage(path: String)
    }
}
