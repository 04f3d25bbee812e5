/*
 * Adds auction-specific behaviour to the shared search view. A tracker is installed at
 * construction, so each logScreen callback logs the auction search-start screen event and ignores
 * the condition data it receives. The default suggestion source is rebuilt as one composite that
 * holds matched-keyword, matched-history, history, hot-keyword, auction promo and price-compare
 * sources. All of these share the lifecycle owner passed in by the caller.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecauction.search.AucSearchPromoAssistDataSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHotKeywordAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCPriceCompareAssistDataSource
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSearchViewTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AucSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ECSuperSearchView(context, attrs, defStyleAttr) {

    /**
     * Set in init, so the tracker is active before any caller can trigger a screen log.
     */
    init {
        setTracker(object : IMNCSearchViewTracker {
            override fun logScreen(conditionData: MNCSearchConditionData) {
                AucFirebaseTracker.logScreenSearchStart()
            }
        })
    }

    /**
     * Each sub-source is created with the same lifecycleOwner and added in this order. The auction
     * promo source sits between hot keywords and price compare.
     */
    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {
        setSearchSuggestionDataSource(
            MNCDefaultAssistDataSource(lifecycleOwner).also { dataSource ->
                dataSource.addDataSource(MNCMatchedAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(MNCMatchedHistoryAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(MNCHistoryAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(MNCHotKeywordAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(AucSearchPromoAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(MNCPriceCompareAssistDataSource(lifecycleOwner))
            })
    }
}
