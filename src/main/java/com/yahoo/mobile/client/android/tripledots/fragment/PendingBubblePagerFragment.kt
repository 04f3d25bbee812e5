/*
 * Shows a channel's pending bubbles in a ViewPager2, with one list page per entry in tabs, and
 * routes each page's click, delete and empty-view events back into this fragment. Arguments are
 * read in onCreate. The host must inject the channel delegate and error handler factory through
 * setters before the view is created, because onViewCreated builds the pager adapter that hands
 * those same collaborators to every PendingBubbleListFragment. Clicking a scheduled bubble pushes
 * the editor, and the editor's result refreshes the list. Deleting asks for confirmation, calls
 * the view model and reports the outcome through a toast and FragmentEventHub. The empty view
 * navigates up and posts a result asking for a new bubble.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentPendingBubblePagerBinding
import com.yahoo.mobile.client.android.tripledots.datasource.DraftBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubble
import com.yahoo.mobile.client.android.tripledots.datasource.PendingBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.ScheduledBubbleDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.PendingBubblePagerViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.uimodel.ScheduledBubble
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import com.yahoo.mobile.client.android.tripledots.utils.tint

/**
 * Fragment displays pending bubbles and drafts.
 */
class PendingBubblePagerFragment : Fragment(R.layout.tds_fragment_pending_bubble_pager) {

    private val binding by viewBinding(TdsFragmentPendingBubblePagerBinding::bind)
    private val dialogFactory = DialogueFactory()

    /**
     * The order here sets page positions: tab index i is page i and the child fragment tagged
     * f{i}. With the single ScheduledBubbles entry there is one page at index 0, and the tab strip
     * is hidden.
     */
    internal val tabs = listOf(Tab.ScheduledBubbles)
    /**
     * Optional; when it is null, pages get no campaign data source and the editor receives null.
     */
    private var messageExtraDataSource: MessageExtraDataSource? = null

    /**
     * Must be set through setChannelDelegate before onViewCreated, which reads it for the adapter;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var channelDelegate: TDSChannelDelegate
    /**
     * Assigned only in onViewCreated, yet the result listener and the cancel path both use it, so
     * they rely on the view having been created.
     */
    internal lateinit var adapter: PendingBubblesPagerAdapter
    /**
     * Prefix for every key this fragment emits, namely the new-bubble result and the cancel event,
     * and also passed to each page as its request key.
     */
    internal lateinit var requestKeyPrefix: String

    private val viewModel by viewModels<PendingBubblePagerViewModel>()

    private lateinit var channelId: String
    private lateinit var spec: TDSChannelTabUiSpec
    /**
     * Like channelDelegate, this must be injected before onViewCreated builds the adapter.
     */
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing channelId, spec or requestKey fails fast with an IllegalStateException
        // carrying the given message, so the fragment cannot start without all three.
        val args = FragmentArgs(requireArguments())
        channelId = checkNotNull(args.channelId) { "channelId is missing" }
        spec = checkNotNull(args.spec) { "spec is missing" }
        requestKeyPrefix = checkNotNull(args.requestKey) { "requestKeyPrefix is missing" }

        // Receives results from the scheduled bubble editor that openScheduledBubbleEditor pushes.
        setFragmentResultListener(
            "ScheduledBubbleEditorFragment",
            this
        ) { _, bundle ->
            // If the scheduled bubble has been updated, we need to refresh the list.
            if (bundle.getBoolean("need_refresh")) {
                // A bundle without need_refresh reads as false and is ignored. indexOf returns -1
                // when the scheduled tab is absent, and the guard then skips the lookup. With the
                // current list the index is 0, so the page tagged f0 is refreshed if it exists.
                val tabIndex = tabs.indexOf(Tab.ScheduledBubbles)
                if (tabIndex != -1) {
                    adapter.getChannelFragmentOrNull(tabIndex)?.refreshData()
                }
            }
        }
    }

    /**
     * Clones the inflater with a TDS-styled context so this fragment's layout inflates against the
     * TDS theme attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        // The toolbar gets a top margin for the status bar and the pager gets bottom padding for
        // the navigation bar, so content drawn edge to edge is not covered.
        tdsToolbar.edgeToEdgeModifier.fitsSystemBarsByMargin(top = true)
        tdsPendingBubblesViewpager.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)

        val toolbar = view.findViewById<Toolbar>(R.id.tds_toolbar)
        // The back arrow pops this screen through the fragment's navigation controller.
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // The icon colour comes from the tdsIconHeader attribute of the themed context, so the
        // back drawable follows the active theme.
        val iconColor = requireThemedContext().styledAttrs.getColor(R.attr.tdsIconHeader)
        toolbar.navigationIcon = R.drawable.tds_vt_ic_back.drawable().tint(iconColor)

        // Initialize view and visibility
        val tabLayout = view.findViewById<TabLayout>(R.id.tds_pending_bubbles_tab_layout)

        // Passes childFragmentManager so pages become children of this fragment and
        // getChannelFragmentOrNull can find them by tag. This also reads the lateinit delegate and
        // factory, which must already be injected.
        adapter = PendingBubblesPagerAdapter(
            lifecycle = lifecycle,
            fragmentManager = childFragmentManager,
            tabs = tabs,
            campaignDataSource = messageExtraDataSource?.campaignDataSource,
            channelId = channelId,
            channelDelegate = channelDelegate,
            errorHandlerFactory = errorHandlerFactory,
            onPendingBubbleEvent = onPendingBubbleEvent,
            requestKeyPrefix = requestKeyPrefix
        )
        // The adapter must be set before TabLayoutMediator.attach, which throws if the pager has
        // no adapter.
        tdsPendingBubblesViewpager.adapter = adapter

        // Set tab titles and handle the tab switching.
        TabLayoutMediator(tabLayout, tdsPendingBubblesViewpager) { tab, position ->
            tab.text = tabs[position].getTitle()
        }.attach()

        // Hide tab if there is only single tab.
        tabLayout.isVisible = tabs.size > 1
    }

    class PendingBubblesPagerAdapter(
        lifecycle: Lifecycle,
        private val fragmentManager: FragmentManager,
        private val channelId: String,
        private val tabs: List<Tab>,
        private val onPendingBubbleEvent: PendingBubbleListFragment.EventListener,
        private val campaignDataSource: TDSCampaignDataSource?,
        private val channelDelegate: TDSChannelDelegate,
        private var errorHandlerFactory: TDSErrorHandlerFactory,
        private val requestKeyPrefix: String
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            return tabs.size
        }

        /**
         * Each call builds a fresh data source from the tab. The page's arguments carry its
         * position as tabIndex, which the event listener later maps back through tabs.
         */
        override fun createFragment(position: Int): Fragment {
            val dataSource = tabs[position].createDataSource(channelId)
            return PendingBubbleListFragment().also {
                it.arguments = PendingBubbleListFragment.FragmentArg().apply {
                    this.tabIndex = position
                    this.channelId = this@PendingBubblesPagerAdapter.channelId
                    requestKey = requestKeyPrefix
                }.bundle
                it.setDataSource(dataSource)
                it.setEventListener(onPendingBubbleEvent)
                it.setCampaignDataSource(campaignDataSource)
                it.setChannelDelegate(channelDelegate)
                it.setErrorHandlerFactory(errorHandlerFactory)
            }
        }

        /**
         * FragmentStateAdapter tags each page "f" plus its item id, and the id equals the position
         * here because getItemId is not overridden, so position 0 looks up "f0". Returns null when
         * that page has not been created or is not a PendingBubbleListFragment.
         */
        fun getChannelFragmentOrNull(position: Int): PendingBubbleListFragment? {
            return fragmentManager.findFragmentByTag("f$position") as? PendingBubbleListFragment
        }
    }

    /**
     * Maps each page kind to its title resource and its data source; only the scheduled source is
     * bound to a channel id.
     */
    enum class Tab {
        ScheduledBubbles, DraftBubbles;

        fun getTitle(): String {
            return string(
                when (this) {
                    ScheduledBubbles -> R.string.tds_tab_scheduled_bubbles
                    DraftBubbles -> R.string.tds_tab_draft_bubbles
                }
            )
        }

        fun createDataSource(channelId: String): PendingBubbleDataSource {
            return when (this) {
                ScheduledBubbles -> ScheduledBubbleDataSource(channelId)
                DraftBubbles -> DraftBubbleDataSource()
            }
        }
    }

    /**
     * This is a property initialized with the instance, so it already exists when onViewCreated
     * passes it to the adapter. Each callback resolves tabIndex through tabs, so an index outside
     * the list throws IndexOutOfBoundsException.
     */
    private val onPendingBubbleEvent = object : PendingBubbleListFragment.EventListener {
        override fun onBubbleClicked(tabIndex: Int, bubble: PendingBubble) {
            when (tabs[tabIndex]) {
                Tab.ScheduledBubbles -> {
                    // The scheduled tab must deliver a ScheduledBubble; any other PendingBubble
                    // fails this cast with ClassCastException.
                    openScheduledBubbleEditor(bubble as ScheduledBubble)
                }
                Tab.DraftBubbles -> {}
            }
        }

        override fun onDeleteButtonClicked(tabIndex: Int, bubble: PendingBubble) {
            when (tabs[tabIndex]) {
                Tab.ScheduledBubbles -> {
                    cancelScheduledBubble(bubble as ScheduledBubble)
                }
                Tab.DraftBubbles -> {}
            }
        }

        override fun onEmptyViewClicked(tabIndex: Int) {
            when (tabs[tabIndex]) {
                Tab.ScheduledBubbles -> {
                    openGroupBubbleEditor()
                }
                Tab.DraftBubbles -> {}
            }
        }
    }

    /**
     * Handles the deletion of scheduled bubble.
     */
    private fun cancelScheduledBubble(bubble: ScheduledBubble) = lifecycleScope.launchWhenStarted {
        // launchWhenStarted suspends the block while the fragment is below STARTED. The
        // confirmation dialog suspends until it is answered, and a false answer ends the block
        // without calling the view model.
        val confirmed = dialogFactory.confirmCancelScheduledBubble(
            themedContext,
            childFragmentManager
        )

        if (!confirmed) return@launchWhenStarted

        // Each emission shows a toast. On success, the bubble is removed from the scheduled page
        // in place rather than by reloading the page. The hub event fires after every emission,
        // success or failure, under requestKeyPrefix followed by
        // "PendingBubblePagerFragment.onCancel".
        viewModel.cancelScheduledBubble(bubble).collect { isSuccess ->
            if (isSuccess) {
                // The toast is anchored to the fragment's root view, which must be a ViewGroup for
                // the cast to hold.
                TDSEnvironment.showToast(
                    TDSToastType.SUCCESS,
                    string(R.string.tds_pending_bubble_delete_success), view as ViewGroup
                )
                adapter.getChannelFragmentOrNull(tabs.indexOf(Tab.ScheduledBubbles))
                    ?.removeBubble(bubble)
            } else {
                TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    string(R.string.tds_pending_bubble_delete_failure), view as ViewGroup
                )
            }
            FragmentEventHub.call(requestKeyPrefix + ON_CANCEL, Unit)
        }
    }

    /**
     * Navigates up first, then posts requestNewBubble = true under requestKeyPrefix followed by
     * "PendingBubblePagerFragment" for whichever screen listens on that key.
     */
    private fun openGroupBubbleEditor() {
        val navController = findNavController()

        // Leave PendingBubblePagerFragment before requesting a new bubble.
        navController.navigateUp()

        setFragmentResult(
            requestKey = requestKeyPrefix + TAG,
            bundle = ResultArgs().apply { requestNewBubble = true }.bundle
        )
    }

    /**
     * Builds the editor with channel and spec arguments plus the injected delegate and extra data
     * source, then pushes it on the back stack with the default animation so that back returns
     * here. Its onDraftSaved callback asks the pager to show the drafts tab.
     */
    private fun openScheduledBubbleEditor(bubble: ScheduledBubble) {
        ScheduledBubbleEditorFragment()
            .apply {
                arguments = ScheduledBubbleEditorFragment.FragmentArgs().apply {
                    channelId = this@PendingBubblePagerFragment.channelId
                    spec = this@PendingBubblePagerFragment.spec
                }.bundle
                setScheduledBubble(bubble)
                onDraftSaved = {
                    scrollToTab(Tab.DraftBubbles)
                }
                setChannelDelegate(this@PendingBubblePagerFragment.channelDelegate)
                setMessageExtraDataSource(this@PendingBubblePagerFragment.messageExtraDataSource)
            }
            .run {
                this@PendingBubblePagerFragment.findNavController().push(this) {
                    addToBackStack(null)
                    applyDefaultAnimation()
                }
            }
    }

    private fun scrollToTab(tab: Tab) {
        // The page index equals the tab's position in tabs.
        binding.tdsPendingBubblesViewpager.currentItem = tabs.indexOf(tab)
    }

    /**
     * Bundle posted by openGroupBubbleEditor.
     */
    class ResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var requestNewBubble by BooleanArg()
    }

    /**
     * Read in onCreate; all three values must be set by the caller.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var spec by ParcelableArg<TDSChannelTabUiSpec>()
        var requestKey by StringArg()
    }

    /**
     * Must be called before the view is created, since onViewCreated hands the delegate to the
     * adapter.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }

    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    fun setMessageExtraDataSource(messageExtraDataSource: MessageExtraDataSource?) {
        this.messageExtraDataSource = messageExtraDataSource
    }

    /**
     * TAG also serves as the suffix of the new-bubble result key, and ON_CANCEL as the suffix of
     * the cancel event key.
     */
    companion object {
        const val TAG = "PendingBubblePagerFragment"
        const val ON_CANCEL = "$TAG.onCancel"
    }
}
