package com.yahoo.mobile.client.android.ecshopping.ui.cluster

import androidx.compose.runtime.internal.StabilityInferred

import java.util.EnumSet

@StabilityInferred(parameters = 0)
class ShpAttributeDisplayStrategy {
    enum class PageType {
        ATTRIBUTE_PRODUCT_LIST,
        MIP,
        BUY_FREE_ONE,
        GWP
    }

    enum class TabType {
        TAB_COLOR,
        TAB_BRAND,
        TAB_GENERAL_ATTRIBUTES,
        TAB_FILTER,
        TAB_MIP_FILTER,
        TAB_BUY_FREE_ONE_FILTER,
        TAB_GWP_FILTER,
        TAB_NONE
    }

    /**
     * Two pairs of constants share an id (4 and 5), so id alone does not identify a constant.
     */
    enum class SortType(val id: Int, val y13NText: String) {
        SORT_TYPE_RELATIVENESS(1, "rlvnce"), SORT_TYPE_LOWEST(2, "prceLH"), SORT_TYPE_HIGHEST(3, "prceHL"), SORT_TYPE_PV(
            4,
            "pv"
        ),
        SORT_TYPE_DATE(5, "date"), SORT_TYPE_LATEST(4, "newest"), SORT_TYPE_RECENT_HOTSALE(
            5,
            "bestsellWeek"
        ),
        SORT_TYPE_ACCU_HOTSALE(6, "bestsellYear");
    }

    // Right now we have hard code on Delivery Filter
    enum class DeliveryType(val id: Int, val y13NText: String) {
        DELIVERY_TYPE_HOMEDELIVERY(10, "宅配"), DELIVERY_TYPE_CVSPICK(
            20,
            "超商取貨"
        ),
        DELIVERY_TYPE_FASTDELIVERY(30, "8H");
    }

    class AttributeItem {
        var displayName: String? = null
        var value: String? = null
        var isChecked = false
    }

    @StabilityInferred(parameters = 0)
    class AttributeTab {
        var type: TabType? = null
        var name: String? = null

        constructor() {}
        constructor(type: TabType, name: String) {
            this.type = type
            this.name = name
        }
    }

    private val pageType: PageType

    // Store all delivery terms in a EnumSet
    var deliveryTypes: EnumSet<DeliveryType> = EnumSet.noneOf(DeliveryType::class.java)
        private set
    var sortType: SortType? = null

    // Store price range here
    var minRange = 0
        private set
    var maxRange = DEFAULT_MAXVALUE
        private set

    // Store all user specified values here
    private var minPrice = -1
    /**
     * -1 means the user has set no price. getMinPrice and getMaxPrice then fall back to minRange
     * and maxRange.
     */
    private var maxPrice = -1

    var currentTab: AttributeTab = AttributeTab(TabType.TAB_NONE, "")
    private var displayClusterAttributes = HashMap<AttributeTab, MutableList<AttributeItem>>()
    private var checkedClusterAttributes = HashMap<AttributeTab, MutableList<AttributeItem>>()

    // Store categories here
    private var userSelectedCategoryPath: MutableList<ShpCategoryUiModel> = ArrayList()
    var displayCategories: List<ShpCategoryUiModel> = emptyList()
        private set

    // Store suggested page type parameters
    var limit = 0
    private var itemCount = 0

    constructor(pageType: PageType) {
        this.pageType = pageType
        // This sets sortType to the page default. The category path is still empty here, so the
        // category reset does nothing.
        clearSelectedAttributes()
    }

    private fun clearUserSelectedCategories() {
        // Clearing keeps the root category, index 0, and drops every deeper level.
        if (userSelectedCategoryPath.isEmpty()) {
            return
        }
        val rootCategory = userSelectedCategoryPath[0]
        setRootCategories(rootCategory)
    }

    private fun getAttributeData(attribute: AttributeTab): MutableList<AttributeItem> {
        val clusterAttributes = displayClusterAttributes[attribute]
        return clusterAttributes ?: ArrayList()
    }

    // Attribute Data
    private fun getCurrentAttributeData(): MutableList<AttributeItem> {
        return getAttributeData(currentTab)
    }

    /**
     * The following page types have their own default sort type
     * 1. MIP page: Popular (instead of Relativeness)
     * 2. Buy one get one page: Freshness (instead of Relativeness)
     * 3. GWP page: Freshness (instead of Relativeness)
     * Except the above pages, all of page will shares the same default sort type: Relativeness.
     */
    private val defaultSortType: SortType
        get() = when (pageType) {
            // Each page type has its own default sort. hasSortTypeSelected counts a sort as chosen
            // only when it differs from this default.
            PageType.MIP -> SortType.SORT_TYPE_PV
            PageType.BUY_FREE_ONE, PageType.GWP -> SortType.SORT_TYPE_DATE
            PageType.ATTRIBUTE_PRODUCT_LIST -> SortType.SORT_TYPE_RELATIVENESS
        }

    /**
     * Get the number of items All user selected attributes (normal attributes selected from
     * attribute page) under tab "Tab"
     *
     * @param tab the tab
     * @return number of items All user selected attributes regardless of current tab
     */
    private fun getNumberOfCheckedAttributes(tab: AttributeTab): Int {
        val attributes = checkedClusterAttributes[tab]
        return attributes?.size ?: 0
    }

    private fun hasCategorySelected(): Boolean {
        // The root at index 0 is always present once set, so only a deeper level counts as a user
        // selection.
        return userSelectedCategoryPath.size > 1
    }

    private fun hasSortTypeSelected(): Boolean {
        return sortType != null && sortType != defaultSortType
    }

    /**
     * Toggles the type: calling it twice with the same value leaves the set unchanged.
     */
    fun checkDeliveryType(deliveryType: DeliveryType) {
        if (deliveryTypes.contains(deliveryType)) {
            deliveryTypes.remove(deliveryType)
        } else {
            deliveryTypes.add(deliveryType)
        }
    }

    /**
     * Clear All checked attribute items while a fresh search is made
     *
     */
    fun clearSelectedAttributes() {
        displayClusterAttributes.clear()
        checkedClusterAttributes.clear()
        deliveryTypes.clear()
        minPrice = -1
        maxPrice = -1
        sortType = defaultSortType
        // Runs after sortType is reset, so the path falls back to root only and the displayed
        // subcategories become the root's.
        clearUserSelectedCategories()
    }

    fun copy(): ShpAttributeDisplayStrategy {
        val copiedStrategy = ShpAttributeDisplayStrategy(pageType)
        // The copy gets its own delivery type set. The maps and the path get new containers, but
        // the AttributeItem lists and objects inside them are the same instances.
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
     * Get All attribute data with selected data while tab is switched
     * Step 1. Retrieve All current tab data
     * Step 2. If current tab has checked items, mark the matching items as checked
     *
     * @return a merged attribute list
     */
    fun getCurrentAttributeDataForDisplay(): List<AttributeItem> {
        val items = getCurrentAttributeData()
        // With no checked entries for this tab, the display list is returned as is. When the tab
        // has no data, that is a new empty list that is not stored.
        val checkedAttributeItems = checkedClusterAttributes[currentTab] ?: return items
        for (checkedItem in checkedAttributeItems) {
            // Checked items are matched by displayName, and only the first match is flagged.
            items.firstOrNull { it.displayName == checkedItem.displayName }?.apply {
                isChecked = true
            }
        }
        return items
    }

    //Category Path
    fun getCurrentSelectedCategory(): ShpCategoryUiModel? {
        // The level is -1 on an empty path, which gives null.
        val index = getCurrentSelectedCategoryLevel()
        return if (index >= 0) {
            userSelectedCategoryPath[index]
        } else {
            null
        }
    }

    fun getCurrentSelectedCategoryLevel(): Int {
        return userSelectedCategoryPath.size - 1
    }

    fun getSortTypeWithDefault(): SortType {
        return sortType ?: defaultSortType
    }

    fun hasSelectedAttributes(): Boolean {
        // Home delivery alone does not count as a selection; only convenience-store pickup and
        // fast delivery do.
        return (checkedClusterAttributes.isNotEmpty() || maxPrice != -1 || minPrice != -1
            || hasSortTypeSelected() || deliveryTypes.contains(DeliveryType.DELIVERY_TYPE_CVSPICK) || hasCategorySelected() || deliveryTypes.contains(
            DeliveryType.DELIVERY_TYPE_FASTDELIVERY
        ))
    }

    /**
     * Check if the specified tab contains user-selected items.
     * - If the tab has items, the tab will be tagged as "selected"
     * - Otherwise, it will not tagged
     *
     * The sort type, deliveryTypes and categoryPath are part of the "selected" items in the tab
     *
     * @param tab Specified tab
     * @return A boolean value indicating if the tab is "selected"
     */
    fun isSelected(tab: AttributeTab?): Boolean {
        if (tab == null) {
            return false
        }
        return when (tab.type) {
            // The filter tab covers price, sort and convenience-store pickup. Fast delivery is not
            // part of this check, though hasSelectedAttributes counts it.
            TabType.TAB_FILTER -> maxPrice != -1 || minPrice != -1 || hasSortTypeSelected() || deliveryTypes.contains(
                DeliveryType.DELIVERY_TYPE_CVSPICK
            )
            // These page-specific filter tabs reflect only sort and category choices.
            TabType.TAB_MIP_FILTER, TabType.TAB_BUY_FREE_ONE_FILTER, TabType.TAB_GWP_FILTER -> hasSortTypeSelected() || hasCategorySelected()
            else -> getNumberOfCheckedAttributes(tab) > 0
        }
    }

    /**
     * Pick the current selected category to the user history category list
     */
    fun setCurrentCategory(category: ShpCategoryUiModel?) {
        if (category != null) {
            // Appends the category as the next deeper level. The item count and the displayed
            // subcategories follow the new category.
            userSelectedCategoryPath.add(category)
            itemCount = category.count
            displayCategories = category.subCategories
        }
    }

    fun setRootCategories(rootCategory: ShpCategoryUiModel) {
        userSelectedCategoryPath.clear()
        setCurrentCategory(rootCategory)
    }

    /**
     * Remove the current selected category and go back to the parent category group
     */
    fun uncheckCurrentSelectedCategory(): Boolean {
        val index = getCurrentSelectedCategoryLevel()
        // Index 0 is the root and is never removed. Returns false on an empty path or when only
        // the root remains.
        if (index > 0) {
            userSelectedCategoryPath.removeAt(index)
            val category = getCurrentSelectedCategory()
            if (category != null) {
                displayCategories = category.subCategories
                itemCount = category.count
                return true
            }
        }
        return false
    }

    fun getUserSelectedCategoryPath(): List<ShpCategoryUiModel> {
        return userSelectedCategoryPath
    }

    fun getItemCount(): Int {
        return itemCount
    }


    fun getMaxPrice(): Int {
        // Example: with no user value the result is maxRange, 100000 by default.
        return if (maxPrice == -1) maxRange else maxPrice
    }

    fun getMinPrice(): Int {
        return if (minPrice == -1) minRange else minPrice
    }

    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
    }

    fun setMaxPrice(maxPrice: Int) {
        this.maxPrice = maxPrice
    }

    fun setMinPrice(minPrice: Int) {
        this.minPrice = minPrice
    }

    companion object {
        private const val DEFAULT_MINVALUE = 0
        private const val DEFAULT_MAXVALUE = 100000
        const val DEFAULT_CATEGORY_LEVEL = 0

        const val CATEGORY_FILTER = "Category"
    }
}
