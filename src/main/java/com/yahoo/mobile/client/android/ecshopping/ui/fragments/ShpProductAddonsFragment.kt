/*
 * Shows a product's add-ons as a checkable list and keeps several things in step with the view
 * model's selected ids: the row check marks, a header strip of thumbnails, an animated total
 * price, the header's slide in or out, and the bottom bar. newInstance packs the add-on data into
 * arguments, which the view model factory reads. onViewCreated builds one UI model per entry of
 * the view model's add-on list, so adapter positions index that list directly. Row clicks flip a
 * checked flag, then onAddonItemClick updates selection, header images, price, header and bottom
 * bar, and notifies the listener. In PC DIY mode, selecting an add-on unselects the others
 * recorded in its group.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemAddonsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemAddonHeaderImageBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAddOnHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAddOnPcDiyAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAddOnSpecialAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpAddOnItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpProductAddonsArgs
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpProductAddonsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnPcDiyUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnSpecialUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * Its view model is built from requireArguments(), so the fragment must be created through
 * newInstance or given the same argument keys.
 */
class ShpProductAddonsFragment : ShpFragment() {

    /**
     * Called after every row toggle with the full current selection and the total that was just
     * computed, not only with the changed add-on.
     */
    interface OnAddonsFragmentListener {
        fun onAddonsChanged(addonIdList: List<String>, totalPrice: Int)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; read it through binding.
     */
    private var _binding: ShpFragmentEcproductitemAddonsBinding? = null
    /**
     * Created lazily on first access, and the factory needs the arguments bundle to exist by then.
     */
    private val viewModel: ShpProductAddonsViewModel by viewModels {
        ShpProductAddonsViewModel.produceFactory(requireArguments())
    }
    /**
     * Set through setOnAddonsFragmentListener; it may stay null, in which case changes are not
     * reported.
     */
    private var listener: OnAddonsFragmentListener? = null

    /**
     * Null until onViewCreated; the click handlers return early while it is null.
     */
    private var delegationAdapter: ShpDelegationAdapter? = null

    /**
     * Last computed total of the selected add-ons. It is the start value of the next price
     * animation and the value sent to the listener.
     */
    private var totalPrice = 0
    /**
     * Group id to the PC DIY add-ons checked in that group. onViewCreated fills it with
     * preselected add-ons and the PC DIY click handler with checked ones. Lists are appended to
     * and never pruned, so an add-on can appear more than once.
     */
    private var addonGroupHashMap = mutableMapOf<Int, MutableList<ShpItemPageAddonProduct>>()
    /**
     * removeSelected looks up the header thumbnail here so it can remove that view when an add-on
     * is unselected.
     */
    private val addonHeaderSelectedItemImgHashMap =
        HashMap<String, View>() // item id -> selected item image view in the header

    private val addonHeaderContainer: RelativeLayout
        get() = binding.productAddonsHeaderContainer
    private val addonHeaderSelectedItemImageContainer: LinearLayout
        get() = binding.productAddonsHeaderImageContainer
    private val listView: ShpDynamicSpanRecyclerView
        get() = binding.productAddonsListview

    private val totalPriceTextView: TextView
        get() = binding.productAddonsHeaderTotalPrice

    /**
     * Kept so a running slide can be cancelled before a new one starts or when the view is
     * destroyed.
     */
    private var addonHeaderAnimator: ValueAnimator? = null
    private var currentTotalPriceChangeAnimator: ValueAnimator? = null

    /**
     * Whether the header is shown or is sliding in. It stops the same slide from running twice
     * when the selection stays non-empty or stays empty.
     */
    private var isAddonHeaderShow = false

    /**
     * Throws if used before onCreateView or after onDestroyView. Callbacks that run later, such as
     * animator updates, must be stopped before then.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(itemPageAddon: ShpItemPageAddon): ShpProductAddonsFragment {
            return ShpProductAddonsFragment().apply {
                // selected_addons is null unless the item already has a selection. The full add-on
                // list goes through putLargeArgs rather than straight into the bundle, and an
                // absent list becomes an empty one.
                arguments = bundleOf(
                    "product_id" to itemPageAddon.productId,
                    "product_name" to itemPageAddon.name,
                    "selected_addons" to if (itemPageAddon.hasSelected()) itemPageAddon.selectedAddons?.allAddons else null,
                    "is_pc_diy" to itemPageAddon.isPCDIY,
                    "supplier_id" to itemPageAddon.supplierId,
                    "store_id" to itemPageAddon.storeId
                ).putLargeArgs(ShpProductAddonsArgs(itemPageAddon.addons ?: listOf()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the title is ready before the view is built.
        toolbarTitle = getString(R.string.shp_product_item_addon_title)
        setEnableSearchMenu(false)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentEcproductitemAddonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Both animators touch views through binding on each frame. Cancelling them before
        // _binding is cleared stops those updates from hitting a null binding.
        addonHeaderAnimator?.cancel()
        addonHeaderAnimator = null
        currentTotalPriceChangeAnimator?.cancel()
        currentTotalPriceChangeAnimator = null
        // Reset so that, on a recreated view, onResume treats the header as hidden and slides it
        // in again if add-ons are selected.
        isAddonHeaderShow = false
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the UI matches the view model's current selection.
        // inflateSelectedAddonImg rebuilds the thumbnails from scratch, so repeated resumes do not
        // stack duplicates.
        updateBottomBarVisibility()
        updateAddonTotalPrice()
        doHeaderContainerAnimation()
        inflateSelectedAddonImg()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Row order follows viewModel.addonList exactly, and the click handlers depend on this by
        // reading addonList[adapterPosition].
        val addonDataList = viewModel.addonList
        val adapterData = mutableListOf<ShpDiffAbleUiModel>()
        addonDataList.forEach { addon ->
            val uiModel = if (viewModel.isPcDiy) {
                // In PC DIY mode, group id 0 marks a group title row with no checkbox; any other
                // id is a selectable product in that group.
                if (addon.groupId == 0) {
                    ShpAddOnHeaderUiModel.fromDataModel(addon)
                } else {
                    ShpAddOnPcDiyUiModel.fromDataModel(addon).apply {
                        checked = viewModel.isAddonSelected(addon.id ?: "")
                        // Seeds the group map with preselected add-ons, so the first click in a
                        // group can unselect them.
                        if (checked) addonGroupHashMap.getOrPut(addon.groupId) { mutableListOf() }.add(addon)
                    }
                }
            } else {
                ShpAddOnSpecialUiModel.fromDataModel(addon).apply {
                    checked = viewModel.isAddonSelected(addon.id ?: "")
                }
            }
            adapterData.add(uiModel)
        }

        // init adapter
        delegationAdapter = initAddOnList()
        // The delegates are registered before data is set, so each row type has a delegate to
        // render it.
        delegationAdapter?.setData(adapterData)

        listView.adapter = delegationAdapter
        listView.layoutManager = LinearLayoutManager(listView.context)
        listView.setupItemDecoration(ShpAddOnItemDecoration())

    }

    private fun doHeaderContainerAnimation() {
        val headerMapHeight = pixelSize(R.dimen.shp_addon_group_header_height)
        // Only the empty versus non-empty change matters. Going from one selected add-on to two
        // leaves the header alone, while going from one to zero hides it.
        if (viewModel.selectedAddons.value
                .isNotEmpty() && !isAddonHeaderShow
        ) { // show header if header is hidden && addon selected
            isAddonHeaderShow = true
            // The slide drives the top margin. For example, with a header height of 48 px it runs
            // from -48 (hidden above) to 0 (fully shown).
            executeHeaderAnimation(0 - headerMapHeight, 0)
        } else if (viewModel.selectedAddons.value
                .isEmpty() && isAddonHeaderShow
        ) { // hide header if header is shown && no addon selected
            isAddonHeaderShow = false
            executeHeaderAnimation(0, 0 - headerMapHeight)
        }
    }

    private fun executeHeaderAnimation(animStartValue: Int, animEndValue: Int) {
        // Cancelling first means a quick select then unselect reverses the slide instead of two
        // animators fighting over the margin.
        addonHeaderAnimator?.cancel()

        addonHeaderAnimator = ValueAnimator().apply {
            duration = 500L
            // Two Int object values give an Int animatedValue, which the cast below relies on.
            setObjectValues(animStartValue, animEndValue)
            addUpdateListener(AnimatorUpdateListener { animation ->
                val currentValue = (animation.animatedValue as Int)

                // Each frame is skipped unless the container's params are LinearLayout params, so
                // the margin change only applies while the header sits in a LinearLayout.
                if (addonHeaderContainer.layoutParams !is LinearLayout.LayoutParams) {
                    return@AnimatorUpdateListener
                }

                addonHeaderContainer.apply {
                    // The params are assigned back, which makes the new top margin take effect on
                    // the layout.
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = currentValue
                    }
                }
            })
        }.also {
            it.start()
        }
    }

    /**
     * Called by the host to fill the bottom bar. Its visibility is controlled separately by
     * updateBottomBarVisibility.
     */
    fun setBottomBar(
        showBuyNowButton: Boolean,
        showAddToCartButton: Boolean,
        showReplenishNotifyButton: Boolean,
        showNotifyMeWhenStartButton: Boolean,
        isTurnOnNotifyMeWhenStartState: StateFlow<Boolean>,
        onClickBuyNowButton: () -> Unit,
        onClickAddToCartButton: () -> Unit,
        onClickReplenishNotifyButton: () -> Unit,
        onClickNotifyMeWhenStartButton: () -> Unit,
    ) {
        lifecycleScope.launch {
            // Waits until the fragment is at least STARTED before reading binding, so an early
            // call is delayed rather than touching a view that is not yet created.
            lifecycle.withStarted {
                binding.bottomBar.apply {
                    // Ties disposal of the composition to the view tree's lifecycle, so it is torn
                    // down along with the fragment's view.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        // Collecting the flow here recomposes the buttons whenever the notify-me
                        // state changes, without calling setBottomBar again.
                        val isTurnOnNotifyMeWhenStart by isTurnOnNotifyMeWhenStartState.collectAsState()
                        ShpTheme {
                            ShpBottomSheetButtons(
                                showBuyNowButton,
                                showAddToCartButton,
                                showReplenishNotifyButton,
                                showNotifyMeWhenStartButton,
                                onClickBuyNowButton = onClickBuyNowButton,
                                onClickAddToCartButton = onClickAddToCartButton,
                                onClickReplenishNotifyButton = onClickReplenishNotifyButton,
                                isTurnOnNotifyMeWhenStart = isTurnOnNotifyMeWhenStart,
                                onClickNotifyMeWhenStartButton = onClickNotifyMeWhenStartButton
                            )
                        }
                    }
                }
            }
        }
    }

    private fun inflateSelectedAddonImg() {
        // Clears every thumbnail before re-adding one per selected id, so the strip always mirrors
        // the current selection.
        addonHeaderSelectedItemImageContainer.removeAllViewsInLayout()
        viewModel.selectedAddons.value.forEach { itemId ->
            val addon = viewModel.getProduct(itemId) ?: return@forEach
            val headerImageBinding = ShpListitemProductitemAddonHeaderImageBinding.inflate(LayoutInflater.from(requireContext()), addonHeaderSelectedItemImageContainer, false)
            with(headerImageBinding) {
                addonHeaderImage.load(addon.thumbnailImageUrl)
            }
            addonHeaderSelectedItemImageContainer.addView(headerImageBinding.root)
            // Overwrites any earlier entry for the same id, so removeSelected finds the view that
            // is now in the container.
            addonHeaderSelectedItemImgHashMap.put(
                itemId,
                headerImageBinding.root
            )
        }
    }

    /**
     * Rows are matched to delegates by layout. Only the PC DIY and special holders get click
     * listeners, so group title rows do not respond to taps.
     */
    private fun initAddOnList(): ShpDelegationAdapter {
        val delegationAdapter =
            ShpDelegationAdapter().apply {
                addAdapterDelegate(
                    R.layout.shp_listitem_addon_header,
                    ShpAddOnHeaderAdapterDelegate()
                )
                addAdapterDelegate(
                    R.layout.shp_listitem_addon_pcdiy_product,
                    ShpAddOnPcDiyAdapterDelegate()
                )
                addAdapterDelegate(
                    R.layout.shp_listitem_addon_special_product,
                    ShpAddOnSpecialAdapterDelegate()
                )
            }

        delegationAdapter.eventHub {
            setOnClickListener(
                ShpAddOnPcDiyAdapterDelegate.AddOnPCDIYViewHolder::class.java,
                onAddOnPCDIYItemClickListener
            )
            setOnClickListener(
                ShpAddOnSpecialAdapterDelegate.AddOnSpecialViewHolder::class.java,
                onAddOnSpecialItemClickListener
            )
        }
        return delegationAdapter
    }

    private val onAddOnPCDIYItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks from other holder types are ignored. A holder that is no longer bound reports
            // NO_POSITION and is also ignored.
            val holder =
                event.holder as? ShpAddOnPcDiyAdapterDelegate.AddOnPCDIYViewHolder ?: return
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == NO_POSITION) return

            val addonList = viewModel.addonList
            when (event.view.id) {
                // Tapping the image opens the add-on's web page as a child fragment; the selection
                // is not changed.
                R.id.addon_image -> {
                    val itemId = addonList[adapterPosition].id ?: ""
                    ShpWebPageFragment.newInstance(ShpEndpointManager.getAddonUrl(itemId))
                        .apply {
                            isDeepLinkMode = false
                        }.also {
                            this@ShpProductAddonsFragment.findNavigationController()
                                ?.pushChildFragment(it)
                        }
                }

                else -> {
                    val adapter = delegationAdapter ?: return
                    val uiModel =
                        holder.configuration.data as? ShpAddOnPcDiyUiModel ?: return
                    // Both the bound model and the adapter's stored model are updated, so a later
                    // rebind shows the same state.
                    uiModel.checked = !uiModel.checked
                    (adapter.getData(adapterPosition) as ShpAddOnPcDiyUiModel).checked =
                        uiModel.checked

                    if (uiModel.checked) { // if this checked
                        val groupId = addonList.getOrNull(adapterPosition)?.groupId
                        val sameGroupList = groupId?.let { addonGroupHashMap[it] }

                        if (sameGroupList != null) {
                            // Only items still selected in the view model are unchecked here.
                            // Their selection is cleared afterwards, in onAddonItemClick, through
                            // removeSelected.
                            sameGroupList.forEach { selectedItem ->
                                if (viewModel.isAddonSelected(selectedItem.id ?: "")) {
                                    // indexOf returns -1 when the item is missing, which equals
                                    // NO_POSITION, so missing items are skipped.
                                    val selectedIndex = addonList.indexOf(selectedItem)
                                    if (selectedIndex != NO_POSITION) {
                                        (adapter.getData(selectedIndex) as ShpAddOnPcDiyUiModel).apply {
                                            // uiModel.checked is true in this branch, so this sets
                                            // the old row to unchecked.
                                            checked = !uiModel.checked
                                        }
                                        adapter.notifyItemChanged(selectedIndex)
                                    }
                                }
                            }
                            // Example: group 3 holds A, which is selected, and the user checks B.
                            // A's row is unchecked and refreshed, and the group list becomes [A,
                            // B]. onAddonItemClick then selects B and unselects A.
                            sameGroupList.add(addonList[adapterPosition])
                        } else {
                            // group not in map yet, add it
                            mutableListOf(addonList[adapterPosition]).apply {
                                addonGroupHashMap[addonList[adapterPosition].groupId] = this
                            }
                        }

                    }

                    // This comes after the group bookkeeping, so onAddonItemClick sees the clicked
                    // add-on in its group list and skips it when unselecting the others.
                    onAddonItemClick(adapterPosition, uiModel.checked)
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * Works like the PC DIY handler but has no group logic, so any number of special add-ons can
     * be checked at once.
     */
    private val onAddOnSpecialItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder =
                event.holder as? ShpAddOnSpecialAdapterDelegate.AddOnSpecialViewHolder ?: return
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == NO_POSITION) return

            val addonList = viewModel.addonList
            when (event.view.id) {
                R.id.addon_image -> {
                    val itemId = addonList[adapterPosition].id ?: ""
                    ShpWebPageFragment.newInstance(ShpEndpointManager.getAddonUrl(itemId))
                        .apply {
                            isDeepLinkMode = false
                        }.also {
                            this@ShpProductAddonsFragment.findNavigationController()
                                ?.pushChildFragment(it)
                        }
                }

                else -> {
                    val adapter = delegationAdapter ?: return
                    val uiModel =
                        holder.configuration.data as? ShpAddOnSpecialUiModel ?: return
                    uiModel.checked = !uiModel.checked
                    (adapter.getData(adapterPosition) as ShpAddOnSpecialUiModel).checked =
                        uiModel.checked
                    // Selection and the header are updated before the row is refreshed, matching
                    // the PC DIY handler.
                    onAddonItemClick(adapterPosition, uiModel.checked)
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    private fun onAddonItemClick(position: Int, isItemSelected: Boolean) {
        val addonList = viewModel.addonList
        // Guards against a position past the end of the list, such as one from a stale adapter.
        if (position >= addonList.size) return

        val addon = addonList[position]
        if (isItemSelected) {
            val itemId = addon.id ?: ""
            // The thumbnail is added right away rather than by rebuilding the strip, so existing
            // thumbnails stay in place.
            viewModel.selectAddon(itemId)
            val headerImageBinding = ShpListitemProductitemAddonHeaderImageBinding.inflate(LayoutInflater.from(requireContext()), addonHeaderSelectedItemImageContainer, false)
            with(headerImageBinding) {
                addonHeaderImage.load(addon.thumbnailImageUrl)
            }
            addonHeaderSelectedItemImageContainer.addView(headerImageBinding.root)
            addonHeaderSelectedItemImgHashMap[itemId] = headerImageBinding.root

            // only PCDIY add on need this logic
            if (viewModel.isPcDiy) {
                // Unselects every other add-on recorded in this group. Only the view model and
                // thumbnails change here; the row check marks were already cleared by the click
                // handler.
                addonGroupHashMap[addon.groupId]?.let { sameGroupList ->
                    if (sameGroupList.size > 0) {
                        sameGroupList.forEach { addonInSameGroup ->
                            if (addonInSameGroup.id != itemId) {
                                removeSelected(addonInSameGroup.id ?: "")
                            }
                        }
                    }
                }
            }

        } else {
            removeSelected(addon.id ?: "")
        }

        // The order matters: the price update sets totalPrice before the listener reads it, and
        // the header and bottom bar read the selection after it has changed.
        updateAddonTotalPrice()
        doHeaderContainerAnimation()
        updateBottomBarVisibility()

        listener?.onAddonsChanged(viewModel.selectedAddons.value.toList(), totalPrice)
    }

    /**
     * Removing an id that has no thumbnail still unselects it in the view model.
     */
    private fun removeSelected(itemId: String) {
        viewModel.unselectAddon(itemId)
        // The map entry is removed together with the view, so a later unselect of the same id
        // finds nothing to remove.
        addonHeaderSelectedItemImgHashMap[itemId]?.let { view ->
            addonHeaderSelectedItemImageContainer.removeView(view)
            addonHeaderSelectedItemImgHashMap.remove(itemId)
        }
    }

    private fun updateAddonTotalPrice() {
        // Cancelling first lets the new animation take over the text from the old one.
        currentTotalPriceChangeAnimator?.cancel()

        val selectedIdList = viewModel.selectedAddons.value
        if (selectedIdList.isNotEmpty()) {
            var newTotalPrice = 0
            // Ids that getProduct cannot resolve add nothing. For example, prices 300 and 450 give
            // 750, and with a previous total of 300 the text animates from 300 to 750 over 500 ms.
            selectedIdList.forEach { id ->
                viewModel.getProduct(id)?.let { product ->
                    newTotalPrice += product.price
                }
            }
            currentTotalPriceChangeAnimator = ShpViewUtils.doPriceChangeAnimation(
                totalPriceTextView,
                totalPrice,
                newTotalPrice,
                500
            )
            // Set right away, not when the animation ends, so a call made mid-animation starts
            // from this target.
            totalPrice = newTotalPrice
        } else {
            currentTotalPriceChangeAnimator = ShpViewUtils.doPriceChangeAnimation(
                totalPriceTextView,
                totalPrice,
                0,
                500
            )
            totalPrice = 0
        }
    }

    private fun updateBottomBarVisibility() {
        // The bar is hidden entirely, taking no space, while nothing is selected.
        binding.bottomBar.visibility =
            if (viewModel.selectedAddons.value.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Passing null stops change reports.
     */
    fun setOnAddonsFragmentListener(listener: OnAddonsFragmentListener?) {
        this.listener = listener
    }
}
