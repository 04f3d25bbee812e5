/*
 * Presents a modal chooser in which the buyer picks one value per product spec dimension and a
 * quantity, then adds the chosen model to the cart, either as a plain add or on the way to
 * checkout. Stock arrives as ";"-delimited strings. Each selected "specId,valueId" tag narrows a
 * candidate list, which decides which radio buttons stay enabled. Once every dimension has a
 * choice, the candidate list also supplies the model id and the maximum quantity for the number
 * picker. onCreate copies flags and limits from the view model's UI model before the dialog is
 * built, because the theme depends on hasSpec. The footer click asks the view model to add to
 * cart, and the success and error events it posts are observed to show a toast, notify the
 * listener, open checkout or make the dialog usable again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemSpecBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemSpecChooserBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductSpecChooserBlockNumberpickerBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucItemPageSpecChooserUiModel
import com.yahoo.mobile.client.android.ecauction.ui.ECNumberPicker
import com.yahoo.mobile.client.android.ecauction.ui.ProductSpecBlock
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucProductItemSpecChooserFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

/**
 * Acts as the item-click listener for every spec block and as the click listener for the cancel
 * and footer buttons; onClick tells the buttons apart by view id.
 */
class AucItemPageSpecChooserFragment :
    AucModalDialogFragment(),
    ProductSpecBlock.OnBlockItemClickListener, View.OnClickListener {

    /**
     * Chooses the footer label and what follows a successful add: both actions add the model to
     * the cart, and BUY_NOW also opens checkout and makes the dialog non-cancelable while the
     * request runs.
     */
    enum class ActionType {
        ADD_TO_CART,
        BUY_NOW
    }

    /**
     * The two button callbacks fire on click, before the cart request is sent; onSpecChooserOK
     * fires after a successful add, or after a quantity error while buying now.
     */
    interface OnSpecChooserListener {
        fun onAddToCartButtonClicked()

        fun onPayNowButtonClicked()

        fun onSpecChooserOK(directToCheckOut: Boolean, uiModel: AucItemPageSpecChooserUiModel)
    }

    /**
     * Only set between onCreateView and onDestroyView; reading binding outside that window throws.
     */
    private var _binding: AucFragmentProductItemSpecChooserBinding? = null
    /**
     * Holds the spec blocks followed by the number picker block; the block-scanning helpers walk
     * its children and treat a null container as having no blocks.
     */
    private var contentView: LinearLayout? = null
    /**
     * Set in onCreate from the UI model; it selects the dialog theme, the header inset handling
     * and whether spec blocks are built.
     */
    private var hasSpec: Boolean = false
    /**
     * Set by updateProductSpecData from the last field of the first candidate entry; the footer
     * click sends it together with the picked quantity.
     */
    private var modelId: String? = null

    private var numberPicker: ECNumberPicker? = null
    private var productPromotionTv: TextView? = null
    /**
     * Quantity thresholds paired with the discount value shown for them, copied in onCreate and
     * read by updateProductPromotionDesc.
     */
    private val qtyPricePairs: MutableList<Pair<Int, Int>> = mutableListOf()
    private var totalQuantity: Int = 0

    /**
     * Caps the picker maximum in updateProductSpecData, but only when isPurchaseLimitSet is true.
     */
    private var purchaseLimit: Int = 0
    private var isPurchaseLimitSet: Boolean = false

    // Variables for popup display logic
    private val availableSpecSet = mutableListOf<String>()
    /**
     * Subset of availableSpecSet (the full stock list) whose entries contain every tag in
     * currentSelectedTags; rebuilt by updateCandidate and read both to enable buttons and to pick
     * the model.
     */
    private val currentCandidate = mutableListOf<String>()
    /**
     * Tags of the selected buttons, one per block that has a selection, rebuilt on every block
     * click.
     */
    private val currentSelectedTags = mutableListOf<String>()
    /**
     * Records which footer action was last sent, so the result observers know whether to show the
     * toast and whether to open checkout.
     */
    private var directToCheckOut: Boolean = false

    /**
     * Cleared in onDestroy so the host is not referenced after the fragment goes away.
     */
    internal var onSpecChooserListener: OnSpecChooserListener? = null
    /**
     * Scoped to the activity, so the cart count it refreshes is shared with other screens of that
     * activity.
     */
    private val sharableViewModel: AucSharableViewModel by activityViewModels {
        AucSharableViewModelFactory(ShoppingCartRepository(), SellerRepository())
    }
    /**
     * The factory receives the arguments set by newInstance; uiModel, actionType and listingId are
     * read from this view model.
     */
    private val viewModel: AucProductItemSpecChooserFragmentViewModel by viewModels {
        AucProductItemSpecChooserFragmentViewModel.Factory(requireArguments())
    }

    /**
     * Each event is consumed once; an already handled value returns early, so a redelivered event
     * does not repeat the toast or the navigation.
     */
    private val onSuccessfullyAddToCart: Observer<Event<Unit>> = Observer { event ->
        event.contentIfNotHandled ?: return@Observer

        // Runs in a coroutine on the fragment's lifecycle scope, so the tracking call does not
        // hold up the steps below.
        lifecycleScope.launch {
            val listingId = viewModel.listingId
            ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, listingId)
        }

        // Buying now moves straight on to checkout, so the toast is shown only for a plain add to
        // cart.
        if (!directToCheckOut) {
            string(R.string.auc_product_item_add_to_cart_successful).showToast(
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }

        // The host is told first. The fragment then refreshes the cart count and may open
        // checkout, and only after that is the dialog dismissed; allowing state loss avoids an
        // exception if state was already saved.
        onSpecChooserListener?.onSpecChooserOK(directToCheckOut, viewModel.uiModel)
        this@AucItemPageSpecChooserFragment.onSpecChooserOK(directToCheckOut)
        this@AucItemPageSpecChooserFragment.dismissAllowingStateLoss()
    }

    /**
     * API errors are matched through their own error list, while any other throwable is matched as
     * a whole; both branches handle the quantity error code in the same way.
     */
    private val onFailedAddToCart: Observer<Event<Throwable>> = Observer { event ->
        event.contentIfNotHandled?.let { throwable ->
            if (throwable is ApiRequestException) {
                throwable.run {
                    // "16300001" is the quantity error code
                    if (ErrorHandleUtils.isErrorTarget(errors, "16300001")) {
                        // the quantity issue is handled as finishing this dialog
                        handleQuantityError()
                    } else {
                        // Leaves the dialog usable for another try, undoing the non-cancelable
                        // state that BUY_NOW sets.
                        setFooterButtonEnabled(true)
                        isCancelable = true

                        ErrorHandleUtils.errorHandling(errors, activity, TAG)
                    }
                }
            } else {
                throwable.run {
                    if (ErrorHandleUtils.isErrorTarget(this, "16300001")) {
                        // the quantity issue is handled as finishing this dialog
                        handleQuantityError()
                    } else {
                        setFooterButtonEnabled(true)
                        isCancelable = true

                        ErrorHandleUtils.errorHandling(this, activity, TAG)
                    }
                }
            }
        }
    }

    /**
     * Back press dismisses with state loss allowed, like the cancel button. theme resolves through
     * getTheme, so hasSpec must already be set by onCreate.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                dismissAllowingStateLoss()
            }
        }
        return dialog
    }

    /**
     * Read while the dialog is being built, after onCreate has set hasSpec.
     */
    override fun getTheme(): Int {
        return if (hasSpec) {
            R.style.Theme_ECAuction_Dialog_Darken_LightStatusBar
        } else {
            R.style.Theme_ECAuction_Dialog_Darken
        }
    }

    /**
     * The base always takes the bottom system bar inset as padding; returning CONSUMED keeps the
     * insets from reaching child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // With specs, the header's top padding equals the top inset and its height is that inset
        // plus the action bar height, e.g. an inset of 24 and a bar of 56 give a header of 80.
        if (hasSpec) {
            // Header
            binding.header.run {
                setPadding(paddingLeft, statusBarInsets.top, paddingRight, paddingBottom)
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = statusBarInsets.top + ECSuperViewUtils.actionBarHeight
                }
            }
        }

        binding.base.run {
            setPadding(paddingLeft, paddingTop, paddingRight, statusBarInsets.bottom)
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                // With specs the base fills the screen; otherwise it is only tall enough for the
                // action bar height plus the minimum spec height dimension.
                height = if (hasSpec) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ECSuperViewUtils.actionBarHeight + pixelSize(R.dimen.auc_item_spec_min_height)
                }
            }
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * While some dimension is still unchosen, candidates are narrowed by the choices so far, only
     * unselected blocks refresh their buttons, and the footer stays off. Once every block has a
     * choice, a non-empty candidate list sets the model and picker range from its first entry and
     * enables the footer.
     */
    override fun onBlockItemClicked(view: View, dimensionId: Int) {
        if (!isAllChosenAndMakeSelectedTagSet()) {
            updateCandidate()
            refreshItemStatusForUnSelectedBlocks()
            setFooterButtonEnabled(false)
        } else {
            updateCandidate()
            // No candidate means the full combination is not stocked: the other blocks are cleared
            // and the method runs again with only this dimension chosen. Example: with stock for
            // (red, S) and (blue, M), choosing red and then M clears the colour block, and M alone
            // enables only blue.
            if (currentCandidate.size <= 0) {
                resetBlocksExceptId(dimensionId)
                onBlockItemClicked(view, dimensionId) // recursive call
            } else {
                updateProductSpecData()
                setFooterButtonEnabled(true)
            }
        }
    }

    /**
     * Rapid repeated clicks, and clicks after the fragment is no longer valid, are ignored. Both
     * footer actions send the same request and differ only in the flag the observers read and in
     * cancelability. modelId must have been set by updateProductSpecData; a null value throws
     * here.
     */
    override fun onClick(view: View) {
        if (FastClickUtils.isFastClick() || !this.isValid()) return

        when (view.id) {
            R.id.iv_item_spec_chooser_cancel -> dismissAllowingStateLoss()
            R.id.cb_footer_action -> {
                when (viewModel.actionType) {
                    ActionType.ADD_TO_CART -> {
                        onSpecChooserListener?.onAddToCartButtonClicked()
                        directToCheckOut = false
                        viewModel.addDirectBuyListingToCart(
                            modelId = modelId!!,
                            quantity = numberPicker!!.getValue()
                        )
                    }

                    ActionType.BUY_NOW -> {
                        onSpecChooserListener?.onPayNowButtonClicked()
                        directToCheckOut = true
                        isCancelable = false
                        viewModel.addDirectBuyListingToCart(
                            modelId = modelId!!,
                            quantity = numberPicker!!.getValue()
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs before onCreateDialog, so hasSpec is ready when getTheme is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qtyPricePairs.addAll(viewModel.uiModel.qtyPricePairs)
        totalQuantity = viewModel.uiModel.totalQuantity
        hasSpec = viewModel.uiModel.hasSpecs
        isPurchaseLimitSet = viewModel.uiModel.isPurchaseLimitSet
        purchaseLimit = viewModel.uiModel.purchaseLimit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentProductItemSpecChooserBinding.inflate(inflater, container, false)
        binding.ivItemSpecChooserCancel.setOnClickListener(this)
        binding.cbFooterAction.run {
            setText(
                when (viewModel.actionType) {
                    ActionType.ADD_TO_CART -> R.string.auc_product_item_spec_chooser_add_to_cart
                    ActionType.BUY_NOW -> R.string.auc_product_item_purchase_now
                }
            )
            setOnClickListener(this@AucItemPageSpecChooserFragment)
        }
        // The footer starts disabled. It is enabled later by a full selection, by the picker
        // listener or, for products without specs, directly in setSpecs.
        setFooterButtonEnabled(false)

        // The spec layout is attached to binding.content. Its list container receives the picker
        // and the spec blocks and is kept as contentView for the block-scanning helpers.
        AucFragmentProductItemSpecBinding.inflate(inflater, binding.content, true).apply {
            setSpecs(productspecListContainer)
            contentView = productspecListContainer
        }
        return binding.root
    }

    override fun onDestroy() {
        onSpecChooserListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clears the binding at the point where the observers registered with viewLifecycleOwner
        // also stop.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations =
            R.style.Animation_ECAuction_Window_ModelDialogFragment_Fade

        // Both observers are tied to the view lifecycle, so results are only handled while the
        // view exists.
        viewModel.postSuccessfulEvent.observe(viewLifecycleOwner, onSuccessfullyAddToCart)
        viewModel.postErrorEvent.observe(viewLifecycleOwner, onFailedAddToCart)
    }

    private val binding: AucFragmentProductItemSpecChooserBinding
        get() = _binding!!

    /**
     * Clears the selection of every spec block whose dimension differs from the given one;
     * non-block children such as the picker block are skipped.
     */
    private fun resetBlocksExceptId(dimensionId: Int) {
        contentView?.run {
            for (i in 0 until childCount) {
                getChildAt(i).run blockScope@{
                    if (this@blockScope is ProductSpecBlock) {
                        if (this@blockScope.dimensionId != dimensionId) {
                            this@blockScope.reset()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets enabled and activated to the same value.
     */
    private fun setFooterButtonEnabled(enabled: Boolean) {
        binding.cbFooterAction.run {
            isEnabled = enabled
            isActivated = enabled
        }
    }

    /**
     * Order matters here. The stock table is built first, so candidates hold every entry when each
     * new button's enabled state is set. The picker block is attached first, and each spec block
     * is inserted before the last child, so the picker stays at the end.
     */
    private fun setSpecs(parent: ViewGroup) {

        // build availableSpecSet
        buildStockTable(viewModel.uiModel)

        // Initialize number picker first
        val numberPickerBinding = AucProductSpecChooserBlockNumberpickerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            true
        ).apply {
            productPromotionTv = tvProductItemSpecProductPromotion
            numberPicker = numberPickerProductItemSpec.apply {
                setNumberPickerListener(object : ECNumberPicker.IECNumberPickerListener {
                    // An empty picker disables the footer and computes the promotion for quantity
                    // 0. A filled picker keeps the footer on only if every block has a selection.
                    override fun isEmpty(isEmpty: Boolean) {
                        if (isEmpty) {
                            setFooterButtonEnabled(false)
                        } else {
                            setFooterButtonEnabled(isAllChosen())
                        }
                        updateProductPromotionDesc(if (!isEmpty) value else 0)
                    }
                })
            }
        }

        // Spec blocks are built only when hasSpec is set and the list is non-empty; otherwise the
        // product is handled as a single model.
        viewModel.uiModel.specs.let { specList ->
            if (hasSpec && specList.isNotEmpty()) {
                var firstBlockItem: RadioButton? = null
                val inflater = LayoutInflater.from(parent.context)
                // Specs whose id is not an integer are skipped entirely, since a block needs an
                // int dimension id.
                specList.forEach { spec ->
                    spec.id.toIntOrNull()?.let { dimensionId ->
                        val block = (inflater.inflate(
                            R.layout.auc_product_spec_chooser_block,
                            parent,
                            false
                        ) as ProductSpecBlock).apply {
                            this.dimensionId = dimensionId
                            findViewById<TextView>(R.id.tv_product_item_spec_title).run {
                                text = spec.title
                            }
                            // Each value inflates a radio button as the block's last child, which
                            // then gets its tag and its enabled state from the current candidates.
                            spec.values.forEach { value ->
                                inflater.inflate(
                                    R.layout.auc_product_spec_chooser_block_button,
                                    this,
                                    true
                                )
                                ((children.last() as RadioButton).apply {
                                    // The tag has the form "<specId>,<valueId>". Candidate entries
                                    // are matched against it as a whole ";"-delimited field in
                                    // updateCandidate and setStateOfBlockItem.
                                    val itemTag = "${spec.id}$SPEC_TAG_DESCRIPTION_SEPARATOR${value.id}"
                                    text = value.title
                                    tag = itemTag
                                    setStateOfBlockItem(this, itemTag)
                                }).let { radioButton ->
                                    if (firstBlockItem == null) {
                                        // Remember the first radio button for auto selection.
                                        firstBlockItem = radioButton
                                    }
                                }
                            }
                        }
                        // Index childCount - 1 puts the block just before the picker block: with
                        // the picker alone, the first block goes to index 0 and the second to
                        // index 1.
                        parent.addView(block, parent.childCount - 1)
                        block.setOnBlockItemClickListener(this@AucItemPageSpecChooserFragment)
                    }
                }
                // Auto selection when there is only ONE choice
                if (specList.size == 1) {
                    // Auto-selects by simulating a click, but only when there is a single spec
                    // with a single value.
                    if (specList.firstOrNull()?.values?.size == 1) {
                        firstBlockItem?.performClick()
                    }
                }
            } else {
                // For Product w/o spec...
                numberPickerBinding.numberPickerProductItemSpec.maxValue = totalQuantity
                // Without specs, the picker maximum starts at totalQuantity. With stock left, the
                // first stock entry then sets the model id and may lower that maximum, and the
                // footer is enabled; with zero stock the footer stays off.
                if (totalQuantity > 0) {
                    updateProductSpecData()
                    setFooterButtonEnabled(true)
                }
            }
        }
        // Shows the promotion for the picker's starting value.
        updateProductPromotionDesc(numberPickerBinding.numberPickerProductItemSpec.getValue())
    }

    /**
     * A button is enabled only if some candidate contains its tag as a whole ";"-delimited field,
     * and a null tag disables it. Prefixing ";" lets the first field match: ";1,10;2,20;8;m1"
     * contains ";2,20;" but not ";2,2;".
     */
    private fun setStateOfBlockItem(view: View, tag: String?) {
        view.isEnabled = run {
            tag ?: return@run false
            return@run currentCandidate.any { item -> "$SPEC_TAG_DIMENSION_SEPARATOR$item".contains("$SPEC_TAG_DIMENSION_SEPARATOR$tag$SPEC_TAG_DIMENSION_SEPARATOR") }
        }
    }

    /**
     * Copies the full stock list and resets the candidates to it; at this point no tag is
     * selected, so every entry becomes a candidate.
     */
    private fun buildStockTable(uiModel: AucItemPageSpecChooserUiModel) {
        with(availableSpecSet) {
            clear()
            addAll(uiModel.productSpecSet)
        }
        updateCandidate()
    }

    /**
     * Returns true when every spec block has a selection, including when there are no blocks or no
     * container, which is how products without specs count as fully chosen.
     */
    private fun isAllChosen(): Boolean {
        contentView?.apply {
            for (i in 0 until childCount) {
                getChildAt(i)?.let { childView ->
                    if (childView is ProductSpecBlock) {
                        if (childView.currentSelectedItemTag == null) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Does the same check as isAllChosen, but walks all blocks without stopping early, so
     * currentSelectedTags ends up holding every selected tag for updateCandidate.
     */
    private fun isAllChosenAndMakeSelectedTagSet(): Boolean {
        currentSelectedTags.clear()

        var allChosen = true
        contentView?.apply {
            for (i in 0 until childCount) {
                getChildAt(i)?.let { childView ->
                    if (childView is ProductSpecBlock) {
                        childView.currentSelectedItemTag?.let { tag ->
                            currentSelectedTags.add(tag)
                        } ?: run { allChosen = false }
                    }
                }
            }
        }
        return allChosen
    }

    /**
     * Does nothing once the fragment is no longer valid. Otherwise it refreshes the shared cart
     * count. For buy-now it posts a sticky event and, when a seller screen name is known, pushes
     * the checkout fragment through the activity's navigation controller.
     */
    private fun onSpecChooserOK(directToCheckOut: Boolean) {
        if (!this.isValid()) return

        sharableViewModel.refreshListingCountInCart()

        if (directToCheckOut) {
            AucEventManager.postSticky(
                AucStickyEventType.BuyNowAndDirectToCheckout,
                AucEvent.BuyNowAndDirectToCheckout()
            )

            val sellerScreenName = viewModel.uiModel.sellerScreenName
            if (!sellerScreenName.isNullOrEmpty()) {
                activity?.run {
                    findNavigationController()?.run {
                        pushChildFragment(AucCheckOutFragment.newInstance(sellerScreenName))
                    }
                }
            }
        }
    }

    /**
     * Blocks that already have a selection keep their button states; only blocks still waiting for
     * a choice are re-checked against the narrowed candidates, and a tag that is not a String
     * disables its button.
     */
    private fun refreshItemStatusForUnSelectedBlocks() {
        contentView?.apply {
            for (i in 0 until childCount) {
                getChildAt(i).run blockScope@{
                    if (this@blockScope is ProductSpecBlock) {
                        if (this@blockScope.currentSelectedItemTag == null) {
                            this@blockScope.allItemViews.forEach { view ->
                                setStateOfBlockItem(view, view.tag as? String)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This rebuilds the candidates from the full stock set, keeping only entries that contain
     * every selected tag as a whole field. With no tags selected, every entry stays a candidate.
     */
    private fun updateCandidate() {
        // Example: with entries "1,10;2,20;8;m1" and "1,11;2,20;3;m2" and the tag "1,10" selected,
        // only the first entry stays. The break stops checking an entry at its first missing tag.
        with(currentCandidate) {
            clear()
            addAll(availableSpecSet)
        }
        availableSpecSet.forEach { item ->
            for (selectedItem in currentSelectedTags) {
                if (!"$SPEC_TAG_DIMENSION_SEPARATOR$item".contains("$SPEC_TAG_DIMENSION_SEPARATOR$selectedItem$SPEC_TAG_DIMENSION_SEPARATOR")) {
                    currentCandidate.remove(item)
                    break
                }
            }
        }
    }

    /**
     * Uses the first pair whose threshold is above the quantity, or the last pair if none is: with
     * (2, 10) and (5, 30), quantity 1 gives (2, 10), while 3 and 6 both give (5, 30). The text is
     * hidden when there are no pairs or the value cannot be formatted.
     */
    private fun updateProductPromotionDesc(quantity: Int) {
        val promotionTextView = productPromotionTv ?: return
        if (qtyPricePairs.isEmpty()) {
            promotionTextView.visibility = View.GONE
            return
        }

        // Get the pair that applies to current quantity
        val targetQtyPricePair = qtyPricePairs.find { quantity < it.first }
            ?: qtyPricePairs.last()

        val offValueWithPrefix = targetQtyPricePair.second.numberStringWithComma() ?: run {
            promotionTextView.visibility = View.GONE
            return
        }

        SpannableString(
            string(
                R.string.auc_product_item_product_promotion_item_detail,
                targetQtyPricePair.first.toString(),
                offValueWithPrefix
            )
        ).apply {
            // Colours the last (value length + 1) characters, that is, the formatted value and the
            // one character before it. For example, a 20-character text with "1,000" colours
            // indices 14 to 20.
            setSpan(
                ForegroundColorSpan(color(R.color.auc_red)),
                this.length - offValueWithPrefix.length - 1,
                this.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            promotionTextView.run {
                visibility = View.VISIBLE
                text = this@apply
            }
        }
    }

    private fun updateProductSpecData() {
        try {
            // Reads the first candidate as fields ending in max quantity and model id:
            // "1,10;2,20;8;m1" gives 8 and "m1", and the 8 becomes 5 under a purchase limit of 5.
            // The picker value is then clamped to that maximum. An empty list or a non-numeric
            // quantity throws, is printed, and leaves the model id and picker unchanged.
            currentCandidate[0].split(SPEC_TAG_DIMENSION_SEPARATOR).let { arrayList ->
                var maxQuantityForTargetClass = arrayList[arrayList.size - 2].toInt()

                if (isPurchaseLimitSet) {
                    if (maxQuantityForTargetClass > purchaseLimit) maxQuantityForTargetClass =
                        purchaseLimit
                }
                modelId = arrayList[arrayList.size - 1]

                (numberPicker!!).apply {
                    maxValue = maxQuantityForTargetClass
                    if (value > maxQuantityForTargetClass) {
                        value = maxQuantityForTargetClass
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * For buy-now, a quantity error still completes the flow: the host is told and checkout opens,
     * but there is no toast and no tracking. For add-to-cart the dialog simply closes.
     */
    private fun handleQuantityError() {
        if (directToCheckOut) {
            onSpecChooserListener?.onSpecChooserOK(true, viewModel.uiModel)
            onSpecChooserOK(true)
            dismissAllowingStateLoss()
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Same effect as assigning onSpecChooserListener directly.
     */
    fun setOnSpecChooserListener(listener: OnSpecChooserListener?) {
        onSpecChooserListener = listener
    }

    companion object {
        /**
         * Passed as the tag for sales tracking and error handling.
         */
        const val TAG = "ECProductItemSpecChooserFragment"
        /**
         * Separates the fields of a stock entry.
         */
        const val SPEC_TAG_DIMENSION_SEPARATOR = ";"
        /**
         * Separates the spec id from the value id inside a button tag.
         */
        const val SPEC_TAG_DESCRIPTION_SEPARATOR = ","

        /**
         * Builds the UI model from a listing item plus the seller screen name, which is later
         * needed to open checkout after buying now.
         */
        fun newInstance(
            sellerScreenName: String,
            listingItem: AucListingItem,
            actionType: ActionType
        ): AucItemPageSpecChooserFragment {
            return AucItemPageSpecChooserFragment().apply {
                arguments = bundleOf(
                    "arg_spec_chooser_ui_mode" to AucItemPageSpecChooserUiModel.from(
                        listingItem,
                        sellerScreenName
                    ),
                    "arg_action_type" to actionType
                )
            }
        }

        /**
         * Builds the UI model from a product detail alone, under the same argument keys.
         */
        fun newInstance(
            productDetail: ECProductDetail,
            actionType: ActionType
        ): AucItemPageSpecChooserFragment {
            return AucItemPageSpecChooserFragment().apply {
                arguments = bundleOf(
                    "arg_spec_chooser_ui_mode" to AucItemPageSpecChooserUiModel.from(
                        productDetail
                    ),
                    "arg_action_type" to actionType
                )
            }
        }
    }
}
