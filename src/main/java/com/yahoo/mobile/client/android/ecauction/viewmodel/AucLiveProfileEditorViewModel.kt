/*
 * Holds the UI state for editing a live host profile: the photo path, whether the circle stamp and
 * the image delete button are enabled, and the outcome of creating the profile. loadProfilePhoto
 * downloads an image off the main thread and, only when the file exists, posts its path through
 * updateProfilePhoto, turns the stamp off and turns the delete button on. createMyProfile fills in
 * the given host and sends it through ApiClient, then publishes the success or failure as a Result
 * wrapped in a new Event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveImages
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AucLiveProfileEditorViewModel : ViewModel() {
    private val _profilePhoto = MutableLiveData<String?>()
    val profilePhoto: LiveData<String?> = _profilePhoto

    private val _enableCircleStamp = MutableLiveData<Boolean>()
    val enableCircleStamp: LiveData<Boolean> = _enableCircleStamp

    private val _enableImageDeleteButton = MutableLiveData<Boolean>()
    val enableImageDeleteButton: LiveData<Boolean> = _enableImageDeleteButton

    /**
     * Internal visibility lets code in the same module set results directly; the public property
     * exposes it read-only.
     */
    internal val _createMyProfileResultLiveData = MutableLiveData<Event<Result<ECLiveHost>>>()
    val createMyProfileResultLiveData: LiveData<Event<Result<ECLiveHost>>> = _createMyProfileResultLiveData

    fun updateProfilePhoto(imageUrl: String?) {
        _profilePhoto.postValue(imageUrl)
    }

    /**
     * When dispatcher is null the download runs on Dispatchers.IO.
     */
    fun loadProfilePhoto(imageUrl: String, dispatcher: CoroutineDispatcher? = null) {
        viewModelScope.launch {
            // A thrown download error or a null file ends the coroutine without changing any
            // state.
            val imageFile = runCatching {
                withContext(dispatcher ?: Dispatchers.IO) {
                    ECSuperEnvironment.imageLoader.download(imageUrl)
                }
            }.getOrNull() ?: return@launch

            // If the downloaded file does not exist, the photo, stamp and delete button all stay
            // as they were.
            if (imageFile.exists()) {
                updateProfilePhoto(imageFile.absolutePath)
                enableCircleStamp(false)
                enableImageDeleteButton(isEnabled = true)
            }
        }
    }

    fun enableCircleStamp(isEnabled: Boolean) = _enableCircleStamp.postValue(isEnabled)

    fun enableImageDeleteButton(isEnabled: Boolean) {
        _enableImageDeleteButton.postValue(isEnabled)
    }

    fun createMyProfile(liveHost: ECLiveHost, profileDescString: String?, liveIntroImages: ECLiveImages?) {
        viewModelScope.launch {
            // apply changes the caller's liveHost in place, so that object also carries the new
            // intro text, intro images and ecid after this runs.
            val work = liveHost.apply {
                introDesc = profileDescString
                introImage = liveIntroImages
                id = AucAccountManager.getInstance().getEcid()
            }
            val result = runCatching { ApiClient.createLiveHost(work) }
            // Set with value rather than postValue; viewModelScope runs on the main dispatcher, so
            // this assignment happens on the main thread.
            _createMyProfileResultLiveData.value = Event(result)
        }
    }
}
