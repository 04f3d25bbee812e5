/*
 * Supplies the filter bar promo button behavior for the search fragment, with MetroExpress as its
 * only variant. That variant inflates its own layout and marks the button selected while the metro
 * express shipment filter is on. Clicking toggles the filter. Turning it on shows the loading
 * overlay and asks the environment delegate for the user's location. The callback then either
 * opens the location picker or writes the locations, the shipment filter and the distance sort
 * into the fragment's condition data. Every change is confirmed through
 * fragment.onFiltersConfirmed. The button is shown only when the search result has a metro express
 * product.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.location.Location
import android.view.View
import android.view.ViewStub
import android.widget.Button
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationError
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.hasMetroExpressProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterByMetroExpress
import com.yahoo.mobile.client.android.monocle.view.FilterBar
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCPromoButtonDelegate

internal sealed class PromoButtonImpl : IMNCPromoButtonDelegate {

    class MetroExpress(private val fragment: MNCSearchFragment) : PromoButtonImpl() {

        private val metroExpressDelegate = MonocleEnvironment.config.metroExpressDelegate

        /**
         * These are getters rather than stored values, so each use reads the fragment's current
         * condition data, filter bar and overlay.
         */
        private val conditionData: MNCSearchConditionData
            get() = fragment.conditionData

        private val filterBar: FilterBar?
            get() = fragment.filterBar
        private val loadingView: MNCLoadingView?
            get() = fragment.overlayLoadingView

        private val onPreferredMetroLocationLoaded = object: MonocleEnvironment.IMNCMetroLocationCallback {
            override fun onCallback(error: MNCMetroLocationError?, metroLocation: MNCMetroLocation?) {
                // The overlay is hidden on every callback, whether it succeeds or fails.
                loadingView?.visibility = View.GONE
                // After the picker opens, execution continues, so a non-null metroLocation in the
                // same callback is still applied.
                if (error == MNCMetroLocationError.UnknownLocation) {
                    openLocationPicker()
                }
                metroLocation ?: return
                setMetroExpressFilter(true, metroLocation.toGpsLocation("MetroExpress"), metroLocation)
                // setMetroExpressFilter has already confirmed the filters once, so a successful
                // load calls onFiltersConfirmed twice.
                val sortFilter = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_distance_asc)
                conditionData.filterSet.updateFilter(sortFilter)
                fragment.onFiltersConfirmed(MNCFilterType.Filter, conditionData.filterSet)
            }
        }

        /**
         * Turns the shipment filter on with whatever metro location the condition data already
         * holds and no GPS location, then opens the filter dialog.
         */
        private fun openLocationPicker() {
            // preset metro express filter
            setMetroExpressFilter(true, null, conditionData.metroLocation)
            // launch location picker
            filterBar?.showFilterDialog(string(R.string.ymnc_metro_express), true)
        }

        override fun inflate(viewStub: ViewStub): Button {
            viewStub.layoutResource = R.layout.ymnc_view_stub_promo_metro_express
            // The cast throws ClassCastException if the inflated layout's root is not a Button.
            return viewStub.inflate() as Button
        }

        override fun onClick(button: Button, conditionData: MNCSearchConditionData) {
            // Reads the conditionData parameter, while setMetroExpressFilter writes to the
            // fragment's own condition data.
            if (!conditionData.isFilterByMetroExpress) {
                loadingView?.visibility = View.VISIBLE
                metroExpressDelegate?.loadUserLocation(fragment, onPreferredMetroLocationLoaded)
            } else {
                // Using the default arguments clears both the GPS location and the metro location.
                setMetroExpressFilter(false)
            }
        }

        private fun setMetroExpressFilter(
            enabled: Boolean,
            gpsLocation: Location? = null,
            metroLocation: MNCMetroLocation? = null
        ) {
            // Both locations are overwritten on every call, including with null.
            conditionData.gpsLocation = gpsLocation
            conditionData.metroLocation = metroLocation
            val filterSet = conditionData.filterSet
            filterSet.updateFilter(
                MNCUiFilter.buildUiFilter(R.id.ymnc_filter_shipment_metro),
                enabled
            )
            // For example, when the filter is turned off, metroLocation is null. A current
            // distance-ascending sort is then replaced by the dialog initializer's default sort,
            // so that sort is not kept without a location.
            if (metroLocation != null) {
                filterSet.updateFilter(
                    MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_distance_asc)
                )
            } else if (filterSet.hasSort(R.id.ymnc_filter_sort_distance_asc)) {
                val def = MonocleEnvironment.appProperty.filterManager.dialogInitializer
                    .getDefaultSort(conditionData)
                filterSet.updateFilter(def)
            }
            // Every call ends by confirming the filters, so each toggle runs the fragment's filter
            // handling.
            fragment.onFiltersConfirmed(MNCFilterType.Filter, filterSet)
        }

        override fun applyState(button: Button, conditionData: MNCSearchConditionData) {
            // The selected state follows the condition data, not the click itself.
            button.isSelected = conditionData.isFilterByMetroExpress
        }

        /**
         * A null searchResult hides the button.
         */
        override fun shouldDisplay(
            conditionData: MNCSearchConditionData,
            searchResult: MNCSearchResult?
        ): Boolean {
            // only display Metro Express when MetroExpress product is available
            return searchResult?.hasMetroExpressProduct() ?: false
        }
    }
}
