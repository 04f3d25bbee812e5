/*
 * Shows a Compose promotions screen for one set of search conditions, logs screen views and
 * clicks, and passes navigation to a host listener. newInstance packs the conditions into
 * arguments, and onCreate reads them back, writes the promotions space id onto them, builds the
 * view model and adds a default tracker to the composite tracker. onCreateView renders
 * PromotionsScreen with an empty-state slot and the two click handlers. Screen views are logged
 * once per visible stretch: onViewCreated logs the first, onStop clears the flag, and each later
 * onResume logs again.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.compose.ui.EmptyView
import com.yahoo.mobile.client.android.monocle.compose.ui.PromotionsScreen
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.IMNCPromotionsTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.PromotionsCompositeTracker
import com.yahoo.mobile.client.android.monocle.tracking.PromotionsDefaultTracker
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPrefix
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresentSpec
import com.yahoo.mobile.client.android.monocle.viewmodel.PromotionsViewModel

class MNCPromotionsFragment : Fragment() {

    companion object {

        /**
         * Stores the conditions under the same key that onCreate reads, so a fragment built
         * without this method fails in onCreate.
         */
        fun newInstance(conditionData: MNCPromotionsConditionData): MNCPromotionsFragment {
            return MNCPromotionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_search_conditions", conditionData)
                }
            }
        }
    }

    /**
     * Implemented by the host to open product or promotion pages; clicks are still tracked when no
     * listener is set.
     */
    interface IMNCSearchPerformListener {
        fun showProductItemPage(product: MNCProduct)
        fun showPromotionPage(promotion: MNCPromotion)
    }

    private var searchPerformListener: IMNCSearchPerformListener? = null

    /**
     * Stays false until the first onStop, so the very first onResume does not log; onViewCreated
     * covers that first view.
     */
    private var isResumeFromBackPressed: Boolean = false
    /**
     * Guards logScreenView so calls between two stops log at most once.
     */
    private var isScreenViewLogged: Boolean = false
    private var trackingParamsValue: MNCTrackingParams? = null
    private var emptyViewSpec: MNCEmptyViewPresentSpec? = null

    // Falls back to freshly built params until onCreate has stored them
    val trackingParams: MNCTrackingParams
        get() {
            return trackingParamsValue ?: createTrackingParams()
        }

    private lateinit var conditionData: MNCPromotionsConditionData

    private lateinit var viewModel: PromotionsViewModel

    /**
     * Starts as a composite so onCreate can add the default tracker; a non-composite tracker would
     * get nothing added.
     */
    private var tracker: IMNCPromotionsTracker = PromotionsCompositeTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()
        // The conditions are required; a missing argument ends creation with an
        // IllegalStateException.
        conditionData = BundleCompat.getParcelable(
            arguments,
            "arg_search_conditions",
            MNCPromotionsConditionData::class.java
        ) ?: throw IllegalStateException("searchConditionData is missing")

        val trackingParams = createTrackingParams()
        // The space id is written into the conditions before the view model factory receives them,
        // so the view model sees the promotions space id.
        conditionData.spaceId = trackingParams.spaceId.toString()
        trackingParamsValue = trackingParams

        val appProperty = MonocleEnvironment.appProperty
        viewModel = ViewModelProvider(this, PromotionsViewModel.Factory(appProperty, conditionData))[PromotionsViewModel::class.java]

        (tracker as? PromotionsCompositeTracker)?.let {
            // Builds fresh params for the screen and the no-result space rather than reusing
            // trackingParamsValue.
            it.add(PromotionsDefaultTracker(
                createTrackingParams(),
                createEmptyViewTrackingParams()
            ))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireThemedContext())

        // In order to dispose of the Composition when the view's LifecycleOwner is destroyed
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )

        composeView.setContent {
            MNCTheme {
                PromotionsScreen(
                    viewModel,
                    {
                        // A spec given through setEmptyViewSpec wins; otherwise one is built from
                        // the current keyword each time this slot runs.
                        EmptyView(emptyViewSpec ?: createEmptyViewSpec())
                        // Logs the empty state with the same conditions used for screen and click
                        // events.
                        tracker.logEmptyView(conditionData)
                    },
                    this::onPromotionClicked,
                    this::onProductClicked
                )
            }
        }

        return composeView
    }

    override fun onDestroy() {
        // Drops the host reference so clicks after destruction reach no listener.
        searchPerformListener = null
        super.onDestroy()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Reads conditionData, so this relies on onCreate having run first; the lateinit field
        // throws otherwise.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        )
    }

    override fun onResume() {
        super.onResume()
        if (isResumeFromBackPressed) {
            logScreenView()
        }
    }

    override fun onStop() {
        // Clearing the flag lets the next onResume log a new screen view; for example, stop then
        // resume logs once more.
        isScreenViewLogged = false
        isResumeFromBackPressed = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logScreenView()
    }

    fun setEmptyViewSpec(spec: MNCEmptyViewPresentSpec) {
        emptyViewSpec = spec
    }

    private fun logScreenView() {
        // Returns early so onViewCreated and onResume together never log the same visible stretch
        // twice.
        if (isScreenViewLogged) {
            return
        }

        tracker.logScreen(conditionData)
        isScreenViewLogged = true
    }

    private fun createTrackingParams(): MNCTrackingParams {
        return MNCTrackingParams.buildTrackingParams {
            setEventPrefix(TrackEventPrefix.Promotions)
            setSpaceId(MNCSpaceId.Promotions)
        }
    }

    private fun createEmptyViewTrackingParams(): MNCTrackingParams {
        return MNCTrackingParams.buildTrackingParams {
            setEventPrefix(TrackEventPrefix.PromotionsNoResult)
            setSpaceId(MNCSpaceId.PromotionsNoResult)
        }
    }

    private fun createEmptyViewSpec(): MNCEmptyViewPresentSpec {
        // A null keyword becomes an empty string, which fills the message and is also the text
        // passed with the bold style span.
        val keyword = conditionData.keyword ?: ""
        return MNCEmptyViewPresentSpec(
            string(R.string.ymnc_promotions_no_result_message, keyword),
            MNCEmptyViewPresentSpec.getDefaultIcon(MonocleEnvironment.appProperty),
            null,
            null,
            keyword,
            StyleSpan(Typeface.BOLD)
        )
    }

    private fun onProductClicked(promotion: MNCPromotion, product: MNCProduct, position: Int) {
        // Navigation goes first, then tracking with the promotion and the click position.
        searchPerformListener?.showProductItemPage(product)
        tracker.logProductClicked(conditionData, promotion, position)
    }

    private fun onPromotionClicked(promotion: MNCPromotion, position: Int) {
        searchPerformListener?.showPromotionPage(promotion)

        tracker.logPromotionClicked(conditionData, promotion, position)
    }

    /**
     * Accepts null to detach the host; onDestroy also clears it.
     */
    fun setSearchPerformListener(listener: IMNCSearchPerformListener?) {
        this.searchPerformListener = listener
    }
}
