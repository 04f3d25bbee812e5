/*
 * Embeds a monocle search results fragment as a child of a booth page and configures it from
 * arguments packed by newInstance: a seller id, a search condition, an optional next-button color
 * and a flag for showing that button. onCreate restores the condition, sets flags on
 * MNCConfigManager and builds the child with trackers, a BoothSrpPerformListener, impression
 * callbacks and a booth item decorator, then commits it into R.id.fragment_container_search. After
 * that, condition reads, back presses, scroll-to-top and menu visibility go through to that child
 * whenever it is attached. Impressions recorded while items are displayed stay in
 * ImpressionTrackingManager until onStop flushes them.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.search.AucBoothSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.ecauction.tracking.AucBoothFragmentTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucDefaultSrpTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.applyCmsSearchFilter
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Fragment used in [AucBoothFragment], to show a MNCSearchFragment.
 */
class AucBoothSearchFragment : AucFragment() {

    /**
     * A missing argument gives an empty string; the value feeds both the item decorator and screen
     * logging.
     */
    private val sellerEcid by lazy {
        requireArguments().getString(ARG_SELLER_ECID, "")
    }

    /**
     * getInt returns 0 when the key is absent or was stored as null, and zero is mapped to null,
     * so an opaque-less color value of 0 also means no custom color.
     */
    @get:ColorInt
    private val nextButtonColor by lazy {
        requireArguments().getInt(ARG_NEXT_BUTTON_COLOR).takeIf { it != 0 }
    }

    private val showNextButton by lazy {
        requireArguments().getBoolean(ARG_SHOW_NEXT_BUTTON)
    }

    /**
     * Lazy so requireActivity is only called once the fragment is attached; first touched in
     * onCreate.
     */
    private val onSrpSearchPerformed by lazy {
        BoothSrpPerformListener(this, requireActivity())
    }

    /**
     * Looked up on every access instead of cached, so it is null until the child transaction from
     * onCreate has executed and always reflects the fragment now in the container.
     */
    val searchFragment: MNCSearchFragment?
        get() = childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment

    /**
     * Reads prefer the child's live condition, so filter changes made inside the search UI are
     * seen here; writes only reach the superclass, whose stored value is returned while no child
     * is attached.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return searchFragment?.searchCondition ?: super.searchConditionData
    }

    /**
     * Reports not handled when no child is attached.
     */
    override fun onBackPressed(): Boolean {
        return searchFragment?.onBackPressed() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)

        // A missing bundle or missing condition argument falls back to a fresh condition from
        // SearchConditionDataHelper.
        val searchConditionData = arguments?.let {
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java)
        } ?: SearchConditionDataHelper.newInstance()

        // Both flags are set on MNCConfigManager itself, not on this instance, and before the
        // child is created so it is built with them.
        MNCConfigManager.isEnableFilterBarPromoButton = true
        MNCConfigManager.isEnableP13nSearch = FeatureControlUtils.isEnableP13nSearch

        this.searchConditionData = searchConditionData
        // The cast makes the condition an MNCSearchConditionData from here on, which is the type
        // enableSearchDD and MNCSearchFragment.newInstance are given.
        MonocleUtils.enableSearchDD(searchConditionData as MNCSearchConditionData)

        val searchFragment = MNCSearchFragment.newInstance(searchConditionData).apply {
            applyCmsSearchFilter()
            setSearchPerformListener(onSrpSearchPerformed)
            addTracker(AucDefaultSrpTracker())
            setSearchExtListener(object : IMNCSearchExtListener {
                override fun onItemDisplay(view: View, itemData: Any, position: Int) {
                    // Every displayed item is recorded with its position, whatever its type.
                    ImpressionTrackingManager.addBoothImpressionModel(position, itemData)

                    // The next button lives in the view of the product whose id is "bottom_space",
                    // and is only styled and wired when showNextButton was passed as true.
                    if (showNextButton && itemData is MNCProduct &&
                        itemData.id == "bottom_space"
                    ) {
                        view.findViewById<View>(com.yahoo.mobile.client.android.libs.ecmix.base.R.id.next_button)
                            ?.let { it as? CapsuleButton }
                            ?.let { button ->
                                (button.layoutParams as FrameLayout.LayoutParams).apply {
                                    marginStart = 0
                                    marginEnd = 0
                                }.let(button::setLayoutParams)

                                // When no color argument was given, nextButtonColor is null and
                                // goes into Config as null.
                                NextTabButtonViewHolder(button).bindTo(
                                    NextTabButtonViewHolder.Config(
                                        R.color.auc_capsule_button_yellow.color(),
                                        nextButtonColor,
                                        com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_next_tab_button_promotion.string()
                                    )
                                )
                                // Clicks are throttled, and only switch pages when the parent
                                // fragment is an AucBoothFragment; otherwise the click does
                                // nothing.
                                button.throttle.setOnClickListener {
                                    (this@AucBoothSearchFragment.parentFragment as? AucBoothFragment)?.switchToBoothPromotionPage()
                                }
                            }
                    }
                }

                override fun onItemClicked(view: View, itemData: Any, position: Int) {
                    ImpressionTrackingManager.logBoothPageItemClicked(itemData)
                }

                override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                }
            })
            // The seller id is handed to the decorator so it can lay out items for this booth.
            searchItemDecorator = AucBoothSearchItemDecorator(this@AucBoothSearchFragment.requireContext(), sellerEcid)
        }

        // replace removes whatever fragment already sits in the container, so a child restored
        // after recreation is swapped out rather than stacked.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_search, searchFragment)
        }.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.auc_fragment_search_result_page,
            container,
            false
        ).apply {
            // Turned off so the root does not take system-window insets as padding.
            fitsSystemWindows = false
            // Keep horizontal padding, clear the vertical one
            setPadding(paddingLeft, 0, paddingRight, 0)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding this fragment also hides its options menu, and the override below passes that on
        // to the child.
        setMenuVisibility(!hidden)
    }

    override fun onInitSearchTrackingParams() {
        // Both the screen name and the space id come from the booth listing screen constant.
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
                setSpaceId(
                    AucBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.name,
                    AucBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.spaceId,
                )
            }
    }

    override fun onLogScreen(triggerFrom: String) {
        // The seller id identifies which booth's category page is logged.
        AucFirebaseTracker.logScreenBoothCategoryPage(sellerEcid)
    }

    override fun onScrollToTop() {
        // Does nothing when no child is attached.
        searchFragment?.scrollToTop()
    }

    override fun onStop() {
        // send impressions we have cached but have not yet sent
        ImpressionTrackingManager.flushBoothImpressions()

        // Pending impressions are sent before super.onStop runs.
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is tied to the view lifecycle, and writes into the condition returned by
        // the getter, so it usually edits the child's live condition; similar-product display is
        // switched off on each update.
        AucSearchAssistant.updateCustomFilters(getViewLifecycleOwner()) {
            (searchConditionData as? MNCSearchConditionData)?.apply {
                uiSpec.customFilterOptions = it
                uiSpec.showSimilarProduct = false
            }
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        // forward menu visibility to child fragment
        if (isVisible) {
            searchFragment?.apply { setMenuVisibility(visible) }
        }

        super.setMenuVisibility(visible)
    }

    companion object {
        private const val ARG_SELLER_ECID = "arg_seller_ecid"
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_NEXT_BUTTON_COLOR = "arg_next_button_color"
        private const val ARG_SHOW_NEXT_BUTTON = "arg_show_next_button"

        /**
         * A null nextButtonColor is stored as null and later read back as 0, which the lazy
         * property maps to null.
         */
        fun newInstance(
            sellerEcid: String,
            condition: MNCSearchConditionData,
            @ColorInt nextButtonColor: Int? = null,
            showNextButton: Boolean = false,
        ) = AucBoothSearchFragment().apply {
            arguments = bundleOf(
                ARG_SELLER_ECID to sellerEcid,
                ARG_SEARCH_CONDITION to condition,
                ARG_NEXT_BUTTON_COLOR to nextButtonColor,
                ARG_SHOW_NEXT_BUTTON to showNextButton,
            )
        }
    }
}
