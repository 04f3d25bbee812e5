/*
 * Shows a modal dialog where the seller fills in the required attributes of the chosen category
 * before posting. onCreate loads the attribute list from the arguments. onCreateView builds one
 * row per required radio, checkbox or text attribute, pre-fills each row from results already
 * stored on the post model, and builds the clickable category path header. Every edit calls
 * BaseAttribute.updateButton, which keeps nonFinishedAttributes current and enables confirm only
 * when that set is empty. Confirm writes each row's value back onto its attribute, stores the list
 * on categoryPickerItem, notifies the listener and dismisses; cancel and Back notify the listener
 * of cancellation.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentCategoryAttributeBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemAttributeCheckboxBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemAttributeMultipleBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemAttributeRadioBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemAttributeTextBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucToggleStyleCheckboxBinding
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryAttribute.AttributeType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucPostCategoryAttributeFragment : AucPostBaseModalDialogFragment() {
    /**
     * Numbered copies of the argument attributes, filled in onCreate. A row is built only for
     * entries that are required and of a supported type.
     */
    private val listAttribute = arrayListOf<ECCategoryAttribute>()
    private var _binding: AucFragmentCategoryAttributeBinding? = null
    private var categoryTree: List<ECCategory>? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Category picker that builds the header links and handles their clicks. It must be set
     * through setParentFragment before onCreateView runs, because makeLinkSpan is called there
     * directly.
     */
    private var parentFragment: CategoryPathHost? = null
    /**
     * Rows whose current value fails checkResult. Confirm stays disabled while this set is
     * non-empty. It is created in onCreateView before any row exists, since updateButton
     * dereferences it with !!.
     */
    private var nonFinishedAttributes: HashSet<BaseAttribute>? = null
    private var onFinishFillAttributeListener: OnFinishFillAttributeListener? = null

    /**
     * Rows in display order; onConfirmButtonClicked collects results from exactly these rows.
     */
    private val attributeList = arrayListOf<BaseAttribute>()

    /**
     * Read from the arguments on every access, under the same key that newInstance writes; it
     * throws when the key is absent.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() {
            return BundleCompat.getParcelable(requireArguments(), "KEY_POST_DATA_MODEL", AucPostDataUiModel::class.java)
                ?: throw IllegalStateException(" can not get PostDataModel")
        }

    companion object {
        private const val ARG_CATEGORY_ATTR = "arg_category_attr"
        /**
         * The only place both argument keys are written. A fragment created without it fails in
         * onCreate and on the first postDataUiModel access.
         */
        fun newInstance(
            postDataUiModel: AucPostDataUiModel,
            attrs: List<ECCategoryAttribute>
        ) = AucPostCategoryAttributeFragment().apply {
            arguments = bundleOf(
                "KEY_POST_DATA_MODEL" to postDataUiModel,
                ARG_CATEGORY_ATTR to attrs
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each attribute is copied with its 1-based position as the first copy argument, so the
        // first attribute gets 1. A missing list throws instead of leaving the dialog empty.
        listAttribute.apply {
            addAll(
                BundleCompat.getParcelableArrayList(
                    requireArguments(),
                    ARG_CATEGORY_ATTR,
                    ECCategoryAttribute::class.java
                )?.mapIndexed { index, cat ->
                    cat.copy(index + 1)
                } ?: throw IllegalStateException("can not get category attributes")
            )
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeVisibility = insets.isVisible(WindowInsetsCompat.Type.ime())
        val rootView = binding.root
        // The overlay space is always added, and the system-bar bottom inset only while the
        // keyboard is hidden. For example, a 48px bar and 60px space give 108px of padding
        // normally and 60px with the keyboard open.
        val bottomPadding = when (imeVisibility) {
            true -> {
                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
            }

            false -> {
                systemInsets.bottom + pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
            }
        }
        rootView.setPadding(
            rootView.paddingLeft,
            rootView.paddingTop,
            rootView.paddingRight,
            bottomPadding
        )
        return super.onApplyWindowInsets(v, insets)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base dialog view supplies content, cancelView and the confirm button that this
        // method uses.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        postDataUiModel.categoryPickerItem?.let {
            this.categoryTree = it.categoryTree
        }
        // Removing the layout animation stops the base container from animating rows as they are
        // added one by one.
        v.findViewById<ViewGroup>(R.id.vg_post_modal_base)?.run {
            layoutAnimation = null
        }
        _binding = AucFragmentCategoryAttributeBinding.inflate(inflater, container, false)
        content.addView(binding.root)
        val categoryPickerItem = postDataUiModel.categoryPickerItem
        // Earlier results keyed by title, used for pre-filling. Entries with a null or empty title
        // are dropped, and a later entry with the same title replaces an earlier one.
        val attrResultList = HashMap<String?, ECCategoryAttribute>()
        val attrResult = categoryPickerItem?.categoryAttributeResult?.filter {
            !it.title.isNullOrEmpty()
        }
        attrResult?.forEach { map ->
            attrResultList[map.title] = map
        }
        nonFinishedAttributes = hashSetOf()
        for (i in listAttribute.indices) {
            val targetAttr = listAttribute[i]
            val type = targetAttr.type
            // Optional attributes and unsupported types get no row, so they are also left out of
            // the result list stored on confirm.
            if (targetAttr.isRequired == true) {
                val attribute: BaseAttribute =
                    when (type) {
                        AttributeType.RadioBox -> {
                            RadioAttribute(targetAttr)
                        }

                        AttributeType.CheckBox -> {
                            // A column count of 1 makes the checkbox row use the vertical list
                            // adapter rather than the grid.
                            CheckBoxAttribute(targetAttr, 1)
                        }

                        AttributeType.Text -> {
                            TextAttribute(targetAttr)
                        }

                        else -> continue
                    }
                attributeList.add(attribute)
                // The view is inflated before assignValue runs, because pre-filling needs the
                // row's binding and adapters to exist.
                binding.eccategoryAttrLv.addView(
                    attribute.getInflaterView(
                        binding.eccategoryAttrLv,
                        LayoutInflater.from(binding.eccategoryAttrLv.context)
                    )
                )
                // A row starts as unfinished when no earlier result has its title, or when the
                // earlier values don't satisfy checkResult.
                if (attrResultList[targetAttr.title]?.title != null && attrResultList[targetAttr.title]?.title == targetAttr.title) {
                    if (!attribute.assignValue(attrResultList[targetAttr.title]?.values)) nonFinishedAttributes?.add(
                        attribute
                    )
                } else {
                    nonFinishedAttributes?.add(attribute)
                }
            }
        }
        // The header is rebuilt as a path. Every category except the last becomes a link through
        // the host, followed by a separator. The last category is shown in the link color and
        // cannot be clicked.
        binding.cheader.text = ""
        val color = requireContext().getStyledAttrs().getColor(R.attr.aucLinkActive)
        categoryTree?.let { tree ->
            tree.toTypedArray().forEachIndexed { index, eccategory ->
                val title = eccategory.title ?: ""
                if (index == tree.lastIndex) {
                    val linkStr = SpannableString(title)
                    val linkColor = ForegroundColorSpan(color)
                    linkStr.setSpan(linkColor, 0, title.length, 0)
                    binding.cheader.append(linkStr)
                } else {
                    val listener = View.OnClickListener {
                        // Clicking a path link cancels this dialog first, which reaches
                        // cancelAttribute, and then asks the host to show the clicked category.
                        cancelView.performClick()
                        parentFragment?.showAnimationForCategoryAttribute(tree[index])
                    }
                    binding.cheader.append(
                        parentFragment?.makeLinkSpan(title, listener)
                    )
                    if (index != tree.lastIndex) binding.cheader.append(" \u3009 ")
                    parentFragment?.makeLinksFocusable(binding.cheader)
                }
            }
        }

        // Sets the initial confirm state from pre-filling. For example, two required rows with one
        // pre-filled leaves one unfinished row, so confirm starts disabled.
        if (nonFinishedAttributes?.size ?: 0 > 0) activateConfirmButton(false) else activateConfirmButton(
            true
        )
        return v
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Window animations are turned off before the base class shows the view.
        dialog?.window?.setWindowAnimations(0)
        super.onViewCreated(view, savedInstanceState)
        // The view must hold focus for the key listener to receive Back. Only ACTION_DOWN is
        // handled, and returning true consumes the key so default dismissal does not also run.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                onCancelButtonClicked()
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onCancelButtonClicked() {
        // The listener is told before the base class handles the cancellation.
        this.onFinishFillAttributeListener?.cancelAttribute()
        super.onCancelButtonClicked()
    }

    /**
     * Each setResult replaces its attribute's option list with the chosen values. The stored list
     * therefore holds the same attribute objects as listAttribute, now carrying answers instead of
     * options. A checkbox row whose adapter was never built throws here.
     */
    override fun onConfirmButtonClicked() {
        val categoryAttributeResult = mutableListOf<ECCategoryAttribute>()
        attributeList.forEach {
            it.setResult()
            it.attr?.let { attr -> categoryAttributeResult.add(attr) }
        }
        postDataUiModel.categoryPickerItem?.categoryAttributeResult = categoryAttributeResult

        this.onFinishFillAttributeListener?.confirmAttribute()
        dismiss()
    }

    /**
     * Optional; when it is null, confirm and cancel notify nobody.
     */
    fun setOnFinishFillAttributeListener(onFinishFillAttributeListener: OnFinishFillAttributeListener?) {
        this.onFinishFillAttributeListener = onFinishFillAttributeListener
    }

    /**
     * Must be called before the view is created for the header links to be built.
     */
    fun setParentFragment(fragment: CategoryPathHost?) {
        this.parentFragment = fragment
    }

    override fun setTitle(textView: TextView) {
        textView.text = getString(R.string.auc_mainpost_categorypicker_title) + " - " +
                getString(R.string.auc_mainpost_category_attribute_title)
    }


    /**
     * Multi-select row. selectedNum counts the checked options, and the row is complete once at
     * least one is checked.
     */
    inner class CheckBoxAttribute(attribute: ECCategoryAttribute?, columnNum: Int) :
        BaseAttribute(attribute) {

        private var selectedNum = 0
        /**
         * Values of 1 or less mean a single-column list; setup normalises them to 1.
         */
        private var columnNum = 0
        private var linearOptionAdapter: LinearOptionAdapter? = null
        private var gridOptionAdapter: GridOptionAdapter? = null

        private lateinit var binding: AucListitemAttributeMultipleBinding
        override fun getInflaterView(parent: ViewGroup, inflater: LayoutInflater): View {
            binding = AucListitemAttributeMultipleBinding.inflate(inflater, parent, false)
            setup()
            return binding.root
        }

        init {
            this@CheckBoxAttribute.columnNum = columnNum
        }

        /**
         * Only one of the two adapters is created, chosen by columnNum. assignValue and setResult
         * pick the same adapter by the same test.
         */
        private fun setup() {
            binding.attributeName.text = attr?.title
            val values = attr?.values ?: listOf()
            binding.attributeGrid.run {
                if (columnNum > 1) {
                    gridOptionAdapter = GridOptionAdapter(values, binding.root.context)
                    setNumColumns(columnNum)
                    setVerticalSpacing(pixelSize(R.dimen.auc_margin_item))
                    setHorizontalSpacing(pixelSize(R.dimen.auc_margin_item))
                    setPadding(getDpInt(15), 0, getDpInt(15), getDpInt(15))
                    isExpanded = true
                    adapter = gridOptionAdapter
                } else {
                    // Assigns the row's field, not the grid's, so later columnNum > 1 tests agree
                    // with the adapter built here.
                    columnNum = 1
                    linearOptionAdapter = LinearOptionAdapter(values, binding.root.context)
                    setPadding(getDpInt(15), getDpInt(15), getDpInt(15), getDpInt(15))
                    setBackgroundColor(color(R.color.auc_header_background))
                    setVerticalSpacing(pixelSize(R.dimen.auc_item_divider_height))
                    isExpanded = true
                    adapter = linearOptionAdapter
                }
            }
        }

        override fun checkResult(): Boolean {
            return selectedNum > 0
        }

        /**
         * Marks each earlier value found among the options and adds to selectedNum. For options
         * [A, B, C] and values [C, X, null], only index 2 is marked, X and null are skipped, and
         * the method returns true. The new array replaces the adapter's state.
         */
        override fun assignValue(values: List<String?>?): Boolean {
            attr?.values?.let { listOptions ->
                values?.let { listSelected ->
                    val arrChosen = BooleanArray(listOptions.size)
                    listSelected.forEach { tmpString ->
                        tmpString?.let {
                            val idx = listOptions.indexOf(it)
                            if (idx >= 0) {
                                arrChosen[idx] = true
                                selectedNum++
                            }
                        }
                    }
                    if (columnNum > 1) {
                        gridOptionAdapter?.isSelected = arrChosen
                    } else {
                        linearOptionAdapter?.checkStates = arrChosen
                    }
                }
            }
            return checkResult()
        }

        @Throws(IllegalStateException::class)
        override fun setResult() {
            attr?.let {
                val selectedValues = mutableListOf<String>()
                lateinit var isSelected: BooleanArray
                if (columnNum > 1) {
                    isSelected = gridOptionAdapter?.isSelected
                        ?: throw IllegalStateException("cannot get selected array")
                } else {
                    isSelected = linearOptionAdapter?.checkStates
                        ?: throw IllegalStateException("cannot get selected array")
                }
                for (i in isSelected.indices) {
                    if (isSelected[i]) {
                        selectedValues.add(it.values?.getOrNull(i) ?: continue)
                    }
                }
                it.values = selectedValues
            }
        }

        /**
         * checkStates is indexed like data and is the state that setResult reads for single-column
         * rows.
         */
        private inner class LinearOptionAdapter constructor(
            data: List<String?>,
            private val context: Context
        ) : BaseAdapter() {
            private val data = data

            lateinit var checkStates: BooleanArray

            init {
                checkStates = BooleanArray(data.size).apply {
                    for (i in indices) {
                        this[i] = false
                    }
                }
            }


            override fun getCount(): Int {
                return data.size
            }

            override fun getItem(position: Int): Any? {
                return null
            }

            override fun getItemId(position: Int): Long {
                return 0
            }

            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Reuses a recycled row when one is offered, and inflates a new one otherwise.
                val itemBinding = when (convertView) {
                    null -> AucListitemAttributeCheckboxBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )

                    else -> {
                        AucListitemAttributeCheckboxBinding.bind(convertView)
                    }
                }
                itemBinding.attributeName.text = data[position]

                itemBinding.checkbox.run {
                    // The checkbox state comes from checkStates, so rows bound again on scroll
                    // show the stored choice.
                    isChecked = isChecked(position)
                    // Each change updates the stored state and the counter, then re-evaluates
                    // whether the whole form can be confirmed.
                    setOnCheckedChangeListener { _, isChecked ->
                        when (isChecked) {
                            true -> {
                                checkStates[position] = true
                                selectedNum++
                            }

                            false -> {
                                checkStates[position] = false
                                selectedNum--
                            }
                        }
                        updateButton()
                    }
                }
                return itemBinding.root
            }

            private fun isChecked(position: Int): Boolean {
                return checkStates[position]
            }
        }

        /**
         * Grid variant of the checkbox row, using toggle-style checkboxes whose click handler
         * flips the stored state.
         */
        private inner class GridOptionAdapter constructor(
            data: List<String?>,
            private val context: Context
        ) :
            BaseAdapter() {
            private val data = data

            var isSelected =
                BooleanArray(data.size).apply {
                    for (i in indices) {
                        this[i] = false
                    }
                }


            override fun getCount(): Int {
                return data.size
            }

            override fun getItem(position: Int): Any? {
                return null
            }

            override fun getItemId(position: Int): Long {
                return 0
            }

            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val itemBinding = AucToggleStyleCheckboxBinding.bind(
                    convertView
                        ?: LayoutInflater.from(context)
                            .inflate(R.layout.auc_toggle_style_checkbox, parent, false)
                )
                itemBinding.root.text = data[position]
                itemBinding.root.isChecked = isSelected[position]
                itemBinding.root.setOnClickListener {
                    // Flips the stored state first, then sets the checkbox from it, so the view
                    // always mirrors the array.
                    isSelected[position] = !isSelected[position]
                    when (isSelected[position]) {
                        true -> {
                            selectedNum++
                        }

                        false -> {
                            selectedNum--
                        }
                    }
                    it as CheckBox
                    it.isChecked = isSelected[position]
                    updateButton()
                }
                return itemBinding.root
            }
        }
    }


    /**
     * Single-choice row built on a spinner. Position 0 is a prompt, and option i sits at position
     * i + 1.
     */
    inner class RadioAttribute constructor(
        attribute: ECCategoryAttribute
    ) : BaseAttribute(attribute) {

        /**
         * True only while a real option, not the prompt, is selected.
         */
        var isSelected = false
        /**
         * Text of the current spinner entry, written back by setResult. Before any selection event
         * it holds the attribute title.
         */
        var radioResult = attr!!.title

        private lateinit var binding: AucListitemAttributeRadioBinding
        override fun getInflaterView(parent: ViewGroup, inflater: LayoutInflater): View {
            binding = AucListitemAttributeRadioBinding.inflate(inflater, parent, false)
            setup(binding.root)
            return binding.root
        }

        private fun getSpinner(): Spinner {
            return binding.attributeSpinner
        }

        private fun setup(v: View){
            binding.root.setBackgroundColor(color(R.color.auc_white))
            attr ?: return
            binding.attributeName.text = attr!!.title

            // The first spinner entry is the "please select" prompt, followed by the options
            val list = mutableListOf<String?>()
            // The prompt takes position 0, which shifts every option by one in onItemSelected and
            // assignValue.
            list.add(string(R.string.auc_mainpost_category_attribute_please_select, attr.title.orEmpty()))
            list.addAll(attr.values?:emptyList<String?>())
            val arrayAdapter = ArrayAdapter(
                v.context,
                R.layout.auc_spinner_category_attribute, R.id.tv_spinner_option, list
            )
            arrayAdapter.setDropDownViewResource(R.layout.auc_spinner_popup_category_attribute)
            getSpinner().adapter = arrayAdapter
            getSpinner().onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int, id: Long
                    ) {
                        // Choosing the prompt again makes the row unfinished, and radioResult then
                        // holds the prompt text.
                        isSelected = position > 0
                        radioResult = list[position]
                        updateButton()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }

        override fun checkResult(): Boolean {
            return this.isSelected
        }

        /**
         * Only the first earlier value is used. For options [S, M, L] and value M, checkedIdx is 1
         * and the spinner moves to position 2. An unknown value leaves the row unselected and
         * returns false.
         */
        override fun assignValue(values: List<String?>?): Boolean {
            val selectedValue = values?.firstOrNull()
            val radioValues = attr?.values
            if (selectedValue != null && radioValues != null && radioValues.isNotEmpty()) {
                val checkedIdx = radioValues.indexOf(selectedValue)
                if (checkedIdx >= 0) {
                    isSelected = true
                    getSpinner().setSelection(checkedIdx + 1)
                }
            }
            return checkResult()
        }

        @Throws(IllegalStateException::class)
        override fun setResult() {
            // Writes the current entry as a one-element list, and does nothing when radioResult is
            // null.
            val radioResult = this.radioResult ?: return
            attr?.values = listOf(radioResult)
        }
    }

    /**
     * Free-text row. It is complete once the entered length reaches the attribute's minLength.
     */
    inner class TextAttribute constructor(
        attribute: ECCategoryAttribute?
    ) : BaseAttribute(attribute) {

        private lateinit var binding: AucListitemAttributeTextBinding
        override fun getInflaterView(parent: ViewGroup, inflater: LayoutInflater): View {
            binding = AucListitemAttributeTextBinding.inflate(inflater, parent, false)
            setup()
            return binding.root
        }

        private fun setup() {
            binding.root.setBackgroundColor(color(R.color.auc_white))
            binding.attributeName.run {
                val title = attr?.title
                text = title
                // One fixed title gets an info icon and a clickable label that opens a web page
                // dialog with instructions from AucEndpointManager.
                if(title == "商品檢驗字號") {
                    compoundDrawablePadding = getDpInt(4)
                    setCompoundDrawablesWithIntrinsicBounds(null, null,
                        R.drawable.auc_vt_ic_exclamation.drawable(context), null)

                    setOnClickListener {
                        val fragment = AucWebPageDialogFragment.newInstance("", AucEndpointManager.getInstructionOfVerificationLicenseUrl())
                        fragment.show(childFragmentManager, fragment.hashCode().toString())
                    }
                }
            }

            binding.attributeEditext.run {
                // Every text change re-evaluates completion, including the setText done by
                // assignValue.
                doAfterTextChanged {
                    updateButton()
                }
                imeOptions = EditorInfo.IME_ACTION_DONE
                // The Done action clears focus and hides the keyboard; returning true consumes the
                // action.
                setOnEditorActionListener { _, actionId, _ ->
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        clearFocus()
                        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
                        true
                    } else{
                        false
                    }
                }
            }
            // A length cap is applied only when maxLength is positive; null or 0 leaves input
            // unlimited.
            attr?.maxLength?.let {
                if (it > 0) {
                    binding.attributeEditext.filters = arrayOf(InputFilter.LengthFilter(it))
                }
            }
        }

        override fun checkResult(): Boolean {
            // With minLength 3, "ab" fails and "abc" passes. When minLength is null the result is
            // always false, so a required text row without one keeps confirm disabled.
            return attr?.minLength?.let { binding.attributeEditext.text.length >= it } ?: false
        }

        override fun assignValue(values: List<String?>?): Boolean {
            // Only the first earlier value is shown. setText fires the text listener, so
            // updateButton runs during pre-filling too.
            values?.firstOrNull()?.let {
                binding.attributeEditext.setText(it)
            }
            return checkResult()
        }

        override fun setResult() {
            attr ?: return
            // Stores the entered text as a one-element list, even when it is empty.
            attr.values = listOf(binding.attributeEditext.text.toString())
        }
    }

    /**
     * The category picker that opened this dialog: it draws the category path links in the header
     * and shows a category picked from them.
     */
    interface CategoryPathHost {
        /**
         * Returns the clickable span appended to the header for one path segment.
         */
        fun makeLinkSpan(text: CharSequence, listener: View.OnClickListener?): SpannableString

        fun makeLinksFocusable(tv: TextView)

        /**
         * Called after this dialog has been cancelled, with the clicked category.
         */
        fun showAnimationForCategoryAttribute(category: ECCategory)
    }

    /**
     * confirmAttribute runs after results are stored on the post model, and cancelAttribute before
     * the base cancel handling.
     */
    interface OnFinishFillAttributeListener {
        fun confirmAttribute()

        fun cancelAttribute()
    }

    /**
     * Common contract of a row: build the view, pre-fill, test completion and write back. attr is
     * the same object held in listAttribute, so setResult changes that entry.
     */
    abstract inner class BaseAttribute constructor(
        attribute: ECCategoryAttribute?
    ) {
        val attr = attribute
        abstract fun setResult()
        abstract fun getInflaterView(parent: ViewGroup, inflater: LayoutInflater): View
        abstract fun assignValue(values: List<String?>?): Boolean
        abstract fun checkResult(): Boolean

        /**
         * Adds the row to the unfinished set or removes it, then enables confirm only when the set
         * is empty. Set semantics make repeated calls harmless.
         */
        fun updateButton() {
            if (checkResult()) {
                nonFinishedAttributes!!.remove(this)
            } else {
                nonFinishedAttributes!!.add(this)
            }
            if (nonFinishedAttributes!!.size > 0) activateConfirmButton(false) else activateConfirmButton(
                true
            )
        }

    }
}
