/*
 * Keeps the intro-option editing state for a listing post. Each setter changes the shared
 * AucPostDataUiModel through updateState, which rebuilds a Compose-observed IntroOption that
 * stateFlow republishes. Description and use status are also copied into two MutableStateFlows,
 * and the init block combines them to drive confirmButtonEnabledFlow. onConfirmButtonClick
 * validates the current state: a failure sets errorEmphasized and emits the validator's message as
 * an event, while success runs the caller's callback. The remaining checks use editType, listing
 * type, item status and bid history to pick warnings and decide whether the use status can be
 * changed.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.UseStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.validator.IntroOptionInnerValidator
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.ecauction.validator.ViolationCause
import com.yahoo.mobile.client.android.libs.ecmix.utils.isHtml
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AucPostIntroComposeViewModel(
    private val postDataUiModel: AucPostDataUiModel,
    val listingType: AucListingType,
) : ViewModel() {
    companion object {
        const val MAX_TITLE_LENGTH = 80
    }

    private var errorEmphasized: Boolean by mutableStateOf(false)
    /**
     * Both fields are Compose snapshot state, so the snapshotFlow blocks below see each write to
     * them.
     */
    private var state: AucPostMainScreenState.IntroOption by mutableStateOf(AucPostMainScreenState.IntroOption())

    private val _inputErrorWarningFlow = MutableSharedFlow<ViolationCause>()
    val inputErrorWarningEventFlow: SharedFlow<ViolationCause> =
        _inputErrorWarningFlow.asSharedFlow()

    private val validator: Validator<IntroOptionInnerValidator.Fields> =
        IntroOptionInnerValidator()

    /**
     * WhileSubscribed(5000) keeps the snapshotFlow running for five seconds after the last
     * collector leaves. The initial value is the state at construction.
     */
    val stateFlow: StateFlow<AucPostMainScreenState.IntroOption> = snapshotFlow { state }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        state
    )

    val errorEmphasizedFlow: StateFlow<Boolean> = snapshotFlow { errorEmphasized }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        errorEmphasized
    )

    /**
     * These values are read once at construction, so later setters never change them.
     * shouldShowDescriptionWarning checks this captured description.
     */
    val originalProductDesc: String? = postDataUiModel.productDesc
    val originalUseStatus: UseStatus? = postDataUiModel.useStatus

    private val descriptionStateFlow = MutableStateFlow(postDataUiModel.productDesc)

    private val useStatusStateFlow = MutableStateFlow(postDataUiModel.useStatus)

    /**
     * Both the init collector and handleConfirmButtonActivated write this flow, so the later write
     * wins.
     */
    private val _confirmButtonEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val confirmButtonEnabledFlow: MutableStateFlow<Boolean>
        get() = _confirmButtonEnabledFlow

    init {
        // The confirm button is enabled while the description is not empty and a condition is chosen
        viewModelScope.launch {
            kotlin.runCatching {
                // A null or empty description gives false, and so does a null status, since null
                // is not among the entries. For example, "abc" with USED gives true.
                combine(descriptionStateFlow, useStatusStateFlow) { desc, status ->
                    (desc?.length ?: 0) > 0 && status in UseStatus.entries
                }.collect { isValid ->
                    _confirmButtonEnabledFlow.emit(isValid)
                }
            }
        }
    }

    /**
     * The action runs first so the rebuilt state reads the updated fields, and the default empty
     * action only rebuilds. Hashtags ["a", "b"] are shown as "#a #b", and a null use status shows
     * as null.
     */
    private inline fun updateState(action: AucPostDataUiModel.() -> Unit = {}) {
        action(postDataUiModel)
        state = AucPostMainScreenState.IntroOption(
            description = postDataUiModel.productDesc,
            appendDescription = postDataUiModel.appendProductDesc,
            useStatus = when (postDataUiModel.useStatus) {
                UseStatus.NEW -> string(R.string.auc_mainpost_product_status_new)
                UseStatus.USED -> string(R.string.auc_mainpost_product_status_secondhand)
                else -> null
            },
            hashtags = postDataUiModel.hashTags?.joinToString(" ") { "#$it" },
            video = postDataUiModel.videoPath,
            null
        )
    }

    fun setDescription(text: String) {
        updateState { productDesc = text }
        descriptionStateFlow.value = text
    }

    fun setAppendDescription(text: String) {
        updateState { appendProductDesc = text }
    }

    fun setCondition(useStatus: UseStatus?) {
        updateState { this.useStatus = useStatus }
        useStatusStateFlow.value = useStatus
    }

    fun setVideoPath(path: String) {
        updateState { videoPath = path }
    }

    fun onConfirmButtonClick(onValidated: () -> Unit) {
        val result = validator.validate(
            object : IntroOptionInnerValidator.Fields {
                // The validator receives the localized status label from the state, not the
                // UseStatus value.
                override val description: String? = state.description
                override val useStatus: String? = state.useStatus
            }
        )

        if (result is ValidationResult.Failure) {
            // On failure the state is rebuilt with error emphasis turned on before the warning
            // event is emitted.
            updateState {
                errorEmphasized = true
            }
            handleInputErrorWarning(result)

        } else {
            onValidated()
        }
        // This runs on both outcomes. After a failure the button stays disabled until a change in
        // description or use status makes the combine emit again.
        handleConfirmButtonActivated(result.isValid)
    }

    private fun handleConfirmButtonActivated(isValid: Boolean) {
        viewModelScope.launch {
            _confirmButtonEnabledFlow.emit(isValid)
        }
    }

    /**
     * A warning is emitted only for an invalid result that carries a message. The emit runs in a
     * coroutine because it can suspend, and with no collector the event is lost.
     */
    private fun handleInputErrorWarning(result: ValidationResult) {
        if (!result.isValid) {
            result.errorMessage?.let {
                viewModelScope.launch {
                    _inputErrorWarningFlow.emit(ViolationCause(it))
                }
            }
        }
    }

    /**
     * The warning shows only for editType 2 when the description captured at construction is HTML.
     */
    fun shouldShowDescriptionWarning(): Boolean =
        editType == 2
                && originalProductDesc?.isHtml() == true

    fun shouldShowUneditableWarning(): Boolean {
        val status = postDataUiModel.status
        return editType == 2
                && status == AucListingItemStatus.SHELVE
                && postDataUiModel.hasBeenBidOn
    }

    fun isInBidEditMode(): Boolean {
        return editType == 2
                && listingType == AucListingType.BID
                && postDataUiModel.hasBeenBidOn
    }

    fun isUseStatusEditable(): Boolean {
        return when (listingType) {
            AucListingType.BASIC -> {
                true
            }
            AucListingType.BID -> {
                // For a BID listing, editType 2 with SHELVE status and existing bids gives false.
                // Changing any one of those conditions gives true.
                editType in listOf(1, 3) ||
                        postDataUiModel.status != AucListingItemStatus.SHELVE ||
                        !postDataUiModel.hasBeenBidOn
            }
        }
    }

    val editType: Int
        get() = postDataUiModel.editType

    val description: String?
        get() = postDataUiModel.productDesc

    val hashtags: List<String>
        get() = postDataUiModel.hashTags ?: emptyList()

    /**
     * Each tag's leading character is removed in place, so "#sale" becomes "sale" in the caller's
     * list. That list then becomes hashTags, and updateState adds the "#" back for display.
     */
    fun hashtagChanges(hashtags: MutableList<String>) {
        hashtags.indices.forEach { i ->
            hashtags[i] = hashtags[i].substring(1)
        }
        updateState { hashTags = hashtags }
    }
}
