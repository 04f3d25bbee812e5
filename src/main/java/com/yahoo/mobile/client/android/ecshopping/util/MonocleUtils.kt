/*
 * Connects the monocle library to the shopping app. It holds two lazily created result parsers, a
 * cached item inflater built on a themed context, and a lookup from space id to screen name. It
 * also opens the similar-products panel, which sends taps either to an item page or to image
 * search. The inflater is cached on first use and stays until clearCache drops it, so the first
 * context passed decides its theme.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser

object MonocleUtils {

    /**
     * The parser is created on first access and then shared by every later caller.
     */
    @JvmStatic
    val prismResultParser: MNCPrismResultParser by lazy {
        MNCPrismResultParser()
    }

    /**
     * Stays null until getMonocleItemInflater first runs, and becomes null again after clearCache.
     */
    private var itemInflater: MNCItemInflater? = null

    /**
     * Find corresponding screen name from MNC's space id
     */
    fun findScreenName(config: MonocleEnvironment.Config, spaceId: Long): String {
        // The entries are scanned in iteration order and the first one whose value equals spaceId
        // wins, so duplicate ids resolve to a single key. If nothing matches, the result is an
        // empty string.
        val entry = config.spaceIdMap.entries.firstOrNull { (_, value) -> value == spaceId }
        return entry?.key?.screenName ?: ""
    }

    @JvmStatic
    fun getMonocleItemInflater(context: Context): MNCItemInflater {
        // On a cache miss, the inflater is built from a themed copy of the passed context. Later
        // calls return that same instance and ignore their own context until clearCache runs.
        return itemInflater ?: MNCItemInflater(
            getMonocleStyleContext(context),
            MonocleEnvironment.appProperty
        ).also {
            itemInflater = it
        }
    }

    @JvmStatic
    fun getMonocleStyleContext(context: Context): Context {
        val typedArray = context.getStyledAttrs()
        // Looks up the style resource given by the ymncStyle attribute in the context's theme,
        // then wraps the context so that style is layered on top.
        val monocleStyleId = typedArray.getResourceId(R.attr.ymncStyle)
        return ContextThemeWrapper(context, monocleStyleId)
    }

    @JvmStatic
    fun showSimilarProductsPanel(
        currentFragment: ECFragment,
        product: MNCProduct,
        onSubmit: (() -> Unit)? = null
    ) {
        // Panel events are tagged with the Similar space id, so findScreenName can map them back
        // to a screen.
        val trackingParams = MNCTrackingParams.Builder()
            .setSpaceId(MNCSpaceId.Similar)
            .build()
        val similarProductListDialog = MNCSimilarProductsFragment
            .Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.Grid)
            .setCustomTrackingParams(trackingParams)
            .build()
        similarProductListDialog.setSearchPerformListener(object :
            MNCSimilarProductsFragment.IMNCSearchPerformListener {
            override fun showProductItemPage(similarProduct: MNCProduct) {
                if (!similarProductListDialog.isVisible) { // we prevent users from double tapping which leads to navigate to item page twice
                    return
                }
                // Dismissing first makes isVisible false, so a second tap on another product
                // returns at the check above.
                similarProductListDialog.dismiss()
                // A tap only closes the panel when the fragment is no longer valid or its host is
                // not ECShoppingActivity.
                if (currentFragment.isValid() &&
                    currentFragment.activity is ECShoppingActivity
                ) {
                    val nextFragment =
                        if (ItemPageUtils.isNSM(similarProduct.extra?.type ?: 0)) {
                            ECNSMFragment.newInstance(similarProduct.id)
                        } else {
                            ItemPageUtils.getNormalItemPageByProductId(similarProduct.id)
                        }

                    val activity = currentFragment.activity as ECShoppingActivity
                    // A null item page falls back to opening the product's URL as a deep link,
                    // passing an empty string when the URL is missing. If no navigation controller
                    // is found, the push is skipped.
                    if (nextFragment != null) {
                        activity.findNavigationController()?.pushChildFragment(nextFragment)
                    } else {
                        activity.runDeepLink(similarProduct.itemUrl ?: "")
                    }
                }
            }

            override fun showImageSearchPage(mncSimilarProductsConditionData: MNCSimilarProductsConditionData) {
                MNCImageSearch.open(
                    currentFragment.requireContext(),
                    ShpThemeManager.themeResId
                )

                // Only the first tap on the entrance flips these flags. It marks the entrance as
                // clicked and resets the cue-shown flag to false, and later taps leave both as
                // they are.
                if (!PreferenceUtils.isImageSearchEntranceClicked()) {
                    PreferenceUtils.setImageSearchEntranceClicked(true)
                    PreferenceUtils.setHaveImageSearchCueShown(false)
                }
            }
        })
        // Trackers are attached before show, so the panel's first events are already recorded.
        similarProductListDialog.addTracker(MonocleSimilarPanelTracker())
        similarProductListDialog.setProductCompareTracker(
            MonocleProductCompareTracker()
        )

        // avoid IllegalStateException "Can not perform this action after onSaveInstanceState"
        if (!currentFragment.childFragmentManager.isStateSaved) {
            // When state is already saved, the panel is not shown at all.
            similarProductListDialog.show(currentFragment.childFragmentManager, null)
        }
        // Runs even when the panel was skipped because state was saved.
        onSubmit?.invoke()
    }

    @JvmStatic
    val searchResultParser: MNCSearchResultParser by lazy {
        MNCSearchResultParser()
    }

    @JvmStatic
    fun clearCache() {
        itemInflater = null
    }
}
