/*
 * Holds one partner price-comparison search as a parcelable object: the keyword, UI spec, filter
 * set, paging, product details and space id. Private constructor fields are exposed through
 * properties, and page, pageSize and price can only be set from inside the module. The category
 * field is not parceled, so a copy made by clone() has a null category. applyAvailableSort keeps
 * any existing left or price sort and resets the filter set to its defaults only when neither is
 * present.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel

import android.os.Parcel
import android.os.Parcelable

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.FilterBarConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPartnerSearchConditionData(
    private var _keyword: String? = null,
    var uiSpec: MNCSearchUiSpec = MNCSearchUiSpec(),
    val filterSet: MNCPartnerUiFilterSet = MNCPartnerUiFilterSet(),
    private var _page: Int = 1,
    private var _pageSize: Int = 20,
    private var _productGroupId: String? = null,
    private var _encodedTitle: String? = null,
    private var _image: String? = null,
    private var _price: Int = 0,
    var spaceId: String? = null,
) : MNCConditionData(), Parcelable {

    override var keyword: String?
        get() = _keyword
        set(value) {_keyword = value}

    /**
     * Always returns non-null: the keyword when it has text, or an empty string when it is null or
     * empty.
     */
    fun getSearchableKeyword(): String {
        return buildString {
            keyword?.takeIf {
                it.isNotEmpty()
            }?.let {
                append(it)
            }
        }
    }

    /**
     * Excluded from the parcel, so after a clone or restore this is back to its null initializer.
     */
    @IgnoredOnParcel
    var category: MNCCategory? = null

    @IgnoredOnParcel
    override val hintText: String
        get() {
            // The hint is empty without a keyword. The `?: ""` is still needed because keyword is
            // a var, which the compiler cannot smart-cast.
            return if (keyword.isNullOrEmpty().not()) {
                string(R.string.ymnc_search_price_compare, keyword ?: "")
            } else {
                ""
            }
        }

    var productGroupId: String?
        get() = _productGroupId
        set(value) {
            _productGroupId = value
        }

    var encodedTitle: String?
        get() = _encodedTitle
        set(value) {
            _encodedTitle = value
        }

    var page: Int
        get() = _page
        internal set(value) {
            _page = value
        }

    var pageSize: Int
        get() = _pageSize
        internal set(value) {
            _pageSize = value
        }

    var image: String?
        get() = _image
        set(value) {
            _image = value
        }

    var price: Int
        get() = _price
        internal set(value) {
            _price = value
        }

    /**
     * Left sort ids are checked first and price sort ids second, and the method returns at the
     * first match.
     */
    fun applyAvailableSort() {
        FilterBarConfig.run {
            if (leftSortIds.any {
                filterSet.hasSort(it)
            }) {
                return
            }
            if (priceSortIds.any {
                filterSet.hasSort(it)
            }) {
                return
            }
            applyDefaultFilterSet()
        }
    }

    fun applyDefaultFilterSet(): MNCPartnerUiFilterSet {
        return filterSet.resetToDefault()
    }

    // Deep copy through a parcel round trip
    override fun cloneData(): MNCPartnerSearchConditionData = clone()

    fun clone(): MNCPartnerSearchConditionData {
        val parcel = Parcel.obtain()
        // writeValue records the class together with the data, which lets readValue rebuild the
        // object from the class loader.
        parcel.writeValue(this)
        // This rewinds the parcel to the start, because otherwise the read would begin after the
        // written data.
        parcel.setDataPosition(0)
        val consumerContext = parcel.readValue(MNCPartnerSearchConditionData::class.java.classLoader) as MNCPartnerSearchConditionData
        // The parcel is recycled only after the copy has been read out of it.
        parcel.recycle()
        return consumerContext
    }
}
