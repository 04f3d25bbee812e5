/*
 * Hosts a stack of child fragments for building a broadcast collection bubble and turns the
 * finished BroadcastItemContainer into a chat message. The newInstance overloads take either a
 * shared cache plus an optional collection to edit again, or a lottery. onCreate copies that state
 * into the view model, and onActivityCreated pushes the root BroadcastEditorFragment. The back
 * button and onBackStackChanged keep the header icon and title in step with the child back stack.
 * sendBroadcast stores each sent container in the same cache that onCreate reads from.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.BroadcastContainerFragmentViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection

class ChatCollectionBubbleEditorFragment : TDSBubbleEditorFragment(), FragmentManager.OnBackStackChangedListener {

    /**
     * Both icons are resolved lazily because requireContext needs an attached fragment. They are
     * first read in onViewCreated.
     */
    private val backIconDrawable: Drawable? by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_icon_arrow_back)
    }
    private val closeIconDrawable: Drawable? by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.auc_icon_close)
    }

    /**
     * The cache is owned by the caller and keyed by hashCode. It stays null with the lottery
     * factory, so the put and the lookup are both skipped.
     */
    private var broadcastItemContainerCache: SparseArrayCompat<BroadcastItemContainer>? = null

    private var contentCollection: TDSMessageContentCollection? = null
    /**
     * When set, the header icon is never switched by onBackStackChanged, and sent messages carry a
     * LOTTERY event through the view model.
     */
    private var lottery: TDSLottery? = null

    private lateinit var backIv: ImageView
    private lateinit var titleTv: TextView

    private lateinit var viewModel: BroadcastContainerFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_broadcast_container, container, false).apply {
            backIv = findViewById(R.id.iv_broadcast_container_back)
            titleTv = findViewById(R.id.tv_broadcast_container_title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here means icon and title are refreshed after each child transaction
        // commits.
        childFragmentManager.addOnBackStackChangedListener(this)

        viewModel = ViewModelProvider(this).get(BroadcastContainerFragmentViewModel::class.java).apply {
            // The view model's lottery is only overwritten when one was passed, so otherwise it
            // keeps its existing value.
            this@ChatCollectionBubbleEditorFragment.lottery?.let { this.lottery = it }

            // The cache is looked up by the collection's hashCode. A miss or a null collection
            // leaves the view model's container as it was.
            val currentBroadcastItemContainer = contentCollection?.let { broadcastItemContainerCache?.get(it.hashCode()) }
            if (null != currentBroadcastItemContainer) {
                broadcastItemContainer = currentBroadcastItemContainer
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backIv.apply {
            setImageDrawable(backIconDrawable)
            setOnClickListener {
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }

                when {
                    // The root editor is itself on the back stack, so a count of 1 means the root
                    // is showing. Above 1, back pops one inner editor; at the root, it closes the
                    // whole editor through the listener.
                    childFragmentManager.backStackEntryCount > 1 -> {
                        childFragmentManager.popBackStack()
                    }
                    else -> {
                        listener.onEditorClosed()
                    }
                }
            }
        }

        // Called once directly so the icon and title match the initial state before any back stack
        // change is reported.
        onBackStackChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The root is built from the view model's container, so a container restored from the
        // cache in onCreate is what gets edited.
        pushFragment(
            BroadcastEditorFragment.newInstance(viewModel.broadcastItemContainer),
            "BroadcastEditorFragment",
            R.anim.auc_no_anim,
            R.anim.auc_no_anim,
            R.anim.auc_slide_left_in,
            R.anim.auc_slide_right_out
        )
    }

    override fun onBackStackChanged() {
        childFragmentManager.fragments.lastOrNull().let {
            // With a lottery, the arrow set in onViewCreated stays. Otherwise the icon shows an
            // arrow when back will pop a level and a close icon at the root, matching the click
            // handler.
            if (null == lottery) {
                backIv.apply {
                    setImageDrawable(
                        when {
                            childFragmentManager.backStackEntryCount > 1 -> {
                                backIconDrawable
                            }
                            else -> {
                                closeIconDrawable
                            }
                        }
                    )
                }
            }

            // The last fragment may be null or of another type. In both cases the title is left as
            // it is.
            if (it is AucAbsBroadcastInnerFragment) {
                titleTv.text = it.getTitle()
            }
        }
    }

    /**
     * Does nothing if a fragment with tagName already exists, so a repeat push of the same tag is
     * ignored. The back stack entry is named by the fragment's hashCode rather than the tag.
     * commit is asynchronous, so the back stack count changes later, when onBackStackChanged
     * fires.
     */
    fun pushFragment(fragment: Fragment, tagName: String, enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        if (null == childFragmentManager.findFragmentByTag(tagName)) {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    enter,
                    exit,
                    popEnter,
                    popExit
                )
                .replace(R.id.container_fragment, fragment, tagName)
                .addToBackStack(fragment.hashCode().toString())
                .commit()
        }
    }

    fun sendBroadcast(broadcastItemContainer: BroadcastItemContainer) {
        val content = AucTripleDotsUtils.toMessageContent(broadcastItemContainer)

        // A container sent again under the same content hash replaces the earlier entry.
        broadcastItemContainerCache?.put(content.hashCode(), broadcastItemContainer)

        listener.onMessageCreated(TDSMessage().apply {
            this.content = content
            // The event is null unless the view model holds a lottery.
            event = viewModel.lottery?.let {
                TDSMessage.Event(TDSMessage.EventType.LOTTERY, it.id)
            }
        })
    }

    companion object {
        fun newInstance(broadcastItemContainerCache: SparseArrayCompat<BroadcastItemContainer>, contentCollection: TDSMessageContentCollection? = null) =
            ChatCollectionBubbleEditorFragment().apply {
                this.broadcastItemContainerCache = broadcastItemContainerCache
                this.contentCollection = contentCollection
            }

        fun newInstance(lottery: TDSLottery?) =
            ChatCollectionBubbleEditorFragment().apply {
                this.lottery = lottery
            }
    }
}
