/*
 * Shows a single metro express location picker inside an expandable filter section and keeps the
 * section's hint text and selected count in step with it. createFilterViews builds the picker once
 * filters exist, seeds it from the search condition data, and adds it to the expandable view. Each
 * later picker change rewrites the hint, copies the picker's metro and GPS locations into that
 * same condition data, and then notifies the filter-changed listener. setLocationPickerListener
 * has to be called before createFilterViews, because the listener is handed to the picker only
 * when the picker is created.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.metroLocationCity
import com.yahoo.mobile.client.android.monocle.uimodel.metroLocationDistrict
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterByMetroExpress
import com.yahoo.mobile.client.android.monocle.view.MetroExpressLocationPicker
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCMetroExpressLocationPickerListener

class MetroExpressFilterSectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FilterSectionLayout(context, attrs, defStyleAttr) {
    private var metroExpressLocationPicker: MetroExpressLocationPicker? = null
    private var locationPickerListener: IMNCMetroExpressLocationPickerListener? = null

    /**
     * The hint reads "city,district" only when the checkbox is checked, both names are non-empty,
     * and neither equals its placeholder string. When checked otherwise, it falls back to the
     * generic metro express label. When unchecked, or when no picker exists yet, it is empty.
     * selectedCount becomes 1 only in the two checked branches.
     */
    private fun setHintText(city: String?, district: String?) {
        selectedCount = 0 // Always be 0 or 1
        val hint = metroExpressLocationPicker?.let { picker ->
            if (picker.isMetroExpressCheckBoxChecked()) {
                if (!city.isNullOrEmpty() && !district.isNullOrEmpty() &&
                    string(R.string.ymnc_filter_city) != city &&
                    string(R.string.ymnc_filter_district) != district
                ) {
                    "$city,$district"
                } else {
                    string(R.string.ymnc_metro_express)
                }.also {
                    selectedCount = 1
                }
            } else {
                ""
            }
        } ?: ""
        hintView.text = hint
    }

    /**
     * The early return keeps repeated calls from adding a second picker. filters[0] requires a
     * non-empty filter list. The casts require MNCUiFilterSet and MNCSearchConditionData, or a
     * ClassCastException is thrown.
     */
    override fun createFilterViews() {
        filters?.let { filters ->
            metroExpressLocationPicker?.let {
                // Created already!
                return
            }
            MetroExpressLocationPicker(context).also { picker ->
                picker.setListener(locationPickerListener)
                picker.setFilterSet(filterSet as MNCUiFilterSet)
                picker.setMetroExpressFilter(filters[0])
                metroExpressLocationPicker = picker
                val conditionData = conditionData as MNCSearchConditionData
                // Restores a location chosen earlier, so the picker and hint reflect it when the
                // section is rebuilt.
                if (conditionData.isFilterByMetroExpress) {
                    val city = conditionData.metroLocationCity
                    val district = conditionData.metroLocationDistrict
                    picker.selectedCity = city
                    picker.selectedDistrict = district
                    setHintText(city, district)
                }
                // The hint is updated first, then the locations are copied into conditionData, so
                // the listener already sees the new condition when it fires.
                picker.setOnSelectionChangedListener(
                    object : MetroExpressLocationPicker.OnSelectionChangedListener {
                        override fun onSelectionChanged(filter: MNCUiFilter) {
                            setHintText(picker.getCityOrNull(), picker.getDistrictOrNull())
                            conditionData.metroLocation = picker.metroLocation
                            conditionData.gpsLocation = picker.gpsLocation
                            onFilterChangedListener?.onFiltersChanged(
                                filterSet,
                                filter,
                                sectionTitle
                            )
                        }
                    })
                expandableView.addView(picker)
            }
        }
    }

    /**
     * The new set's contents are copied into the existing filterSet rather than replacing it, so
     * the picker and the change listener keep referring to the same object. The picker is then
     * reset from that set, and the hint and count are cleared.
     */
    override fun resetFilterViews(filterSet: IMNCUiFilterSet) {
        val set = filterSet as MNCUiFilterSet
        hintView.text = ""
        (this.filterSet as MNCUiFilterSet).copyFrom(set)
        metroExpressLocationPicker?.resetDefaultSetting(this.filterSet as MNCUiFilterSet)
        selectedCount = 0
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setLocationPickerListener(listener: IMNCMetroExpressLocationPickerListener): MetroExpressFilterSectionLayout {
        this.locationPickerListener = listener
        return this
    }
}
