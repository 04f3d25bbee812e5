/*
 * Drives a category picker for posting an item. It resolves a starting selection from the passed
 * ECCategoryPickerItem and loads child-category lists into a screen state. It tracks the selected
 * category and whether its attributes are verified, and turns the selection plus per-attribute
 * records back into an ECCategoryPickerItem. Selection and screen state are replayed shared flows
 * that keep their latest value, and the confirm button state combines selection with the verified
 * flag. Category paths run from the selected category at index 0 up toward the root, and
 * attributeRecordsMap is reset on every selection change.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem.CategoryItemType
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes.Attribute
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * categoryPickerItem seeds both init() and the stored values in initAttributeRecordsMap, while
 * suggestedCategoryPaths is only held here and exposed through its getter.
 */
class AucPostCategoryPickerFragmentViewModel(
    private val categoryPickerItem: ECCategoryPickerItem?,
    @get:VisibleForTesting
    internal val suggestedCategoryPaths: List<List<NevecCategory>>? = null,
) : ViewModel() {
    /**
     * Builds the view model from the categoryPickerItem carried by the post data model, together
     * with the given suggested paths.
     */
    class Factory(
        private val postDataUiModel: AucPostDataUiModel,
        private val suggestedCategoryPaths: List<List<NevecCategory>>?
    ): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucPostCategoryPickerFragmentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AucPostCategoryPickerFragmentViewModel(
                    postDataUiModel.categoryPickerItem,
                    suggestedCategoryPaths
                ) as T
            }
            // Reached for any requested class that AucPostCategoryPickerFragmentViewModel cannot
            // be assigned to.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * With replay = 1, late collectors and first() calls see the latest selection; a null value
     * means nothing is selected.
     */
    internal val _selectedUiModel = MutableSharedFlow<NevecCategoryUiModel?>(
        replay = 1,
    )
    val selectedUiModel: SharedFlow<NevecCategoryUiModel?> = _selectedUiModel

    /**
     * Starts as false through the init block and is reset to false whenever the selection is
     * cleared.
     */
    private val attributesVerifiedState = MutableSharedFlow<Boolean>(
        replay = 1,
    )
    /**
     * combine emits only after both flows have emitted once. A null selection or one without a
     * leaf gives false. A leaf with attributes that pass attributeFilter follows
     * attributesVerified; any other leaf gives true whatever the verified flag is.
     */
    val confirmButtonActivatedState = selectedUiModel.combine(attributesVerifiedState) { selectedUiModel, attributesVerified ->
        val leafCategory = selectedUiModel?.leafCategory ?: return@combine false
        when {
            leafCategory.hasAttributes(this@AucPostCategoryPickerFragmentViewModel.attributeFilter) -> attributesVerified
            else -> true
        }
    }

    /**
     * A single-element path holding a fresh root instance; loadRootCategories lists the children
     * of that root.
     */
    internal val rootCategoryPath = listOf(NevecCategory.newRootInstance())
    /**
     * Replayed like the selection so that onHandleBackPressed can read the current categoryPath
     * with first().
     */
    internal val _screenState = MutableSharedFlow<AucCategoryPickerScreen>(
        replay = 1,
    )
    val screenState: SharedFlow<AucCategoryPickerScreen> = _screenState

    /**
     * Keyed by attribute title. It is filled by initAttributeRecordsMap, set back to null on each
     * selection change, and handed to ECCategoryPickerItem.from by prepareCategoryPickerItem.
     */
    private var attributeRecordsMap: Map<String, AttributeRecord>? = null

    /**
     * The emit is launched because it suspends and init cannot; it gives the confirm combine its
     * first verified value.
     */
    init {
        viewModelScope.launch {
            attributesVerifiedState.emit(false)
        }
    }

    /**
     * Passes an attribute whose filterItems is null or non-empty, so only an explicitly empty list
     * is rejected.
     */
    @VisibleForTesting
    internal val attributeFilter: (Attribute) -> Boolean = { attribute ->
        attribute.filterItems?.isNotEmpty() == true || attribute.filterItems == null
    }

    @VisibleForTesting
    suspend fun init() {
        // The item seeds the start only when it has a type and a category whose isLeaf is true;
        // otherwise the root list is shown.
        val categoryTypeInitArgument = categoryPickerItem?.itemType
        val popularCategory = categoryPickerItem?.category
            ?.takeIf { it.isLeaf == true }
        if (categoryTypeInitArgument == null || popularCategory == null) {
            loadRootCategories()
            return
        }

        // An exception or a null result both become an empty path, which leads to the root list
        // below.
        val nevecCategoryPath = runCatching {
            ApiClient.getNevecCategoryPath(popularCategory.id) ?: emptyList()
        }.getOrDefault(emptyList())

        if (nevecCategoryPath.isEmpty()) {
            loadRootCategories()
            return
        }

        // Each branch emits the selection first, then shows the attribute screen when the leaf at
        // index 0 has filtered attributes, or else shows a category list.
        when (categoryTypeInitArgument) {
            CategoryItemType.HISTORY -> {
                _selectedUiModel.emit(
                    NevecCategoryUiModel.SelectionItem.History(
                        categoryPath = nevecCategoryPath
                    )
                )

                // For history, the whole path is the selection; without attributes the picker
                // falls back to the root list while keeping that selection.
                if (nevecCategoryPath.first().hasAttributes(attributeFilter)) {
                    _screenState.emit(
                        AucCategoryPickerScreen(
                            categoryPath = nevecCategoryPath,
                            uiModels = emptyList()
                        )
                    )
                } else {
                    loadRootCategories()
                }
            }
            CategoryItemType.SUGGESTION -> {
                _selectedUiModel.emit(
                    NevecCategoryUiModel.SelectionItem.Suggestion(
                        categoryPath = nevecCategoryPath
                    )
                )

                if (nevecCategoryPath.first().hasAttributes(attributeFilter)) {
                    _screenState.emit(
                        AucCategoryPickerScreen(
                            categoryPath = nevecCategoryPath,
                            uiModels = emptyList()
                        )
                    )
                } else {
                    loadRootCategories()
                }

            }
            // Example: the path [leaf, parent, root] gives category = leaf and categoryPath =
            // [parent, root]; without attributes the list shows the children of parent, that is,
            // the leaf and its siblings.
            CategoryItemType.CATEGORY -> {
                val currentCategory = nevecCategoryPath.first()
                val categoriesToRoot = nevecCategoryPath.subList(1, nevecCategoryPath.size)
                _selectedUiModel.emit(
                    NevecCategoryUiModel.CategoryItem(
                        category = currentCategory,
                        categoryPath = categoriesToRoot
                    )
                )
                if (nevecCategoryPath.first().hasAttributes(attributeFilter)) {
                    _screenState.emit(
                        AucCategoryPickerScreen(
                            categoryPath = nevecCategoryPath,
                            uiModels = emptyList()
                        )
                    )
                } else {
                    loadChildCategories(categoriesToRoot.first())
                }
            }
        }
    }

    private fun loadRootCategories() {
        loadChildCategories(rootCategoryPath.first())
    }

    /**
     * Cancelling the previous job first means a slow earlier load stops at its next suspension
     * point instead of running on next to the newer one. runCatching keeps load failures from
     * reaching viewModelScope.
     */
    @VisibleForTesting
    internal fun loadChildCategories(category: NevecCategory) {
        childCategoriesLoadingJob?.cancel()
        childCategoriesLoadingJob = viewModelScope.launch {
            runCatching { loadCategories(category) }
        }
    }

    /**
     * Holds the most recently launched load job so that the next call can cancel it.
     */
    private var childCategoriesLoadingJob: Job? = null

    /**
     * coroutineScope waits for every coroutine started in the given scope before it returns, and a
     * failure in one of them cancels the others.
     */
    private suspend fun loadCategories(category: NevecCategory) = coroutineScope {
        loadCategoriesBody(this, category)
    }

    /**
     * The category's path from itself up to root; empty when the service returns none.
     */
    internal suspend fun fetchCategoryPath(categoryId: String): List<NevecCategory> =
        ApiClient.getNevecCategoryPath(categoryId).orEmpty()

    /**
     * The children of the category; empty when the service returns none.
     */
    internal suspend fun fetchChildCategories(category: NevecCategory, categoryId: String): List<NevecCategory> =
        ApiClient.getNevecChildCategories(categoryId).orEmpty()

    @VisibleForTesting
    suspend fun onHandleBackPressed(): Boolean {
        // Index 1 is the category one level above the displayed one, so with [leaf, parent, root]
        // the list goes to parent's children. A path shorter than two returns false so that the
        // caller can handle back itself.
        val previousCategory = screenState.first().categoryPath.getOrNull(1) ?: return false
        loadChildCategories(previousCategory)
        _selectedUiModel.emit(null)
        attributeRecordsMap = null
        attributesVerifiedState.emit(false)
        return true
    }

    /**
     * The local named rootCategory is index 0 of the path, which is the selected end, not the
     * root.
     */
    private suspend fun advanceToAttributeScreenOrElse(
        categoryPath: List<NevecCategory>,
        defaultAction: () -> Unit
    ) {
        val rootCategory = categoryPath.first()
        if (rootCategory.hasAttributes(attributeFilter)) {
            _screenState.emit(
                AucCategoryPickerScreen(
                    categoryPath,
                    uiModels = emptyList(),
                )
            )
        } else {
            //カテゴリ遷移はまだ可能
            defaultAction()
        }
    }

    /**
     * coroutineScope waits for its async child, so the returned Deferred has already completed
     * when the call returns.
     */
    internal suspend fun getHistoryCategoriesAsync(): Deferred<List<List<NevecCategory>>> = coroutineScope {
        async(Dispatchers.Default) {
            val categories = ApiClient.getNevecCategoryHistory() ?: emptyList()
            // Keeps the paths that contain any non-root category found at index 0 of some path.
            // Example: [[a, b, root], [root]] gives the candidates [a], so only the first path is
            // kept.
            val topLevelCategories = categories
                .map { it.first() }
                .filter { !it.isRoot() }

            categories.filter {
                it.any { c -> c in topLevelCategories }
            }
        }
    }

    /**
     * Loads the tapped parent's children and clears the selection.
     */
    fun onBreadCrumbSelected(parentCategory: NevecCategory) {
        viewModelScope.launch {
            loadChildCategories(parentCategory)
            _selectedUiModel.emit(null)
        }
    }

    fun onCategoryItemChanged(
        isSelected: Boolean,
        uiModel: NevecCategoryUiModel.CategoryItem
    ) {
        viewModelScope.launch {
            // Deselecting clears the selection, the records and the verified flag, so the confirm
            // state becomes false.
            if (!isSelected) {
                _selectedUiModel.emit(null)
                attributeRecordsMap = null
                attributesVerifiedState.emit(false)
                return@launch
            }
            _selectedUiModel.emit(uiModel)
            attributeRecordsMap = null

            // The path is the category followed by its path to the root, e.g. leaf + [parent,
            // root] = [leaf, parent, root]. Without attributes, the picker drills into the
            // category's own children. A null category or path throws.
            advanceToAttributeScreenOrElse(
                categoryPath = listOf(requireNotNull(uiModel.category)) +
                    requireNotNull(uiModel.categoryPath) { "categoryPath is null" },
                defaultAction = { loadChildCategories(requireNotNull(uiModel.category)) }
            )
        }
    }

    fun onSelectionItemSelected(
        selected: Boolean,
        uiModel: NevecCategoryUiModel.SelectionItem
    ) {
        viewModelScope.launch {
            // Same reset as for a deselected category item.
            if (!selected) {
                _selectedUiModel.emit(null)
                attributeRecordsMap = null
                attributesVerifiedState.emit(false)
                return@launch
            }
            _selectedUiModel.emit(uiModel)
            attributeRecordsMap = null
            // Selection items already carry the full path; without attributes the picker returns
            // to the root list.
            advanceToAttributeScreenOrElse(
                categoryPath = requireNotNull(uiModel.categoryPath) { "categoryPath is null" },
                defaultAction = { loadRootCategories() }
            )
        }
    }

    /**
     * 投稿編集画面に渡すパースされたカテゴリデータを生成する
     */
    suspend fun prepareCategoryPickerItem(): ECCategoryPickerItem? {
        // A category item is rebuilt as [category] + categoryPath, and history or suggestion items
        // pass their path with the matching type. A null selection gives null. The records are
        // null unless initAttributeRecordsMap ran after the last selection change.
        val uiModel = selectedUiModel.first()
        return when (uiModel) {
            is NevecCategoryUiModel.CategoryItem -> {
                ECCategoryPickerItem.from(
                    categories = listOf(uiModel.category, *uiModel.categoryPath.orEmpty().toTypedArray()),
                    categoryAttributeRecords = attributeRecordsMap
                )
            }
            is NevecCategoryUiModel.SelectionItem.History -> {
                ECCategoryPickerItem.from(
                    categories = uiModel.categoryPath.orEmpty(),
                    categoryAttributeRecords = attributeRecordsMap,
                    categoryItemType = CategoryItemType.HISTORY
                )
            }
            is NevecCategoryUiModel.SelectionItem.Suggestion -> {
                ECCategoryPickerItem.from(
                    categories = uiModel.categoryPath.orEmpty(),
                    categoryAttributeRecords = attributeRecordsMap,
                    categoryItemType = CategoryItemType.SUGGESTION
                )
            }
            else -> null
        }
    }

    /**
     * Builds one record per attribute, keyed by title, prefilled from the stored result with the
     * same title, and saves the map for prepareCategoryPickerItem. A duplicate title keeps the
     * last attribute, and a null type throws IllegalStateException.
     */
    fun initAttributeRecordsMap(
        attributes: List<NevecCategoryAttributes.Attribute>
    ) : Map<String, AttributeRecord> {
        return attributes.associate { attribute ->
            val title = attribute.title.orEmpty()
            val storedAttribute = categoryPickerItem?.categoryAttributeResult
                ?.firstOrNull { it.title == title }

            title to when (checkNotNull(attribute.type) { "" }) {
                // Example: values [A, B, C] with stored [B] give {A=false, B=true, C=false}; a
                // stored value outside the options is added as true.
                Attribute.Type.CheckBox -> AttributeRecord.Checkbox(
                    attribute.values.orEmpty().associateWith { false }.toMutableMap().apply {
                        storedAttribute?.values?.forEach {
                            put(it, true)
                        }
                    }
                )
                // Built the same way as the checkbox, so several stored values can all be true;
                // selectedIndex then reports the first of them.
                Attribute.Type.RadioBox -> AttributeRecord.RadioBox(
                    attribute.values.orEmpty().associateWith { false }.toMutableMap().apply {
                        storedAttribute?.values?.forEach {
                            put(it, true)
                        }
                    }
                )
                // Option keys start as empty strings, then the stored title becomes a key holding
                // the first stored value, e.g. stored title Size with [M] adds Size=M.
                Attribute.Type.Text -> AttributeRecord.Text(
                    attribute.values.orEmpty().associateWith { "" }.toMutableMap().apply {
                        storedAttribute?.title?.let { title ->
                            put(title, storedAttribute.values?.firstOrNull().orEmpty())
                        }
                    }
                )
            }
        }.also {
            attributeRecordsMap = it
        }
    }

    /**
     * The UI reports verification here; the value feeds the confirm button state.
     */
    fun onAttributesVerifiedStateChanged(isVerified: Boolean) {
        viewModelScope.launch {
            attributesVerifiedState.emit(isVerified)
        }
    }

    /**
     * Each subtype keeps its choices in an insertion-ordered map, and values lists the chosen
     * entries in that order.
     */
    sealed class AttributeRecord {
        abstract val values: List<String>

        protected abstract fun dumpValues()

        class Checkbox(
            val map: MutableMap<String, Boolean>
        ) : AttributeRecord() {
            override val values: List<String>
                get() {
                    if (ECSuperEnvironment.buildType.isDebug()) {
                        dumpValues()
                    }

                    // Returns every checked key in option order.
                    return map.entries
                        .asSequence()
                        .filter { it.value }
                        .map { it.key }
                        .toList()
                }

            override fun dumpValues() {
                map.toString()
            }

            fun isChecked(key: String): Boolean {
                return map[key] ?: false
            }

            fun setCheckState(key: String, checked: Boolean) {
                map[key] = checked
            }
        }

        class RadioBox(
            val map: MutableMap<String, Boolean>
        ) : AttributeRecord() {
            /**
             * A snapshot of the keys taken at construction; indexes passed to updateSelection
             * refer to this order.
             */
            val options: List<String> = map.keys.toList()
            /**
             * Gives -1 when no option is selected.
             */
            val selectedIndex: Int
                get() = map.values.indexOfFirst { it }

            override val values: List<String>
                get() {
                    if (ECSuperEnvironment.buildType.isDebug()) {
                        dumpValues()
                    }

                    return listOfNotNull(
                        map.entries
                            .firstOrNull { it.value }
                            ?.key
                    )
                }

            override fun dumpValues() {
                map.toString()
            }

            /**
             * Example: with options [S, M, L] and S selected, updateSelection(2) sets S false and
             * L true. An out-of-range index only clears the current choice, and -1 as the current
             * index clears nothing.
             */
            fun updateSelection(index: Int) {
                if (selectedIndex == index) return

                options.getOrNull(selectedIndex)?.let { option ->
                    map[option] = false
                }

                options.getOrNull(index)?.let { option ->
                    map[option] = true
                }
            }
        }

        class Text(
            val map: MutableMap<String, String>
        ) : AttributeRecord() {
            /**
             * A missing key reads as an empty string rather than null.
             */
            operator fun get(key: String): String {
                return map[key] ?: ""
            }

            operator fun set(key: String, value: String) {
                map[key] = value
            }

            override val values: List<String>
                get() {
                    if (ECSuperEnvironment.buildType.isDebug()) {
                        dumpValues()
                    }

                    // Returns the first value in map order, which can be an empty string, and an
                    // empty list only when the map has no entries.
                    return listOfNotNull(map.values.firstOrNull())
                }

            override fun dumpValues() {
                map.toString()
            }
        }

        companion object {
            private const val TAG = "AttributeRecord"
        }
    }
}
