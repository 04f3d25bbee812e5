/*
 * Shows a dialog where the user picks one option per spec dimension of a product, then reports the
 * matching spec id. The product arrives as JSON in the fragment arguments and is parsed in
 * onCreate, which must run before onCreateDialog builds a preview and one ProductSpecBlock of
 * radio buttons per dimension. Each button's tag is a dimension/description pair encoded by
 * StoSpecChooserHelper, which also holds the stock table, the selected tags and the candidate set
 * that decide which buttons are enabled. Every click rebuilds the selected tags and candidates.
 * The OK handler is attached in onShow, checks that every block has a choice, and resolves the
 * spec id by matching the tags against the product's specs.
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
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentEcproductitemSpecBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockButtonBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoProductSpecChooserBlockHeaderBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoViewstubSpecChooserProductBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductSpecBlock
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.ui.specchooser.StoSpecChooserHelper
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale

/**
 * A simple [ECSuperDialogFragment] for let user select a valid product specId.
 *
 */
class StoItemPageSpecChooserFragment :
        ECSuperDialogFragment(),
        ProductSpecBlock.OnBlockItemClickListener,
        DialogInterface.OnShowListener {

    /**
     * Callbacks to the host. OK is reported only after every block has a selection. Cancel is
     * reported from onCancel.
     */
    interface OnSpecChooserListener {

        /**
         * Fires when the dialog is cancelled.
         */
        fun onSpecChooserCancel(productDetails: ECProductDetails)

        /**
         * Fires when specId is finally chosen and OK button is pressed.
         */
        fun onSpecChooserOK(productDetails: ECProductDetails, specId: Int)
    }

    /**
     * Read only by setProductPreview, so it must be assigned before the dialog is created to
     * affect the shown location; null is passed through to ViewUtils as is.
     */
    var cityDistrictCollection: ECCityDistrictCollection? = null

    private var _binding: StoFragmentEcproductitemSpecBinding? = null
    /**
     * Non-null only from onCreateDialog until onDestroyView; any access outside that window
     * throws.
     */
    private val binding get() = _binding!!

    var onSpecChooserListener: OnSpecChooserListener? = null
        /**
         * The setter is renamed on the JVM because it would otherwise have the same signature as
         * the explicit setOnSpecChooserListener below.
         */
        @JvmName("assignOnSpecChooserListener") set

    fun setOnSpecChooserListener(listener: OnSpecChooserListener?) {
        onSpecChooserListener = listener
    }

    /**
     * Assigned in onCreate, which throws if the argument cannot be parsed, so every later use sees
     * it initialized.
     */
    private lateinit var productDetails: ECProductDetails

    /**
     * Stays null when the argument key is absent; onCreateDialog then falls back to the
     * sto_filterdlg_ok label.
     */
    private var positiveBtnTextResId: Int? = null

    /**
     * Shared state for setSpecs, click handling and setStateOfBlockItem: the stock table, the
     * current selected tags and the candidate set.
     */
    private val specChooserHelper = StoSpecChooserHelper()

    /**
     * Returns 0 as soon as any block lacks a selection, when there are no blocks, or when no spec
     * fits the choices.
     */
    private val currentChosenSpecId: Int
        get() {
            val chosenSpecs = mutableListOf<String>().also { chosenSpecs ->
                for (child in binding.productspecListContainer.children) {
                    if (child !is ProductSpecBlock) continue

                    chosenSpecs += child.currentSelectedItemTag ?: return 0
                }
            }

            if (chosenSpecs.isEmpty()) return 0

            // A spec fits unless one of its dimensions has the same dimension id as a chosen tag
            // but a different description id. For example, chosen (1,10),(2,20) rejects a spec
            // with (1,10),(2,21) and accepts (1,10),(2,20). The first spec that fits wins, and a
            // spec with a null dimension list always fits.
            for (spec in productDetails.specs?.spec ?: emptyList()) {
                val hasUnSelectDimension = spec.dimensions?.dimension
                    ?.any { dimension ->
                        chosenSpecs.any { chosenSpecById ->
                            val (dimensionId, descriptionId) = specChooserHelper.decodeSpec(chosenSpecById)
                            dimension.specDimensionId == dimensionId &&
                                    dimension.description?.descriptionId != descriptionId
                        }
                    } ?: false

                if (!hasUnSelectDimension) {
                    return spec.specId ?: 0
                }
            }

            return 0
        }

    /**
     * Non-block children are skipped, so this is also true when the container holds no blocks; the
     * OK button relies on it.
     */
    private val isAllChosen: Boolean
        get() = binding.productspecListContainer.children
            .all { v ->
                if (v !is ProductSpecBlock) {
                    return@all true
                }
                return@all v.currentSelectedItemTag != null
            }

    /**
     * This function will return true only when 1 spec for each spec dimension is chosen,
     * and collects the selected tags into [specChooserHelper].
     */
    private val isAllChosenAndMakeSelectedTagSet: Boolean
        get() {
            // Cleared first so tags from an earlier click do not linger; unlike isAllChosen, the
            // loop keeps going past unselected blocks so every existing selection is collected.
            specChooserHelper.clearAllSelectedTags()

            var isAllChosen = true

            val size = binding.productspecListContainer.childCount
            for (i in 0 until size) {
                val v = binding.productspecListContainer.getChildAt(i)
                if (v !is ProductSpecBlock) {
                    continue
                }

                val tag = v.currentSelectedItemTag
                if (tag == null) {
                    isAllChosen = false
                } else {
                    specChooserHelper.addSelectedTag(tag)
                }
            }

            return isAllChosen
        }

    /**
     * Re-evaluates the enabled state of every button in blocks that have no selection yet, using
     * the helper's current candidates. Blocks with a selection are left untouched. The tag cast
     * holds because setSpecs tags every button with a String.
     */
    private fun refreshItemStatusForUnSelectedBlocks() {
        binding.productspecListContainer.children
            .filterIsInstance<ProductSpecBlock>()
            .filter { block -> block.currentSelectedItemTag == null }
            .forEach { block ->
                block.allItemViews.forEach { v ->
                    val tag = v.tag as String
                    setStateOfBlockItem(v, tag)
                }
            }
    }

    /**
     * Calls reset on every block whose dimensionId differs from the argument. onBlockItemClicked
     * passes it the click's position value.
     */
    private fun resetBlocksExceptId(dimensionId: Int) {
        binding.productspecListContainer.children
            .filterIsInstance<ProductSpecBlock>()
            .filter { block -> block.dimensionId != dimensionId }
            .forEach { block -> block.reset() }
    }

    /**
     * The parameter shadows the fragment's binding property; here it is the inflated preview stub.
     */
    private fun setProductPreview(binding: StoViewstubSpecChooserProductBinding) {
        ViewUtils.setProductLocation(
                binding.specChooserLocation,
                productDetails,
                cityDistrictCollection
        )
        binding.specChooserImage.load(productDetails.smallMainImage)
        binding.specChooserTitle.text = productDetails.productName

        ViewUtils.setProductPrice(
                productDetails,
                binding.specChooserPrice,
                binding.specChooserLowestPrice,
                binding.specChooserPriceTag
        )
    }

    private fun setSpecs(container: ViewGroup) {
        // Must run before any button is created, because setStateOfBlockItem asks the helper
        // whether each tag is enabled.
        specChooserHelper.buildStockTable(productDetails)

        productDetails.specDimensions?.specDimension?.forEach { dim ->
            val specInflater = StoProductSpecChooserBlockBinding.inflate(
                    layoutInflater,
                    container,
                    false
            ).apply {
                // The block is not yet in the container (it is added further down), so childCount
                // is this block's index, e.g. "specBlock0" for the first dimension.
                productSpecBlock.contentDescription = "specBlock${container.childCount}"
                productSpecBlock.dimensionId = dim.specDimensionId ?: 0
            }

            // The header becomes child 0 of the block, so the option buttons occupy indexes from 1
            // upward.
            StoProductSpecChooserBlockHeaderBinding.inflate(
                    layoutInflater,
                    specInflater.productSpecBlock,
                    false
            ).apply {
                root.text = getString(
                        R.string.sto_product_spec_chooser_header_title, dim.specDimensionName
                )
            }.root.also { v ->
                specInflater.productSpecBlock.addView(v)
            }

            dim.descriptions?.description?.forEach { desc ->
                StoProductSpecChooserBlockButtonBinding.inflate(
                        layoutInflater,
                        specInflater.productSpecBlock
                ).run {
                    // Inflating with the block as parent adds the button as the block's last
                    // child, which is read back here.
                    val child = specInflater.productSpecBlock
                        .getChildAt(specInflater.productSpecBlock.childCount - 1)
                    // Combines the block index with the button's child index, so the first button
                    // of the first block is "spec0_1" because the header is child 0.
                    val eachSpecBlockId = String.format(Locale.getDefault(), "spec%1\$d_%2\$d",
                        container.childCount, specInflater.productSpecBlock.childCount - 1)
                    (child as RadioButton).contentDescription = eachSpecBlockId
                    child.text = desc.name
                    // Uses the same encoding that decodeSpec reverses in currentChosenSpecId and
                    // that the helper uses for its tag sets.
                    child.tag = specChooserHelper.encodeSpec(dim, desc)

                    setStateOfBlockItem(child, child.tag as String)
                }
            }

            container.addView(specInflater.productSpecBlock)

            specInflater.productSpecBlock.setOnBlockItemClickListener(this)
        }
    }

    /**
     * While a block still lacks a selection, candidates are recomputed and the unselected blocks'
     * buttons are re-enabled or disabled. Once all blocks are chosen but no candidate remains, the
     * other blocks are reset and this handler runs again to recompute from what is still selected.
     */
    override fun onBlockItemClicked(v: View, position: Int) {
        if (!isAllChosenAndMakeSelectedTagSet) {
            specChooserHelper.updateCandidate()
            refreshItemStatusForUnSelectedBlocks()
        } else {
            specChooserHelper.updateCandidate()
            if (specChooserHelper.candidateSize <= 0) {
                resetBlocksExceptId(position)
                onBlockItemClicked(v, position)
            }
        }

        // Handle tracking
        val cityName = (v as RadioButton).text.toString()
        // The tapped option's label and its new checked state are logged; the cast assumes every
        // block item is a RadioButton.
        val action = if (v.isChecked) "select" else "unselect"
        YI13NTracker.logEvent("tap", ECEventParams("attributes", "attribute", null, null, cityName, position, 0, action))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without an arguments bundle.
        val args = requireArguments()

        val productDetailsStr = args.getString(ARGUMENT_PRODUCT_DETAILS)
        // A missing string and a null parse result both fall through to the IllegalStateException.
        productDetailsStr?.let {
            GsonUtils.fromJson<ECProductDetails>(
                    it, object : TypeToken<ECProductDetails>() {}, ECSuperGsonRegistry.gson
            )
        }?.also {
            productDetails = it
        } ?: throw IllegalStateException("productDetails is missing")

        if (args.containsKey(ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID)) {
            positiveBtnTextResId = args.getInt(ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here rather than in onCreateView because the dialog builder
        // needs the view.
        _binding = StoFragmentEcproductitemSpecBinding.inflate(layoutInflater)

        val builder = StoAlertDialogBuilder(requireContext())
                .setTitle(R.string.sto_product_spec_chooser_title)
                .setView(binding.root)
                .setPositiveButton(
                        positiveBtnTextResId ?: R.string.sto_filterdlg_ok,
                        null
                )
                .setNegativeButton(R.string.sto_filterdlg_cancel) { dialog, which ->
                    dialog.cancel()
                    YI13NTracker.logEvent("tap", ECEventParams("attributes", "cancel", null, null, null, 0, 0, null))
                }

        // A ViewStub can be inflated only once. Each call of onCreateDialog inflates a fresh
        // layout, so the stub here is always unused.
        val productInflater = binding.specChooserProduct
                .inflate()
                .let(StoViewstubSpecChooserProductBinding::bind)

        setProductPreview(productInflater)
        setSpecs(binding.productspecListContainer)

        // The fragment serves as both the show listener and the cancel listener of the created
        // dialog.
        return builder.create().apply {
            setOnShowListener(this@StoItemPageSpecChooserFragment)
            setOnCancelListener(this@StoItemPageSpecChooserFragment)
        }
    }

    override fun onDestroyView() {
        // Drops the view references once the view is destroyed; any later use of binding throws.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Dialog buttons exist only once the dialog is shown. If the dialog is not an AlertDialog or
     * has no positive button, the buttons are left unstyled and unhandled.
     */
    override fun onShow(dialogInterface: DialogInterface) {
        if (dialogInterface !is AlertDialog) {
            return
        }

        val okBtn = dialogInterface.getButton(DialogInterface.BUTTON_POSITIVE) ?: return
        val cancelBtn = dialogInterface.getButton(DialogInterface.BUTTON_NEGATIVE)

        val color = color(R.color.sto_blue)
        okBtn.setTextColor(color)

        okBtn.setOnClickListener {
            // If any block lacks a selection, a toast is shown and the dialog stays open.
            if (!isAllChosen) {
                string(R.string.sto_product_spec_chooser_error_toast).showToast(style = ToastStyle.Attention)
                return@setOnClickListener
            }

            // The id may be 0 when no spec matches every choice.
            onSpecChooserListener?.onSpecChooserOK(productDetails, currentChosenSpecId)

            // Handle tracking
            YI13NTracker.logEvent("tap", ECEventParams("attributes", "confirm", null, null, null, 0, 0, null))
            // Closing through dismiss does not trigger onCancel, so a confirmed choice is never
            // also reported as cancelled.
            dismiss()
        }

        cancelBtn?.setTextColor(color)
    }

    private fun setStateOfBlockItem(v: View, tag: String) {
        // Disables options the helper reports as unavailable for the current stock and candidates.
        v.isEnabled = specChooserHelper.isSpecEnabled(tag)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Reached through the negative button's cancel() and the dialog's own cancellation.
        onSpecChooserListener?.onSpecChooserCancel(productDetails)
    }

    companion object {

        /**
         * The key to store the [ECProductDetails] serialized as JSON.
         */
        private const val ARGUMENT_PRODUCT_DETAILS = "argument_product_details"

        /**
         * The key to store the res id of positive button.
         */
        private const val ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID = "argument_positive_button_text_res_id"

        /**
         * Creates a new instance of this class with the given arguments.
         *
         * @param productDetails
         *      The product details serialized as JSON
         * @param positiveButtonTextResId
         *      The string res id for the positive button text
         */
        @JvmOverloads
        fun newInstance(
            productDetails: String,
            @StringRes positiveButtonTextResId: Int = R.string.sto_product_item_add_to_shoppingcart
        ) = StoItemPageSpecChooserFragment().apply {
            // The button label is always stored, defaulting to the add-to-cart string, so
            // instances made here always take onCreate's containsKey branch.
            arguments = bundleOf(
                ARGUMENT_PRODUCT_DETAILS to productDetails,
                ARGUMENT_POSITIVE_BUTTON_TEXT_RES_ID to positiveButtonTextResId
            )
        }
    }

}
