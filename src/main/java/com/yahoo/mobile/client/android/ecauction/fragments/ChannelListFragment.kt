/*
 * Hosts a chat channel list screen that builds a channel-list child fragment asynchronously and
 * adds it under TAG once the fragment is started. That child's config uses the filter remembered
 * in preferences, single and group channel types, and a recommendation carousel. One view model
 * fills every data-source, listener and toast-presenter role of that config, and its
 * recommendation click events open a seller dialog that can push a booth screen. A broadcast
 * delegate handles the action bar broadcast button, whose tutorial cue is shown while a preference
 * flag stays set. A partner label fades out after being shown, and its animation is cancelled when
 * the fragment is hidden or its view is destroyed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChannelListBinding
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsErrorHandler
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.DefaultErrorConsumer
import com.yahoo.mobile.client.android.ecauction.ui.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.TripleDotsChannelListViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.TripleDotsChannelListViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.datasource.TDSCampaignDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChatroomCarouselRecommendDataSource
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenter
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenterFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import io.reactivex.android.schedulers.AndroidSchedulers

class ChannelListFragment : ECBaseFragment() {

    /**
     * The lazy delegate reads broadcastRoomDelegate when first accessed in onActivityCreated,
     * after field initialisation, so the factory receives the same delegate instance that is later
     * initialised there.
     */
    private val channelListViewModel: TripleDotsChannelListViewModel by viewModels {
        TripleDotsChannelListViewModelFactory(
            requireActivity(),
            broadcastRoomDelegate
        )
    }
    /**
     * Each create() call builds a new handler bound to the current activity; requireActivity
     * throws if the fragment is detached at that moment.
     */
    private val errorHandlerFactory = object : TDSErrorHandlerFactory {
        override fun create(): TDSErrorHandler {
            return TripleDotsErrorHandler(requireActivity())
        }
    }
    private var broadcastRoomDelegate: BroadcastRoomDelegate = BroadcastRoomDelegate()
    /**
     * Per-instance flag so the partner label animation plays on the first view creation only, not
     * when the view is recreated later for the same fragment instance.
     */
    private var isFirstViewCreated: Boolean = true
    private val recommendedChannelClickEventObserver: Observer<in Event<Triple<ECSellerDetail, Int, TDSCallback<Boolean>>>> =
        Observer {
            // The Triple carries the seller detail, a status passed to the dialog, and the
            // callback handed to it; the dialog opens only when sellerInfo and its ecid are both
            // non-null.
            it.contentIfNotHandled?.let { (recommendedChannelSellerDetail, status, callback) ->
                recommendedChannelSellerDetail.sellerInfo?.let { sellerInfo ->
                    sellerInfo.ecid?.let { sellerEcid ->
                        RecommendedChannelDialogFragment.newInstance(
                            sellerInfo,
                            status,
                            recommendedChannelSellerDetail.badge?.avatar
                        ).also { recommendDialog ->
                            recommendDialog.tdsCallback = callback
                            // Dismisses the dialog it is given, allowing state loss, then pushes
                            // the booth screen for the captured ecid only if the dialog still has
                            // an activity whose navigation controller is non-null.
                            recommendDialog.onKnowMoreClicked = {
                                it.dismissAllowingStateLoss()
                                recommendDialog.activity?.let { dialogActivity ->
                                    dialogActivity.findNavigationController()
                                }?.run {
                                    pushChildFragment(
                                        MyAuctionBoothFragment.newInstance(
                                            sellerEcid
                                        )
                                    )
                                }
                            }
                            // Shown through childFragmentManager, so the dialog belongs to this
                            // fragment rather than the activity.
                            recommendDialog.show(
                                childFragmentManager,
                                RecommendedChannelDialogFragment::class.java.simpleName
                            )
                        }
                    }
                }
            }
        }

    private var _binding: AucFragmentChannelListBinding? = null

    /**
     * Throws between onDestroyView and the next onCreateView; partnerLabel goes through this
     * accessor, so it has the same limit.
     */
    private val binding: AucFragmentChannelListBinding get() = _binding!!
    private val partnerLabel: TextView
        get() = binding.channelListPartnerLabel


    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NO_INDICATOR
    }

    override fun getTitle() = getString(R.string.auc_chat)

    /**
     * Shows the home button with NO_INDICATOR only while the fragment is attached to an activity.
     */
    override fun adjustActionbarStyle() {
        super.adjustActionbarStyle()
        activity?.let {
            ActionbarUtils.showHome(it, actionbarStyle, this)
        }
    }

    /**
     * Registers the observer on the view lifecycle, sets up the child list, and initialises the
     * broadcast delegate before calling super.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        channelListViewModel.recommendationClickedEvent.observe(
            viewLifecycleOwner,
            recommendedChannelClickEventObserver
        )

        val delegate = channelListViewModel.channelListDelegate
        setupChannelListDelegate(
            delegate,
            channelListViewModel,
            channelListViewModel,
            channelListViewModel,
            errorHandlerFactory,
            channelListViewModel
        )
        broadcastRoomDelegate.init(this, TAG, errorHandlerFactory)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    /**
     * The options menu is only enabled after the child fragment commit in
     * setupChannelListDelegate, so this broadcast entry appears after the channel list is added.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.auc_menu_fragment_channel_list, menu)
        val item = menu.findItem(R.id.menu_channel_list_broadcast)
        if (item != null) {
            item.setActionView(R.layout.auc_broadcast_entry_menu)

            val broadcastEntryMenu = item.actionView ?: return
            val broadcastEntryButton =
                broadcastEntryMenu.findViewById<ImageView>(R.id.iv_broadcast_entry) ?: return

            broadcastEntryButton.setOnClickListener {
                // Drops rapid repeated taps so a double tap does not start broadcast creation
                // twice.
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                broadcastRoomDelegate.onCreateBroadcastClicked()
                broadcastRoomDelegate.logChannelBroadcastClicked()
            }
        }
    }

    /**
     * Resets alpha to 1 so a replay starts fully visible, then waits 2000 ms and fades over 300
     * ms; both the end and cancel callbacks set GONE, so a cancelled fade also leaves the label
     * hidden.
     */
    private fun displayPartner() {
        partnerLabel.alpha = 1f
        partnerLabel.visibility = View.VISIBLE
        partnerLabel.animate()
            .setStartDelay(2000L)
            .setDuration(300)
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator?) {
                    // Hide the view when the animation is done or cancelled
                    partnerLabel.visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Hide the view when the animation is done or cancelled
                    partnerLabel.visibility = View.GONE
                }
            })
            .start()
    }

    private fun setupChannelListDelegate(
        channelListDelegate: TripleDotsChannelListDelegate,
        recommendDataSource: TDSChatroomCarouselRecommendDataSource,
        carouselViewListener: TDSChatroomCarouselViewListener,
        campaignDataSource: TDSCampaignDataSource,
        errorHandlerFactory: TDSErrorHandlerFactory,
        toastPresenterFactory: TDSToastPresenterFactory
    ) {
        // A child already registered under TAG means the list exists, so returning here avoids
        // adding a second copy.
        if (childFragmentManager.findFragmentByTag(TAG) != null) {
            return
        }

        // Matches the stored name against the enum constant names; a missing name or one that
        // matches no constant falls back to DEFAULT.
        val savedFilter = PreferenceUtils.selectedChannelListFilterName?.let {
            TDSChannelListFilter.values().firstOrNull { filter -> filter.name == it }
        } ?: TDSChannelListFilter.DEFAULT

        // Wires the view model in as recommend source, campaign source and carousel listener, with
        // a localised carousel title.
        val chatroomCarouselConfig = TDSChatroomCarouselConfig(
            getString(R.string.auc_broadcast_carousel_view_title),
            recommendDataSource = recommendDataSource,
            campaignDataSource = campaignDataSource,
            listener = carouselViewListener
        )

        // Only single and group channels are listed.
        val channelTypes = setOf(TDSChannelType.SINGLE, TDSChannelType.GROUP)

        val channelListFragmentConfig = TDSChannelListFragmentConfig(
            errorHandlerFactory = errorHandlerFactory,
            initialFilter = savedFilter,
            showChatroomCarousel = true,
            listChannelTypeSet = channelTypes,
            carouselConfig = chatroomCarouselConfig
        )
        // launchWhenStarted suspends until the lifecycle reaches STARTED. Creation errors go to
        // DefaultErrorConsumer, a null fragment skips the add, and the menu is enabled only after
        // the transaction commits.
        lifecycleScope.launchWhenStarted {
            runCatching {
                AucTripleDotsUtils.createChannelListFragment(channelListDelegate, channelListFragmentConfig)
            }.onSuccess { fragment ->
                childFragmentManager.beginTransaction()
                    .add(R.id.channel_list_container, fragment ?: return@onSuccess, TAG)
                    .runOnCommit { setHasOptionsMenu(true) }
                    .commit()
            }.onFailure { DefaultErrorConsumer().accept(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and the binding is kept until onDestroyView clears it.
        _binding = AucFragmentChannelListBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Cancels the fade while the binding still exists, because partnerLabel reads it; nulling it
     * afterwards stops the destroyed view from being held.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        partnerLabel.animate().cancel()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Cancels any running fade first so a stale animation cannot hide the label after it is
     * replayed. Hiding sets GONE, and showing replays the full display-and-fade sequence.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        partnerLabel.animate().cancel()
        if (hidden) {
            partnerLabel.visibility = View.GONE
        } else {
            displayPartner()
        }
    }

    /**
     * Returns quietly if the broadcast item, its action view or the button is missing, for example
     * before the menu was inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.menu_channel_list_broadcast) ?: return
        val broadcastEntryMenu = item.actionView ?: return
        val broadcastEntryButton =
            broadcastEntryMenu.findViewById<ImageView>(R.id.iv_broadcast_entry) ?: return

        // Waits for the next pre-draw so the button is laid out before serving as the cue anchor;
        // the preference is checked each time the menu is prepared.
        OneShotPreDrawListener.add(broadcastEntryButton) {
            if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY)) {
                showBroadcastEntryTutorial(requireContext(), broadcastEntryButton)
            }
        }
    }

    /**
     * Each of the three click callbacks routes to the cancel handler, which clears the tutorial
     * flag, so onPrepareOptionsMenu stops showing the cue after any interaction.
     */
    internal fun showBroadcastEntryTutorial(context: Context, anchorView: View) {
        FeatureCue.Builder(context, anchorView)
            .setIcon(R.drawable.auc_tun_jiang_love_right)
            .setTitleText(getString(R.string.auc_broadcast_tutorial_entry_title))
            .setDescText(getString(R.string.auc_broadcast_tutorial_entry_desc))
            .showHighlightBackground()
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(
                resources.getDimensionPixelOffset(
                    R.dimen.auc_broadcast_tutorial_feature_cue_radius
                )
            )
            .setAnchorGap(resources.getDimensionPixelSize(R.dimen.common_space_4))
            .setListener(object : FeatureCue.FeatureCueClickListener {
                override fun onFeatureCueButtonClick() {
                    onFeatureCueCancelClick()
                }

                override fun onFeatureCueCancelClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(
                        ECConstants.TutorialPrefPos.BROADCAST_NEW_USER_ENTRY,
                        false
                    )
                }

                override fun onFeatureCueContentClick() {
                    onFeatureCueCancelClick()
                }
            })
            .build()
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first view creation on this instance triggers the partner animation; later
        // shows go through onHiddenChanged.
        if (isFirstViewCreated) {
            isFirstViewCreated = false
            displayPartner()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChannelListFragment {
            return ChannelListFragment()
        }

        /**
         * Used both as the child fragment tag, for duplicate detection, and as the identifier
         * passed to the broadcast delegate.
         */
        @JvmField
        internal val TAG = ChannelListFragment::class.java.simpleName
    }
}
