/*
 * Shows a product's spec chooser: a preview header, a gift preview strip, and a pager with an all
 * spec page and, when allowed, a replenish notify page. Setting specChooserConfig builds the
 * header and the pager, and the pager adapter builds each page's spec views, checks defaults and
 * installs a compose bottom bar. Spec groups sit in ShpSpecSection and ShpSpecCluster views and
 * are found by walking the tree by dimension: 0 and 1 are spec levels, 2 shipping, 3 optional
 * gifts, 4 gifts. Checked-change listeners update the selected flags, images, second level and
 * gift strip, and bottom bar clicks turn checked groups into a ShpSpecChooserResult.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecChooserPageBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecChooserViewBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpGiftPreviewAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.SimpleOnTabSelectedListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig.ActionButtonMode
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpUiModelDiffCallback
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetUtil
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpSpecChooserView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These are the pager positions of the two pages; position 1 exists only when getCount
         * returns 2.
         */
        private const val PAGE_POSITION_ALL_SPEC = 0
        private const val PAGE_POSITION_REPLENISH_NOTIFY = 1
    }

    private val binding: ShpSpecChooserViewBinding = ShpSpecChooserViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The config is null until specChooserConfig is set. While it is null, the builders below
     * return early or fall back to empty values.
     */
    private var config: ShpSpecChooserConfig? = null
    /**
     * This holds the previews last given to the adapter, kept as the old list for the next diff.
     */
    private var giftPreviews: List<ShpGiftPreviewUiModel> = listOf()
    private var giftPreviewAdapter: ShpDelegationAdapter? = null
    /**
     * Each container is set when the pager builds its page and stays null until then. Listeners
     * and click handlers that need a page return early while it is null.
     */
    private var allSpecContainer: LinearLayout? = null
    private var replenishNotifyContainer: LinearLayout? = null

    /**
     * This stays 0 until it is set from outside this class; while it is below 1, updateGiftPreview
     * does nothing.
     */
    internal var giftPreviewMaxCount = 0

    init {
        orientation = VERTICAL
    }

    var onSpecChooserClickListener: OnSpecChooserClickListener? = null

    /**
     * Whether every spec group of the all spec page is checked; the compose bottom bar reads it.
     */
    internal var isProductSpecSelected by mutableStateOf(false)

    /**
     * Whether every spec group of the replenish notify page is checked.
     */
    internal var isReplenishSpecSelected by mutableStateOf(false)

    /**
     * Setting null is ignored and keeps the current config; a non-null value rebuilds the header
     * and the pager.
     */
    var specChooserConfig: ShpSpecChooserConfig?
        get() = config
        set(value) { value?.let { setSpecChooserConfig(it) } }

    // Own JVM name: the property setter above already takes setSpecChooserConfig.
    @JvmName("applySpecChooserConfig")
    private fun setSpecChooserConfig(specChooserConfig: ShpSpecChooserConfig) {
        // The config is stored first because every init step and page builder below reads this
        // field, not the parameter.
        config = specChooserConfig

        initProductPreview()
        initGiftPreview()

        // An empty hint leaves the hint view untouched, so a later config with an empty hint does
        // not hide a hint shown earlier.
        if (specChooserConfig.productShippingHint.isNotEmpty()) {
            binding.shippingHint.text = specChooserConfig.productShippingHint
            binding.shippingHint.visibility = View.VISIBLE
        }

        // A new adapter builds the pages again from the stored config, and getCount reads that
        // config to decide between one and two pages.
        binding.viewPager.adapter = SpecChooserPagerAdapter()
        ECSuperBottomSheetUtil.setViewPager(binding.viewPager)
        // The tabs are created from the adapter's page titles.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // The listener refreshes the header image from the selected page and logs an event when a
        // tab is selected.
        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener())

        // Only the two-page case changes visibility here: the tabs are shown and the divider is
        // hidden.
        if (shouldShowReplenishNotifyPage()) {
            binding.divider.visibility = View.GONE
            binding.tabLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Both flags must hold: replenish notify is enabled and at least one product spec item is
     * unavailable. With no config the result is false.
     */
    private fun shouldShowReplenishNotifyPage(): Boolean = config?.let {
        if (it.isReplenishNotifyEnabled && it.hasUnavailableProductSpecItem) {
            return true
        }
        return false
    } ?: false

    private fun initProductPreview() {
        binding.productImage.load(config?.productDefaultImage ?: "")
        binding.productTitle.text = config?.productTitle ?: ""
        binding.productPrice.text = config?.productPrice ?: ""

        // NONE_BUTTON shows the out-of-stock mask over the image; initAllSpecButton also hides the
        // bottom bar in that mode.
        binding.productImageMask.visibility = if (config?.actionButtonMode == ActionButtonMode.NONE_BUTTON) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.productImageMask.text = string(R.string.shp_product_status_out_of_stock)

        // The hint stays hidden when it is null.
        config?.productPriceHint?.let {
            binding.productPriceHint.text = it
            binding.productPriceHint.visibility = View.VISIBLE
        }
    }

    private fun initGiftPreview() {
        // The adapter starts from the current previews and is kept in giftPreviewAdapter so
        // updateGiftPreview can diff into it.
        val adapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_item_gift_preview, ShpGiftPreviewAdapterDelegate())
            setData(giftPreviews)
        }.also { giftPreviewAdapter = it }

        binding.giftPreview.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            this.adapter = adapter

            // we need container width to calculate max item count. so add on global layout listener.
            viewTreeObserver.addOnGlobalLayoutListener(GiftPreviewLayoutListener(this, this@ShpSpecChooserView))
        }
    }

    /**
     * Max preview item count is calculated by the gift preview width and the item size.
     */
    internal fun calculateGiftPreviewMaxCount(): Int {
        // measuredWidth is 0 before the strip has been measured.
        val giftPreviewWidth = binding.giftPreview.measuredWidth

        val giftPreviewItemSize = pixelSize(R.dimen.shp_spec_chooser_gift_preview_item_size) +
                pixelSize(R.dimen.shp_spec_chooser_gift_preview_item_margin)

        // This is integer division: a 330 px strip with 60 px items and 6 px margins holds 330 /
        // 66 = 5. A width of 0 gives 0, so the count stays below 1.
        return giftPreviewWidth / giftPreviewItemSize
    }

    /**
     * Create gift previews by current selected spec items.
     */
    private fun createGiftPreviews(): MutableList<ShpGiftPreviewUiModel> {
        // Before the all spec page exists there are no previews.
        val allSpecContainer = allSpecContainer ?: return mutableListOf()
        val giftPreviews = mutableListOf<ShpGiftPreviewUiModel>()

        // dimension 3: optional gift groups
        val optionalGiftSpecGroups = getSpecGroups<ShpMultipleChoiceSpecGroup>(allSpecContainer, 3)
        // Each checked optional gift becomes one preview with its id and image, in group order. A
        // group with no checked items adds nothing.
        for (group in optionalGiftSpecGroups) {
            val items = group.checkedItems ?: continue
            for (item in items) {
                giftPreviews.add(ShpGiftPreviewUiModel(item.specId, item.specImageUrl))
            }
        }

        // dimension 4: gift group
        val giftSpecGroup = getSpecGroup<ShpNoneChoiceSpecGroup>(allSpecContainer, 4)
        // Only the first gift group found is read, and its previews follow the optional gifts.
        giftSpecGroup?.getCheckedItems()?.let {
            for (item in it) {
                giftPreviews.add(ShpGiftPreviewUiModel(item.specId, item.specImageUrl))
            }
        }

        return giftPreviews
    }

    /**
     * Update gift preview items after spec change.
     */
    internal fun updateGiftPreview() {
        // Nothing is updated while the max count is below 1, which includes before it is first set
        // and a strip too narrow for one item.
        if (giftPreviewMaxCount < 1) return

        val newGiftPreviews = createGiftPreviews()

        // trim preview item to the max count. each preview item may contains more than one gift.
        while (newGiftPreviews.size > giftPreviewMaxCount) {
            // With a max of 3 and five previews of one gift each: the fifth folds into the fourth
            // (count 2) and is removed, then the fourth folds into the third (count 3). The result
            // is counts 1, 1, 3.
            val p1 = newGiftPreviews[newGiftPreviews.size - 2]
            p1.itemCount = p1.itemCount + newGiftPreviews.last().itemCount
            newGiftPreviews.removeLast()
        }

        // The diff is taken against the previous list so only changed previews rebind, and then
        // the new list becomes the old one.
        val diff = DiffUtil.calculateDiff(ShpUiModelDiffCallback(giftPreviews, newGiftPreviews))
        giftPreviewAdapter?.setDataWithDiffResult(newGiftPreviews, diff)
        giftPreviews = newGiftPreviews
    }

    /**
     * Create the result object for checkout or add to cart.
     * The recursive structure of the view is flattened into the result.
     */
    private fun createSpecChooserResult(container: ViewGroup, isCheckout: Boolean): ShpSpecChooserResult {
        // Without a config an empty result is returned, with isCheckout left at its default.
        val config = this.config ?: return ShpSpecChooserResult()
        val result = ShpSpecChooserResult()
        result.isCheckout = isCheckout

        config.mipSpecId?.let {
            result.mipSpecId = it
        }

        // The walk fills items, shipping and gifts from whichever groups on this page are checked.
        fillSpecChooserResult(result, container)
        config.shippingSpecGroup?.let { specGroup ->
            // use the only shipping option when none is checked
            if (result.shipping == null && specGroup.specItems.size == 1) {
                result.shipping = specGroup.specItems[0]
            }
        }

        return result
    }

    /**
     * Recursive method for fill result. Childs of container ViewGroup maybe ShpSpecGroup, ShpSpecSection or ShpSpecCluster.
     * So this method will recursive call until no View match the types.
     */
    private fun fillSpecChooserResult(result: ShpSpecChooserResult, container: ViewGroup) {
        // ShpSpecSection and ShpSpecCluster are walked recursively. Any other child type is skipped.
        val childCount = container.childCount
        for (i in 0 until childCount) {
            when (val child = container.getChildAt(i)) {
                is ShpSpecSection, is ShpSpecCluster -> {
                    // Sections and clusters are opened, so groups at any depth under them are
                    // reached.
                    fillSpecChooserResult(result, child as ViewGroup)
                }
                is ShpSpecGroup<*> -> {
                    // Kotlin's smart cast sends this call to the generic ShpSpecGroup overload below,
                    // not back into the container overload.
                    fillSpecChooserResult(result, child)
                }
            }
        }
    }

    /**
     * Fill the checked spec items of a ShpSpecGroup into the result object.
     */
    private fun <T : ShpSpecGroup<*>> fillSpecChooserResult(result: ShpSpecChooserResult, group: T) {
        // A group that reports itself unchecked adds nothing to the result.
        if (!group.isChecked()) return
        // Items are keyed by ownerId. Level one, level two, optional gifts and gifts with the same
        // owner share one Item, created on first use. Dimension 2 sets the single shipping value,
        // so a later checked shipping group replaces an earlier one.
        when (group.dimension) {
            0 -> {
                (group as? ShpSingleChoiceSpecGroup)?.getCheckedItem()?.let {
                    if (!result.items.containsKey(it.ownerId)) {
                        result.items[it.ownerId] = ShpSpecChooserResult.Item(it.ownerId)
                    }
                    val item = result.items[it.ownerId] ?: return
                    item.specLevelOne = it
                }
            }

            1 -> {
                (group as? ShpSingleChoiceSpecGroup)?.getCheckedItem()?.let {
                    if (!result.items.containsKey(it.ownerId)) {
                        result.items[it.ownerId] = ShpSpecChooserResult.Item(it.ownerId)
                    }
                    val item = result.items[it.ownerId] ?: return
                    item.specLevelTwo = it
                }
            }

            2 -> {
                (group as? ShpSingleChoiceSpecGroup)?.getCheckedItem()?.let {
                    result.shipping = it
                }
            }

            3 -> {
                val optionalGifts = (group as? ShpMultipleChoiceSpecGroup)?.checkedItems ?: return
                for (optionalGift in optionalGifts) {
                    if (!result.items.containsKey(optionalGift.ownerId)) {
                        result.items[optionalGift.ownerId] = ShpSpecChooserResult.Item(optionalGift.ownerId)
                    }
                    val item = result.items[optionalGift.ownerId] ?: continue
                    // When the Item's selectedGifts is null, the gift is not recorded.
                    item.selectedGifts?.add(optionalGift)
                }
            }

            4 -> {
                // Unlike dimension 3, this is a hard cast, so a dimension 4 group that is not a
                // ShpNoneChoiceSpecGroup throws.
                val gifts = (group as ShpNoneChoiceSpecGroup).getCheckedItems() ?: return
                for (gift in gifts) {
                    if (!result.items.containsKey(gift.ownerId)) {
                        result.items[gift.ownerId] = ShpSpecChooserResult.Item(gift.ownerId)
                    }
                    val item = result.items[gift.ownerId] ?: continue
                    item.gifts?.add(gift)
                }
            }
        }
    }

    /**
     * Load the checked first dimension spec item image to the product preview.
     */
    private fun refreshProductPreviewImage(container: ViewGroup) {
        val config = config ?: return

        // Combo packs keep the header image on a tab switch. Other products show the image of the
        // first checked item of the first dimension 0 group on that page, if it has one.
        if (!config.isComboPack) {
            getSpecGroup<ShpSingleChoiceSpecGroup>(container, 0)?.let {
                refreshProductPreviewImage(it.getCheckedItem())
            }
        }
    }

    /**
     * Load the image of the given spec item to the product preview.
     */
    private fun refreshProductPreviewImage(specItem: ShpSpecItemUiModel?) {
        specItem ?: return

        // Block switching when image url is empty
        if (!specItem.hasImageUrl()) return

        binding.productImage.load(specItem.specImageUrl)
    }

    /**
     * The same image rule as the header applies, but the image goes to the cluster's own view.
     */
    private fun refreshProductPreviewSpecClusterImage(cluster: ShpProductPreviewSpecCluster, specItem: ShpSpecItemUiModel?) {
        specItem ?: return

        // Block switching when image url is empty
        if (!specItem.hasImageUrl()) return

        cluster.setImage(specItem.specImageUrl)
    }

    /**
     * Pager adapter for the all spec page and the replenish notify page.
     */
    private inner class SpecChooserPagerAdapter : PagerAdapter() {
        /**
         * Each page gets a fresh page binding. Its spec container is stored in allSpecContainer or
         * replenishNotifyContainer, replacing any earlier page built for that position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)
            val binding = ShpSpecChooserPageBinding.inflate(inflater, container, false)

            when (position) {
                PAGE_POSITION_ALL_SPEC -> {
                    // The container is stored first because the checked-change listener reads this
                    // field to recompute the selected flag.
                    allSpecContainer = binding.specContainer

                    // One listener of each kind is shared by every group on the page.
                    val checkedChangeListener = AllSpecCheckedChangeListener()
                    val unavailableListener = AllSpecUnavailableClickListener()
                    // The container gets the product specs, then optional gifts, then gifts, then
                    // shipping, in that child order.
                    addProductSpecSection(
                            binding.specContainer,
                            ShpSpecChooserPagerHelper.AllSpec,
                            checkedChangeListener,
                            unavailableListener
                    )
                    addOptionalGiftSpecGroup(binding.specContainer, checkedChangeListener)
                    addGiftSpecGroup(binding.specContainer, checkedChangeListener)
                    addShippingSpecGroup(binding.specContainer, checkedChangeListener)

                    // Defaults are checked before the selected flag is computed, so the bottom bar
                    // starts from the state after preselection.
                    setDefaultChecked(binding.specContainer)
                    isProductSpecSelected = isAllSpecGroupChecked(binding.specContainer)
                    // The gift strip is shown only if this page has a dimension 3 or 4 group.
                    updateGiftPreviewVisible(binding.specContainer)
                    initAllSpecButton(binding.bottomBar)
                }

                PAGE_POSITION_REPLENISH_NOTIFY -> {
                    replenishNotifyContainer = binding.specContainer

                    val checkedChangeListener = ReplenishNotifyCheckedChangeListener()
                    val unavailableListener = ReplenishNotifyUnavailableClickListener()
                    // This page has product specs only: no gift or shipping groups. Its result
                    // gets shipping only through the single-option rule in
                    // createSpecChooserResult.
                    addProductSpecSection(
                            binding.specContainer,
                            ShpSpecChooserPagerHelper.ReplenishNotify,
                            checkedChangeListener,
                            unavailableListener
                    )

                    setDefaultChecked(binding.specContainer)
                    isReplenishSpecSelected = isAllSpecGroupChecked(binding.specContainer)
                    initReplenishNotifyButton(binding.bottomBar)

                    // force viewPager scroll to second page
                    config?.takeIf {
                        // With no available spec item at all, the pager moves to this page as soon
                        // as it is built.
                        !it.hasAvailableProductSpecItem
                    }?.let {
                        this@ShpSpecChooserView.binding.viewPager.currentItem = PAGE_POSITION_REPLENISH_NOTIFY
                    }
                }
            }
            // The page root is both added and returned, so isViewFromObject matches it and
            // destroyItem can remove it.
            container.addView(binding.root)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * The count is read from the current config each time the pager asks.
         */
        override fun getCount() = if (shouldShowReplenishNotifyPage()) {2} else {1}

        override fun getPageTitle(position: Int) = when (position) {
            PAGE_POSITION_ALL_SPEC -> string(R.string.shp_spec_chooser_tab_all_spec)
            PAGE_POSITION_REPLENISH_NOTIFY -> string(R.string.shp_spec_chooser_tab_replenish_notify)
            else -> ""
        }

        override fun isViewFromObject(view: View, obj: Any) = view == obj
    }

    private inner class TabSelectedListener : SimpleOnTabSelectedListener() {
        /**
         * Selecting a tab only refreshes the header image from that page and logs the event; the
         * page content is unchanged.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            when (tab.position) {
                PAGE_POSITION_ALL_SPEC -> {
                    val container = allSpecContainer ?: return
                    refreshProductPreviewImage(container)
                    // Both tabs log the same event name, each with its own link name.
                    YI13NTracker.logEvent("item_buyinfo_click", ShpFlurryParams().linkName("\u5168\u90e8\u898f\u683c"))
                }

                PAGE_POSITION_REPLENISH_NOTIFY -> {
                    val container = replenishNotifyContainer ?: return
                    refreshProductPreviewImage(container)
                    YI13NTracker.logEvent("item_buyinfo_click", ShpFlurryParams().linkName("\u8ca8\u5230\u901a\u77e5"))
                }
            }
        }
    }

    private inner class AllSpecCheckedChangeListener : OnSpecCheckedChangeListener {
        override fun onSpecCheckedChange(view: View, dimension: Int, checked: Boolean) {
            // The selected flag is recomputed on every change, checked or unchecked, before the
            // tag test, so it updates even for views without a spec item tag.
            allSpecContainer?.let { isProductSpecSelected = isAllSpecGroupChecked(it) }
            val specItem = view.tag as? ShpSpecItemUiModel ?: return
            when (dimension) {
                0 -> {
                    // Unchecking a first-level item changes nothing else.
                    if (!checked) return
                    val specCluster = getSpecCluster<ShpSpecCluster>(view)

                    // switch product preview screenshot & spec cluster image
                    if (specCluster is ShpProductPreviewSpecCluster) {
                        refreshProductPreviewSpecClusterImage(specCluster, specItem)
                    } else if (binding.viewPager.currentItem == PAGE_POSITION_ALL_SPEC) {
                        refreshProductPreviewImage(specItem)
                    }

                    // switch the checked status & items according to the selected specItem
                    if (specCluster != null && specItem.hasSubSpec()) {
                        refreshSecondSpecGroup(specCluster, ShpSpecChooserPagerHelper.AllSpec, specItem)
                    }
                }

                // Only checking a gift refreshes the strip; unchecking leaves the previews until
                // the next checked gift.
                3, 4 -> {
                    if (checked) {
                        updateGiftPreview()
                    }
                }
            }
        }
    }

    /**
     * The bottom bar content calls this. On an incomplete page it shows the please-select toast
     * instead of sending a result.
     */
    internal fun onClickButtonInAllSpecPage(isCheckout: Boolean) {
        run {
            val container = allSpecContainer ?: return
            if (isAllSpecGroupChecked(container)) {
                onSpecChooserClickListener?.onAllSpecPageClick(createSpecChooserResult(container, isCheckout))
            } else {
                showPleaseSelectSpecToast()
            }
        }
    }

    private inner class AllSpecUnavailableClickListener : OnUnavailableSpecClickListener {
        override fun onUnavailableSpecClick(view: View, dimension: Int) {
            // Without a replenish page there is nowhere to send the user, so taps on unavailable
            // specs do nothing.
            if (!shouldShowReplenishNotifyPage()) {
                return
            }

            val specItem = view.tag as? ShpSpecItemUiModel ?: return

            when (dimension) {
                0 -> {
                    val allSpecContainer = allSpecContainer ?: return
                    val replenishNotifyContainer = replenishNotifyContainer ?: return
                    // The all spec page's checked second-level title is used to find the same
                    // option under the tapped first-level item.
                    val secondSpecItemTitle = getCurrentCheckedSpecTitle(allSpecContainer, 1)

                    // a second dimension spec item is checked
                    if (secondSpecItemTitle != null) {
                        val subSpecGroup = specItem.subSpecGroup ?: return
                        // Matching is by title. For example, with M checked under red, tapping an
                        // unavailable blue looks for an M among blue's sub specs.
                        val targetSpecItem = subSpecGroup.specItems.find {
                            it.specTitle == secondSpecItemTitle
                        }

                        if (targetSpecItem != null) {
                            // The replenish page's first group is cleared and its enabled states
                            // are reapplied, the pager switches, and then both levels are checked
                            // there.
                            resetFirstSpecGroup(replenishNotifyContainer,
                                    ShpSpecChooserPagerHelper.ReplenishNotify)
                            binding.viewPager.currentItem = PAGE_POSITION_REPLENISH_NOTIFY

                            getSpecGroup<ShpSingleChoiceSpecGroup>(replenishNotifyContainer, 0)?.let {
                                it.setItemChecked(specItem.specId, true)
                            }

                            getSpecGroup<ShpSingleChoiceSpecGroup>(replenishNotifyContainer, 1)?.let {
                                it.setItemChecked(targetSpecItem.specId, true)
                            }

                        } else {
                            // If no sub spec has that title, the user stays on the all spec page
                            // and sees a toast naming it.
                            showNoTargetSpecToast(secondSpecItemTitle)
                        }
                    } else {
                        // If no second level is checked, only the first-level item is carried
                        // over.
                        resetFirstSpecGroup(replenishNotifyContainer,
                                ShpSpecChooserPagerHelper.ReplenishNotify)
                        binding.viewPager.currentItem = PAGE_POSITION_REPLENISH_NOTIFY

                        getSpecGroup<ShpSingleChoiceSpecGroup>(replenishNotifyContainer, 0)?.let {
                            it.setItemChecked(specItem.specId, true)
                        }
                    }
                }

                // The parent first-level item is checked before the second-level item; a null
                // parentSpecId checks only the second level.
                1 -> {
                    val replenishNotifyContainer = replenishNotifyContainer ?: return
                    resetFirstSpecGroup(replenishNotifyContainer,
                            ShpSpecChooserPagerHelper.ReplenishNotify)
                    binding.viewPager.currentItem = PAGE_POSITION_REPLENISH_NOTIFY

                    val firstGroup = getSpecGroup<ShpSingleChoiceSpecGroup>(replenishNotifyContainer, 0)
                    val parentSpecId = specItem.parentSpecId
                    if (parentSpecId != null && firstGroup != null) {
                        firstGroup.setItemChecked(parentSpecId, true)
                    }

                    getSpecGroup<ShpSingleChoiceSpecGroup>(replenishNotifyContainer, 1)?.let {
                        it.setItemChecked(specItem.specId, true)
                    }
                }
            }
            // The event is logged for any dimension, including ones neither branch handles and the
            // toast case; only the early returns skip it.
            YI13NTracker.logEvent("item_buyinfo_click", ShpFlurryParams().linkName("\u7f3a\u8ca8\u898f\u683c"))
        }
    }

    /**
     * This mirrors the all spec handler but sends the replenish page's result to
     * onReplenishNotifyPageClick.
     */
    internal fun onClickButtonInReplenishNotifyPage(isCheckout: Boolean) {
        run {
            val container = replenishNotifyContainer ?: return
            if (isAllSpecGroupChecked(container)) {
                onSpecChooserClickListener?.onReplenishNotifyPageClick(
                        createSpecChooserResult(container, isCheckout)
                )
            } else {
                showPleaseSelectSpecToast()
            }
        }
    }

    private inner class ReplenishNotifyCheckedChangeListener : OnSpecCheckedChangeListener {
        override fun onSpecCheckedChange(view: View, dimension: Int, checked: Boolean) {
            // The replenish page's selected flag is recomputed on every change, before the tag
            // test.
            replenishNotifyContainer?.let { isReplenishSpecSelected = isAllSpecGroupChecked(it) }
            val specItem = view.tag as? ShpSpecItemUiModel ?: return

            when (dimension) {
                0 -> {
                    if (!checked) return
                    val specCluster = getSpecCluster<ShpSpecCluster>(view)

                    // switch product preview screenshot & spec cluster image
                    if (specCluster is ShpProductPreviewSpecCluster) {
                        refreshProductPreviewSpecClusterImage(specCluster, specItem)
                    } else if (binding.viewPager.currentItem == PAGE_POSITION_REPLENISH_NOTIFY) {
                        refreshProductPreviewImage(specItem)
                    }

                    // switch the checked status & items according to the selected specItem
                    if (specCluster != null && specItem.hasSubSpec()) {
                        refreshSecondSpecGroup(specCluster, ShpSpecChooserPagerHelper.ReplenishNotify, specItem)
                    }
                }
            }
        }
    }

    private inner class ReplenishNotifyUnavailableClickListener : OnUnavailableSpecClickListener {
        override fun onUnavailableSpecClick(view: View, dimension: Int) {
            // The tag cast works only as a guard: taps on views without a ShpSpecItemUiModel tag are
            // ignored.
            view.tag as? ShpSpecItemUiModel ?: return
            val container = replenishNotifyContainer ?: return

            when (dimension) {
                0 -> {
                    // On this page an unavailable first-level tap only shows the toast, with the
                    // checked second-level title, or an empty title when none is checked.
                    val secondSpecItemTitle = getCurrentCheckedSpecTitle(container, 1)
                    showNoTargetSpecToast(secondSpecItemTitle ?: "")
                }
            }
        }
    }

    private fun initReplenishNotifyButton(bottomBar: ComposeView) {
        // The bar is made visible before the config check, so it stays visible even without a
        // config.
        bottomBar.visibility = View.VISIBLE
        val config = config ?: return
        // The content is built once here and captured by setContent.
        val content = ReplenishButtonsContent(this, config)
        bottomBar.setContent { content() }
    }

    private fun initAllSpecButton(bottomBar: ComposeView) {
        val config = config ?: return
        // PURCHASE_MODE and SIMPLE_CONFIRM each set different content; only NONE_BUTTON changes
        // the bar's visibility here.
        when (config.actionButtonMode) {
            ActionButtonMode.PURCHASE_MODE -> {
                val content = AllSpecButtonsContent(this)
                bottomBar.setContent { content() }
            }

            ActionButtonMode.SIMPLE_CONFIRM -> {
                val content = ConfigSpecButtonsContent(this, config)
                bottomBar.setContent { content() }
            }

            ActionButtonMode.NONE_BUTTON -> {
                // The product image mask is shown for this mode in initProductPreview.
                bottomBar.visibility = View.GONE
            }
        }
    }

    private fun updateGiftPreviewVisible(container: ViewGroup) {
        // The groups are found through getSpecGroup, so sections and clusters are searched too.
        if (getSpecGroup<ShpSpecGroup<*>>(container, 3) != null
            || getSpecGroup<ShpSpecGroup<*>>(container, 4) != null
        ) {
            binding.giftTag.visibility = View.VISIBLE
            binding.giftPreview.visibility = View.VISIBLE
        } else {
            binding.giftTag.visibility = View.GONE
            binding.giftPreview.visibility = View.GONE
        }
    }

    /**
     * Check the preselected or default spec items of every group that is not checked yet.
     */
    private fun setDefaultChecked(container: ViewGroup) {
        val childCount = container.childCount
        for (i in 0 until childCount) {
            when (val child = container.getChildAt(i)) {
                is ShpSpecCluster, is ShpSpecSection -> {
                    setDefaultChecked(child as ViewGroup)
                }
                is ShpSpecGroup<*> -> {
                    // Groups that are already checked keep their state, so calling this again does
                    // not override earlier picks.
                    if (!child.isChecked()) {
                        when (child.dimension) {
                            0 -> {
                                // If the preselected id leaves the group unchecked, including when
                                // the config has none, the group's own default is checked.
                                child.setItemChecked(config?.preselectedProductSpecId ?: "", true)
                                if (!child.isChecked()) {
                                    child.setDefaultChecked()
                                }
                            }
                            1 -> child.setDefaultChecked()
                            // Shipping is set to the store delivery option, with no fallback to
                            // the group default here.
                            2 -> child.setItemChecked(DeliveryType.STORE.id, true)
                            3, 4 -> child.setDefaultChecked()
                        }
                    }
                }
            }
        }
    }

    private fun isAllSpecGroupChecked(container: ViewGroup): Boolean {
        val childCount = container.childCount
        for (i in 0 until childCount) {
            val child = container.getChildAt(i)
            // Only direct children are checked. A ShpSpecViewParent reports the checked state of its
            // own subtree.
            if (child is ShpSpecViewParent && !child.isChecked()) {
                return false
            }
        }
        return true
    }

    /**
     * This clears the first-level pick and reapplies each item's enabled state from the page
     * helper, so the target page starts clean.
     */
    private fun resetFirstSpecGroup(container: ViewGroup, pagerHelper: ShpSpecChooserPagerHelper) {
        val group = getSpecGroup<ShpSingleChoiceSpecGroup>(container, 0)
                ?: return

        group.clearCheck()
        group.specViews.forEach {
            // This is a hard cast, so every spec view in the group must carry its item as its tag.
            it.isEnabled = pagerHelper.shouldEnableSpecItem(it.tag as ShpSpecItemUiModel)
        }
    }

    @Suppress("Unchecked_cast")
    private fun <T : ShpSpecCluster> getSpecCluster(target: View): T? {
        val cluster: ShpSpecCluster? = if (target is ShpSpecGroup<*>) {
            // This assumes every ShpSpecGroup whose cluster is looked up sits directly inside a
            // ShpSpecCluster. Otherwise the cast throws.
            target.parent as ShpSpecCluster
        } else if (target.parent is View) {
            // Other views climb parent by parent until a spec group is reached. A parent that is
            // not a View, such as the window root, ends the search with null.
            getSpecCluster(target.parent as View)
        } else {
            null
        }
        // The cast to T is not checked at run time, so callers test the real type with is, as the
        // listeners do.
        return cluster as T?
    }

    @Suppress("Unchecked_cast")
    private fun <T : ShpSpecGroup<*>> getSpecGroups(target: ViewGroup, dimension: Int): List<T> {
        val groups = mutableListOf<T>()
        for (i in 0 until target.childCount) {
            val child = target.getChildAt(i)
            // Only SpecClusters are searched recursively. Groups inside a ShpSpecSection are not
            // found here, unlike getSpecGroup, so callers must expect it.
            if (child is ShpSpecCluster) {
                groups.addAll(getSpecGroups<T>(child, dimension))
            } else if (child is ShpSpecGroup<*>) {
                if (child.dimension == dimension) {
                    groups.add(child as T)
                }
            }
        }
        return groups
    }

    @Suppress("Unchecked_cast")
    private fun <T : ShpSpecGroup<*>> getSpecGroup(target: ViewGroup, dimension: Int): T? {
        // The search is depth first in child order and the first matching group wins. With several
        // dimension 0 groups, the one in the first cluster is returned.
        for (i in 0 until target.childCount) {
            val child = target.getChildAt(i)
            if (child is ShpSpecCluster || child is ShpSpecSection) {
                val result = getSpecGroup<ShpSpecGroup<*>>(child as ViewGroup, dimension)
                if (result != null) {
                    return result as T
                }
            } else if (child is ShpSpecGroup<*>) {
                if (child.dimension == dimension) {
                    return child as T
                }
            }
        }
        return null
    }

    private fun getCurrentCheckedSpecTitle(container: ViewGroup, dimension: Int): String? {
        // This returns null when no such group exists or nothing in it is checked.
        return getSpecGroup<ShpSingleChoiceSpecGroup>(container, dimension)?.getCheckedItem()?.specTitle
    }

    private fun refreshSecondSpecGroup(cluster: ShpSpecCluster, pagerHelper: ShpSpecChooserPagerHelper, item: ShpSpecItemUiModel?) {
        item ?: return
        if (!item.hasSubSpec()) return
        // Only first-level items have a second level to refresh.
        if (item.dimension != 0) return

        // The lookup stays within the tapped item's cluster.
        val group = getSpecGroup<ShpSingleChoiceSpecGroup>(cluster, 1) ?: return
        // The old pick is read before the views are removed so it can be matched again by title.
        val checkedItem = group.getCheckedItem()

        group.removeAllViewsExceptTitle()
        val subSpecGroup = item.subSpecGroup ?: return
        subSpecGroup.specItems.forEach {
            if (pagerHelper.shouldShowSpecItem(it)) {
                val subSpecItemView = group.addSpecView(it)
                subSpecItemView.isEnabled = pagerHelper.shouldEnableSpecItem(it)
                // If M was checked and the new item also offers an enabled M, M stays checked. A
                // disabled or missing M leaves the group to the default check below.
                if (checkedItem != null && checkedItem.specTitle == it.specTitle && subSpecItemView.isEnabled) {
                    group.setItemChecked(subSpecItemView, true)
                }
            }
        }

        if (group.getCheckedItem() == null) {
            group.setDefaultChecked()
        }
    }

    private fun addProductSpecSection(
            target: ViewGroup,
            pagerHelper: ShpSpecChooserPagerHelper,
            checkedChangeListener: OnSpecCheckedChangeListener,
            unavailableClickListener: OnUnavailableSpecClickListener
    ) {
        val specSectionTitle = config?.productSpecSection?.title ?: ""
        // Without a title the clusters are added directly, with no ShpSpecSection wrapper.
        if (specSectionTitle.isEmpty()) {
            addProductSpecCluster(target, pagerHelper, checkedChangeListener, unavailableClickListener)
        } else {
            val specSection = ShpSpecSection(context).apply {
                setTitle(specSectionTitle)
            }
            addProductSpecCluster(specSection, pagerHelper, checkedChangeListener, unavailableClickListener)
            // The section is added to the target after its clusters are filled.
            target.addView(specSection)
        }
    }

    private fun addProductSpecCluster(
            target: ViewGroup,
            pagerHelper: ShpSpecChooserPagerHelper,
            checkedChangeListener: OnSpecCheckedChangeListener,
            unavailableClickListener: OnUnavailableSpecClickListener
    ) {
        val clusters = config?.productSpecClusters ?: return
        if (clusters.isEmpty()) return

        for (model in clusters) {
            // Preview cluster models are kept even with no spec groups, showing only the image and
            // titles; blank clusters without groups are skipped.
            val cluster = if (model is ShpProductPreviewSpecClusterUiModel) {
                ShpProductPreviewSpecCluster(context).apply {
                    setImage(model.clusterImageUrl)
                    setTitle(model.clusterTitle)
                    setSubTitle(model.clusterSubTitle)

                    // no divider below the last cluster
                    showDivider(model != clusters.last())
                }
            } else {
                if (model.specGroups.isEmpty()) continue
                ShpBlankSpecCluster(context)
            }

            for (group in model.specGroups) {
                // Groups with no items add nothing, for both kinds of cluster.
                if (group.specItems.isNotEmpty()) {
                    addProductSpecGroup(cluster, group, pagerHelper, checkedChangeListener, unavailableClickListener)
                }
            }
            target.addView(cluster)
        }
    }

    private fun addProductSpecGroup(
            target: ViewGroup,
            model: ShpSpecGroupUiModel,
            pagerHelper: ShpSpecChooserPagerHelper,
            checkedChangeListener: OnSpecCheckedChangeListener,
            unavailableClickListener: OnUnavailableSpecClickListener
    ) {
        // Every product spec group is single choice, whatever its dimension.
        val group = ShpSingleChoiceSpecGroup(context).apply {
            setTitleStyleRes(model.groupTitleStyleRes)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setTitle(model.groupTitle)
            dimension = model.dimension
            setOnSpecCheckedChangeListener(checkedChangeListener)
            setOnUnavailableSpecClickListener(unavailableClickListener)
        }
        for (item in model.specItems) {
            // Items the helper hides are not added, and the items shown are enabled or disabled by
            // the helper.
            if (pagerHelper.shouldShowSpecItem(item)) {
                val specItemView = group.addSpecView(item)
                specItemView.isEnabled = pagerHelper.shouldEnableSpecItem(item)
            }
        }
        target.addView(group)

        // first() throws on an empty group; addProductSpecCluster passes only groups that have
        // items.
        val firstItem = model.specItems.first()
        val subSpec = firstItem.subSpecGroup ?: return
        if (!firstItem.hasSubSpec()) return

        // The recursion adds the sub group to the same cluster, right after this group. The second
        // level therefore first lists the first item's options, until refreshSecondSpecGroup
        // rebuilds it.
        addProductSpecGroup(target, subSpec, pagerHelper, checkedChangeListener, unavailableClickListener)
    }

    private fun addOptionalGiftSpecGroup(target: ViewGroup, checkedChangeListener: OnSpecCheckedChangeListener) {
        val groups = config?.optionalGiftSpecGroups ?: return
        // Nothing is added when optional gifts are disabled or there are no groups.
        if (!(config?.isOptionalGiftEnabled ?: true) || groups.isEmpty()) return

        for (model in groups) {
            if (model.specItems.isEmpty()) continue
            val group = ShpMultipleChoiceSpecGroup(context).apply {
                setTitleStyleRes(model.groupTitleStyleRes)
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                dimension = model.dimension
                setTitle(model.groupTitle)
                // This caps how many items of this group can be checked at once.
                setMaxCheckedItem(model.maxCheckedItem)
                setOnSpecCheckedChangeListener(checkedChangeListener)
            }
            for (item in model.specItems) {
                group.addSpecView(item)
            }
            target.addView(group)
        }
    }

    private fun addGiftSpecGroup(target: ViewGroup, checkedChangeListener: OnSpecCheckedChangeListener) {
        val groups = config?.giftSpecGroups ?: return
        if (!(config?.isGiftEnabled ?: true) || groups.isEmpty()) return

        for (model in groups) {
            if (model.specItems.isEmpty()) continue
            // Gift groups use the none-choice group, and createSpecChooserResult reads their
            // checked items as gifts.
            val group = ShpNoneChoiceSpecGroup(context).apply {
                setTitleStyleRes(model.groupTitleStyleRes)
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                dimension = model.dimension
                setTitle(model.groupTitle)
                setOnSpecCheckedChangeListener(checkedChangeListener)
            }
            for (item in model.specItems) {
                group.addSpecView(item)
            }
            target.addView(group)
        }
    }

    private fun addShippingSpecGroup(target: ViewGroup, checkedChangeListener: OnSpecCheckedChangeListener) {
        val model = config?.shippingSpecGroup ?: return
        // A single shipping option gets no group; createSpecChooserResult uses that option when
        // nothing is checked.
        if (!(config?.isShippingEnabled ?: true) || model.specItems.size <= 1) return

        val group = ShpSingleChoiceSpecGroup(context).apply {
            setTitleStyleRes(model.groupTitleStyleRes)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            dimension = model.dimension
            setTitle(model.groupTitle)
            setOnSpecCheckedChangeListener(checkedChangeListener)
        }
        for (item in model.specItems) {
            group.addSpecView(item)
        }
        target.addView(group)
    }

    private fun showPleaseSelectSpecToast() {
        ShpViewUtils.showToast(string(R.string.shp_spec_chooser_not_yet_selected))
    }

    private fun showNoTargetSpecToast(title: String) {
        // The title fills the message's format argument.
        ShpViewUtils.showToast(string(R.string.shp_spec_chooser_no_target_spec, title))
    }

}
