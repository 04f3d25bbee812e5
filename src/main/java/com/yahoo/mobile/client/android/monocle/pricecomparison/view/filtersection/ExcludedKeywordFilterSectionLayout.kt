/*
 * A filter section that puts one excluded-keyword input in its expandable area and shows the
 * entered keywords in the section hint. createFilterViews builds the input only when the section's
 * filter set is the partner kind. Each keyword change updates the hint and passes the set, the
 * filter and the section title to the section's filter-changed listener. A reset copies the given
 * set into the current one and clears the input, the count and the hint. Expanding or collapsing
 * the section first hides the keyboard.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view.filtersection

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout

class ExcludedKeywordFilterSectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FilterSectionLayout(context, attrs, defStyleAttr) {

    private var excludedKeywordInputLayout: ExcludedKeywordInputLayout? = null

    /**
     * Commas are shown as plus signs, so a stored value "a,b" appears as "a+b".
     */
    private fun setHintText(filter: MNCUiFilter) {
        hintView.text = filter.value.replace(",", "+")
    }

    override fun createFilterViews() {
        // For any other set type no input is built, and the reset and keyboard calls below do
        // nothing through the null field.
        val filterSet = filterSet as? MNCPartnerUiFilterSet ?: return
        excludedKeywordInputLayout = ExcludedKeywordInputLayout(context).apply {
            setFilterSet(filterSet)
            setOnExcludedKeywordChangeListener(object : ExcludedKeywordInputLayout.OnExcludedKeywordChangeListener {

                override fun onExcludedKeywordChanged(filter: MNCUiFilter) {
                    setHintText(filter)
                    onFilterChangedListener?.onFiltersChanged(filterSet, filter, sectionTitle)
                }
            })
        }

        val keywordFilters = filterSet.getExcludeKeywords()
        // The hint is restored only when a keyword filter is stored and the set reports it as
        // activated.
        if (keywordFilters != null && filterSet.isActivated(R.id.ymnc_filter_activated_excluded_keyword)) {
            setHintText(keywordFilters)
        }
        expandableView.addView(excludedKeywordInputLayout)
    }

    override fun resetFilterViews(filterSet: IMNCUiFilterSet) {
        (this.filterSet as MNCPartnerUiFilterSet).copyFrom(filterSet as MNCPartnerUiFilterSet)
        // Clearing the text fires the input's text watcher, which writes an empty keyword filter
        // into the set just copied and reports it through the listener above.
        excludedKeywordInputLayout?.resetDefaultSetting()
        selectedCount = 0
        hintView.text = ""
    }

    override fun showExpandableView(
        isExpanded: Boolean,
        expandView: ImageView,
        expandableView: ViewGroup
    ) {
        // The keyboard is hidden before the base class toggles the view.
        hideKeyboardAndLeaveFocus()
        super.showExpandableView(isExpanded, expandView, expandableView)
    }

    private fun hideKeyboardAndLeaveFocus() {
        excludedKeywordInputLayout?.hideKeyboardAndLeaveFocus()
    }
}
