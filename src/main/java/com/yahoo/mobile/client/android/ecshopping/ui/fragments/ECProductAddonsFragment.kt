/*
 * Shows a list of add-on products for an item, lets the user pick some, and reports the chosen ids
 * with their summed price to a listener. newInstance fills the fragment's fields directly, and
 * onViewCreated turns each product into exactly one row model, so a row position is also an index
 * into addonList. onResume brings the bottom bar, the animated total price, the sliding header and
 * the header thumbnails in line with selectedAddons. Row clicks flip the row model, then
 * onAddonItemClick updates selectedAddons, the thumbnail map and those views before notifying the
 * listener. In PCDIY mode, rows with groupId 0 are headers, and picking a product drops other
 * picks with the same groupId, tracked in addonGroupHashMap.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemAddonsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemAddonHeaderImageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AddOnHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AddOnPCDIYAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AddOnSpecialAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.AddOnItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnPCDIYUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnSpecialUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class ECProductAddonsFragment: ECFragment() {

    /**
     * Passed to ECSuperBottomSheetBottomBarHelper.init in onViewCreated with !!, so it must be
     * set, normally by newInstance, before the view is created.
     */
    var bottomSheetConfig: ECSuperBottomSheetBottomBarHelper.Config? = null

    private var _binding: ShpFragmentEcproductitemAddonsBinding? = null
    /**
     * Non-null view of _binding; reading it, or any view getter at the end of the class, before
     * onCreateView or after onDestroyView throws.
     */
    private val binding: ShpFragmentEcproductitemAddonsBinding
        get() = _binding!!

    /**
     * Ids of the picked add-ons, set up by newInstance; being a set, an id is held at most once,
     * and it drives the price, header and bottom bar.
     */
    private lateinit var selectedAddons: MutableSet<String>
    /**
     * Maps product id to product, built in onViewCreated; products with a null id are left out, so
     * their price and thumbnail are never used.
     */
    private lateinit var addonItemHashMap : HashMap<String, ItemPageAddonProduct>
    /**
     * PCDIY only: groupId to the products picked in that group. Lists only grow (unchecked
     * products stay in them), which is harmless because removeSelected ignores ids that are not
     * selected.
     */
    private val addonGroupHashMap : MutableMap<Int, MutableList<ItemPageAddonProduct>> = mutableMapOf()
    /**
     * Header thumbnail view per selected id, so removeSelected can take out the right view.
     */
    private val addonHeaderSelectedItemImgHashMap = HashMap<String, View>()
    private var name: String? = null
    private var isPCDIY: Boolean = false

    private var addonList: List<ItemPageAddonProduct>? = null
    private var delegationAdapter: DelegationAdapter? = null
    private var currentTotalPriceChangeAnimator: ValueAnimator? = null
    private var addonHeaderAnimator: ValueAnimator? = null
    /**
     * Whether the header is slid into view; reset in onDestroyView so a new view starts hidden and
     * animates in again.
     */
    private var isAddonHeaderShow: Boolean = false
    /**
     * Last total shown, used as the start value of the next price animation.
     */
    private var totalPrice: Int = 0

    private var listener: OnAddonsFragmentListener? = null
    private var productId: String? = null
    private var storeId: String? = null
    private var supplierId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_product_item_addon_title)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentEcproductitemAddonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Animators are cancelled before the binding is cleared, so their update callbacks no
        // longer touch views that are gone.
        addonHeaderAnimator?.let {
            it.cancel()
            addonHeaderAnimator = null
        }

        currentTotalPriceChangeAnimator?.let {
            it.cancel()
            currentTotalPriceChangeAnimator = null
        }
        isAddonHeaderShow = false
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val property = bundleOf(
            "content_group" to "itempage",
            "page_type" to "item_addon",
            )

        // A missing or empty storeId logs the item as a shopping item with its supplier; otherwise
        // the store id is sent as the affiliation.
        if (storeId.isNullOrEmpty()) {
            property.putAll(bundleOf(
                "item_type" to 0,
                "property" to "shopping",
                "supplier" to supplierId,
                "affiliation" to "shopping",
            ))
        } else {
            property.putAll(bundleOf(
                "item_type" to "store",
                "property" to "store",
                "affiliation" to storeId,
            ))
        }
        FirebaseTracker.logScreen(YI13NTracker.SCREENNAME_ITEM_ADDONS, property)
    }

    override fun onResume() {
        super.onResume()
        // Each resume syncs the views with selectedAddons; inflateSelectedAddonImg clears the
        // container first, so repeated resumes add no duplicate thumbnails.
        updateBottomBar()
        updateAddonTotalPrice()
        doHeaderContainerAnimation()
        inflateSelectedAddonImg()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ECSuperBottomSheetBottomBarHelper.init(bottomBar, bottomSheetConfig!!)

        addonItemHashMap = HashMap()
        addonList?.forEach { addOn ->
            val id = addOn.id
            if (id != null) {
                addonItemHashMap[id] = addOn
            }
        }

        // Set header views and adapter datas
        val addOnList = ArrayList<DiffAbleUiModel>()

        // Each product yields exactly one model, headers included, which keeps adapter positions
        // equal to addonList indices; the click listeners rely on this.
        addonList?.forEach { product ->
            val addOnModel: DiffAbleUiModel = when {
                isPCDIY -> {
                    // groupId 0 marks a group header row in PCDIY mode; it has no checked state
                    // and never enters addonGroupHashMap.
                    if (product.groupId == 0) {
                        AddOnHeaderUiModel.fromDataModel(product)
                    } else {
                        // Products selected at start are put into their group list, so a later
                        // pick in the same group knows which product to uncheck.
                        AddOnPCDIYUiModel.fromDataModel(product)
                            .apply { checked = selectedAddons.contains(product.id) }
                            .also { if (it.checked) addonGroupHashMap.getOrPut(product.groupId) { mutableListOf() }.add(product) }
                    }
                }
                else -> {
                    // Outside PCDIY mode every product is a plain selectable row, with no
                    // grouping.
                    AddOnSpecialUiModel.fromDataModel(product)
                        .apply { checked = selectedAddons.contains(product.id) }
                }
            }
            addOnList.add(addOnModel)
        }

        val adapter = initAddOnList()
        adapter.setData(addOnList)
        delegationAdapter = adapter

        // Set addon list
        with(listView) {
            this.adapter = delegationAdapter
            this.layoutManager = LinearLayoutManager(context)

            // The adapter and layout manager are set before the decoration, once per created view.
            setupItemDecoration(AddOnItemDecoration())
        }
    }

    fun setOnAddonsFragmentListener(listener: OnAddonsFragmentListener?) {
        this.listener = listener
    }

    private fun doHeaderContainerAnimation() {
        // The header is hidden by a negative top margin equal to its height; for example, with a
        // height of 48 px it slides from -48 to 0 to show and back to -48 to hide.
        val headerHeight = pixelSize(R.dimen.shp_addon_group_header_height)
        // Only a change between empty and non-empty starts an animation; adding a second pick
        // while the header is shown does nothing here.
        if (selectedAddons.isNotEmpty() && !isAddonHeaderShow) {
            executeHeaderAnimation(0 - headerHeight, 0)
            isAddonHeaderShow = true
        } else if (selectedAddons.isEmpty() && isAddonHeaderShow) {
            executeHeaderAnimation(0, 0 - headerHeight)
            isAddonHeaderShow = false
        }
    }

    private fun executeHeaderAnimation(fromY: Int, toY: Int) {
        // A running header animation is cancelled so two animators never write the margin at once.
        addonHeaderAnimator?.cancel()
        addonHeaderAnimator = ValueAnimator().apply {
            duration = 500
            setObjectValues(fromY, toY)
            addUpdateListener {
                // The margin is only changed when the container's params are LinearLayout params;
                // reassigning layoutParams makes the new margin take effect.
                if (addonHeaderContainer.layoutParams is LinearLayout.LayoutParams) {
                    val headerParams = addonHeaderContainer.layoutParams as ViewGroup.MarginLayoutParams
                    headerParams.topMargin = it.animatedValue as Int
                    addonHeaderContainer.layoutParams = headerParams
                }
            }
        }
        addonHeaderAnimator?.start()
    }

    private fun inflateSelectedAddonImg() {
        // All current thumbnails are dropped and rebuilt from selectedAddons; ids missing from
        // addonItemHashMap get no thumbnail.
        addonHeaderSelectedItemImageContainer.removeAllViewsInLayout()
        selectedAddons.forEach { id ->
            addonItemHashMap[id]?.let { addOn ->
                val imgBinding = ShpListitemProductitemAddonHeaderImageBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    addonHeaderSelectedItemImageContainer,
                    false
                )
                imgBinding.addonHeaderImage.load(addOn.thumbnailImageUrl)

                addonHeaderSelectedItemImageContainer.addView(imgBinding.root)
                addonHeaderSelectedItemImgHashMap[id] = imgBinding.root
            }
        }
    }

    private fun initAddOnList(): DelegationAdapter =
        DelegationAdapter().apply {
            // Each layout id is tied to one delegate, matching the three row model types built in
            // onViewCreated.
            addAdapterDelegate(R.layout.shp_listitem_addon_header, AddOnHeaderAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_addon_pcdiy_product, AddOnPCDIYAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_addon_special_product, AddOnSpecialAdapterDelegate())

            // Header rows get no click listener, so only product rows can be toggled.
            eventHub {
                this.setOnClickListener(AddOnPCDIYAdapterDelegate.AddOnPCDIYViewHolder::class.java, onAddOnPCDIYItemClickListener)
                this.setOnClickListener(AddOnSpecialAdapterDelegate.AddOnSpecialViewHolder::class.java, onAddOnSpecialItemClickListener)
            }
        }

    private fun onAddonItemClick(position: Int, checked: Boolean) {
        // Guards against an empty list or a position past its end, which can occur if the rows and
        // addonList fall out of step.
        if (addonList.isNullOrEmpty() || position >= addonList!!.size) return

        val addOn = addonList!![position]
        addOn.let {
            if (checked) {
                val addOnId = addOn.id
                // The thumbnail is added even if the id was already selected; only the set stops a
                // duplicate id.
                selectedAddons.add(addOnId)

                val imgBinding = ShpListitemProductitemAddonHeaderImageBinding.inflate(LayoutInflater.from(requireContext()), addonHeaderSelectedItemImageContainer, false)
                imgBinding.addonHeaderImage.load(addOn.thumbnailImageUrl)
                addonHeaderSelectedItemImageContainer.addView(imgBinding.root)
                addonHeaderSelectedItemImgHashMap[addOnId] = imgBinding.root

                // support PCDIY mode, unselected the same type(same groupId)
                if (isPCDIY) {
                    val groupId = addOn.groupId
                    val groupProducts = addonGroupHashMap.get(groupId)
                    if (groupProducts != null && groupProducts.size > 0) {
                        groupProducts.forEach { product ->
                            if (product.id != addOnId) {
                                removeSelected(product.id)
                            }
                        }
                    }
                }
            } else {
                removeSelected(addOn.id)
            }

            // Price, header and bottom bar are refreshed before the listener call, so totalPrice
            // already holds the new sum when it is reported.
            updateAddonTotalPrice()
            doHeaderContainerAnimation()
            updateBottomBar()
            // The listener gets a copy of the ids, not the live set.
            listener?.onAddonsChanged(selectedAddons.toList(), totalPrice)
        }
    }

    /**
     * Safe to call for ids that are not selected: both removals just find nothing.
     */
    private fun removeSelected(id: String) {
        selectedAddons.remove(id)

        val imageView = addonHeaderSelectedItemImgHashMap[id]
        if (imageView != null) {
            addonHeaderSelectedItemImageContainer.removeView(imageView)
            addonHeaderSelectedItemImgHashMap.remove(id)
        }
    }

    private fun updateAddonTotalPrice() {
        // The previous price animation is cancelled so it cannot overwrite the new one on the same
        // TextView.
        currentTotalPriceChangeAnimator?.cancel()
        if (selectedAddons.isNotEmpty()) {
            var _price = 0
            // Sums prices of the selected ids found in addonItemHashMap; for example picks priced
            // 300 and 150 give 450, animated over 500 ms from the old total such as 300.
            selectedAddons.forEach { id  ->
                addonItemHashMap.get(id)?.let {
                    _price += it.price
                }
            }
            currentTotalPriceChangeAnimator = ViewUtils.doPriceChangeAnimation(totalPriceTextView, totalPrice, _price, 500)
            totalPrice = _price
        } else {
            // With nothing selected the total runs down to 0 and is stored as 0.
            currentTotalPriceChangeAnimator = ViewUtils.doPriceChangeAnimation(totalPriceTextView, totalPrice, 0, 500)
            totalPrice  = 0
        }
    }

    private fun updateBottomBar() {
        // The bottom bar is only shown while at least one add-on is selected.
        bottomBar.visibility = if (selectedAddons.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private val onAddOnPCDIYItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val vh = event.holder as? AddOnPCDIYAdapterDelegate.AddOnPCDIYViewHolder ?: return
            val adapterPosition = vh.bindingAdapterPosition
            // Rows being removed or not yet laid out report NO_POSITION and are ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return

            val addonList = this@ECProductAddonsFragment.addonList ?: return
            when (event.view.id) {
                // A tap on the image opens the add-on's web page, built from its id, as a child
                // fragment instead of toggling the row.
                R.id.addon_image -> {
                    val item = addonList[adapterPosition]
                    val url = String.format(WebConstants.URL_FORMAT_ADDON, item.id)
                    val fragment = ECWebPageFragment.newInstance(url).apply {
                        isDeepLinkMode = false
                    }
                    this@ECProductAddonsFragment.findNavigationController()?.pushChildFragment(fragment)
                }
                else -> {
                    val adapter = this@ECProductAddonsFragment.delegationAdapter ?: return
                    val uiModel = (vh.getConfiguration().data as? AddOnPCDIYUiModel) ?: return
                    // The bound model and the adapter's model at that position are both given the
                    // new state so the rebind shows it.
                    uiModel.checked = !uiModel.checked
                    (adapter.getData(adapterPosition) as AddOnPCDIYUiModel).checked = uiModel.checked

                    // Group bookkeeping runs before onAddonItemClick, which relies on the group
                    // list to know which picks to remove.
                    if (uiModel.checked) {
                        // handle addonGroupHashMap
                        val targetGroupId = addonList.getOrNull(adapterPosition)?.groupId
                        val targetGroupList = targetGroupId?.let { addonGroupHashMap.get(it) }
                        if (targetGroupList != null) {
                            targetGroupList.forEach {
                                // uncheck
                                if (selectedAddons.contains(it.id)) {
                                    // The other selected products in the group are unchecked in
                                    // the adapter; indexOf matches by equality, and the index is
                                    // also the row position.
                                    val index = addonList.indexOf(it)
                                    if (index != -1) {
                                        (adapter.getData(index) as AddOnPCDIYUiModel).checked = !uiModel.checked
                                        adapter.notifyItemChanged(index)
                                    }
                                }
                            }

                            // check this item
                            targetGroupList.add(addonList[adapterPosition])
                        } else {
                            // add new item to groupHashMap
                            val addon = addonList[adapterPosition]
                            // The first pick in a group starts a new list for that groupId.
                            addonGroupHashMap[addon.groupId] = mutableListOf(addon)
                        }
                    }

                    // Called for both check and uncheck; unchecking leaves the product in its
                    // group list, which removeSelected tolerates.
                    onAddonItemClick(adapterPosition, uiModel.checked)
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    private val onAddOnSpecialItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val vh = event.holder as? AddOnSpecialAdapterDelegate.AddOnSpecialViewHolder ?: return
            val adapterPosition = vh.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return

            val addonList = this@ECProductAddonsFragment.addonList ?: return
            when (event.view.id) {
                R.id.addon_image -> {
                    val item = addonList[adapterPosition]
                    val url = String.format(WebConstants.URL_FORMAT_ADDON, item.id)
                    val fragment = ECWebPageFragment.newInstance(url).apply {
                        isDeepLinkMode = false
                    }
                    this@ECProductAddonsFragment.findNavigationController()?.pushChildFragment(fragment)
                }
                else -> {
                    val adapter = this@ECProductAddonsFragment.delegationAdapter ?: return
                    val uiModel = (vh.getConfiguration().data as? AddOnSpecialUiModel) ?: return
                    // Same toggle as the PCDIY listener but with no group rules, so any number of
                    // special add-ons can be picked.
                    uiModel.checked = !uiModel.checked
                    (adapter.getData(adapterPosition) as AddOnSpecialUiModel).checked = uiModel.checked

                    onAddonItemClick(adapterPosition, uiModel.checked)
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    private val totalPriceTextView: TextView
        get() = binding.productAddonsHeaderTotalPrice

    private val listView: ShpDynamicSpanRecyclerView
        get() = binding.productAddonsListview

    private val addonHeaderContainer: RelativeLayout
        get() = binding.productAddonsHeaderContainer

    private val addonHeaderSelectedItemImageContainer: LinearLayout
        get() = binding.productAddonsHeaderImageContainer

    private val bottomBar: ViewGroup
        get() = binding.bottomBar

    companion object {
        /**
         * Sets fields directly on the new instance rather than through an arguments bundle;
         * selectedAddons is a mutable copy of the item's preselected ids, or empty when it has
         * none.
         */
        fun newInstance(itemPageAddon: ItemPageAddon, config: ECSuperBottomSheetBottomBarHelper.Config?): ECProductAddonsFragment {
            return ECProductAddonsFragment().apply {
                bottomSheetConfig = config
                productId = itemPageAddon.productId
                addonList = itemPageAddon.addons
                val addons = if (itemPageAddon.hasSelected()) {
                    itemPageAddon.selectedAddons.addons
                } else {
                    emptySet()
                }
                selectedAddons = mutableSetOf(*addons.toTypedArray())
                name = itemPageAddon.name
                isPCDIY = itemPageAddon.isPCDIY
                supplierId = itemPageAddon.supplierId
                storeId = itemPageAddon.storeId
            }
        }
    }

    interface OnAddonsFragmentListener {
        /**
         * Called after every pick or unpick with a snapshot of the selected ids and their summed
         * price.
         */
        fun onAddonsChanged(selectedAddonIds: List<String>, totalPrice: Int)
    }
}
