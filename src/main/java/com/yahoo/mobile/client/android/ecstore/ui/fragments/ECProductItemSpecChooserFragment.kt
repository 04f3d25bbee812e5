/*
 * Shows a dialog where the user picks one value for each spec dimension of a product, then reports
 * the matching spec id. onCreate parses the product from the arguments. onCreateDialog builds a
 * preview and one ProductSpecBlock of radio buttons per dimension, and onShow wires the confirm
 * button. Each click goes through onBlockItemClicked, which finds the in-stock specs that still
 * fit the current picks and enables or disables buttons to match. The three string lists share one
 * tag format: "dimId,descId" per button and "dimId,descId;" repeated per spec. binding is only
 * valid between onCreateDialog and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentEcproductitemSpecBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockButtonBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockHeaderBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoViewstubSpecChooserProductBinding
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.ui.ProductSpecBlock
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import java.util.Locale

/**
 * The fragment is its own block-click, show and cancel listener, and hands results to callers only
 * through OnSpecChooserListener.
 */
class ECProductItemSpecChooserFragment : ECDialogFragment(),
        ProductSpecBlock.OnBlockItemClickListener, DialogInterface.OnShowListener,
        DialogInterface.OnCancelListener {

    /**
     * Set in onCreate from the JSON argument; onCreate throws if it cannot be parsed, so every
     * later method can read it.
     */
    private lateinit var productDetails: ECProductDetails
    /**
     * One key per spec with stock above zero, such as "1,10;2,20;", with one "dimId,descId;" pair
     * per dimension in the spec's own order.
     */
    private val availableSpecSet = ArrayList<String>()
    /**
     * The subset of availableSpecSet that contains every tag in currentSelectedTags; a button is
     * enabled only if some key here contains its tag.
     */
    private val currentCandidate = ArrayList<String>()
    /**
     * The tags of the blocks that currently have a selection, rebuilt on each click by
     * isAllChosenAndMakeSelectedTagSet.
     */
    private val currentSelectedTags = ArrayList<String>()
    /**
     * Stays null unless the argument is present, in which case onCreateDialog falls back to the OK
     * string.
     */
    private var positiveBtnTextResId: Int? = null

    private var _binding: StoFragmentEcproductitemSpecBinding? = null

    /**
     * Throws if read before onCreateDialog or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var onSpecChooserListener: OnSpecChooserListener? = null

    /**
     * Only read by setProductPreview during onCreateDialog, so it must be set before the dialog is
     * created.
     */
    var cityDistrictCollection: ECCityDistrictCollection? = null

    fun setOnSpecChooserListener(listener: OnSpecChooserListener?) {
        onSpecChooserListener = listener
    }

    /**
     * The var above already produces a JVM setter with this signature, so this method is renamed
     * to avoid the clash.
     */
    @JvmName("setCityDistrictCollectionValue")
    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?) {
        this.cityDistrictCollection = cityDistrictCollection
    }

    /**
     * Rebuilds the in-stock keys from scratch and then refreshes the candidates, so the candidates
     * never lag behind the stock table.
     */
    private fun buildStockTable(productDetails: ECProductDetails) {

        availableSpecSet.clear()

        productDetails.specs?.spec?.forEach { spec ->
            if ((spec.currentStock ?: 0) > 0) {
                // A spec with no dimensions still adds an empty key, which matches no button tag.
                val dimensionList = spec.dimensions?.dimension ?: emptyList()
                val sb = StringBuilder()
                for (dimension in dimensionList) {
                    sb.append(dimension.specDimensionId).append(SPEC_TAG_DESCRIPTION_SEPARATOR)
                        .append(dimension.description?.descriptionId).append(SPEC_TAG_DIMENSION_SEPARATOR)
                }
                // Example: dimension 1 with description 10 and dimension 2 with description 20
                // give "1,10,2,20" without the semicolons. In full, the key is "1,10;2,20;",
                // because each pair ends with ";".
                availableSpecSet.add(sb.toString())
            }
        }
        updateCandidate()
    }

    /**
     * Returns 0 unless every block has a selection and some spec fits all of the selections.
     * Otherwise it returns the first spec in list order whose dimensions agree with every selected
     * tag.
     */
    private fun getCurrentChosenSpecId(): Int {
        val lsTag = ArrayList<String>()

        binding.productspecListContainer.children.forEach { child ->
            if (child is ProductSpecBlock) {
                val currentSelectedItemTag = child.currentSelectedItemTag
                if (currentSelectedItemTag != null) {
                    lsTag.add(currentSelectedItemTag)
                } else {
                    // A block with no selection ends the whole method, not just this loop.
                    return 0
                }
            }
        }

        if (lsTag.size == 0) {
            return 0
        }

        productDetails.specs?.spec?.forEach { spec ->
            val dimensionTags = spec.dimensions?.dimension ?: emptyList()
            // Despite its name, this flag becomes true when the spec holds a selected dimension
            // with a different description, which rules the spec out.
            var isMatch = false
            for (tag in lsTag) {
                val properties = tag.split(SPEC_TAG_DESCRIPTION_SEPARATOR)
                for (dimensionTag in dimensionTags) {
                    if (dimensionTag.specDimensionId == properties[0].toInt()
                            && (dimensionTag.description?.descriptionId != properties[1].toInt())) {
                        isMatch = true
                        break
                    }
                }
                if (isMatch) {
                    break
                }
            }

            if (!isMatch) {
                // Stock is not checked here, so the first spec that fits is returned even if it
                // has no stock.
                return spec.specId!!
            }
        }
        return 0
    }

    /**
     * Returns true when there are no blocks at all.
     */
    private fun isAllChosen(): Boolean {
        return binding.productspecListContainer.children.all { view ->
            if (view is ProductSpecBlock) {
                view.currentSelectedItemTag != null
            } else {
                true
            }
        }
    }

    /**
     * Besides reporting completeness, this refills currentSelectedTags with the tags of every
     * selected block. The candidate filtering relies on that list, so this method must run before
     * updateCandidate.
     */
    private fun isAllChosenAndMakeSelectedTagSet(): Boolean {
        currentSelectedTags.clear()

        var allChosen = true
        val count = binding.productspecListContainer.childCount
        for (i in 0 until count) {
            val view = binding.productspecListContainer.getChildAt(i)
            if (view is ProductSpecBlock) {
                val tag = view.currentSelectedItemTag
                if (tag == null) {
                    allChosen = false
                } else {
                    currentSelectedTags.add(tag)
                }
            }
        }
        return allChosen
    }

    /**
     * Only blocks without a selection are re-evaluated. Buttons in selected blocks keep the
     * enabled state they had before.
     */
    private fun refreshItemStatusForUnSelectedBlocks() {
        binding.productspecListContainer.children
                .filterIsInstance<ProductSpecBlock>()
                .filter { it.currentSelectedItemTag == null }
                .forEach { unSelected ->
                    unSelected.allItemViews.forEach { item ->
                        val tag = item.tag as String
                        setStateOfBlockItem(item, tag)
                    }
                }
    }

    /**
     * Calls reset on every ProductSpecBlock whose dimensionId differs from the given one, leaving
     * the block just clicked as it is.
     */
    private fun resetBlocksExceptId(ignoredBlockId: Int) {

        binding.productspecListContainer.children
                .filterIsInstance<ProductSpecBlock>()
                .filter { it.dimensionId != ignoredBlockId }
                .forEach {
                    it.reset()
                }
    }

    private fun setProductPreview(previewBinding: StoViewstubSpecChooserProductBinding) {
        ViewUtils.setProductLocation(previewBinding.specChooserLocation, productDetails, cityDistrictCollection)
        previewBinding.specChooserImage.load(productDetails.smallMainImage)
        previewBinding.specChooserTitle.text = productDetails.productName
        ViewUtils.setProductPrice(productDetails, previewBinding.specChooserPrice, previewBinding.specChooserLowestPrice, previewBinding.specChooserPriceTag)
    }

    /**
     * buildStockTable runs first so that currentCandidate is filled before any button's enabled
     * state is set. No tags are selected at that point, so a button starts enabled only when some
     * in-stock spec contains its value.
     */
    private fun setSpecs(container: ViewGroup) {
        buildStockTable(productDetails)
        productDetails.specDimensions?.specDimension?.let { dimensions ->
            dimensions.forEach { dimension ->
                val blockBinding = StoProductSpecChooserBlockBinding.inflate(layoutInflater, container, false)
                // Uses the child count before this block is added, so the first block is
                // "specBlock0".
                blockBinding.productSpecBlock.contentDescription = "specBlock${container.childCount}"
                // A dimension without an id gets -1.
                blockBinding.productSpecBlock.dimensionId = dimension.specDimensionId ?: -1
                val headerBinding = StoProductSpecChooserBlockHeaderBinding.inflate(layoutInflater, blockBinding.productSpecBlock, false)
                headerBinding.root.text = getString(R.string.sto_product_spec_chooser_header_title, dimension.specDimensionName)
                blockBinding.productSpecBlock.addView(headerBinding.root)

                val descriptions = dimension.descriptions?.description ?: emptyList()

                descriptions.forEach { description ->
                    StoProductSpecChooserBlockButtonBinding.inflate(layoutInflater, blockBinding.productSpecBlock)

                    // The inflate call above adds the button to the block, so the newest child is
                    // the button just created.
                    val radioButton = blockBinding.productSpecBlock.getChildAt(blockBinding.productSpecBlock.childCount - 1)
                            .also {
                                it as RadioButton
                                // The second index counts the header as child 0, so the first
                                // button of block 0 gets "spec0_1".
                                it.contentDescription = String.format(Locale.getDefault(), "spec%1\$d_%2\$d", container.childCount, blockBinding.productSpecBlock.childCount - 1)
                                it.text = description.name
                                // The format must match the pairs built in buildStockTable,
                                // because setStateOfBlockItem finds buttons by string containment.
                                it.tag = "${dimension.specDimensionId}$SPEC_TAG_DESCRIPTION_SEPARATOR${description.descriptionId}"
                            }
                    val tag = radioButton.tag as String
                    setStateOfBlockItem(radioButton, tag)
                }

                container.addView(blockBinding.productSpecBlock)

                blockBinding.productSpecBlock.setOnBlockItemClickListener(this)
            }
        }
    }

    private fun setStateOfBlockItem(view: View, key: String) {
        // Both strings are wrapped in ";" so that a tag such as "1,1" cannot match inside "1,10".
        // For example, ";1,10;2,20;" contains ";2,20;", so that button is enabled.
        view.isEnabled = currentCandidate.isNotEmpty() && currentCandidate.any { "$SPEC_TAG_DIMENSION_SEPARATOR$it".contains("$SPEC_TAG_DIMENSION_SEPARATOR$key$SPEC_TAG_DIMENSION_SEPARATOR") }
    }

    /**
     * Starts from all in-stock keys and drops each key that lacks any selected tag. For example,
     * with "2,20" selected, "1,10;2,20;" is kept and "1,11;2,21;" is removed.
     */
    private fun updateCandidate() {
        currentCandidate.clear()
        currentCandidate.addAll(availableSpecSet)
        for (availableKey in availableSpecSet) {
            for (currentSelectedTag in currentSelectedTags) {
                // The leading ";" lets the first pair of a key match, since keys only carry the
                // separator after each pair.
                if (!"$SPEC_TAG_DIMENSION_SEPARATOR$availableKey".contains("$SPEC_TAG_DIMENSION_SEPARATOR$currentSelectedTag$SPEC_TAG_DIMENSION_SEPARATOR")) {
                    currentCandidate.remove(availableKey)
                    break
                }
            }
        }
    }

    /**
     * While some block is still unselected, the candidates are narrowed and the open blocks'
     * buttons are enabled or disabled. Once every block is selected, no button states are
     * refreshed.
     */
    override fun onBlockItemClicked(v: View, dimensionId: Int) {
        if (!isAllChosenAndMakeSelectedTagSet()) {
            updateCandidate()
            refreshItemStatusForUnSelectedBlocks()
        } else { // Tabs Selected, need to reset other tab to keep all tabs selection are reasonable
            updateCandidate()
            // An empty result means the full selection matches no in-stock spec. The other blocks
            // are reset, and the handler runs again to rebuild the selections and candidates from
            // the blocks' new state. The nested call logs its own tap event before this one.
            if (currentCandidate.size <= 0) {
                resetBlocksExceptId(dimensionId)
                onBlockItemClicked(v, dimensionId)
            }
        }
        v as RadioButton
        val param = ECEventParams(
                "attributes",
                "attribute",
                null,
                null,
                (v as RadioButton).text.toString(),
                dimensionId,
                0,
                if ((v as RadioButton).isChecked) "select" else "unselect"
        )
        YI13NTracker.logEvent("tap", param)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Reached through the negative button's cancel() and other cancels. It is not reached from
        // the confirm path, which uses dismiss().
        onSpecChooserListener?.onSpecChooserCancel(productDetails)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()

        arguments.getString(ARGUMENT_PRODUCT_DETAILS)?.let {
            // Either a missing argument or JSON that parses to null ends in the same exception.
            productDetails = ECProductDetails::class.java.fromJson(it) ?: throw IllegalStateException("productDetails is missing")
        } ?: throw IllegalStateException("productDetails is missing")

        if (arguments.containsKey(ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID)) {
            positiveBtnTextResId = arguments.getInt(ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here rather than in onCreateView, because the AlertDialog hosts
        // the whole layout.
        _binding = StoFragmentEcproductitemSpecBinding.inflate(layoutInflater)

        val builder = ECAlertDialogBuilder(requireContext())
                .setTitle(R.string.sto_product_spec_chooser_title)
                .setView(binding.root)
                .setPositiveButton(positiveBtnTextResId ?: R.string.sto_filterdlg_ok, null)
                .setNegativeButton(R.string.sto_filterdlg_cancel) { dialog, _ ->
                    dialog.cancel()

                    val param = ECEventParams("attributes", "cancel", null, null, null, 0, 0, null)
                    YI13NTracker.logEvent("tap", param)
                }

        val previewBinding = StoViewstubSpecChooserProductBinding.bind(binding.specChooserProduct.inflate())

        setProductPreview(previewBinding)

        // The preview and spec blocks are filled before the dialog is created, so the content is
        // ready when onShow runs.
        setSpecs(binding.productspecListContainer)

        return builder.create().apply {
            setOnShowListener(this@ECProductItemSpecChooserFragment)
            setOnCancelListener(this@ECProductItemSpecChooserFragment)
        }
    }

    /**
     * Clearing the binding makes any later binding access throw, instead of holding a dead view
     * tree.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onShow(dialogInterface: DialogInterface) {
        if (dialogInterface !is AlertDialog) {
            return
        }

        dialogInterface.apply {
            getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                setTextColor(color(R.color.sto_blue))
                setOnClickListener {
                    // Returning here without dismiss keeps the dialog open so the user can finish
                    // choosing.
                    if (!isAllChosen()) { // alert to remind user to complete spec chose
                        R.string.sto_product_spec_chooser_error_toast.showToast()
                        return@setOnClickListener
                    }

                    // The spec id is 0 when no spec fits the selection.
                    onSpecChooserListener?.onSpecChooserOK(productDetails, getCurrentChosenSpecId())

                    val param = ECEventParams("attributes", "confirm", null, null, null, 0, 0, null)
                    YI13NTracker.logEvent("tap", param)

                    this@ECProductItemSpecChooserFragment.dismiss()
                }

                // The negative button is only recolored when a positive button exists, because
                // this block is nested in the positive button's apply.
                dialogInterface.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
                    setTextColor(color(R.color.sto_blue))
                }
            }
        }
    }

    interface OnSpecChooserListener {
        fun onSpecChooserOK(productDetails: ECProductDetails, specId: Int)
        fun onSpecChooserCancel(productDetails: ECProductDetails)
    }

    companion object {
        /**
         * Joins a dimension id to a description id within one tag, as in "1,10".
         */
        private const val SPEC_TAG_DESCRIPTION_SEPARATOR = ","
        /**
         * Ends each pair in a stock key and wraps tags in containment checks.
         */
        private const val SPEC_TAG_DIMENSION_SEPARATOR = ";"

        private const val ARGUMENT_PRODUCT_DETAILS = "argument_product_details"
        private const val ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID = "argument_positive_button_text_res_id"

        /**
         *  @param productDetails product details serialized as JSON
         */
        @JvmOverloads
        fun newInstance(productDetails: String,
                        @StringRes positiveBtnText: Int = R.string.sto_product_item_add_to_shoppingcart): ECProductItemSpecChooserFragment {
            // The positive-button text always goes into the bundle, so onCreate always finds it.
            // When the caller does not pass one, it defaults to the add-to-cart string.
            return ECProductItemSpecChooserFragment().apply {
                arguments = bundleOf(ARGUMENT_PRODUCT_DETAILS to productDetails,
                        ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID to positiveBtnText)
            }
        }
    }
}
