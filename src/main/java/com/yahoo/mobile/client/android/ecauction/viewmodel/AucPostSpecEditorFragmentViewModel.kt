/*
 * Backs a two-page editor for a post's product specs: one page edits up to two spec levels and
 * their values, the other edits the price and amount for each value or pair of values. Specs and
 * per-value image states are Compose snapshot state, one-off events and the confirm button's state
 * go out through shared flows, and back and dismiss signals use LiveData. Every change to specs
 * re-runs validation and pushes the result to the confirm button flow. Only values of the first
 * spec carry images: existing ones are downloaded on creation and new ones are uploaded through
 * the repository. Confirming on the price page writes a new Product into the shared
 * postDataUiModel, passes it to the callback and then signals dismissal.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AmountValidator
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product.Spec
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product.Spec.Value
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ErrorEvent
import com.yahoo.mobile.client.android.ecauction.models.PriceAmountTable
import com.yahoo.mobile.client.android.ecauction.models.PriceAmountTable.PriceAmount
import com.yahoo.mobile.client.android.ecauction.models.PriceValidator
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * The start page seeds the page flow. isEditMode locks editing only when the post already has
 * specs. outputFileProvider turns a photo id into the file path stored on downloaded images.
 */
class AucPostSpecEditorFragmentViewModel(
    val postDataUiModel: AucPostDataUiModel,
    val initSpecEditPageType: SpecEditPageType,
    private val isEditMode: Boolean,
    private val imageUploadRepository: ImageUploadRepository,
    private val outputFileProvider: (Int) -> File
) : ViewModel() {
    /**
     * Index 0 is the primary spec and index 1 the secondary one. Items are never mutated in place:
     * each edit removes a Spec and inserts a copy at the same index, so Compose sees a change.
     * After init the list holds at least one spec.
     */
    val specsState = mutableStateListOf<Spec>()
    /**
     * While true, every enabled primary value needs an uploaded image to pass validation. While
     * false, buildSpecsForPost writes an empty image URL for every primary value.
     */
    val specImageEnabledState = mutableStateOf(true)
    /**
     * Keyed by the text of a primary spec value. Only spec index 0 gets entries. mutableMapOf
     * keeps insertion order, and refreshSpecImageStateMap rebuilds that order to follow the value
     * list.
     */
    val specImageStateMap = mutableMapOf<String, MutableState<ECEditPhoto>>()
    /**
     * Set to true only in init, and only when edit mode meets a post that already has specs.
     * isSecondLevelDeleteEnable reads it.
     */
    val isLockForEditingState = mutableStateOf(false)

    /**
     * Moves between the two pages through onConfirmPressed (forward) and onBackPressed (back).
     */
    internal val _pageStateFlow = MutableStateFlow(initSpecEditPageType)
    val pageStateFlow: StateFlow<SpecEditPageType> get() = _pageStateFlow

    /**
     * Entries are created false on first lookup. onInactiveConfirmButtonClick turns every false
     * entry true, and resetValidationState sets an entry back to false.
     */
    private val validationStateMap = mutableMapOf<String, MutableState<Boolean>>()
    private val priceAmountTable = PriceAmountTable()
    /**
     * These initializers run before the init block fills priceAmountTable, so the first maps come
     * from the empty table. Init then calls the refresh methods to replace them.
     */
    val initTwoLevelMap = mutableStateOf(toTwoLevelMap())
    val initOneLevelMap = mutableStateOf(toOneLevelMap())

    /**
     * replay = 1 lets a collector that subscribes late still get the current active state. Init
     * seeds it with false.
     */
    private val _confirmButtonActivatedStateFlow = MutableSharedFlow<Boolean>(replay = 1)
    val confirmButtonActivatedStateFlow: Flow<Boolean> get() = _confirmButtonActivatedStateFlow

    private val _confirmButtonVisibleStateFlow = MutableSharedFlow<Boolean>(replay = 1)
    val confirmButtonVisibleStateFlow: Flow<Boolean> get() = _confirmButtonVisibleStateFlow

    /**
     * Each read builds a new mapped flow. It drops clicks for values with no image entry and
     * clicks made while that image is uploading, and pairs the value name with its current photo.
     */
    val addSpecImageButtonClickEventFlow: Flow<Pair<String, ECEditPhoto>>
        get() = onAddSpecImageButtonClickEventFlow.mapNotNull { specItemName ->
            specImageStateMap[specItemName]?.value?.takeUnless {
                // 1: uploading
                it.uploadingState == 1
            }?.let { specItemName to it }
        }
    /**
     * It has no replay, so a click emitted while nothing collects is dropped.
     */
    private val onAddSpecImageButtonClickEventFlow = MutableSharedFlow<String>()

    /**
     * Passes a click on only when that value's image has an upload URL. Other clicks are dropped.
     */
    val specImageClickEventFlow: Flow<ECEditPhoto>
        get() = onSpecImageClickEventFlow.mapNotNull { specItemName ->
            specImageStateMap[specItemName]?.value?.takeIf {
                !it.uploadUrl.isNullOrEmpty()
            }
        }
    private val onSpecImageClickEventFlow = MutableSharedFlow<String>()

    private val _applyStoreEntryClickEventFlow = MutableSharedFlow<String>()
    val applyStoreEntryClickEventFlow: Flow<String> get() = _applyStoreEntryClickEventFlow

    private val _errorMessageEventFlow = MutableSharedFlow<String>()
    val errorMessageEventFlow: Flow<String> get() = _errorMessageEventFlow

    internal val _backState = MutableLiveData<Boolean>()
    val backState: LiveData<Boolean> = _backState

    private val _dismissState = MutableLiveData<Unit>()
    val dismissState: LiveData<Unit> = _dismissState

    /**
     * Includes disabled values. It is empty when there is no first spec or that spec's values are
     * null.
     */
    val primarySpecValues: List<Value>
        get() = specsState.getOrNull(0)?.values ?: emptyList()
    val secondarySpecValues: List<Value>
        get() = specsState.getOrNull(1)?.values ?: emptyList()

    val buyMorePromotions: List<AucListingItem.BuyMorePromotion>?
        get() = postDataUiModel.buyMorePromotions

    init {
        // Keeps the confirm button inactive until the first validation result arrives.
        _confirmButtonActivatedStateFlow.tryEmit(false)

        val specs = postDataUiModel.product?.specs ?: emptyList()
        if (specs.isEmpty()) {
            // A post without specs starts with one blank level, so the editor always has a primary
            // spec.
            specsState.add(Spec())
        } else {
            isLockForEditingState.value = isEditMode
            specsState.addAll(specs)
            // Only the first spec's values get image states, matching the rule used in
            // addSpecImage.
            initSpecImagesIfAny(specs.first())
        }

        initPriceAmountTableIfNeeded(postDataUiModel.product)

        // Needed because initOneLevelMap and initTwoLevelMap were computed before the table was
        // filled.
        refreshInitOneLevelMap()
        refreshInitTwoLevelMap()
    }

    private fun initPriceAmountTableIfNeeded(product: Product?) {
        priceAmountTable.fill(product)
    }

    /**
     * Creates an image state for each value with non-empty text, disabled values included. The
     * value's imageUrl goes into uploadUrl and its id into imageId.
     */
    private fun initSpecImagesIfAny(spec: Spec) {
        spec.values?.forEach { value ->
            if (!value.value.isNullOrEmpty()) {
                specImageStateMap[value.value] = mutableStateOf(
                    ECEditPhoto(
                        uploadUrl = value.imageUrl,
                        imageId = value.id
                    )
                )
            }
        }
        // Images are enabled only if every entry already has a URL. With no entries, all() on an
        // empty collection is true, so they stay enabled.
        specImageEnabledState.value = specImageStateMap.values.all { !it.value.uploadUrl.isNullOrEmpty() }
        viewModelScope.launch {
            downloadSpecImagesInParallel()
        }
    }

    /**
     * supervisorScope keeps one failed child from cancelling the other downloads. Entries with no
     * URL are skipped, so the result holds one Unit for each download started.
     */
    private suspend fun downloadSpecImagesInParallel(): List<Unit> {
        return supervisorScope {
            val jobs = specImageStateMap.mapNotNull {
                val imageUrl = it.value.value.uploadUrl ?: return@mapNotNull null

                async {
                    downloadSpecImageJob(
                        outputFileProvider = outputFileProvider,
                        specValue = it.key,
                        state = it.value,
                        imageUrl = imageUrl
                    )
                }
            }
            jobs.awaitAll()
        }
    }

    /**
     * Downloads the image of one spec value. When the file exists, the spec's photo points at it
     * and counts as uploaded; a failed download, a missing file or a spec removed meanwhile leaves
     * the state unchanged. A missing or non-numeric imageId uses photo id 0 for the output file.
     */
    private suspend fun downloadSpecImageJob(
        outputFileProvider: (Int) -> File,
        specValue: String,
        state: MutableState<ECEditPhoto>,
        imageUrl: String
    ) {
        // A thrown exception and a null download result both end the job with no state change.
        val imageFile = runCatching {
            withContext(Dispatchers.IO) {
                ECSuperEnvironment.imageLoader.download(imageUrl)
            }
        }.getOrNull() ?: return

        if (!imageFile.exists()) {
            return
        }

        val specState = specImageStateMap[specValue] ?: return
        // Example: imageId "42" passes 42 to outputFileProvider. With the Factory's provider that
        // is spec_image_42.jpg in the cache dir. A null or non-numeric id uses 0.
        specState.value = state.value.copy(
            path = imageFile.path,
            outputPath = outputFileProvider(state.value.imageId?.toIntOrNull() ?: 0).path,
            uploadingState = ECEditPhoto.UPLOAD_SUCCEED
        )
    }

    /**
     * Emitting needs a coroutine. With replay = 1 the last value stays available to new
     * collectors.
     */
    fun showConfirmButton(shown: Boolean) {
        viewModelScope.launch {
            _confirmButtonVisibleStateFlow.emit(shown)
        }
    }

    // region Value related
    fun onInactiveConfirmButtonClick() {
        // On the spec page every failing field flag is switched on before the toast. On the price
        // page the table is checked instead.
        if (_pageStateFlow.value == SpecEditPageType.EditSpec) {
            val invalidValidationStateList = validationStateMap.values.filter { !it.value }
            val hasInvalidValidationState = invalidValidationStateList.isNotEmpty()
            invalidValidationStateList.forEach { it.value = true }
            // Passing whether any flag changed makes the toast wait one yield, so the newly marked
            // fields render first.
            showErrorToastIfAny(hasInvalidValidationState)
        } else {
            // validate with the currently enabled spec values here,
            // rather than in setAmount/setPrice
            val enabledPrimarySpecValues = primarySpecValues
                .filter { it.enable != false }
                .mapNotNull { it.value }
            val enabledSecondarySpecValues = secondarySpecValues
                .filter { it.enable != false }
                .mapNotNull { it.value }
            checkIfTableReadyToPublish(
                primarySpecValues = enabledPrimarySpecValues,
                secondarySpecValues = enabledSecondarySpecValues,
                ignoreEmptyFieldError = false
            )
        }
    }

    fun toggleSpecImageEnabledState() {
        specImageEnabledState.value = !specImageEnabledState.value
        // Validation depends on this flag, because image checks run only while it is on, so the
        // confirm state is recomputed.
        notifySpecUpdated()
    }

    fun updateSpecTitle(specIndex: Int, specTitle: String) {
        specsState.getOrNull(specIndex)?.let { oldSpec ->
            val index = specIndex
            if (index == -1) return

            // Replaces the spec with a renamed copy at the same index. notifySpecUpdated runs even
            // when specIndex matched nothing.
            specsState.removeAt(index)
            specsState.add(index, oldSpec.copy(name = specTitle))
        }
        notifySpecUpdated()
    }

    fun onApplyStoreServiceEntryClick(url: String) {
        viewModelScope.launch {
            _applyStoreEntryClickEventFlow.emit(url)
        }
    }

    fun insertNewSpec() {
        // Appends a blank spec. Its empty name and empty values make validation fail until the
        // user fills it in.
        specsState.add(Spec())
        notifySpecUpdated()
    }

    fun isSecondLevelDeleteEnable(): Boolean =
        !isLockForEditingState.value || !postDataUiModel.hasSpecsPosted

    fun removeSpecAt(specIndex: Int) {
        val spec = specsState.getOrNull(specIndex) ?: return

        // The confirm state is recomputed only when an element was actually removed.
        if (specsState.remove(spec)) {
            notifySpecUpdated()
        }
    }

    fun moveSpecItem(specIndex: Int, from: Int, to: Int) {
        val spec = specsState.getOrNull(specIndex) ?: return

        // An out-of-range from or to throws inside runCatching and leaves everything unchanged.
        // Example: values [A, B, C] with from 0 and to 2 become [B, C, A]. No validation is
        // re-run.
        runCatching {
            spec.values.orEmpty().toMutableList().apply {
                val removedSpecItem = removeAt(from)
                add(to, removedSpecItem)
            }
        }.onSuccess {
            specsState.remove(spec)
            specsState.add(specIndex, spec.copy(values = it))
            refreshSpecImageStateMap(specIndex, it)
        }
    }

    /**
     * Only the primary spec owns images, so other indexes return at once.
     */
    private fun refreshSpecImageStateMap(specIndex: Int, specs: List<Value>) {
        if (specIndex != 0) return

        // orders the image states the same way as the given spec values
        val sorted: (Map.Entry<String, MutableState<ECEditPhoto>>, Map.Entry<String, MutableState<ECEditPhoto>>) -> Int =
            { o1, o2 ->
                specs.indexOfFirst { it.value == o1.key }
                    .compareTo(specs.indexOfFirst { it.value == o2.key })
            }
        // indexOfFirst gives -1 for keys not found among the values, so those entries sort first.
        // sortedWith is stable, so equal keys keep their order. Clearing and reinserting rebuilds
        // the map's insertion order. Example: values [B, A] reorder entries {A, B} to {B, A}.
        val sortedImageState = specImageStateMap.entries.sortedWith { o1, o2 ->
            sorted(o1, o2)
        }
        specImageStateMap.clear()

        sortedImageState.forEach {
            specImageStateMap[it.key] = it.value
        }
    }

    /**
     * @param noSlotsAvailableBlock callback, executed if no more spec value slots are available
     */
    private fun hasAvailableValueSlots(
        specIndex: Int,
        noSlotsAvailableBlock: (error: String) -> Unit
    ): Boolean {
        // Counts only enabled values per spec, because disabled ones stay in the list but are
        // hidden.
        val map = mutableMapOf<Int, Int>()
        specsState.forEachIndexed { index, spec ->
            map[index] = spec.values.orEmpty().filter { it.enable != false }.size
        }
        // With a single spec, specIndex is ignored and spec 0 is checked against the per-spec cap.
        if (map.size == 1) {
            if (map.getValue(0) >= MAX_SPEC_VALUES_PER_SPEC) {
                val error = string(R.string.auc_spec_editor_error_reach_max_values_per_spec)
                noSlotsAvailableBlock(error)
                return false
            }
        } else {
            if (map.getValue(specIndex) >= MAX_SPEC_VALUES_PER_SPEC) {
                val error = string(R.string.auc_spec_editor_error_reach_max_values_per_spec)
                noSlotsAvailableBlock(error)
                return false
            }

            // Counts the combinations as if one more value were added to the chosen spec. Example:
            // 19 primary and 10 secondary, adding to the primary, gives 20 × 10 = 200, which is at
            // least the limit, so the add is refused. Only specs 0 and 1 are counted, and a
            // specIndex with no entry makes getValue throw.
            val allSpecValuesCombinations = if (specIndex == 0) {
                (map.getValue(0) + 1) * map.getValue(1)
            } else {
                map.getValue(0) * (map.getValue(1) + 1)
            }
            if (allSpecValuesCombinations >= MAX_SPEC_VALUE_COMBINATIONS) {
                val error = string(
                    R.string.auc_spec_editor_error_reach_max_value_combinations,
                    MAX_SPEC_VALUE_COMBINATIONS
                )
                noSlotsAvailableBlock(error)
                return false
            }
        }
        return true
    }

    fun getValidationState(key: String): State<Boolean> {
        // Repeated calls with the same key return the same state object, so the UI and
        // onInactiveConfirmButtonClick share it.
        return validationStateMap.getOrPut(key) {
            mutableStateOf(false)
        }
    }

    fun resetValidationState(key: String) {
        // Does nothing for a key never requested, but still re-runs validation.
        validationStateMap[key]?.value = false
        notifySpecUpdated()
    }

    /**
     * @return Pair.first : index in values, -1 if not found
     *
     * Pair.second : is the last enabled value
     */
    fun searchSpecValueIndex(specIndex: Int, specValue: String): Pair<Int, Boolean>? {
        // Disabled values are skipped, so a disabled match gives index -1. Example: [A,
        // B(disabled), C] with "A" gives (0, false), and with "C" gives (2, true). With no match
        // and no enabled values both counters stay -1, so the result is (-1, true).
        val spec = specsState.getOrNull(specIndex) ?: return null
        val values = spec.values ?: return null
        var index = -1
        var lastEnabledIndex = -1
        values.forEachIndexed { currentIndex, value ->
            if (value.enable != false) {
                if (value.value != specValue) {
                    lastEnabledIndex = currentIndex
                } else {
                    index = currentIndex
                    lastEnabledIndex = index
                }
            }
        }
        return index to (index == lastEnabledIndex)
    }

    fun addSpecValueToSpecIfAbsentOrDisabled(
        specItemName: String,
        specIndex: Int,
        onSpecValueExisted: () -> Unit
    ) {
        val onNoSlotsAvailable: (error: String) -> Unit = { sendErrorMessageEvent(it) }
        // When the cap is reached the error is sent as a message event and nothing changes.
        if (hasAvailableValueSlots(specIndex, onNoSlotsAvailable)) {
            specsState.getOrNull(specIndex)?.let { oldSpec ->
                val values = oldSpec.values.orEmpty().toMutableList()

                // A new name is appended as a fresh Value. On the primary spec it also gets an
                // empty image slot, and the method returns early.
                val existedValue = values.find {
                    it.value == specItemName
                } ?: run {
                    specsState.remove(oldSpec)
                    values.add(Value(value = specItemName))
                    specsState.add(specIndex, oldSpec.copy(values = values))
                    addSpecImage(specIndex, specItemName)
                    notifySpecUpdated()
                    return
                }

                when (existedValue.enable) {
                    // An already visible value is not added twice. The caller's callback handles
                    // it.
                    true, null -> { onSpecValueExisted() }

                    false -> {
                        specsState.remove(oldSpec)
                        values.remove(existedValue)
                        // Re-enabling removes the value and appends a copy, so it moves to the end
                        // of the list. It also gets a new empty image state.
                        values.add(existedValue.copy(enable = true))
                        specsState.add(specIndex, oldSpec.copy(values = values))
                        addSpecImage(specIndex, specItemName)
                        notifySpecUpdated()
                    }
                }
                return
            }
        }
    }

    fun removeValueFromSpecIfFromScratchOrDisabled(specIndex: Int, valueIndex: Int) {
        specsState.getOrNull(specIndex)?.let { oldSpec ->
            val values = oldSpec.values.orEmpty().toMutableList()
            val value = values.getOrNull(valueIndex) ?: return
            // A value with null or empty text throws IllegalStateException instead of being
            // removed.
            val specValue = value.value?.takeIf { it.isNotEmpty() }
                ?: error("value of spec item shouldn't be null or empty")

            when (value.enable) {
                true -> {
                    specsState.remove(oldSpec)
                    values.remove(value)
                    // Values with enable == true stay in the list at the same index but become
                    // disabled. Values with null enable are dropped outright. In both cases the
                    // image entry for that text is removed.
                    values.add(valueIndex, value.copy(enable = false))
                    specsState.add(specIndex, oldSpec.copy(values = values))
                    removeSpecImage(specValue)
                }

                null -> {
                    specsState.remove(oldSpec)
                    values.remove(value)
                    specsState.add(specIndex, oldSpec.copy(values = values))
                    removeSpecImage(specValue)
                }

                false -> {
                    // Disabled values are hidden from the UI, so reaching this case throws.
                    error("disabled spec item should be invisible and can't be removed or disable again")
                }
            }
        }
        // Runs even when specIndex matched nothing.
        notifySpecUpdated()
    }

    private fun addSpecImage(specIndex: Int, specItemName: String) {
        if (specIndex != 0) return
        // Replaces any existing state for that name with an empty photo.
        specImageStateMap[specItemName] = mutableStateOf(ECEditPhoto())
    }

    fun removeImageFromSpec(specIndex: Int, specValue: String) {
        if (specIndex != 0) return

        if (specImageStateMap.containsKey(specValue)) {
            specImageStateMap.remove(specValue)
        }
    }

    private fun removeSpecImage(specItemName: String) {
        specImageStateMap.remove(specItemName)
    }

    /**
     * Runs the action on the list with the spec at the given index, and does nothing when the
     * index is out of range.
     */
    private inline fun withSpec(specIndex: Int, action: SnapshotStateList<Spec>.(Spec) -> Unit) {
        val spec = specsState.getOrNull(specIndex) ?: return
        specsState.action(spec)
    }

    /**
     * Uses the same remove-and-insert-copy pattern as the other edits, keeping the spec at
     * specIndex.
     */
    private fun SnapshotStateList<Spec>.updateSpecValues(
        specIndex: Int,
        spec: Spec,
        buildAction: () -> List<Value>
    ) {
        remove(spec)
        add(specIndex, spec.copy(values = buildAction()))
    }

    private fun aggregateErrorsIfAny(): Set<String> {
        val nonBlankSpecs = specsState
        // A set, so the same message from several values or fields appears once. For example, two
        // values that are too long add a single format message.
        val errors = mutableSetOf<String>()
        nonBlankSpecs.forEachIndexed { specIndex, spec ->
            if (spec.name.isNullOrEmpty()) {
                val errorMessage = buildEmptySpecErrorMessage(specIndex)
                errors.add(errorMessage)
            } else if (spec.name.length > MAX_SPEC_TITLE_LENGTH) {
                val errorMessage = buildSpecOverMaxLengthErrorMessage(specIndex)
                errors.add(errorMessage)
            }

            val values = spec.values.orEmpty().filter { it.enable != false }
            if (values.isEmpty()) {
                val errorMessage = buildEmptySpecValuesErrorMessage(specIndex)
                errors.add(errorMessage)
            }

            // Value checks run only for the primary spec and only while images are enabled. Blank
            // values are skipped here.
            if (specIndex == 0 && specImageEnabledState.value) {
                values
                    .asSequence()
                    .filterNot { it.value.isNullOrBlank() }
                    .forEach { value ->
                        val valueValue = value.value
                        // A non-blank value longer than MAX_SPEC_VALUE_LENGTH (20) gets the format
                        // message. Any other value without an upload URL gets a message that names
                        // that value.
                        if (
                            valueValue.isNullOrEmpty() ||
                            valueValue.length > MAX_SPEC_VALUE_LENGTH
                        ) {
                            val errorMessage = buildEmptyValueErrorMessage(specIndex)
                            errors.add(errorMessage)
                        } else if (specImageStateMap[valueValue]?.value?.uploadUrl.isNullOrEmpty()) {
                            val errorString = string(
                                R.string.auc_spec_editor_error_spec_image_not_uploaded_yet,
                                valueValue
                            )
                            errors.add(errorString)
                        }
                    }
            }
        }
        return errors
    }

    private fun buildEmptySpecValuesErrorMessage(specIndex: Int) = buildErrorMessage(specIndex) {
        val fieldLabel = string(R.string.auc_spec_editor_spec_item_creator_label)
        append(string(R.string.auc_spec_editor_error_field_cannot_be_empty, fieldLabel))
    }

    /**
     * Messages for spec index 1 start with the new-level header string, so the user can tell which
     * level failed.
     */
    private inline fun buildErrorMessage(specIndex: Int, builderAction: StringBuilder.() -> Unit): String {
        return StringBuilder()
            .apply {
                if (specIndex == 1) {
                    append(string(R.string.auc_spec_editor_new_level_header_label))
                }
                builderAction()
            }.toString()
    }

    private fun buildEmptySpecErrorMessage(specIndex: Int) = buildErrorMessage(specIndex) {
        val fieldLabel = string(R.string.auc_spec_editor_spec_name_label)
        append(string(R.string.auc_spec_editor_error_field_cannot_be_empty, fieldLabel))
    }

    private fun buildEmptyValueErrorMessage(specIndex: Int) = buildErrorMessage(specIndex) {
        append(string(R.string.auc_spec_editor_error_spec_item_format_issues, MAX_SPEC_VALUE_LENGTH))
    }

    private fun buildSpecOverMaxLengthErrorMessage(specIndex: Int) = buildErrorMessage(specIndex) {
        val fieldLabel = string(R.string.auc_spec_editor_spec_name_label)
        append(
            string(
                R.string.auc_spec_editor_error_field_over_max_chars_limit,
                fieldLabel,
                MAX_SPEC_TITLE_LENGTH
            )
        )
    }
    // endregion

    // region Price Amount Table related
    private fun toTwoLevelMap() = priceAmountTable.toTwoLevelMap()
    private fun toOneLevelMap() = priceAmountTable.toOneLevelMap()
    /**
     * Writes the same price and amount into each enabled cell, and a null argument leaves that
     * field untouched. Two levels apply when any secondary value is enabled: 3 primary × 2
     * secondary values update 6 cells. Otherwise only the primary values are updated. The fresh
     * map is then handed back and the table validated with empty-field errors silenced.
     */
    fun onBatchEditComplete(
        price: Int?,
        amount: Int?,
        onTwoLevelMapChanged: (Map<String, Map<String, PriceAmount>>) -> Unit,
        onOneLevelMapChanged: (Map<String, PriceAmount>) -> Unit
    ) {
        val enabledPrimarySpecValues = primarySpecValues
            .filter { it.enable != false }
            .mapNotNull { it.value }
        val enabledSecondarySpecValues = secondarySpecValues
            .filter { it.enable != false }
            .mapNotNull { it.value }

        val isTwoTable = enabledSecondarySpecValues.isNotEmpty()
        if (isTwoTable) {
            enabledPrimarySpecValues.forEach { primarySpecValue ->
                enabledSecondarySpecValues.forEach { secondarySpecValue ->
                    price?.let {
                        setPrice(primarySpecValue, secondarySpecValue, price)
                    }
                    amount?.let {
                        setAmount(primarySpecValue, secondarySpecValue, amount)
                    }
                }
            }
            onTwoLevelMapChanged(toTwoLevelMap())
        } else {
            enabledPrimarySpecValues.forEach { primarySpecValue ->
                amount?.let { setAmount(primarySpecValue, amount) }
                price?.let { setPrice(primarySpecValue, price) }
            }
            onOneLevelMapChanged(toOneLevelMap())
        }

        checkIfTableReadyToPublish(
            enabledPrimarySpecValues,
            enabledSecondarySpecValues
        )
    }

    /**
     * Lets the UI store its own map as the initial one. The refresh methods below rebuild it from
     * priceAmountTable instead.
     */
    fun updateInitOwoLevelMap(map: Map<String, PriceAmount>) {
        initOneLevelMap.value = map
    }

    fun updateInitTwoLevelMap(map: Map<String, Map<String, PriceAmount>>) {
        initTwoLevelMap.value = map
    }

    fun refreshInitOneLevelMap() {
        initOneLevelMap.value = priceAmountTable.toOneLevelMap()
    }

    fun refreshInitTwoLevelMap() {
        initTwoLevelMap.value = priceAmountTable.toTwoLevelMap()
    }

    fun setAmount(primarySpecValue: String, secondarySpecValue: String, newAmount: Int?) {
        priceAmountTable.setAmount(primarySpecValue, secondarySpecValue, newAmount)
    }

    fun setAmount(primarySpecValue: String, newAmount: Int?) {
        priceAmountTable.setAmount(primarySpecValue, newAmount)
    }

    fun setPrice(primarySpecValue: String, secondarySpecValue: String, newPrice: Int?) {
        // Any change clears buyMorePromotions on the shared model, including a change between null
        // and a number. Setting the same price keeps them.
        if (priceAmountTable.getPrice(primarySpecValue, secondarySpecValue) != newPrice) {
            postDataUiModel.buyMorePromotions = null
        }
        priceAmountTable.setPrice(primarySpecValue, secondarySpecValue, newPrice)
    }

    fun setPrice(primarySpecValue: String, newPrice: Int?) {
        if (priceAmountTable.getPrice(primarySpecValue) != newPrice) {
            postDataUiModel.buyMorePromotions = null
        }

        priceAmountTable.setPrice(primarySpecValue, newPrice)
    }
    // endregion

    // region Check if ready related
    fun onConfirmPressed(callback: (AucPostDataUiModel) -> Unit) {
        // From the spec page confirm only moves to the price page. The post data is written only
        // from the price page.
        if (_pageStateFlow.value == SpecEditPageType.EditSpec) {
            viewModelScope.launch {
                _pageStateFlow.emit(SpecEditPageType.EditPriceAndAmount)
            }
        } else {
            // add identifiers to new user-input levels
            appendTempIdsToNewSpecs()

            postDataUiModel.product = Product(
                specs = buildSpecsForPost(),
                models = priceAmountTable.toProductModel(
                    primarySpecValues = primarySpecValues,
                    secondarySpecValues = secondarySpecValues
                )
            )

            callback(postDataUiModel)
            // Dismissal is signalled only after the callback has received the updated model.
            _dismissState.value = Unit
        }
    }

    /**
     * Only the primary spec's values are rewritten: each gets its image entry's upload URL, null
     * when it has no entry, or an empty string when images are disabled. Other specs pass through
     * unchanged.
     */
    private fun buildSpecsForPost(): MutableList<Spec> {
        val resultSpecs = mutableListOf<Spec>()
        specsState.forEachIndexed { index, spec ->
            var spec = spec
            if (index == 0) {
                val uploadedValues = spec.values?.map {
                    val imageUrl =
                        if (specImageEnabledState.value) {
                            specImageStateMap[it.value]?.value?.uploadUrl
                        } else {
                            ""
                        }
                    it.copy(imageUrl = imageUrl)
                }
                spec = spec.copy(values = uploadedValues)
            }
            resultSpecs.add(spec)
        }
        return resultSpecs
    }

    /**
     * set temporary identifier to spec values that user added
     */
    private fun appendTempIdsToNewSpecs() {
        // Numbering counts only the non-blank values that lack a tempId, per spec, starting at 1.
        // For example, the first such value of the second spec gets "newLevel2-1". Values that
        // already have a tempId keep it, so running this again changes nothing.
        specsState.forEachIndexed { index, spec ->
            spec.values?.asSequence()
                ?.filter { !it.value.isNullOrBlank() && it.tempId.isNullOrEmpty() }
                ?.forEachIndexed { i, value ->
                    value.tempId = "newLevel${index + 1}-${i + 1}"
                }
        }
    }

    /**
     * @param ignoreEmptyFieldError true: no error message is emitted for empty price/amount fields
     */
    fun checkIfTableReadyToPublish(
        primarySpecValues: List<String>,
        secondarySpecValues: List<String>,
        ignoreEmptyFieldError: Boolean = true
    ) {
        // The confirm button is activated only when validateTable returns null. Silencing a
        // message does not activate it.
        viewModelScope.launch {
            val errorEvent = priceAmountTable
                .validateTable(primarySpecValues, secondarySpecValues)

            if (errorEvent != null) {
                if (ignoreEmptyFieldError) {
                    // Empty-field errors are kept quiet while the user is still filling in the
                    // table. Every other error is still shown.
                    val message = when (errorEvent) {
                        ErrorEvent.EMPTY_PRICE_FIELD,
                        ErrorEvent.EMPTY_AMOUNT_FIELD -> null

                        else -> string(errorEvent.stringId)
                    }
                    message?.let {
                        _errorMessageEventFlow.emit(it)
                    }
                } else {
                    _errorMessageEventFlow.emit(string(errorEvent.stringId))
                }
            }
            _confirmButtonActivatedStateFlow.emit(errorEvent == null)
        }
    }

    // region Maintenance Logic
    private fun notifySpecUpdated() {
        // Updates only the confirm button state. Nothing is shown to the user here.
        viewModelScope.launch {
            val errors = aggregateErrorsIfAny()
            _confirmButtonActivatedStateFlow.emit(errors.isEmpty())
        }
    }

    fun sendErrorMessageEvent(message: String) {
        viewModelScope.launch {
            _errorMessageEventFlow.emit(message)
        }
    }

    fun onBackPressed(isForceBack: Boolean = false) {
        viewModelScope.launch {
            // On the price page a normal back returns to the spec page. A forced back, or a back
            // from the spec page, sets backState.
            if (_pageStateFlow.value == SpecEditPageType.EditPriceAndAmount && !isForceBack) {
                _pageStateFlow.emit(SpecEditPageType.EditSpec)
            } else {
                _backState.value = true
            }
        }
    }

    private fun showErrorToastIfAny(withStateChanged: Boolean) {
        // Errors are collected right away. Only the emission waits in the coroutine.
        val errorMessages = aggregateErrorsIfAny()

        if (errorMessages.isNotEmpty()) {
            // A single error is shown as is. Two or more are replaced by one generic not-completed
            // message.
            val errorMessage =
                if (errorMessages.size == 1) {
                    errorMessages.first()
                } else {
                    string(R.string.auc_spec_editor_error_form_not_completed_yet)
                }

            viewModelScope.launch {
                if (withStateChanged) {
                    // let the newly marked fields update before the message
                    yield()
                }
                _errorMessageEventFlow.emit(errorMessage)
            }
        }
    }
    // endregion

    // region Image related

    fun onSpecImageClick(specValue: String) {
        // Only the name is emitted. specImageClickEventFlow decides whether the click passes.
        viewModelScope.launch {
            onSpecImageClickEventFlow.emit(specValue)
        }
    }

    fun onAddSpecImageButtonClick(specValue: String) {
        viewModelScope.launch {
            onAddSpecImageButtonClickEventFlow.emit(specValue)
        }
    }

    /**
     * Looks up the entry by imageId, and first throws NoSuchElementException when no entry
     * matches. The entry is reset to not uploaded with no URL, so validation flags it until the
     * new upload finishes.
     */
    fun onFinishPhotoEditing(editPhoto: ECEditPhoto) {
        // NOTE:
        // Editing/cropping an image means re-uploading it
        val specItemName = specImageStateMap.entries.first {
            it.value.value.imageId == editPhoto.imageId
        }.key
        val specPhotoLiveData = specImageStateMap[specItemName] ?: return

        val newSpecPhoto = specPhotoLiveData.value.copy(
            uploadUrl = null,
            path = editPhoto.path,
            imageId = editPhoto.imageId,
            uploadingState = 0
        )
        specPhotoLiveData.value = newSpecPhoto

        uploadSpecImage(specItemName, newSpecPhoto)
    }

    fun onClearSpecImageButtonClick(specValue: String) {
        val specPhotoLiveData = specImageStateMap[specValue] ?: return

        // Cancels any upload of the current photo before the entry is reset to an empty photo. The
        // value then fails validation while images are enabled.
        imageUploadRepository.cancelImageUploadJob(specPhotoLiveData.value)
        specPhotoLiveData.value = ECEditPhoto()

        notifySpecUpdated()
    }

    fun onListingSpecImageSelected(specValue: String, specPhoto: ECEditPhoto) {
        // Stores the selected photo as is. Only photos not yet uploaded start an upload, and other
        // states are kept.
        specImageStateMap[specValue]?.value = specPhoto
        // 0: not uploaded yet
        if (specPhoto.uploadingState == 0) {
            uploadSpecImage(specValue, specPhoto)
        }
    }

    private fun notifySpecImageUploading(specValue: String, specPhoto: ECEditPhoto) {
        // Replaces the stored photo with the given one marked as uploading. Nothing happens if the
        // value has no entry.
        specImageStateMap[specValue]?.apply {
            // 1: uploading
            value = specPhoto.copy(uploadingState = 1)
        }
    }

    private fun handleSpecImageUploadResult(
        specValue: String,
        result: Result<CapybaraImageUploadResult>,
    ) {
        val specImageLiveData = specImageStateMap[specValue] ?: return

        if (result.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked. A success without a URL
            // still counts as a failed upload.
            val url = result.getOrThrow().src.url
            // 3: upload failed, 2: uploaded
            val uploadState = if (url.isNullOrEmpty()) {
                3
            } else {
                2
            }
            specImageLiveData.value = specImageLiveData.value.copy(
                uploadUrl = url,
                uploadingState = uploadState
            )
        }

        result.onFailure { error ->
            if (error is CancellationException) {
                // A cancelled upload goes back to not uploaded only if the entry is still
                // uploading. A state written in the meantime, such as a cleared photo, is kept.
                if (specImageLiveData.value.uploadingState == 1) {
                    specImageLiveData.value =
                        specImageLiveData.value.copy(uploadingState = 0)
                }
            } else {
                specImageLiveData.value = specImageLiveData.value.copy(
                    uploadingState = 3
                )
            }
        }
    }

    fun uploadSpecImage(specValue: String, specPhoto: ECEditPhoto) {
        // Marks the entry as uploading first, so add-image clicks are ignored until the result
        // arrives.
        notifySpecImageUploading(specValue, specPhoto)
        imageUploadRepository.compressAndUploadImage(
            scope = viewModelScope,
            editPhoto = specPhoto,
            onSuccess = { result ->
                handleSpecImageUploadResult(specValue, result)
                notifySpecUpdated()
            },
            onFailure = { exception ->
                handleSpecImageUploadResult(specValue, Result.failure(exception))
                notifySpecUpdated()
            }
        )
    }
    // endregion

    /**
     * @param error null means no error occurred
     */
    private fun validateValueAndEmitErrorIfNeeded(error: ErrorEvent?): Boolean {
        error?.let {
            viewModelScope.launch {
                _errorMessageEventFlow.emit(string(it.stringId))
            }
        }
        return error != null
    }

    fun validatePrice(price: Int?, ignoreEmptyError: Boolean = false): Boolean {
        // ignoreEmptyError is passed through to PriceValidator.
        val errorEvent = PriceValidator.validatePrice(price, ignoreEmptyError)
        return validateValueAndEmitErrorIfNeeded(errorEvent)
    }

    fun validateAmount(amount: Int?, ignoreEmptyError: Boolean = false): Boolean {
        val errorEvent = AmountValidator.validateAmount(amount, ignoreEmptyError)
        return validateValueAndEmitErrorIfNeeded(errorEvent)
    }
    // endregion

    class Factory(
        private val arguments: Bundle,
    ) : ViewModelProvider.Factory {
        /**
         * Builds the ViewModel from the fragment arguments. A missing post model or page type
         * throws IllegalStateException, and edit mode defaults to false.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            if (modelClass.isAssignableFrom(AucPostSpecEditorFragmentViewModel::class.java)) {
                val postDataUiModel = BundleCompat.getParcelable(
                    arguments,
                    "key_post_data_model",
                    AucPostDataUiModel::class.java
                ) ?: error("can't get instance of PostDataModel from Bundle")

                val isInEditMode = arguments.getBoolean("key_is_in_edit_mode", false)
                // On API 33 and later the typed getSerializable is used. Older versions cast with
                // as?, so a value of the wrong type also becomes null and throws.
                val startPage = (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arguments.getSerializable("key_spec_edit_page_type", SpecEditPageType::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        arguments.getSerializable("key_spec_edit_page_type") as? SpecEditPageType
                    }
                    ) ?: error("can't get instance of SpecEditPageType from Bundle")

                // checkNotNull throws when the creation extras carry no Application.
                val application: Application =
                    checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

                val imageUploadRepository = ImageUploadRepository(application.filesDir)

                return AucPostSpecEditorFragmentViewModel(
                    postDataUiModel,
                    startPage,
                    isInEditMode,
                    imageUploadRepository,
                    { index -> File(application.cacheDir, "spec_image_$index.jpg") }
                ) as T
            }

            // Any other requested class throws IllegalStateException.
            error("Unknown ViewModel class")
        }
    }

    companion object {
        private const val TAG = "AucPostSpecEditorFragmentViewModel"

        /**
         * The limits used in validation and slot checks: names up to 14 characters, values up to
         * 20, at most 100 enabled values per spec, and value combinations kept below 200.
         */
        const val MAX_SPEC_TITLE_LENGTH = 14
        const val MAX_SPEC_VALUE_LENGTH = 20
        private const val MAX_SPEC_VALUES_PER_SPEC = 100
        private const val MAX_SPEC_VALUE_COMBINATIONS = 200
    }
}
