/*
 * Keeps the filter state of one product-list page: the attribute items shown and checked for each
 * tab, a path of chosen categories from the root down, delivery types, a price range and a sort
 * order. Construction runs clearSelectedAttributes, so sortType starts at the page type's default.
 * Callers change the state through setters and toggles. They then call hasSelectedAttributes or
 * isSelected to decide what to show as active. copy gives a second object to edit, with the
 * sharing its own comment describes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import java.util.EnumSet

class AttributeDisplayStrategy(private val pageType: PAGE_TYPE) {
    /**
     * Keyed by AttributeTab, which does not override equals or hashCode, so a lookup finds a list
     * only with the same tab instance that was stored.
     */
    private var displayClusterAttributes = HashMap<AttributeTab, MutableList<AttributeItem>>()
    private var checkedClusterAttributes = HashMap<AttributeTab, MutableList<AttributeItem>>()
    /**
     * Index 0 is the root and each later entry is a subcategory one level deeper, so the list's
     * size minus one is the current level.
     */
    var userSelectedCategoryPath = mutableListOf<CategoryUiModel>()
        private set
    var displayCategories = listOf<CategoryUiModel>()
        private set
    var deliveryTypes = EnumSet.noneOf(DELIVERY_TYPE::class.java)
        private set
    var minRange = 0
        private set
    var maxRange = DEFAULT_MAXVALUE
        private set
    var limit = 0
    var itemCount = 0
    /**
     * INVALID_PRICE (-1) means the user set no bound; the getters then fall back to minRange or
     * maxRange.
     */
    private var maxPrice = INVALID_PRICE
    private var minPrice = INVALID_PRICE
    var sortType: SORT_TYPE? = null
    var currentTab: AttributeTab =
        AttributeTab(TAB_TYPE.TAB_NONE, "")
    enum class TAB_TYPE {
        TAB_COLOR,
        TAB_BRAND,
        TAB_GENERAL_ATTRIBUTES,
        TAB_FILTER,
        TAB_MIP_FILTER,
        TAB_BUY_FREE_ONE_FILTER,
        TAB_GWP_FILTER,
        TAB_NONE;

    }

    enum class DELIVERY_TYPE(
        val id: Int,
        val y13NText: String
    ) {
        DELIVERY_TYPE_HOMEDELIVERY(10, "宅配"),
        DELIVERY_TYPE_CVSPICK(20,"超商取貨"),
        DELIVERY_TYPE_FASTDELIVERY(30, "8H")
    }

    enum class SORT_TYPE(
        val id: Int,
        val y13NText: String
    ) {
        SORT_TYPE_RELATIVENESS(1,"rlvnce"),
        SORT_TYPE_LOWEST(2,"prceLH"),
        SORT_TYPE_HIGHEST(3,"prceHL"),
        SORT_TYPE_PV(4,"pv"),
        SORT_TYPE_DATE(5,"date"),
        SORT_TYPE_LATEST(4,"newest"),
        SORT_TYPE_RECENT_HOTSALE(5,"bestsellWeek"),
        SORT_TYPE_ACCU_HOTSALE(6,"bestsellYear")
    }

    enum class PAGE_TYPE {ATTRIBUTE_PRODUCT_LIST, MIP, BUY_FREE_ONE, GWP}

    class AttributeTab() {
        var type: TAB_TYPE? = null
        var name: String? = null

        constructor(type: TAB_TYPE, name: String) : this() {
            this.type = type
            this.name = name
        }
    }

    class AttributeItem {
        var displayName: String? = null
        var value: String? = null
        var isChecked = false
    }


    companion object {
        private const val DEFAULT_MAXVALUE = 100000
        private const val DEFAULT_MINVALUE = 0
        const val CATEGORY_FILTER = "Category"
        const val DEFAULT_CATEGORY_LEVEL = 0
    }

    init {
        clearSelectedAttributes()
    }

    /**
     * Keeps only the root: with [root, A, B] the path becomes [root], and displayCategories and
     * itemCount return to the root's values. An empty path is left as is.
     */
    private fun clearUserSelectedCategories() {
        if (userSelectedCategoryPath.isEmpty()) return
        userSelectedCategoryPath.firstOrNull()?.let { setRootCategories(it) }
    }

    /**
     * Returns the stored list itself, so changes to it change the map; a tab with no entry gets a
     * new empty list that is not stored.
     */
    private fun getAttributeData(attributeTab: AttributeTab): MutableList<AttributeItem> {
        val attributeItemList: MutableList<AttributeItem>? =
            displayClusterAttributes[attributeTab]
        return attributeItemList ?: ArrayList()
    }

    private val currentAttributeData: MutableList<AttributeItem>
        private get() {
            val tab = currentTab
            return getAttributeData(tab)
        }

    /**
     * For example, a MIP page defaults to SORT_TYPE_PV, while both BUY_FREE_ONE and GWP default to
     * SORT_TYPE_DATE.
     */
    private fun getDefaultSortType(): SORT_TYPE {
        return when (pageType) {
            PAGE_TYPE.ATTRIBUTE_PRODUCT_LIST -> SORT_TYPE.SORT_TYPE_RELATIVENESS
            PAGE_TYPE.MIP -> SORT_TYPE.SORT_TYPE_PV
            PAGE_TYPE.BUY_FREE_ONE -> SORT_TYPE.SORT_TYPE_DATE
            PAGE_TYPE.GWP -> SORT_TYPE.SORT_TYPE_DATE
        }
    }

    private fun getNumberOfCheckedAttributes(tab: AttributeTab): Int {
        val attributeItemList: List<AttributeItem>? =
            checkedClusterAttributes[tab]
        return attributeItemList?.size ?: 0
    }

    /**
     * Returns -1 when no category has been set, and getCurrentSelectedCategory then gives null.
     */
    fun getCurrentSelectedCategoryLevel() = userSelectedCategoryPath.size - 1

    fun getCurrentSelectedCategory() = userSelectedCategoryPath
        .getOrNull(getCurrentSelectedCategoryLevel())

    /**
     * Toggles membership, so calling it twice with the same type leaves the set as it was.
     */
    fun checkDeliveryType(deliveryType: DELIVERY_TYPE) {
        if (deliveryTypes.contains(deliveryType)) {
            deliveryTypes.remove(deliveryType)
        } else {
            deliveryTypes.add(deliveryType)
        }
    }

    fun getMaxPrice(): Int {
        // With no user bound this returns maxRange, 100000 unless changed; getMinPrice likewise
        // returns minRange, 0 by default.
        return if (maxPrice == INVALID_PRICE) maxRange else maxPrice
    }

    fun getMinPrice(): Int {
        return if (minPrice == INVALID_PRICE) minRange else minPrice
    }

    fun setMaxPrice(maxPrice: Int) {
        this.maxPrice = maxPrice
    }

    fun setMinPrice(minPrice: Int) {
        this.minPrice = minPrice
    }

    fun getSortTypeWithDefault(): SORT_TYPE {
        return sortType ?: getDefaultSortType()
    }

    fun clearSelectedAttributes() {
        displayClusterAttributes.clear()
        checkedClusterAttributes.clear()
        deliveryTypes.clear()
        minPrice = INVALID_PRICE
        maxPrice = INVALID_PRICE
        // Sort is reset to the page default rather than null; either way hasSortTypeSelected
        // reports false.
        sortType = getDefaultSortType()
        clearUserSelectedCategories()
    }

    /**
     * The maps are new but share their item lists; deliveryTypes is copied, so toggling a delivery
     * type on one object does not show in the other.
     */
    fun copy(): AttributeDisplayStrategy {
        // The new object's init first clears its own empty state, and each field is then
        // overwritten from this one.
        val copiedStrategy = AttributeDisplayStrategy(pageType)
        copiedStrategy.deliveryTypes = EnumSet.copyOf(deliveryTypes)
        copiedStrategy.minRange = minRange
        copiedStrategy.maxRange = maxRange
        copiedStrategy.minPrice = minPrice
        copiedStrategy.maxPrice = maxPrice
        copiedStrategy.currentTab = currentTab
        copiedStrategy.displayClusterAttributes = HashMap(displayClusterAttributes)
        copiedStrategy.checkedClusterAttributes = HashMap(checkedClusterAttributes)
        copiedStrategy.sortType = sortType
        copiedStrategy.displayCategories = displayCategories
        copiedStrategy.userSelectedCategoryPath = ArrayList(userSelectedCategoryPath)
        copiedStrategy.limit = limit
        copiedStrategy.itemCount = itemCount
        return copiedStrategy
    }

    /**
     * Matches checked items to shown items by displayName and sets isChecked on the stored items
     * in place; it only sets flags to true and leaves the others as they were.
     */
    fun getCurrentAttributeDataForDisplay(): List<AttributeItem> {
        val items = currentAttributeData
        val checkedItems = checkedClusterAttributes[currentTab] ?: return items
        for (checkedItem in checkedItems) {
            val item = items.firstOrNull { it.displayName == checkedItem.displayName }
            item?.let {
                it.isChecked = true
            }
        }
        return items
    }

    /**
     * A null category is ignored; otherwise it is appended as the next level, and its count and
     * subcategories become what is shown.
     */
    fun setCurrentCategory(category: CategoryUiModel?) {
        category?.let {
            userSelectedCategoryPath.add(it)
            itemCount = it.count
            displayCategories = it.subCategories
        }
    }

    fun setRootCategories(rootCategory: CategoryUiModel) {
        userSelectedCategoryPath.clear()
        setCurrentCategory(rootCategory)
    }

    /**
     * Never removes the root: with [root, A, B] it drops B, shows A's subcategories and count, and
     * returns true; with [root] alone, or an empty path, it returns false.
     */
    fun uncheckCurrentSelectedCategory(): Boolean {
        val currentCategoryLevel = getCurrentSelectedCategoryLevel()
        if (currentCategoryLevel > 0) {
            userSelectedCategoryPath.removeAt(currentCategoryLevel)
            getCurrentSelectedCategory()?.let {
                displayCategories = it.subCategories
                itemCount = it.count
                return true
            }
        }
        return false
    }

    /**
     * The root alone does not count as a selection.
     */
    private fun hasCategorySelected() = userSelectedCategoryPath.size > 1

    private fun hasSortTypeSelected() = getSortTypeWithDefault() != getDefaultSortType()

    /**
     * Home delivery is not counted, so a set holding only DELIVERY_TYPE_HOMEDELIVERY reports no
     * selection.
     */
    fun hasSelectedAttributes() = checkedClusterAttributes.isNotEmpty()
            || maxPrice != INVALID_PRICE || minPrice != INVALID_PRICE
            || hasSortTypeSelected()
            || deliveryTypes.contains(DELIVERY_TYPE.DELIVERY_TYPE_CVSPICK)
            || deliveryTypes.contains(DELIVERY_TYPE.DELIVERY_TYPE_FASTDELIVERY)
            || hasCategorySelected()

    fun isSelected(tab: AttributeTab?): Boolean {
        if (tab == null) return false
        // Attribute tabs such as color or brand are active when they hold checked items, looked up
        // by tab instance.
        return when (tab.type) {
            // Promotion-page filter tabs count only sort and category choices.
            TAB_TYPE.TAB_MIP_FILTER,
            TAB_TYPE.TAB_BUY_FREE_ONE_FILTER,
            TAB_TYPE.TAB_GWP_FILTER -> hasSortTypeSelected() || hasCategorySelected()
            // The general filter tab counts price bounds, sort and convenience-store pickup, but
            // not fast delivery or categories.
            TAB_TYPE.TAB_FILTER -> maxPrice != INVALID_PRICE || minPrice != INVALID_PRICE || hasSortTypeSelected() ||
                    deliveryTypes.contains(DELIVERY_TYPE.DELIVERY_TYPE_CVSPICK)
            else -> getNumberOfCheckedAttributes(tab) > 0
        }
    }


}

/**
 * Marker for an unset price bound, private to this file.
 */
private const val INVALID_PRICE = -1
