/*
 * Drives a product spec picker: it takes a listing item, builds one or two rows of toggleable spec
 * value chips, and tracks which value in each row is selected. setListingItem must be called
 * first, because it fills the lateinit state (item, image URLs, price set) and the sold-out
 * combination map that later steps read. Each chip click runs onSpecValueClick. That method
 * updates selectedSpecIds, disables values that are sold out together with the other row's choice,
 * and then refreshes the checks, the quantity limit, the confirm state, the thumbnail, the
 * fullscreen flag and the price, in that order. Confirming resolves the chosen model and passes
 * its id and the picked quantity to OnSpecsChosenListener.
 */
package com.yahoo.mobile.client.android.ecauction.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSpecChooserViewBinding
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.ui.AucCapsuleNumberPicker
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.extension.priceSet
import com.yahoo.mobile.client.android.ecauction.util.extension.getSpecImageUrl
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.math.roundToInt

class AucSpecChooserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AucCapsuleNumberPicker.OnNumberChangedListener {

    companion object {
        /**
         * Values titled like this are dropped in addSpecValues before any chip is created.
         */
        const val INVALID_SPEC_TITLE = "---" // spec values with this title are skipped
        /**
         * Marks an empty slot in selectedSpecIds. Map lookups with it find nothing, so they give
         * empty lists.
         */
        const val UNSPECIFIED = "n/a"
    }

    enum class ActionType {
        ADD_TO_CART,
        BUY_NOW
    }

    fun interface OnSpecsChosenListener {
        /**
         * modelId comes from the matched model, and quantity is the amount picker's number when
         * confirm was tapped.
         */
        fun onSpecsChosen(actionType: ActionType, listingItem: AucListingItem, modelId: String, quantity: Int)
    }

    fun interface OnSpecImageClickListener {
        /**
         * index is the image to open first. Only 0 is passed here, with the product's ORIGIN image
         * URLs.
         */
        fun onSpecImageClick(index: Int, specImages: List<String>)
    }

    /**
     * Passed back to onSpecsChosenListener unchanged, so it tells the caller which button label
     * the user confirmed.
     */
    private var auctionType: ActionType = ActionType.ADD_TO_CART

    private lateinit var listingItem: AucListingItem
    private lateinit var productImageUrls: List<String>
    /**
     * Lazily filled on the first findBuyMorePromotion call that gets past the multiple-price
     * check, sorted ascending by promotion quantity.
     */
    private var sortedBuyMorePromotions: List<AucListingItem.BuyMorePromotion>? = null
    private lateinit var priceSet: List<Double>
    private var onSpecsChosenListener: OnSpecsChosenListener? = null

    // selected specValue ids
    private var selectedSpecIds: Pair<String, String> = Pair(UNSPECIFIED, UNSPECIFIED)

    // specValue id -> ids of the specValues of the other dimension that are sold out with it
    private val unavailableSpecListMap = mutableMapOf<String, MutableList<String>>()
    private var onSpecImageClickListener: OnSpecImageClickListener? = null
    /**
     * Set only through enableFullscreen, and checked by onProductImageClick before it opens the
     * gallery.
     */
    private var canSwitchToFullscreen = false
    private var hasSpecImages: Boolean = false

    /**
     * Built on first access from the min and max of priceSet and then kept. updatePrice reads it
     * only when the price is multiple and no model matches the selection.
     */
    private val priceRange: String by lazy {
        string(
            R.string.auc_product_item_spec_chooser_price_range,
            priceSet.min().price().orEmpty(),
            priceSet.max().price().orEmpty()
        )
    }

    private val binding: AucSpecChooserViewBinding

    init {
        // Inflating with this as parent attaches the layout's views directly to this
        // ConstraintLayout.
        binding = AucSpecChooserViewBinding.inflate(LayoutInflater.from(context), this)
        binding.cbSpecChooserConfirm.setOnClickListener { onConfirmButtonClick() }
        // The confirm button starts not activated. enablePickerAndConfirmButtonIfSpecValuesChosen
        // turns it on once every needed dimension has a selection.
        binding.cbSpecChooserConfirm.isActivated = false
        binding.productImage.setOnClickListener { onProductImageClick() }
    }

    private fun addSpecValues(spec: AucListingItem.Product.Spec, specValueContainer: FlexboxLayout, isSecondarySpec: Boolean) {
        // Skips values titled INVALID_SPEC_TITLE and values whose enable flag is false. Each
        // remaining value becomes a chip, which starts disabled if no model containing it has
        // stock left.
        val buttons = spec.values.filter { value -> value.title != INVALID_SPEC_TITLE }
            .filter { value -> value.enable }
            .map { value ->
                createSpecChooserCheckBox(
                    value.title,
                    value.id,
                    isSpecValueAvailable(value.id),
                    isSecondarySpec
                )
            }
        buttons.forEach { checkbox ->
            specValueContainer.addView(checkbox)
        }
    }

    /**
     * adds unavailable specValue to unavailableSpecListMap
     * by adding unavailableSpecValue to targetSpecValue's list
     *
     * [targetSpecValue] key of unavailableSpecListMap
     * [unavailableSpecValue] value added to the key's list in unavailableSpecListMap
     *
     */
    private fun addUnavailableSpecValue(targetSpecValue: String, unavailableSpecValue: String) {
        // The first call for a key creates its list. The same pair can be added more than once if
        // several models repeat it.
        val unavailableSpecSet = unavailableSpecListMap.getOrPut(targetSpecValue) {
            mutableListOf()
        }
        unavailableSpecSet.add(unavailableSpecValue)
    }

    private fun checkIfSoldOut() {
        // Sums the quantity of every model. An empty model list sums to 0 and shows the mask,
        // while a null product or null models compares null with 0 and shows nothing.
        if (listingItem.product?.models?.sumOf { model -> model.quantity } == 0) {
            showSoldOutMask()
        }
    }

    private fun chooseSpecValues() {
        // A chip is checked only when its id equals the selection for its row and it is still
        // enabled. A selected value that became disabled therefore shows unchecked.
        binding.primarySpecValueContainer.children.forEach { spec ->
            val data = spec.tag as? SpecValueData ?: return@forEach
            (spec as? AucSpecChooserCheckBox)?.isChecked = (data.id == selectedSpecIds.first && spec.isEnabled)
        }
        binding.secondarySpecValueContainer.children.forEach { spec ->
            val data = spec.tag as? SpecValueData ?: return@forEach
            (spec as? AucSpecChooserCheckBox)?.isChecked = (data.id == selectedSpecIds.second && spec.isEnabled)
        }
    }

    /**
     * enable is the availability from isSpecValueAvailable. It is also stored in the tag, so later
     * refreshes can never re-enable a value that has no stock at all.
     */
    private fun createSpecChooserCheckBox(text: String, id: String, enable: Boolean, isSecondarySpec: Boolean): AucSpecChooserCheckBox {
        return AucSpecChooserCheckBox(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColorStateList(context, R.color.auc_spec_chooser_checkbox_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            // Removing the button drawable leaves only the text and background, so the chip looks
            // like a capsule, not a checkbox.
            buttonDrawable = null
            setBackgroundResource(R.drawable.auc_bg_spec_chooser_checkbox)
            val paddingVertical = 8.dp.roundToInt()
            val paddingHorizontal = 12.dp.roundToInt()
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            minHeight = 0
            minWidth = 48.dpInt
            this.text = text
            isEnabled = enable
            tag = SpecValueData(id, enable)
            setOnClickListener(
                if (isSecondarySpec) onSecondarySpecValueClickListener else onPrimarySpecValueClickListener
            )
        }
    }

    /** Disables the specValues in the container that are unavailable
     * or not enabled
     */
    private fun disableUnavailableSpecValues(specValuesContainer: FlexboxLayout, unavailableSpecValueList: List<String>) {
        specValuesContainer.children.forEach { spec ->
            val data = spec.tag as? SpecValueData ?: return@forEach
            // For example, with list [b] and chips a (isEnable true), b (true), c (false): a is
            // enabled, b is disabled, c stays disabled.
            spec.isEnabled = (!unavailableSpecValueList.contains(data.id)) && data.isEnable
        }
    }

    private fun enableFullscreen(enable: Boolean) {
        canSwitchToFullscreen = enable
        binding.ivFullscreen.isVisible = enable
    }

    private fun enableFullscreenIfNeeded() {
        fun isFullscreenEnabled(): Boolean {
            return when {
                // For example, with images present and no primary selection, the result is true.
                // With a primary selection and spec images present, the thumbnail is a spec image,
                // so the result is false.
                productImageUrls.isEmpty() -> false // no images
                selectedSpecIds.first == UNSPECIFIED -> true // spec not chosen, use origin product images
                selectedSpecIds.first != UNSPECIFIED && !hasSpecImages -> true // spec chosen but product has no spec images
                else -> false
            }
        }

        enableFullscreen(isFullscreenEnabled())
    }

    private fun enablePickerAndConfirmButtonIfSpecValuesChosen() {
        // For example, with dimension 2, primary "a" and secondary UNSPECIFIED, picked is false,
        // so the picker stays disabled and confirm stays inactive.
        val picked = when {
            selectedSpecIds.first == UNSPECIFIED -> false // no primary spec selected
            dimension == 1 -> true // no secondary spec
            dimension > 1 && selectedSpecIds.second != UNSPECIFIED -> true // secondary spec selected
            else -> false
        }
        binding.amountPicker.enabled(picked)
        binding.cbSpecChooserConfirm.isActivated = picked
    }

    private fun findBuyMorePromotion(quantity: Int) {
        // Promotions are shown only for single-price items. Multiple-price items return without
        // touching the description.
        if (listingItem.price.isMultiplePrice()) {
            return
        }

        if (sortedBuyMorePromotions == null) {
            sortedBuyMorePromotions = listingItem.buyMorePromotions?.sortedBy { it.quantity }
        }
        // Picks the smallest promotion tier whose quantity is at least the picked amount. With
        // tiers 3 and 5 and quantity 4, it picks 5. If no tier qualifies, the description is left
        // as it was.
        val targetPromotion = sortedBuyMorePromotions?.firstOrNull { (it.quantity ?: 0) >= quantity }
        if (targetPromotion != null) {
            binding.buyMorePromotionDescription.apply {
                visibility = View.VISIBLE
                text = string(
                    R.string.auc_product_item_spec_choose_buy_more_promotion,
                    targetPromotion.quantity.toString(),
                    (targetPromotion.price?.let { it.price() }).orEmpty()
                ).decodeHtmlText()
            }
        }
    }

    /**
     * dimension decides whether the secondary id takes part in the match. With one dimension, only
     * the first combination entry is compared.
     */
    private fun findModel(primarySpecValue: String, secondarySpecValue: String?): AucListingItem.Product.Model? {
        val product = listingItem.product ?: return null
        return if (dimension > 1) {
            product.findModel(primarySpecValue, secondarySpecValue)
        } else {
            product.findModel(primarySpecValue)
        }
    }

    private fun initProductAndSpecImages() {
        // Each entry of images is a list of renditions. Only the ORIGIN rendition's URL is kept,
        // and entries without one are dropped.
        productImageUrls = listingItem.images
            ?.map { imageList ->
                imageList.find { it.rule == AucImage.Rule.ORIGIN }?.url
            }?.filterNotNull() ?: emptyList()
        // True only when every enabled value of the first spec has non-null images. A first spec
        // with no enabled values also gives true, because all on an empty list is true, while a
        // missing product or spec gives false.
        hasSpecImages = listingItem.product?.specs?.firstOrNull()?.values?.filter { it.enable }
            ?.all { it.images != null } == true
    }

    private fun initUnavailableSpecListMap() {
        // Cleared first, so that a new listing item does not inherit pairs from the previous one.
        unavailableSpecListMap.clear()

        // Despite the variable name, this keeps models built from at least two spec values whose
        // quantity is below 1, which means the sold-out combinations.
        val salableModels = listingItem.product
            ?.models
            ?.filter { (it.combinations?.size ?: 0) > 1 }
            ?.filter { it.quantity < 1 }

        salableModels?.forEach {
            val combinations = it.combinations ?: return@forEach
            val specValueId1 = combinations.first().specValueId
            val specValueId2 = combinations[1].specValueId

            // Stored in both directions, so a lookup by either the primary or the secondary id
            // finds its sold-out partner.
            addUnavailableSpecValue(specValueId1, specValueId2)
            addUnavailableSpecValue(specValueId2, specValueId1)
        }
    }

    private fun isSpecValueAvailable(specValueId: String): Boolean {
        // The elvis binds tighter than the comparison, so this is (total quantity ?: 0) > 0. It is
        // true when models using the id in either position still have stock.
        return listingItem.product
            ?.models
            ?.filter { !it.combinations.isNullOrEmpty() }
            ?.filter { it.combinations?.getOrNull(0)?.specValueId == specValueId || it.combinations?.getOrNull(1)?.specValueId == specValueId }
            ?.sumOf { it.quantity } ?: 0 > 0
    }

    private fun onConfirmButtonClick() {
        // Confirmation only proceeds for items whose status is SHELVE. Any other status makes the
        // tap do nothing.
        if (listingItem.status != AucListingItemStatus.SHELVE) {
            return
        }

        val primarySpecId = selectedSpecIds.first
        // In non-release builds, a confirm without a primary selection throws. Release builds go
        // on, and findModel then usually finds no match.
        if (primarySpecId == UNSPECIFIED && ECSuperEnvironment.buildType.isNotRelease()) {
            error("some error description")
        }
        val secondarySpecId = selectedSpecIds.second
        if (dimension > 1 && secondarySpecId == UNSPECIFIED) {
            return
        }
        // Nothing is reported if no model matches the pair or the matched model has no id.
        findModel(primarySpecId, secondarySpecId)?.id?.let { modelId ->
            val quality = binding.amountPicker.number
            onSpecsChosenListener?.onSpecsChosen(auctionType, listingItem, modelId, quality)
        }
    }

    private fun onProductImageClick() {
        if (!canSwitchToFullscreen) return
        onSpecImageClickListener?.onSpecImageClick(
            0,
            productImageUrls
        )
    }

    // OnClickListener for specValue in primarySpecValueContainer
    private val onPrimarySpecValueClickListener = OnClickListener { specValue ->
        onSpecValueClick(specValue, true)
    }

    // OnClickListener for specValue in secondarySpecValueContainer
    private val onSecondarySpecValueClickListener = OnClickListener { specValue ->
        onSpecValueClick(specValue, false)
    }

    private fun onSpecValueClick(specValue: View, isPrimary: Boolean) {
        val data = specValue.tag as? SpecValueData ?: return
        val specId = data.id
        // Tapping the selected chip clears that row back to UNSPECIFIED. Tapping a different chip
        // first resets the amount picker, because the quantity chosen for the old model may not
        // fit the new one.
        toggleSelectedSpecId(
            specId,
            isPrimary
        ) {
            binding.amountPicker.reset()
        }

        when {
            isPrimary -> {
                // With one dimension there is no second row to restrict.
                if (dimension > 1) {
                    // disable the secondarySpecValues that are unavailable with the selected primarySpecValue
                    refreshSecondarySpecValueGroupState()
                }
            }
            else -> {
                // disable the primarySpecValues that are unavailable with the selected secondarySpecValue
                refreshPrimarySpecValuesGroupState()
            }
        }

        // Runs after the refresh because the refresh may have cleared a selection. The later steps
        // then work from the final selectedSpecIds.
        chooseSpecValues()
        // Runs before enabling the picker, so the picker's maximum already matches the newly
        // selected model.
        setAmountPickerMaxIfNeeded()
        enablePickerAndConfirmButtonIfSpecValuesChosen()
        updateSpecThumbnail()
        enableFullscreenIfNeeded()
        updatePrice()
    }

    /**
     * disable the primarySpecValues that are unavailable
     * with the selected secondarySpecValue
     */
    private fun refreshPrimarySpecValuesGroupState() {
        // Keyed by the secondary selection. When that is UNSPECIFIED the list is empty, so every
        // primary value returns to its stored availability.
        val primarySpecValueId = selectedSpecIds.second
        val unavailableSpecValueList = unavailableSpecListMap[primarySpecValueId] ?: emptyList()
        disableUnavailableSpecValues(binding.primarySpecValueContainer, unavailableSpecValueList)

        // If the selected primary is now sold out with the chosen secondary, the primary selection
        // is cleared.
        if (unavailableSpecValueList.contains(selectedSpecIds.first)) {
            selectedSpecIds = selectedSpecIds.copy(
                first = UNSPECIFIED
            )
        }
    }

    /** disable the secondarySpecValues that are unavailable
     * with the selected primarySpecValue
     */
    private fun refreshSecondarySpecValueGroupState() {
        val secondarySpecValueId = selectedSpecIds.first
        val secondarySpecValueList = unavailableSpecListMap[secondarySpecValueId] ?: emptyList()
        disableUnavailableSpecValues(binding.secondarySpecValueContainer, secondarySpecValueList)

        // If the selected secondary is now sold out with the chosen primary, the secondary
        // selection is cleared.
        if (secondarySpecValueList.contains(selectedSpecIds.second)) {
            selectedSpecIds = selectedSpecIds.copy(
                second = UNSPECIFIED
            )
        }
    }

    private fun setAmountPicker() {
        // Registers this view, so every quantity change recomputes the buy-more promotion text.
        binding.amountPicker.setOnNumberChangedListener(this)
        enablePickerAndConfirmButtonIfSpecValuesChosen()
    }

    private fun setAmountPickerMaxIfNeeded() {
        val salableQuantity = findModel(selectedSpecIds.first, selectedSpecIds.second)?.quantity
        // When no model matches the current selection, such as with nothing chosen yet, the cap
        // falls back to 999.
        val maxQuantity = salableQuantity ?: 999
        binding.amountPicker.setMaxValue(maxQuantity)
    }

    private fun setMinPurchaseQtyLimitHint(minPurchaseQtyLimit: String?) {
        // Null or empty leaves the hint in its layout state.
        if (minPurchaseQtyLimit.isNullOrEmpty()) {
            return
        }
        binding.minPurchaseQtyHint.apply {
            visibility = View.VISIBLE
            text = context.getString(R.string.auc_product_item_spec_chooser_min_purchase_qty_hint, minPurchaseQtyLimit)
        }
    }

    private fun setSpecValueGroups(product: AucListingItem.Product?) {
        // Only the first two specs are shown. A second spec row is added, and dimension is set to
        // 2, only when there are at least two specs.
        if (product?.hasSpecs != true) return
        val specs = product.specs?.takeIf { it.isNotEmpty() } ?: return

        binding.primarySpecTitle.apply {
            visibility = View.VISIBLE
            text = specs.first().title
        }
        binding.primarySpecValueContainer.apply {
            visibility = View.VISIBLE
            addSpecValues(specs.first(), this, false)
        }

        if (specs.size > 1) {
            dimension = 2
            binding.secondarySpecTitle.apply {
                visibility = View.VISIBLE
                text = specs[1].title
            }
            binding.secondarySpecValueContainer.apply {
                visibility = View.VISIBLE
                addSpecValues(specs[1], this, true)
            }
        }
    }

    private fun setTitle(productTitle: String) {
        binding.productTitle.text = productTitle
    }

    /**
     * Stays 1 until setSpecValueGroups finds a second spec. findModel, confirm and the enable
     * rules all branch on it.
     */
    private var dimension: Int = 1

    private fun showSoldOutMask() {
        binding.productImageMask.isVisible = true
    }

    override fun onNumberChanged(number: Int) {
        findBuyMorePromotion(number)
    }

    private fun toggleSelectedSpecId(specId: String, isPrimary: Boolean, valueChanges: () -> Unit) {
        // Holds the current selection of whichever row was tapped.
        val refSpecId: String? = if (isPrimary) {
            selectedSpecIds.first
        } else {
            selectedSpecIds.second
        }
        if (refSpecId != specId) {
            valueChanges.invoke()
        }
        val newSpecId = if (specId == refSpecId) UNSPECIFIED else specId

        selectedSpecIds = if (isPrimary) {
            selectedSpecIds.copy(first = newSpecId)
        } else {
            selectedSpecIds.copy(second = newSpecId)
        }

    }

    private fun updatePrice() {
        // Single-price items always show the item's selling price. Multiple-price items show the
        // matched model's price, or the min–max range when no model matches.
        val priceText = if (!listingItem.price.isMultiplePrice()) {
            listingItem.price.selling.price()
        } else {
            val model = findModel(selectedSpecIds.first, selectedSpecIds.second)
            (model?.selling).price() ?: priceRange
        }
        binding.productPrice.text = priceText
    }

    private fun updateSpecThumbnail() {
        // Uses the selected primary value's spec image. When there is none, including when nothing
        // is selected, it falls back to the item's first CROP02 image.
        val imageUrl =
            listingItem.getSpecImageUrl(selectedSpecIds.first, AucImage.Rule.CROP01)
                ?: listingItem.getFirstImageUrl(AucImage.Rule.CROP02)
        binding.productImage.load(imageUrl)
    }

    /**
     * Stored as each chip's tag. It holds the value id and its availability when the chip was
     * created, and click and refresh code read it back.
     */
    private data class SpecValueData(
        val id: String,
        val isEnable: Boolean
    )

    fun enableConfirmButton(enabled: Boolean) {
        binding.cbSpecChooserConfirm.isEnabled = enabled
    }

    fun setActionType(actionType: ActionType) {
        auctionType = actionType
        binding.cbSpecChooserConfirm.setText(
            when (actionType) {
                ActionType.ADD_TO_CART -> R.string.auc_product_item_spec_chooser_add_to_cart
                ActionType.BUY_NOW -> R.string.auc_product_item_purchase_now
            }
        )
    }

    fun setListingItem(listingItem: AucListingItem) {
        this.listingItem = listingItem
        // Must be set before updatePrice, because priceRange reads priceSet on first use.
        priceSet = listingItem.priceSet
        // Built before the chips exist, so clicks can look up sold-out pairs right away.
        initUnavailableSpecListMap()
        initProductAndSpecImages()
        setTitle(listingItem.title)
        updateSpecThumbnail()
        enableFullscreenIfNeeded()
        updatePrice()
        // updatePrice above runs while dimension is still 1, and with no selection yet its
        // findModel lookup matches nothing.
        setSpecValueGroups(listingItem.product)
        setMinPurchaseQtyLimitHint(listingItem.purchaseLimit?.minQuantity)
        setAmountPicker()
        // Shows the promotion for a quantity of 1 before the user touches the picker.
        findBuyMorePromotion(1)
        checkIfSoldOut()
    }

    fun setOnNumberOverflowListener(listener: AucCapsuleNumberPicker.OnNumberOverflowListener) {
        binding.amountPicker.setOnNumberOverflowListener(listener)
    }

    fun setOnSpecImageClickListener(onSpecImageClickListener: OnSpecImageClickListener) {
        this.onSpecImageClickListener = onSpecImageClickListener
    }

    fun setOnSpecsSelectedListener(onSpecsChosenListener: OnSpecsChosenListener) {
        this.onSpecsChosenListener = onSpecsChosenListener
    }

    private fun AucListingItem.Product.findModel(
        primarySpecValueId: String,
        secondarySpecValueId: String? = null
    ): AucListingItem.Product.Model? {
        // Matches the first entry of combinations against the primary id. A null secondary id
        // means any second entry matches.
        return models?.firstOrNull { model ->
            model.combinations?.first()?.specValueId == primarySpecValueId
                    && (secondarySpecValueId == null || model.combinations?.getOrNull(1)?.specValueId == secondarySpecValueId)
        }
    }
}
