/*
 * The contract for the component that owns the app's search view. It takes part in the options
 * menu flow through onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected. It
 * installs default listeners, suggestion filters, data sources and hint formatters, and runs text
 * and voice searches. It also controls whether the search item and notification center item are
 * expanded or visible, and reports back-press handling to its host.
 */
package com.yahoo.mobile.client.android.libs.ecmix.searchview

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

interface SearchViewController {
    var isShowPriceCompareTabOnly: Boolean
    /**
     * Nullable, so callers must allow for a missing search view.
     */
    val searchView: MNCSearchView?
    val isPerformingVoiceSearch: Boolean

    fun enableSearchMenu(enable: Boolean)
    fun setSearchCondition(conditionData: MNCConditionData)
    fun performVoiceSearch(data: Intent)
    fun setIsPerformingVoiceSearch(isPerformingVoiceSearch: Boolean)
    fun setDefaultSearchPerformListener()
    fun setDefaultSearchSuggestionFilter()
    fun setDefaultSearchSuggestionDataSource()
    fun setDefaultSearchHintFormatter()
    fun setupSearchBox()
    fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater)
    fun onPrepareOptionsMenu(menu: Menu)
    fun onOptionsItemSelected(item: MenuItem): Boolean
    fun performSearch(condition: MNCSearchConditionData, enableSearchViewAnimation: Boolean)
    fun resetMenuItemThemeStyle()
    /**
     * Separate from setSearchViewExpand, which only expands or collapses the view.
     */
    fun forceSearchViewExpand(isForceExpand: Boolean)
    fun setSearchViewExpand(isExpand: Boolean)
    fun setSearchMenuItemVisible(visible: Boolean)
    fun setNotificationCenterMenuItemVisible(visible: Boolean)
    fun setNotificationCenterBadgeCount(count: Int, iconAnim: Boolean)
    fun setSearchBoxVisible(isVisible: Boolean)
    /**
     * Its Boolean result tells the caller whether the back press was handled here.
     */
    fun handleBackPressed(): Boolean
    fun setTrackingParams(trackingParams: MNCTrackingParams)
    fun setSearchViewRightLabel(label: String?)
}
