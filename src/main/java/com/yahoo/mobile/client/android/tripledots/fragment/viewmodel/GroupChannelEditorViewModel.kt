/*
 * Holds the state of the group channel editor screen as LiveData and runs its network work in
 * viewModelScope. Fetched categories feed the category selection, and each selection derives its
 * recommended hashtags from the fetched list. postGroupChannel later reads the chosen category and
 * verification rule. Image uploads report progress and failures through a callback into their own
 * LiveData. isLoading brackets the category fetch and the channel post, and errors from those
 * calls reach the optional onErrorOccurred listener.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.MediaFileRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCategory
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

import kotlinx.coroutines.launch

internal class GroupChannelEditorViewModel(
    notification: Notification,
    telemetryTracker: TelemetryTracker
) : ViewModel() {

    private val repository = MediaFileRepository(notification, telemetryTracker)
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService()

    private val _categories = MutableLiveData<List<PapiCategory>>()
    val categories: LiveData<List<PapiCategory>> = _categories

    private val _category = MutableLiveData<PapiCategory>()
    val category: LiveData<PapiCategory> = _category

    private val _recommendedTags = MutableLiveData<List<String>>()
    val recommendedTags: LiveData<List<String>> = _recommendedTags

    /**
     * Starts as None, so postGroupChannel's null check passes even if the screen never sets a
     * rule.
     */
    private val _verificationRule = MutableLiveData<GroupChannelVerificationRule>(
        GroupChannelVerificationRule.None
    )
    val verificationRule: LiveData<GroupChannelVerificationRule> = _verificationRule

    /**
     * Receives the percentages reported by the upload callback while an upload is running.
     */
    private val _imageUploadingProgress = MutableLiveData<Int>()
    val imageUploadingProgress: LiveData<Int> = _imageUploadingProgress

    private val _imageUploadResult = MutableLiveData<TDSImageUploadResult>()
    val imageUploadResult: LiveData<TDSImageUploadResult> = _imageUploadResult

    /**
     * Holds the channel id returned by the core service after a successful post.
     */
    private val _postChannelResult = MutableLiveData<String>()
    val postChannelResult: LiveData<String> = _postChannelResult

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Set by the screen. onCleared sets it back to null, so no error reaches the listener after
     * the ViewModel is cleared.
     */
    var onErrorOccurred: ((tr: Throwable) -> Unit)? = null

    /**
     * Passed to the category request in fetchCategories.
     */
    private val property = TDSEnvironment.configProvider.papiProperty

    /**
     * Looks the category up by id in the fetched list rather than reading the passed object, so
     * the tags come out empty if the fetch has not finished or the id is not in the list.
     */
    private fun updateRecommendedTags(category: PapiCategory) {
        val recommendedTags = _categories.value
            ?.find { it.id == category.id }?.recommendHashtags
            ?: emptyList()
        _recommendedTags.value = recommendedTags
    }

    fun fetchCategories() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                val categories = ApiClient.getChannelCategories(property)?.categories
                _categories.value = categories
                // Picks the first category only when none is selected yet, so a user's choice
                // survives a refetch. A null or empty response leaves the selection unset.
                if (_category.value == null && categories != null) {
                    categories.firstOrNull()?.let { setCategory(it) }
                }
            } catch (tr: Exception) {
                TDSLog.e(TAG, "[fetchCategories]${tr.getStackTraceString()}")
                onErrorOccurred?.invoke(tr)
            } finally {
                // Runs on both success and failure, so the loading indicator is always cleared.
                _isLoading.value = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        _isLoading.value = false
        onErrorOccurred = null
    }

    fun postGroupChannel(
        subject: String,
        description: String?,
        imageUrl: String?,
        hashtags: List<String>?
    ) {
        // Returns with no error callback when no category has been chosen.
        val categoryId = _category.value?.id ?: return
        val verificationRule = _verificationRule.value ?: return
        // Passwords of three characters or fewer are not accepted for verification
        if (verificationRule is GroupChannelVerificationRule.Password &&
            verificationRule.password.length <= MIN_PASSWORD_LENGTH_EXCLUSIVE
        ) {
            onErrorOccurred?.invoke(IllegalArgumentException("Password is too short"))
            return
        }

        viewModelScope.launch {
            try {
                _isLoading.value = true
                // Suspends until the service answers. A thrown exception skips the result update
                // and goes to onErrorOccurred instead.
                val channelId = service.postGroupChannel(
                    subject = subject,
                    description = description,
                    categoryId = categoryId,
                    imageUrl = imageUrl,
                    hashtags = hashtags,
                    rule = verificationRule
                )
                _postChannelResult.value = channelId
            } catch (tr: Exception) {
                TDSLog.e(TAG, "${tr.getStackTraceString()}")
                onErrorOccurred?.invoke(tr)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun setCategory(category: PapiCategory) {
        _category.value = category
        updateRecommendedTags(category)
    }

    fun updateVerifyRule(verifyRule: GroupChannelVerificationRule) {
        _verificationRule.value = verifyRule
    }

    /**
     * The final result comes from the return value of repository.uploadImage, so onSuccess has
     * nothing to do. The callback only reports progress and failures.
     */
    fun uploadImage(path: String) {
        val callback = object : ProgressCallback<Unit> {
            override fun onFailure(throwable: Throwable) {
                _imageUploadResult.value = TDSImageUploadResult.Failed(throwable)
            }

            override fun onProgressUpdated(percentage: Int) {
                _imageUploadingProgress.value = percentage
            }

            override fun onSuccess(response: Unit) {
                // do nothing
            }
        }

        viewModelScope.launch {
            try {
                _imageUploadResult.value = repository.uploadImage(path, callback)
            } catch (tr: Throwable) {
                TDSLog.e(TAG, tr.getStackTraceString())
                // Routes thrown errors through the same onFailure path as failures that the
                // repository reports, so both end up as a Failed result.
                callback.onFailure(tr)
            }
        }
    }

    companion object {
        private val TAG: String = GroupChannelEditorViewModel::class.java.simpleName
        /**
         * The limit is exclusive: a password needs at least 4 characters to pass the check in
         * postGroupChannel.
         */
        private const val MIN_PASSWORD_LENGTH_EXCLUSIVE = 3
    }
}
