/*
 * Shows the auction chat channel list by embedding a list fragment built by AucTripleDotsUtils
 * into this fragment's container, briefly fading in and out a partner label, adding a broadcast
 * action to the activity menu and showing a one-time broadcast tutorial cue. The view model, built
 * with the activity and broadcastRoomDelegate, supplies the list delegate and also serves as
 * recommendation source, campaign source and carousel listener. Its recommendation-click events
 * open a channel dialog. The menu provider is registered in onCreate and whenever the menu becomes
 * visible, and removed when it is hidden; the binding is usable only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChannelListBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AucRecommendedChannelDialogDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsErrorHandler
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelListViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelListViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatSearchConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.jvm.jvmName

class AucChannelListFragment : AucFragment(), MenuProvider {
    /**
     * The factory lambda runs on first access, which happens in onViewCreated, so
     * requireActivity() finds an attached activity and broadcastRoomDelegate is already
     * initialised.
     */
    private val channelListViewModel by
    viewModels<AucChatChannelListViewModel> {
        AucChatChannelListViewModelFactory(
            requireActivity(), broadcastRoomDelegate
        )
    }
    private var _binding: AucFragmentChannelListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view's lifetime.
     */
    private val binding get() = _binding!!
    /**
     * Each create() builds a new TripleDotsErrorHandler for the current activity and throws if the
     * fragment is detached. The same factory goes to the channel list config and to
     * broadcastRoomDelegate.init.
     */
    private val errorHandlerFactory = object : TDSErrorHandlerFactory {
        override fun create(): TDSErrorHandler {
            return TripleDotsErrorHandler(requireActivity())
        }
    }

    /**
     * The same instance goes to the view model factory, to init in onViewCreated and to the
     * broadcast menu click listener.
     */
    private var broadcastRoomDelegate = BroadcastRoomDelegate()

    /**
     * Held on the fragment instance, so it survives view recreation and the label animation plays
     * only for the first view. Later reveals go through onHiddenChanged.
     */
    private var isFirstViewCreated = true

    private val partnerLabel
        get() = binding.channelListPartnerLabel

    // control state of broadcast tutorial FeatureCue
    private var broadcastTutorialJob: Job? = null

    /**
     * Resets the label to opaque and visible, waits 2000 ms, then fades it to 0 over 300 ms, so it
     * is gone 2.3 s after the call. Both end and cancel set GONE, so a cancelled fade never leaves
     * a half-transparent label.
     */
    private fun displayPartner() {
        partnerLabel.alpha = 1f
        partnerLabel.visibility = View.VISIBLE
        partnerLabel.animate()
            .setStartDelay(2_000)
            .setDuration(300)
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    partnerLabel.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    partnerLabel.visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Adds the list child at most once under TAG. The child fragment manager keeps or restores an
     * earlier child across view recreation, so this method can run repeatedly.
     */
    private fun setupChannelListDelegate(
        channelListDelegate: TripleDotsChannelListDelegate,
        recommendDataSource: TDSChatroomCarouselRecommendDataSource,
        carouselViewListener: TDSChatroomCarouselViewListener,
        campaignDataSource: TDSCampaignDataSource,
        errorHandlerFactory: TDSErrorHandlerFactory
    ) {
        // check if be created
        if (childFragmentManager.findFragmentByTag(TAG) != null) {
            // A child already exists; adding another would stack a second list in the same
            // container.
            return
        }

        // The stored name is matched against enum constant names. If the preference is null or
        // names no current constant, DEFAULT is used.
        val selectedFilter =
            PreferenceUtils.selectedChannelListFilterName?.let { storedFilterName ->
                TDSChannelListFilter.values()
                    .find { it.name == storedFilterName }
            } ?: TDSChannelListFilter.DEFAULT

        val chatroomCarouselConfig = TDSChatroomCarouselConfig(
            title = getString(R.string.auc_broadcast_carousel_view_title),
            recommendDataSource = recommendDataSource,
            campaignDataSource = campaignDataSource,
            listener = carouselViewListener
        )
        // Captured so the coroutine is bound to this view's lifecycle and cancelled when the view
        // is destroyed.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Suspends until at least STARTED, so the transaction below is committed while the
            // fragment manager can accept it, not after state has been saved.
            owner.withStarted { }
            // Exceptions from building the config or the fragment are caught here and passed to
            // ErrorHandleUtils.handleFailure instead of crashing the coroutine.
            runCatching {
                val chatChannelListFragmentConfig = TDSChannelListFragmentConfig(
                    errorHandlerFactory = errorHandlerFactory,
                    initialFilter = selectedFilter,
                    showChatroomCarousel = true,
                    carouselConfig = chatroomCarouselConfig,
                    searchConfig = ECSuperChatSearchConfigFactory().create(),
                )
                AucTripleDotsUtils.createChannelListFragment(
                    channelListDelegate,
                    chatChannelListFragmentConfig
                )
            }.onSuccess {
                // A null result returns from onSuccess without adding anything or enabling the
                // options menu. runOnCommit enables the menu only once the child is actually
                // added.
                childFragmentManager.beginTransaction()
                    .add(R.id.channel_list_container, it ?: return@onSuccess, TAG)
                    .runOnCommit {
                        setHasOptionsMenu(true)
                    }
                    .commit()

            }.onFailure {
                ErrorHandleUtils.handleFailure(it)
            }
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NO_INDICATOR
    }

    /**
     * The setter forwards to super, but the getter always returns the chat string, so an assigned
     * title is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_chat)
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // If the fragment is detached, the action bar is left unchanged.
        val activity = activity ?: return
        ActionBarUtils.showHome(
            activity,
            actionbarStyle,
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Registered with this fragment as lifecycle owner at STARTED, so the menu entries appear
        // only while the fragment is started.
        requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.auc_menu_fragment_channel_list, menu)

        // The menu resource must contain this item; a missing item fails fast when the menu is
        // created.
        val broadcastItem = menu.findItem(R.id.menu_channel_list_broadcast)
            ?: throw IllegalStateException("Can't find broadcast menu item")
        // The throttle wrapper limits repeated taps. Without an action view no listener is set,
        // and taps go to onMenuItemSelected, which returns false.
        broadcastItem.actionView?.throttle?.setOnClickListener {
            broadcastRoomDelegate.onCreateBroadcastClicked()
            broadcastRoomDelegate.logChannelBroadcastClicked()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Called before the lifecycle check, so the menu provider follows visibility even when the
        // view is not started.
        setMenuVisibility(!hidden)
        if (!isAtLeastStarted()) return
        // Cancelling fires onAnimationCancel, which hides the label, so showing it again replays
        // the full 2.3 s sequence from opaque.
        partnerLabel.animate().cancel()
        if (hidden) {
            partnerLabel.visibility = View.GONE
        } else {
            displayPartner()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentChannelListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        broadcastTutorialJob?.cancel()
        // Must run before _binding is cleared, because the cancel listener reads partnerLabel
        // through binding and would throw once it is null.
        partnerLabel.animate().cancel()
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstViewCreated) {
            isFirstViewCreated = false
            displayPartner()
        }
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and re-added for a new view.
        channelListViewModel.recommendationClickedEvent
            .observe(viewLifecycleOwner, recommendedChannelClickEventObserver)

        val channelListDelegate = channelListViewModel.channelListDelegate
        setupChannelListDelegate(
            channelListDelegate,
            channelListViewModel,
            channelListViewModel,
            channelListViewModel,
            errorHandlerFactory
        )

        // Given TAG, the same tag the channel list child is added under.
        broadcastRoomDelegate.init(
            this,
            TAG,
            errorHandlerFactory,
        )
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // true registers the provider again for STARTED and false removes it, so a hidden fragment
        // adds no menu items to the activity.
        if (menuVisible) {
            requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
        } else if (!menuVisible) {
            requireActivity().removeMenuProvider(this)
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * contentIfNotHandled yields each event's content once, so re-observing after view recreation
     * does not reopen the dialog. The Int in the pair is not used. A null followerCount shows as
     * 0.
     */
    private val recommendedChannelClickEventObserver = Observer<Event<Pair<AucInformationOfUsers.UserInformation, Int>>> { e ->
        e.contentIfNotHandled?.let {
            val info = it.first

            val config = RecommendedChannelDialogFragment.Config(
                name = info.storeNameForUi,
                avatarImageUrl = info.avatar,
                logoUrl = info.logoUrl,
                followCount = info.followerCount ?: 0,
                defaultAvatarResourceId = R.drawable.auc_icon_default,
                defaultBackgroundResourceId = R.drawable.auc_booth_image,
                data = info,
                listenerClassName = AucRecommendedChannelDialogDelegate::class.jvmName
            )
            // The listener is passed as a class name, not an instance, and the dialog is shown
            // under the child fragment manager with its simple class name as tag.
            RecommendedChannelDialogFragment.newInstance(config).show(childFragmentManager, RecommendedChannelDialogFragment::class.java.simpleName)
        }
    }

    /**
     * All three click callbacks clear the tutorial preference, so onPrepareMenu stops offering the
     * cue once the user has interacted with it in any way.
     */
    internal fun showBroadcastEntryTutorial(activity: Activity, anchor: View) {
        FeatureCue.Builder(activity, anchor)
            .setIcon(R.drawable.auc_tun_jiang_love_right)
            .setTitleText(getString(R.string.auc_broadcast_tutorial_entry_title))
            .setDescText(getString(R.string.auc_broadcast_tutorial_entry_desc))
            .showHighlightBackground()
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(
                resources.getDimensionPixelOffset(R.dimen.auc_broadcast_tutorial_feature_cue_radius)
            )
            .setAnchorGap(
                resources
                    .getDimensionPixelSize(R.dimen.common_space_4)
            )
            .setEdgeToEdgeInfoProvider(EdgeToEdgeInfoProviderFactory().create(activity))
            .setListener(object : FeatureCue.FeatureCueClickListener {
                override fun onFeatureCueButtonClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY, false)
                }

                override fun onFeatureCueContentClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY, false)
                }

                override fun onFeatureCueCancelClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY, false)
                }
            })
            .build()
            .show()
    }

    /**
     * Returns false so selections pass on to other handlers; the broadcast action is handled by
     * its action view listener.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    /**
     * Can run many times. The null check allows one launch, and the job is cancelled in
     * onDestroyView but never reset to null, so no later call starts another for this fragment
     * instance.
     */
    override fun onPrepareMenu(menu: Menu) {
        // try to show broadcast tutorial when has not shown yet
        if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY)
            && broadcastTutorialJob == null
        ) {
            val owner = viewLifecycleOwner
            broadcastTutorialJob = owner.lifecycleScope.launch {
                // Waits for RESUMED. A missing item or action view then ends the job without
                // showing anything.
                owner.withResumed { }
                val broadcastItem = menu.findItem(R.id.menu_channel_list_broadcast) ?: return@launch
                val broadcastItemTargetView = broadcastItem.actionView ?: return@launch
                // Defers the cue until the action view is about to draw, so it anchors to the
                // view's laid-out position.
                broadcastItemTargetView.doOnPreDraw {
                    showBroadcastEntryTutorial(requireActivity(), it)
                }
            }
        }
    }

    companion object {
        /**
         * Shared by the embedded channel list fragment and broadcastRoomDelegate.init.
         */
        private const val TAG = "ChannelListFragment"

        fun newInstance(): AucChannelListFragment {
            return AucChannelListFragment()
        }
    }
}
