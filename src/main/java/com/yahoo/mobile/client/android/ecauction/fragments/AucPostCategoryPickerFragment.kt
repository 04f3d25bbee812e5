/*
 * Runs a modal category picker in which the user drills down through category levels, each level
 * shown in its own ListView that slides in from the right on push and from the left on pop.
 * Tapping a branch row loads its children off the main thread through loadSubCategories.
 * onSubCategoriesLoaded then builds the next ListView and places and animates it according to
 * actionType. Breadcrumb links, the back key and showAnimationForCategoryAttribute move back up
 * the levels. Tapping a leaf, suggestion or history row records selectedCategoryId,
 * selectedCategoryLevel and categoryPickerItem, and after a short delay either enables confirm or
 * opens the attribute dialog. The flag actionDone lets one navigation or selection run at a time,
 * and categoryLists, categoryTree and currentIdx are indexed together by level.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.graphics.Insets
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCategoryPickerBreadcrumbBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCategoryPickerCategoryBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCategoryPickerSelectionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucDescriptionGreyBinding
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.extension.newRootCategoryInstance
import com.yahoo.mobile.client.android.ecauction.ui.ClickableString
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Dialog fragment that hosts the level lists inside content and acts as the category path host for
 * the attribute dialog it opens.
 */
@StabilityInferred(parameters = 0)
class AucPostCategoryPickerFragment : AucPostBaseModalDialogFragment(),
    AucPostCategoryAttributeFragment.CategoryPathHost {
    /**
     * Tells onSubCategoriesLoaded where the freshly loaded list goes. PUSH adds it one level
     * deeper, POP replaces the previous level, and BREADCRUMB replaces the level already stored in
     * currentIdx and drops every deeper level.
     */
    enum class ActionType {
        PUSH,
        POP,
        BREADCRUMB
    }

    /**
     * The ordinals double as adapter view types; getViewTypeCount returns the number of entries,
     * so every ordinal stays below it as ListView requires.
     */
    enum class ItemType {
        CATEGORY,
        HEADER,
        SELECTION,
        BREADCRUMB
    }

    /**
     * A row that renders itself. Its viewType must be an ItemType ordinal so that ListView hands
     * back only a convertView inflated from the same layout.
     */
    interface BaseItem {
        fun getView(inflater: LayoutInflater, convertView: View?, parent: ViewGroup): View
        val viewType: Int
        val categoryPickerItem: ECCategoryPickerItem?
    }

    /**
     * Grey, non-selectable text row; it carries no picker item, so selection matching skips it.
     */
    @StabilityInferred(parameters = 0)
    class HeaderItem(private val name: String) : BaseItem {
        override fun getView(
            inflater: LayoutInflater,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // A recycled convertView arrives only for the HEADER view type, so binding it to the
            // description layout matches what was inflated.
            val rootView = convertView ?: inflater.inflate(R.layout.auc_description_grey, parent, false)
            val binding = AucDescriptionGreyBinding.bind(rootView)
            binding.tvDescription.text = name
            return rootView
        }

        override val viewType: Int
            get() = ItemType.HEADER.ordinal

        override val categoryPickerItem: ECCategoryPickerItem?
            get() = null
    }

    /**
     * Row for one category in a level list. A leaf shows a radio button and selects the category;
     * a branch shows an indicator and pushes into its children.
     */
    inner class CategoryItem(category: ECCategory?) : BaseItem {
        /**
         * Tagged CATEGORY; onSubCategoriesLoaded compares this type and the category id with the
         * recorded selection to restore the check.
         */
        internal val pickerItem: ECCategoryPickerItem = ECCategoryPickerItem(category, ECCategoryPickerItem.CategoryItemType.CATEGORY)
        private val uncheckedDrawable: Drawable =
            drawable(R.drawable.auc_vt_ic_radio_button_unchecked)
        private val checkedDrawable: Drawable =
            drawable(R.drawable.auc_vt_ic_radio_button_checked)
        /**
         * Whether this row is the current selection. getView, onSubCategoriesLoaded and
         * cancelAttribute in redirectToAttribute write it.
         */
        var isCheck: Boolean = false

        override fun getView(
            inflater: LayoutInflater,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rootView = convertView ?: inflater.inflate(
                R.layout.auc_category_picker_category, parent, false
            )
            val binding = AucCategoryPickerCategoryBinding.bind(rootView)
            binding.ccontent.text = pickerItem.category?.title
            val category = pickerItem.category
            // Only leaves can be selected; any non-leaf or null category takes the branch path
            // below.
            if (category?.isLeaf == true) {
                binding.imgBtnRadio.visibility = View.VISIBLE
                binding.indicatorIcon.visibility = View.GONE
                // The radio state follows the fragment-wide selectedCategoryId. A recycled row
                // whose id no longer matches is reset to unchecked, and the checked icon is drawn
                // only when the id matches and isCheck is already true.
                if (category.id != selectedCategoryId) {
                    binding.imgBtnRadio.setImageDrawable(uncheckedDrawable)
                    this.isCheck = false
                } else {
                    if (this.isCheck) {
                        binding.imgBtnRadio.setImageDrawable(checkedDrawable)
                    }
                }
                rootView.throttle.setOnClickListener { v ->
                    if (FastClickUtils.isFastClick() || !actionDone) return@setOnClickListener
                    actionDone = false
                    // Confirm stays disabled until the delayed block re-evaluates the new
                    // selection.
                    activateConfirmButton(false)
                    // Tapping an already checked row deselects it: the id becomes "0" and the
                    // level 0. Otherwise the id becomes this category's id and the level becomes
                    // currentIdx; for example, a tap on an unchecked leaf in the third list
                    // records level 2.
                    selectedCategoryId = if (this@CategoryItem.isCheck) {
                        "0"
                    } else {
                        category.id ?: ""
                    }
                    selectedCategoryLevel = if (this@CategoryItem.isCheck) {
                        NON_SELECTED_CATEGORY_LEVEL
                    } else {
                        currentIdx
                    }
                    this@CategoryItem.isCheck = !this@CategoryItem.isCheck
                    // The fragment stores a copy rather than this row's own picker item, so the
                    // recorded selection is a separate object from the row.
                    if (this@CategoryItem.isCheck) {
                        // record categories selected
                        this@AucPostCategoryPickerFragment.categoryPickerItem = pickerItem.copy()
                    } else {
                        this@AucPostCategoryPickerFragment.categoryPickerItem = null
                    }
                    binding.imgBtnRadio.setImageDrawable(if (this@CategoryItem.isCheck) checkedDrawable else uncheckedDrawable)
                    // ignore other radios
                    for (lv in categoryLists) {
                        if (lv != null && lv !== v.parent) {
                            runCatching {  // in case this list got removed while looping
                                for (i in 0 until lv.count) {
                                    lv.getChildAt(i)?.findViewById<ImageView>(R.id.imgBtnRadio)?.setImageDrawable(
                                        uncheckedDrawable
                                    )
                                }
                            }
                        }
                    }
                    // ask system to redraw since we changed views of some items not shown
                    updateListViewStatus()

                    // Waits the platform's medium animation duration so the radio change is drawn
                    // before confirm is re-enabled or the dialog opens.
                    rootView.postDelayed({
                        activateConfirmButton(this@AucPostCategoryPickerFragment.categoryPickerItem != null)
                        // Only a category that has just been checked and has required attributes
                        // opens the attribute dialog; in that case actionDone stays false here.
                        if (this@CategoryItem.isCheck && pickerItem.hasRequiredAttributes()) {
                            redirectToAttribute(this@CategoryItem)
                        } else {
                            actionDone = true
                        }
                    }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                }
            } else {
                binding.imgBtnRadio.visibility = View.GONE
                binding.indicatorIcon.visibility = View.VISIBLE
                // A branch tap sets PUSH, so the list built from the loaded children slides in one
                // level deeper. A failed load resets actionDone inside loadSubCategories.
                rootView.throttle.setOnClickListener { _ ->
                    if (FastClickUtils.isFastClick() || !actionDone) return@setOnClickListener
                    actionType = ActionType.PUSH
                    category?.let { loadSubCategories(it, true) }
                }
            }
            return rootView
        }

        override val viewType: Int
            get() = ItemType.CATEGORY.ordinal

        override val categoryPickerItem: ECCategoryPickerItem
            get() = pickerItem

    }

    /**
     * Row for a suggested or history category that shows the full breadcrumb description; type
     * decides which selection branch runs.
     */
    inner class SelectionItem(category: ECCategory?, val type: ECCategoryPickerItem.CategoryItemType) : BaseItem {
        internal val pickerItem: ECCategoryPickerItem = ECCategoryPickerItem(category, type)
        private val uncheckedDrawable: Drawable =
            drawable(R.drawable.auc_vt_ic_radio_button_unchecked)
        private val checkdDrawable: Drawable =
            drawable(R.drawable.auc_vt_ic_radio_button_checked)
        var isCheck: Boolean = false

        override fun getView(
            inflater: LayoutInflater,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rootView = convertView ?: inflater.inflate(
                R.layout.auc_category_picker_selection, parent, false
            )
            val binding = AucCategoryPickerSelectionBinding.bind(rootView)
            val categoryId = pickerItem.category?.id
            // The listener is set on every getView call, so a recycled row always gets the handler
            // for its current item.
            rootView.throttle.setOnClickListener { v ->
                if (FastClickUtils.isFastClick() || !actionDone) return@setOnClickListener
                actionDone = false
                // SUGGESTION and HISTORY record the selection the same way: a checked row clears
                // it to "0" and level 0, and an unchecked one records this id, currentIdx and a
                // copy of the picker item. For any other type these fields are left alone, but
                // isCheck still flips below.
                if (type == ECCategoryPickerItem.CategoryItemType.SUGGESTION) {
                    selectedCategoryId = if (isCheck) "0" else
                        categoryId ?: ""
                    selectedCategoryLevel = if (isCheck) NON_SELECTED_CATEGORY_LEVEL else
                        currentIdx
                    this@AucPostCategoryPickerFragment.categoryPickerItem = if (isCheck) null else
                        pickerItem.copy() // record categories selected
                } else if (type == ECCategoryPickerItem.CategoryItemType.HISTORY) {
                    selectedCategoryId = if (isCheck) "0" else
                        categoryId ?: ""
                    selectedCategoryLevel = if (isCheck) NON_SELECTED_CATEGORY_LEVEL else
                        currentIdx
                    // record selection
                    this@AucPostCategoryPickerFragment.categoryPickerItem = if (isCheck) null else
                        pickerItem.copy()
                }

                isCheck = !isCheck
                binding.imgBtnRadio.setImageDrawable(if (isCheck) checkdDrawable else uncheckedDrawable)
                // ignore other radios
                for (lv in categoryLists) {
                    if (lv != null && lv !== v.parent.parent) {
                        // Walks only the attached rows of each list, takes the radio's parent
                        // group, and sets the unchecked icon on each child that is an ImageView. A
                        // child of another type fails the cast, which the inner runCatching
                        // absorbs.
                        for (i in 0 until lv.childCount) {
                            runCatching {  // in case this list got removed while looping
                                (lv.getChildAt(i)?.findViewById<ImageButton>(R.id.imgBtnRadio)?.parent as ViewGroup?)?.let { f ->
                                    for (j in 0 until f.childCount) {
                                        runCatching {
                                            (f.getChildAt(j) as ImageView).setImageDrawable(
                                                uncheckedDrawable
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // ask system to redraw since we changed views of some items not shown
                updateListViewStatus()

                // Reads the recorded selection after the delay. Without required attributes the
                // tap simply ends by setting actionDone back to true.
                rootView.postDelayed({
                    val selectedItem = this@AucPostCategoryPickerFragment.categoryPickerItem
                    if (selectedItem?.hasRequiredAttributes() == true) {
                        // History rows open the attribute dialog directly, while suggestions first
                        // go through showAnimationForCategoryAttribute. The non-null assertion
                        // expects a recorded selection with required attributes to carry a
                        // category.
                        if (type == ECCategoryPickerItem.CategoryItemType.HISTORY) {
                            redirectToAttribute(this@SelectionItem)
                        } else {
                            showAnimationForCategoryAttribute(selectedItem.category!!)
                            redirectToAttribute(this@SelectionItem)
                        }
                    } else {
                        actionDone = true
                    }
                }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
            }
            binding.content.text = pickerItem.category?.categoryBreadCrumbDescription
            // Restores the radio from selectedCategoryId and isCheck. A matching id whose row is
            // not checked still shows the unchecked icon.
            if (categoryId != selectedCategoryId) {
                binding.imgBtnRadio.setImageDrawable(uncheckedDrawable)
                this.isCheck = false
            } else {
                if (this.isCheck) {
                    binding.imgBtnRadio.setImageDrawable(checkdDrawable)
                } else {
                    binding.imgBtnRadio.setImageDrawable(uncheckedDrawable)
                }
            }
            return rootView
        }

        override val viewType: Int
            get() = ItemType.SELECTION.ordinal

        override val categoryPickerItem: ECCategoryPickerItem
            get() = pickerItem

    }

    /**
     * Renders categoryTree as clickable title links, and each link navigates back to its level
     * through makeCateLinkSpan.
     */
    inner class BreadCrumbItem : BaseItem {
        override fun getView(
            inflater: LayoutInflater,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rootView = convertView ?: inflater.inflate(
                R.layout.auc_category_picker_breadcrumb, parent, false
            )

            val binding = AucCategoryPickerBreadcrumbBinding.bind(rootView)
            // The text is cleared first because a recycled view still holds the previous trail; a
            // tree of three categories yields three links and two dividers.
            binding.cheader.text = ""
            categoryTree.forEachIndexed { i, category ->
                binding.cheader.append(makeCateLinkSpan(category))
                //  do not apply divider for last item
                if (i != categoryTree.lastIndex) {
                    binding.cheader.append(makeDividerSpan())
                }
            }
            // Without a LinkMovementMethod the ClickableString spans would not receive taps.
            makeLinksFocusable(binding.cheader)
            return rootView
        }

        override val viewType: Int
            get() = ItemType.BREADCRUMB.ordinal

        override val categoryPickerItem: ECCategoryPickerItem?
            get() = null
    }

    /**
     * Adapter that delegates the view type and the view of each position to the item itself. A
     * null entry in items fails requireNotNull with IllegalArgumentException.
     */
    private class CategoryArrayAdapter(context: Context, items: List<BaseItem?>) :
        ArrayAdapter<BaseItem?>(
            context, 0, items
        ) {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getViewTypeCount(): Int {
            return ItemType.entries.size
        }

        override fun getItemViewType(position: Int): Int {
            return requireNotNull(getItem(position)).viewType
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return requireNotNull(getItem(position)).getView(inflater, convertView, parent)
        }
    }

    /**
     * "0" means nothing is selected; updateConfirmBtn enables confirm only for any other value.
     */
    internal var selectedCategoryId: String = NON_SELECTED_CATEGORY_ID

    /**
     * List level at which the selection was made. Back and breadcrumb navigation clear the
     * selection when they leave a level at or above this value.
     */
    internal var selectedCategoryLevel: Int = NON_SELECTED_CATEGORY_LEVEL

    /**
     * Suggestion lists read from the arguments in onCreate.
     */
    internal var suggestionCategories: List<ECCategories>? = null

    /**
     * Index of the visible level, shared by categoryLists and categoryTree.
     */
    internal var currentIdx = 0
    /**
     * Consumed by onSubCategoriesLoaded to place the next list; set before each load.
     */
    internal var actionType: ActionType? = null
    /**
     * Current selection as a copy, or null when nothing is picked. onCreateView seeds it from
     * postDataUiModel.
     */
    private var categoryPickerItem: ECCategoryPickerItem? = null

    /**
     * Bottom system-bar inset from onApplyWindowInsets. Each ListView built afterwards adds it to
     * its bottom padding.
     */
    private var systemInsetsBottom = 0

    /**
     * Handle of the latest sub-category load, kept so that a newer load, confirm or destroy can
     * cancel it.
     */
    private var loadingSubCategoriesJob: Job? = null

    /**
     * Looked up from the arguments under the key that newInstance writes; checkNotNull throws
     * IllegalStateException when it is missing.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = checkNotNull(
            BundleCompat.getParcelable(requireArguments(), "KEY_POST_DATA_MODEL", AucPostDataUiModel::class.java)
        ) { " can not get PostDataModel" }

    /**
     * Runs loadSubCategoriesWork on the IO dispatcher and returns its items to the caller's
     * context, which is the lifecycle scope used by loadSubCategories.
     */
    private suspend fun loadSubCategoriesInBackground(
        parent: ECCategory, useLastEmpty: Boolean
    ): List<BaseItem> = withContext(Dispatchers.IO) {
        loadSubCategoriesWork(parent, this@AucPostCategoryPickerFragment, useLastEmpty)
    }

    /**
     * Cancels any earlier load so that only the latest result reaches onSubCategoriesLoaded.
     * launchWhenStarted suspends until the fragment is at least started. Any failure other than
     * cancellation sets actionDone back to true so taps work again; a cancellation leaves the flag
     * as it is.
     */
    internal fun loadSubCategories(parent: ECCategory, useLastEmpty: Boolean) {
        loadingSubCategoriesJob?.cancel()
        loadingSubCategoriesJob = lifecycleScope.launchWhenStarted {
            runCatching {
                val items = loadSubCategoriesInBackground(parent, useLastEmpty)
                onSubCategoriesLoaded(items)
            }.onFailure { e ->
                if (e !is CancellationException) actionDone = true
            }
        }
    }

    private fun cancelAsyncTask() {
        loadingSubCategoriesJob?.cancel()
    }

    /**
     * Builds and animates the list for the loaded level. Results arriving after isValid() turns
     * false are dropped, and an empty list skips view building but still refreshes the confirm
     * button.
     */
    private fun onSubCategoriesLoaded(items: List<BaseItem>) {
        if (!isValid()) return

        if (items.isNotEmpty()) {
            // Marks CategoryItems matching the recorded selection's type and id as checked. Only a
            // CATEGORY selection can match, because that is the only type these rows carry.
            if (categoryPickerItem != null && selectedCategoryId != "0") {
                items.forEach { item ->
                    if (item is CategoryItem) {
                        if (item.categoryPickerItem.itemType == categoryPickerItem!!.itemType &&
                            item.categoryPickerItem.category?.id == selectedCategoryId
                        ) {
                            item.isCheck = true
                            return@forEach
                        }
                    }
                }
            }
            // The first load creates the base list directly, with no animation, at currentIdx.
            // When restoring, currentIdx points at the deepest placeholder that onCreateView
            // added.
            if (firstListView) {
                // create first listView
                val lv = ListView(requireContext()).apply {
                    // clipToPadding false lets rows scroll through the bottom padding, which is
                    // the system inset plus the space under the overlaid capsule button.
                    clipToPadding = false
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        systemInsetsBottom +
                                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
                    )
                    setBackgroundColor(color(R.color.auc_white))
                    adapter = CategoryArrayAdapter(requireContext(), items)
                }

                content.addView(
                    lv,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                categoryLists[currentIdx] = lv
                firstListView = false
                // Second matching pass for suggestion and history rows, run only for the first
                // list, where those rows appear in this flow.
                if (categoryPickerItem != null && selectedCategoryId != "0") {
                    items.forEach { item ->
                        if (item is SelectionItem) {
                            if (item.categoryPickerItem.itemType == categoryPickerItem!!.itemType &&
                                item.categoryPickerItem.category?.id == selectedCategoryId
                            ) {
                                item.isCheck = true
                                return@forEach
                            }
                        }
                    }
                }
            } else {
                // create the new listView to be animated in
                val listView = ListView(requireContext()).apply {
                    clipToPadding = false
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        systemInsetsBottom +
                                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
                    )
                    setBackgroundColor(color(R.color.auc_white))
                    adapter = CategoryArrayAdapter(requireContext(), items)
                }
                content.addView(
                    listView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                when (actionType) {
                    // Starts one screen width to the right. pushListView slides the current list
                    // out to the left, and the new list takes slot currentIdx + 1, which becomes
                    // the visible level.
                    ActionType.PUSH -> {
                        // start off-screen on the right
                        listView.x = resources.displayMetrics.widthPixels.toFloat()
                        pushListView(categoryLists[currentIdx], listView)
                        categoryLists[++currentIdx] = listView
                    }

                    // Rebuilds the previous level from the left. The tree's last entry is dropped,
                    // slot currentIdx - 1 is replaced, and the current slot is removed. For
                    // example, with currentIdx 3, slot 2 gets the new list, slot 3 goes, and
                    // currentIdx becomes 2. The call with pop false sets actionDone back to true.
                    ActionType.POP -> {
                        // start off-screen on the left
                        listView.x = (-resources.displayMetrics.widthPixels).toFloat()
                        categoryTree.removeAt(categoryTree.size - 1)
                        categoryLists[currentIdx - 1] = listView
                        popListView(categoryLists[currentIdx], listView, pop = false)
                        categoryLists.removeAt(currentIdx)
                        currentIdx--
                    }

                    // The caller has already set currentIdx to the target level. The deepest list
                    // slides out, and only slots 0 through currentIdx are kept; for example, with
                    // slots 0 to 4 and a target of 1, slots 0 and 1 remain.
                    ActionType.BREADCRUMB -> {
                        // start off-screen on the left
                        listView.x = (-resources.displayMetrics.widthPixels).toFloat()
                        categoryLists[currentIdx] = listView
                        popListView(categoryLists[categoryLists.size - 1], listView, pop = false)
                        categoryLists = categoryLists.subList(0, currentIdx + 1)
                        actionDone = true
                    }

                    else -> {}
                }
            }
        }
        // Runs after every load, including an empty one, so the button reflects
        // selectedCategoryId.
        updateConfirmBtn()
    }

    /**
     * Slides the incoming list to translationX 0 and the outgoing one a screen width to the right,
     * and returns the already started set so callers can attach an end listener. With pop true,
     * actionDone stays false for that listener to handle; with pop false it becomes true at once.
     * When the outgoing list is null, only the incoming list moves.
     */
    private fun popListView(
        listViewRight: ListView?, listViewLeft: ListView?, pop: Boolean
    ): AnimatorSet {
        // pop: the right list slides out, the left list slides back in
        val listRightAnim =
            ObjectAnimator.ofFloat(listViewLeft, "translationX", 0.toFloat())
        val listLeftAnim = ObjectAnimator.ofFloat(
            listViewRight, "translationX",
            resources.displayMetrics.widthPixels.toFloat()
        )
        val animSet = AnimatorSet().apply {
            duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            if (listViewRight == null) {
                play(listRightAnim)
            } else {
                play(listLeftAnim).with(listRightAnim)
            }
            start()
        }
        actionDone = !pop

        return animSet
    }

    /**
     * Moves the incoming list to translationX 0 and the outgoing list one screen width to the
     * left, together, over the medium animation time. Setting the outgoing x to 0 first makes its
     * slide start from the left edge.
     */
    private fun pushListView(listViewLeft: ListView?, listViewRight: ListView?) {
        // push: the left list slides out, the right list slides in
        listViewLeft?.x = 0f
        val listRightAnim =
            ObjectAnimator.ofFloat(listViewRight, "translationX", 0f)
        val listLeftAnim = ObjectAnimator.ofFloat(
            listViewLeft, "translationX",
            (-1 * resources.displayMetrics.widthPixels).toFloat()
        )

        val animSet = AnimatorSet().apply {
            duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            play(listRightAnim).with(listLeftAnim)
            start()
        }
    }


    /**
     * Wraps the whole text in one ClickableString with the theme's active link color and the 16
     * text size. INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its
     * end.
     */
    override fun makeLinkSpan(text: CharSequence, listener: View.OnClickListener?): SpannableString {
        val activeColor = requireContext().getStyledAttrs().getColor(R.attr.aucLinkActive)
        val textSize = resources.getDimension(R.dimen.text_size_16)
        val link = SpannableString(text).apply {
            setSpan(
                ClickableString(listener, activeColor, textSize),
                0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return link
    }

    /**
     * Installs a LinkMovementMethod only when none is set and links are clickable, so repeated
     * getView calls keep the same instance.
     */
    override fun makeLinksFocusable(tv: TextView) {
        if (tv.movementMethod !is LinkMovementMethod && tv.linksClickable) {
            tv.movementMethod = LinkMovementMethod()
        }
    }

    // create a clickable breadcrumb link for the category
    private fun makeCateLinkSpan(cate: ECCategory): SpannableString {
        // The click finds the first tree index whose id equals this link's category, or 0 when
        // none matches. A tap on the last crumb only sets actionDone back to true.
        return makeLinkSpan(
            cate.title ?: ""
        ) { v ->
            if (FastClickUtils.isFastClick()) return@makeLinkSpan
            // A tap while another action is running clears the busy flag without navigating, so
            // the next tap goes through.
            if (!actionDone) {
                actionDone = true
                return@makeLinkSpan
            }
            actionDone = false
            var idx = 0
            kotlin.run loop@{
                categoryTree.forEachIndexed { i, c ->
                    if (c.id == cate.id) {
                        idx = i
                        return@loop
                    }
                }
            }
            if (idx < categoryTree.size - 1) {
                actionType = ActionType.POP

                // The cached list is reused when every level has a list. For example, with tree
                // [root, A, B, C], currentIdx 3 and a tap on A, list 3 slides out, list 1 slides
                // in, and the end listener keeps two levels and sets currentIdx to 1. Lists in
                // between are not animated.
                if (categoryLists.size == categoryTree.size &&
                    categoryLists[currentIdx] != null && categoryLists[idx] != null
                ) {
                    // Leaving the level where the selection was made, or one above it, discards
                    // that selection.
                    if (currentIdx <= selectedCategoryLevel) {
                        selectedCategoryId = NON_SELECTED_CATEGORY_ID
                        selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                        updateConfirmBtn()
                    }
                    // if the target page has created before just directly pop it
                    val selectedCateLevel = idx
                    val animSet = popListView(categoryLists[currentIdx], categoryLists[idx], true)
                    animSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // Acts only while the pop is still marked running, so the trimming
                            // runs once.
                            if (!actionDone) {
                                actionDone = true
                                categoryLists = categoryLists.subList(0, selectedCateLevel + 1)
                                categoryTree = categoryTree.subList(0, selectedCateLevel + 1)
                                currentIdx = selectedCateLevel
                                updateListViewStatus()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                } else {
                    // if push the page not created before, load category on target page
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                    updateConfirmBtn()
                    actionDone = false
                    actionType = ActionType.BREADCRUMB
                    currentIdx = idx
                    categoryTree = categoryTree.subList(0, currentIdx + 1)
                    loadSubCategories(categoryTree[currentIdx], false)
                }
            } else {
                actionDone = true
            }
        }
    }

    /**
     * Opens the attribute dialog for a restored selection and appends its category to categoryTree
     * while the dialog is up. Confirm and cancel each remove that entry, and confirm first clicks
     * the picker's confirm button. This variant is shown through childFragmentManager.
     */
    internal fun redirectToAttribute(item: ECCategoryPickerItem) {
        AucPostCategoryAttributeFragment.newInstance(
            postDataUiModel,
            item.category?.attributeSet ?: emptyList()
        ).apply {
            setParentFragment(this@AucPostCategoryPickerFragment)
            setOnFinishFillAttributeListener(object :
                AucPostCategoryAttributeFragment.OnFinishFillAttributeListener {
                override fun confirmAttribute() {
                    this@AucPostCategoryPickerFragment.confirmButton.performClick()
                    categoryTree.removeAt(categoryTree.size - 1)
                }

                override fun cancelAttribute() {
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                    categoryTree.removeAt(categoryTree.size - 1)
                    this@AucPostCategoryPickerFragment.postDataUiModel.categoryPickerItem = null
                    updateConfirmBtn()
                }
            })
            item.category?.let {
                categoryTree.add(it)
            }
        }.also { fragment ->
            childFragmentManager.run {
                fragment.show(this, fragment.toString())
            }
        }
    }

    /**
     * Same flow for a suggestion or history row. Cancel also unchecks the row, and the dialog is
     * shown through parentFragmentManager.
     */
    internal fun redirectToAttribute(cItem: SelectionItem) {
        val cPickerItem = cItem.categoryPickerItem

        AucPostCategoryAttributeFragment.newInstance(
            postDataUiModel,
            cPickerItem.category?.attributeSet ?: emptyList()
        ).apply {
            setParentFragment(this@AucPostCategoryPickerFragment)
            setOnFinishFillAttributeListener(object :
                AucPostCategoryAttributeFragment.OnFinishFillAttributeListener {
                override fun confirmAttribute() {
                    this@AucPostCategoryPickerFragment.confirmButton.performClick()
                    categoryTree.removeAt(categoryTree.size - 1)
                }

                override fun cancelAttribute() {
                    cItem.isCheck = false
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                    categoryTree.removeAt(categoryTree.size - 1)
                    this@AucPostCategoryPickerFragment.postDataUiModel.categoryPickerItem = null
                    updateConfirmBtn()
                }
            })
            cPickerItem.category?.let {
                categoryTree.add(it)
            }
        }.also { fragment ->
            parentFragmentManager.run {
                fragment.show(this, fragment.toString())
            }
        }
    }

    /**
     * Same flow for a leaf row. Cancel clears the selection, the model's picker item and the row's
     * check, then refreshes confirm.
     */
    fun redirectToAttribute(cItem: CategoryItem) {
        val cPickerItem = cItem.categoryPickerItem

        AucPostCategoryAttributeFragment.newInstance(
            postDataUiModel,
            cPickerItem.category?.attributeSet ?: emptyList()
        ).apply {
            setParentFragment(this@AucPostCategoryPickerFragment)
            setOnFinishFillAttributeListener(object :
                AucPostCategoryAttributeFragment.OnFinishFillAttributeListener {
                override fun confirmAttribute() {
                    this@AucPostCategoryPickerFragment.confirmButton.performClick()
                    categoryTree.removeAt(categoryTree.size - 1)
                }

                override fun cancelAttribute() {
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                    categoryTree.removeAt(categoryTree.size - 1)
                    this@AucPostCategoryPickerFragment.postDataUiModel.categoryPickerItem = null
                    cItem.isCheck = false
                    updateConfirmBtn()
                }
            })
            cPickerItem.category?.let {
                categoryTree.add(it)
            }
        }.also { fragment ->
            parentFragmentManager.run {
                fragment.show(this, fragment.toString())
            }
        }
    }

    /**
     * invalidateViews rebinds every visible row, so each getView reapplies its radio from
     * selectedCategoryId. A failure on one list does not stop the others.
     */
    internal fun updateListViewStatus() {
        categoryLists.forEach { lv ->
            runCatching {
                lv?.invalidateViews()
            }
        }
    }

    /**
     * Stores only the bottom inset; the base class still receives and handles the insets.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        systemInsetsBottom = systemBars.bottom
        return super.onApplyWindowInsets(v, insets)
    }

    /**
     * A load still pending after confirm is cancelled so that it cannot rebuild lists afterwards.
     */
    override fun onConfirmButtonClicked() {
        super.onConfirmButtonClicked()
        cancelAsyncTask()
    }

    /**
     * Clears both finished maps so that each creation starts with them empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cancelAsyncTask()

        finishedCategories.clear()
        finishedCetTreeCategories.clear()

        suggestionCategories =
            BundleCompat.getParcelableArrayList(
                requireArguments(),
                ARG_SUGGESTION_CATEGORY,
                ECCategories::class.java
            )
    }

    override fun onDestroy() {
        cancelAsyncTask()
        super.onDestroy()
    }

    /**
     * Takes one of three start paths. With no saved selection it loads the root level. A history
     * or suggestion pick without an attribute result also starts from the root but keeps the
     * selected id. Otherwise it restores the saved tree and reloads its deepest level. The saved
     * item is copied and written back to the model so edits stay off the original object.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        categoryPickerItem = postDataUiModel.categoryPickerItem
        // NOTE: always start first with push!!!
        actionType = ActionType.PUSH
        if (categoryPickerItem != null) {
            categoryPickerItem = categoryPickerItem!!.copy().also { item ->
                postDataUiModel.categoryPickerItem = item
            }

            selectedCategoryId = categoryPickerItem!!.category?.id ?: ""
            // currentIdx is 0 on a fresh instance, so the restored selection counts as level 0
            // until navigation changes it.
            selectedCategoryLevel = currentIdx
            if (ECCategoryPickerItem.CategoryItemType.HISTORY == categoryPickerItem!!.itemType ||
                ECCategoryPickerItem.CategoryItemType.SUGGESTION == categoryPickerItem!!.itemType
            ) {
                if (categoryPickerItem!!.categoryAttributeResult.isNullOrEmpty()) {
                    loadSubCategories(newRootCategoryInstance(), true)
                    categoryTree = mutableListOf()
                    currentIdx = 0
                    updateConfirmBtn()
                    return v
                }
            }
            categoryTree = categoryPickerItem!!.categoryTree?.toMutableList() ?: emptyList<ECCategory>().toMutableList()
            // Requires a non-empty saved tree; an empty one makes this index -1, which throws
            // IndexOutOfBoundsException.
            val lastCategory = categoryTree[categoryTree.size - 1]
            // NOTE: insert placeholder for empty category list view
            for (i in 0 until categoryTree.size) {
                categoryLists.add(null)
            }
            // The first loaded list fills the deepest placeholder. The shallower slots stay null,
            // so back and breadcrumb navigation reload those levels instead of animating cached
            // lists.
            currentIdx = categoryTree.lastIndex
            loadSubCategories(lastCategory, false)
            // The dialog appends the item's category to categoryTree, and the item then keeps a
            // reference to that same list.
            if (categoryPickerItem!!.hasRequiredAttributes()) {
                postDataUiModel.categoryPickerItem = categoryPickerItem!!
                redirectToAttribute(categoryPickerItem!!)
                categoryPickerItem!!.categoryTree = categoryTree
            }
        } else {
            loadSubCategories(newRootCategoryInstance(), true)
            categoryTree = mutableListOf()
        }
        updateConfirmBtn()
        return v
    }

    /**
     * make the divider span
     */
    fun makeDividerSpan(): SpannableString {
        // Separator placed between breadcrumb links; buildSelectionItemForHistoryAndSuggestion
        // joins titles with the same text.
        return SpannableString(" \u3009 ")
    }

    override fun setTitle(textView: TextView) {
        textView.text =
            string(R.string.auc_mainpost_categorypicker_title)
    }

    /**
     * Confirm is enabled exactly when an id other than "0" is selected.
     */
    internal fun updateConfirmBtn() {
        activateConfirmButton(selectedCategoryId != NON_SELECTED_CATEGORY_ID)
    }

    /**
     * Busy flag, false while a selection, load or pop animation is running. Taps and back presses
     * check it before acting.
     */
    internal var actionDone = true
    /**
     * True until onSubCategoriesLoaded creates the base list without animation.
     */
    internal var firstListView = true

    // list views per category level
    internal var categoryLists: MutableList<ListView?> = mutableListOf()

    // store breadcrumbs
    internal var categoryTree: MutableList<ECCategory> = mutableListOf()

    /**
     * Cleared in onCreate so each picker instance starts empty.
     */
    internal val finishedCategories = mutableMapOf<String, ECCategory>()
    internal val finishedCetTreeCategories = mutableMapOf<String, ECCategories>()

    /**
     * Copies attributeSet and originalCategoryId onto the picker item's category. It also builds a
     * tree with a new root prepended. The description joins every title after the root with the
     * divider; for cet [A, B, C] the list becomes [root, A, B, C] and the description lists A, B
     * and C. The description is stored on the last category, and an empty or null cet leaves the
     * tree unchanged.
     */
    internal fun buildSelectionItemForHistoryAndSuggestion(
        pickerItem: ECCategoryPickerItem,
        category: ECCategory,
        cet: ECCategories?
    ) {
        pickerItem.category?.apply {
            attributeSet = category.attributeSet
            originalCategoryId = category.originalCategoryId
        }
        var list = cet?.categories?.toMutableList() ?: mutableListOf<ECCategory>()
        if (list.isNotEmpty()) {
            list.add(0, newRootCategoryInstance())
            val lastCategory = list[list.size - 1]
            val cBuilder = StringBuilder(list.getOrNull(1)?.title ?: "")
            for (i in 2 until list.size) {
                cBuilder.append(" \u3009 ").append(list.getOrNull(i)?.title ?: "")
            }
            lastCategory.categoryBreadCrumbDescription =
                cBuilder.toString()
            pickerItem.categoryTree = list
        }
    }

    /**
     * The root view takes focus so that it receives the back key through this listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // keypress events (back button)
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // A back press above the first level consumes the event and pops one level; at the first
        // level it returns false and the press is not consumed here. Any pending load is cancelled
        // first.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                cancelAsyncTask()
                if (categoryTree.size > 1 && currentIdx > 0) {
                    actionType = ActionType.POP

                    // Animates when both the current and parent lists exist. Otherwise, when idle,
                    // it clears the selection and reloads the parent level, categoryTree[size -
                    // 2], with POP; for a tree of size 3 that reloads index 1.
                    if (categoryLists.size == categoryTree.size &&
                        categoryLists[currentIdx] != null && categoryLists[currentIdx - 1] != null
                    ) {
                        if (currentIdx <= selectedCategoryLevel) {
                            selectedCategoryId = NON_SELECTED_CATEGORY_ID
                            selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                            updateConfirmBtn()
                        }

                        val animSet =
                            popListView(
                                categoryLists[currentIdx],
                                categoryLists[currentIdx - 1],
                                true
                            )
                        animSet.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            // Nulls and removes the current slot, drops the last tree entry and
                            // steps currentIdx back. runCatching absorbs an index that is already
                            // out of range.
                            override fun onAnimationEnd(animation: Animator) {
                                actionDone = true
                                runCatching {
                                    categoryLists[currentIdx] = null
                                    categoryTree.removeAt(categoryTree.size - 1)
                                    categoryLists.removeAt(currentIdx)
                                    currentIdx--
                                    updateListViewStatus()
                                }
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    } else {
                        if (actionDone) {
                            selectedCategoryId = NON_SELECTED_CATEGORY_ID
                            selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                            updateConfirmBtn()
                            actionDone = false
                            loadSubCategories(categoryTree[categoryTree.size - 2], false)
                        }
                    }
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * Navigates back to the level of the given category using the same rules as a breadcrumb tap.
     * When the id is not in the tree, idx stays 0 and the picker goes back to the first level.
     * When busy, it only sets actionDone back to true.
     */
    override fun showAnimationForCategoryAttribute(category: ECCategory) {
        if (actionDone) {
            actionDone = false
            var idx = 0
            kotlin.run loop@{
                categoryTree.forEachIndexed { i, c ->
                    if (c.id == category.id) {
                        idx = i
                        return@loop
                    }
                }
            }
            if (idx < categoryTree.size) {
                actionType = ActionType.POP

                if (categoryLists.size == categoryTree.size &&
                    categoryLists[currentIdx] != null && categoryLists[idx] != null
                ) {
                    if (currentIdx <= selectedCategoryLevel) {
                        selectedCategoryId = NON_SELECTED_CATEGORY_ID
                        selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                        updateConfirmBtn()
                    }
                    // if the target page has created before just directly pop it
                    val selectedCateLevel = idx
                    val animSet = popListView(categoryLists[currentIdx], categoryLists[idx], true)
                    animSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            if (!actionDone) {
                                actionDone = true
                                categoryLists = categoryLists.subList(0, selectedCateLevel + 1)
                                categoryTree = categoryTree.subList(0, selectedCateLevel + 1)
                                currentIdx = selectedCateLevel
                                updateListViewStatus()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                } else {
                    // if push the page not created before, load category on target page
                    selectedCategoryId = NON_SELECTED_CATEGORY_ID
                    selectedCategoryLevel = NON_SELECTED_CATEGORY_LEVEL
                    updateConfirmBtn()
                    actionDone = false
                    actionType = ActionType.BREADCRUMB
                    currentIdx = idx
                    categoryTree = categoryTree.subList(0, currentIdx + 1)
                    loadSubCategories(categoryTree[currentIdx], false)
                }
            } else {
                actionDone = true
            }
        } else {
            actionDone = true
        }
    }

    /**
     * "0" and 0 are the values meaning no selection for the id and the level.
     */
    companion object {
        private const val NON_SELECTED_CATEGORY_LEVEL = 0
        private const val NON_SELECTED_CATEGORY_ID = "0"
        private const val TAG = "ECCategoryPickerFragment"

        private const val ARG_SUGGESTION_CATEGORY = "arg_suggestion_category"

        /**
         * Stores the post data model and the optional suggestion list in the arguments that
         * postDataUiModel and onCreate read back.
         */
        fun newInstance(dataModel: AucPostDataUiModel, suggestionCategories: List<ECCategories>? = null): AucPostCategoryPickerFragment {
            return AucPostCategoryPickerFragment().apply {
                arguments = bundleOf(
                    "KEY_POST_DATA_MODEL" to dataModel,
                    ARG_SUGGESTION_CATEGORY to suggestionCategories,
                )
            }
        }
    }

}
