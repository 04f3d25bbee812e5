/*
 * Runs one listing submission for a bottom sheet and reports its progress. submit() emits an
 * uploading state, reads the action type and parcelled post data from the Bundle, and launches
 * either a modify or a publish call on the repository. The result becomes a Success or Failure
 * state; an HTTP error has its body parsed as AucError for a localized message. A delayed check
 * turns a still-uploading state into one the user can cancel. States go out on a replaying shared
 * flow, and dismiss requests go out on a separate flow with no replay.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucError
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.models.repositories.MainPostSubmitRepository
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException

class AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel(
    private val arguments: Bundle,
    private val submitRepository: MainPostSubmitRepository = MainPostSubmitRepository()
) : ViewModel() {
    /**
     * Holds the most recently launched repository call; it is reassigned on each submit, and only
     * the cancel action of UploadingButCancellable reads it.
     */
    private var submitJob: Job? = null

    /**
     * Each state carries the sheet's texts and an optional button action. The data objects compare
     * equal to themselves, so Uploading can be matched with ==.
     */
    sealed class ProcessState(
        val description: String? = null,
        val message: String? = null,
        val isProcessing: Boolean = false,
        val actionDescription: String? = null,
        val action: (() -> Unit)? = null
    ) {
        data object Pending : ProcessState()

        data object Uploading :
            ProcessState(
                description = string(R.string.auc_mainpost_posting),
                isProcessing = true
            )

        /**
         * This is a plain class rather than a data object, so every instance holds its own cancel
         * lambda and equals only itself.
         */
        class UploadingButCancellable(cancelAction: () -> Unit) :
            ProcessState(
                description = string(R.string.auc_mainpost_posting),
                actionDescription = string(R.string.auc_mainpost_cancel_posting),
                isProcessing = true,
                action = cancelAction
            )

        class Success(val result: AucPostListingResult) : ProcessState(
            description = string(R.string.auc_mainpost_post_successfully)
        )

        class Failure(message: String, actionDescription: String, action: () -> Unit) :
            ProcessState(
                description = string(R.string.auc_mainpost_post_fail),
                message = message,
                actionDescription = actionDescription,
                action = action
            )
    }

    /**
     * With replay = 1 the latest state is kept and replayed to new collectors, so the delayed
     * check in scheduleLongRunningStateJob can read the current state with first().
     */
    private var mutableProcessStateFlow: MutableSharedFlow<ProcessState> =
        MutableSharedFlow(replay = 1)
    val processStateFlow = mutableProcessStateFlow.asSharedFlow()

    /**
     * With no replay, a dismiss request emitted while nothing is collecting is dropped rather than
     * delivered later.
     */
    private var mutableDismissRequestEvent = MutableSharedFlow<Unit>()
    val dismissRequestEvent = mutableDismissRequestEvent.asSharedFlow()

    init {
        // Emitting Pending at creation gives the replay cache a value before submit is called.
        updateProcessState(ProcessState.Pending)
    }

    class Factory(private val arguments: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ): T {
            // Only this ViewModel class is supported; any other class makes error() throw an
            // IllegalStateException.
            if (modelClass.isAssignableFrom(AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AucMainPostSubmitProcessBottomSheetDialogFragmentViewModel(arguments) as T
            } else {
                error(
                    "unsupported ViewModel class ${modelClass.canonicalName}, " +
                        "please implement the create function for it"
                )
            }
        }
    }

    private fun getPostActionType(): Int {
        // Defaults to 1 when the key is missing. submit sends values 2 and 4 to modifyListing and
        // every other value, including 1, to publishListing.
        return arguments.getInt(ARG_POST_ACTION_TYPE, 1)
    }

    private fun getPostDataUiModel(): AucPostDataUiModel {
        // Throws an IllegalStateException when the parcelable is absent. By then submit has
        // already emitted Uploading and scheduled the delayed check.
        return BundleCompat.getParcelable(arguments, ARG_POST_DATA_MODEL, AucPostDataUiModel::class.java)
            ?: error("couldn't get PostDataModel instance")
    }

    private fun handlePostListingResult(result: Result<AucPostListingResult>) {
        if (result.isSuccess) {
            handleSubmitItemSuccess(result.getOrThrow())
        }

        if (result.isFailure) {
            val error = result.exceptionOrNull()
            if (error is HttpException) {
                // The error body can be null. handleSubmitItemError turns a null AucError into the
                // common error message.
                val errorString = error.response()?.errorBody()?.string()
                val aucError = GsonUtils.fromJson<AucError>(errorString, gson = ECSuperGsonRegistry.gson)
                handleSubmitItemError(aucError)
            } else {
                handleSubmitItemCommonError()
            }
        }
    }

    private fun handleSubmitItemCommonError() {
        updateProcessState(
            ProcessState.Failure(
                message = string(R.string.auc_common_error),
                actionDescription = string(R.string.auc_mainpost_post_turn_to_edit),
                action = { requestDismiss() }
            )
        )
    }

    private fun handleSubmitItemError(error: AucError?) {
        if (error == null) {
            handleSubmitItemCommonError()
            return
        }
        // Returns the localized message, and the callback logs the error code, that message and
        // the error as JSON. A null result falls back to the common error string.
        val message: String = ErrorHandleUtils.localizeCapybaraPostErrorMsg(error) { errorMessage ->
            SplunkTracker.logListingPostError(
                error.code,
                errorMessage,
                false,
                error.toJson()
            )
        } ?: string(R.string.auc_common_error)
        updateProcessState(
            ProcessState.Failure(
                message = message,
                actionDescription = string(R.string.auc_mainpost_post_turn_to_edit),
                action = { requestDismiss() }
            )
        )
    }

    private fun handleSubmitItemSuccess(result: AucPostListingResult) {
        updateProcessState(ProcessState.Success(result))
    }

    private fun modifyListing(postDataUiModel: AucPostDataUiModel) {
        submitJob = viewModelScope.launch {
            // runCatching wraps any Throwable from the repository, cancellation included, and
            // hands it to handlePostListingResult as a failure.
            runCatching {
                submitRepository.modifyListing(postDataUiModel)
            }.apply {
                handlePostListingResult(this)
            }
        }
    }

    private fun publishListing(postDataUiModel: AucPostDataUiModel) {
        submitJob = viewModelScope.launch {
            runCatching {
                submitRepository.publishListing(postDataUiModel)
            }.apply {
                handlePostListingResult(this)
            }
        }
    }

    private fun requestDismiss() {
        // The emit runs in a coroutine so that non-suspending state actions can call this.
        viewModelScope.launch {
            mutableDismissRequestEvent.emit(Unit)
        }
    }

    // If still uploading after a short wait, offer the user a way to cancel the submission.
    private fun scheduleLongRunningStateJob() {
        viewModelScope.launch {
            // For example, if the repository call finishes within the 1500 ms wait, the state is
            // already Success or Failure and the check below leaves it alone.
            delay(1500L)
            val currentProcessState = processStateFlow.first()
            // Matches only the Uploading object, so Pending or any result state replayed by
            // first() skips the switch.
            if (currentProcessState == ProcessState.Uploading) {
                updateProcessState(
                    ProcessState.UploadingButCancellable {
                        // Cancels the running repository coroutine, then asks the sheet to close.
                        submitJob?.cancel("cancelled by user since wait too long")
                        requestDismiss()
                    }
                )
            }
        }
    }

    private fun updateProcessState(state: ProcessState) {
        // Each emit runs in its own coroutine in viewModelScope, so this can be called from any
        // non-suspending code in this class.
        viewModelScope.launch {
            mutableProcessStateFlow.emit(state)
        }
    }

    fun submit() {
        // Uploading is emitted before the timer starts, so the delayed check has a state to
        // compare against.
        updateProcessState(ProcessState.Uploading)
        scheduleLongRunningStateJob()
        val postAction = getPostActionType()
        if (postAction == 2 || postAction == 4) {
            val postDataModel = getPostDataUiModel()
            modifyListing(postDataModel)
        } else {
            val uiModel = getPostDataUiModel()

            publishListing(uiModel)
        }
    }

    companion object {
        /**
         * Both keys must be set in the Bundle given to Factory; the data model is read with
         * BundleCompat.getParcelable.
         */
        const val ARG_POST_ACTION_TYPE = "arg_post_action_type"
        const val ARG_POST_DATA_MODEL = "arg_post_data_model"
    }
}
