/*
 * Uploads a photo through a pixel frame helper and, after a successful upload, searches for
 * products by that image. It publishes results, completion and error toasts as LiveData.
 * Construction registers an observer on the helper, and the observer re-emits each upload result
 * as an Event. searchItems takes such a result and, on success, runs the search under a mutex so
 * that searches run one at a time. onCleared detaches the observer and resets state. A nested
 * Factory supplies the context and lifecycle owner.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build

import androidx.compose.material3.SheetValue
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.ecauction.repository.AucImageSearchRepository
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.utils.TDSPixelFrameUploadHelper

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class AucImageSearchResultViewModel(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    private val repository: AucImageSearchRepository = AucImageSearchRepository()
) : ViewModel() {
    /**
     * Holds the path last passed to uploadImage and is reset to null in onCleared; only this class
     * can assign it.
     */
    var photoPath: String? = null
        private set

    // Mutex for image search operation
    private val mutex = Mutex()

    // State of the search rest bottom sheet
    private var _searchRestBottomSheetState: SheetValue = SheetValue.PartiallyExpanded

    /**
     * Plain property, not LiveData, so changing it notifies no one; it starts as
     * PartiallyExpanded.
     */
    var searchRestBottomSheetState: SheetValue
        get() = _searchRestBottomSheetState
        set(value) {
            _searchRestBottomSheetState = value
        }

    // Image search result
    private val _imageSearchResult =
        MutableLiveData<Event<ImageSearchUtherProducts>>()
    /**
     * Read-only view of the mutable holder, obtained by casting; each value is wrapped in Event.
     */
    val imageSearchResult = _imageSearchResult as LiveData<Event<ImageSearchUtherProducts>>

    private val _imageUploadResult =
        MutableLiveData<Event<TDSImageUploadResult>>()
    val imageUploadResult = _imageUploadResult as LiveData<Event<TDSImageUploadResult>>

    // Indicate the searching progress is completed
    private val _searchingCompleted = MutableLiveData(false)
    val searchingCompleted = _searchingCompleted as LiveData<Boolean>

    // Toast message
    private val _toastMessage = MutableLiveData<Event<Int>>()
    val toastMessage = _toastMessage as LiveData<Event<Int>>

    /**
     * LiveData observers are called on the main thread, so assigning value directly is allowed
     * here.
     */
    private val imageUploadResultObserver = Observer<TDSImageUploadResult> {
        // Notify page the observed image upload result
        _imageUploadResult.value = Event(it)
    }

    // Initialize TDSPixelFrameUploadHelper lazily with foreground service notification
    private val uploadHelper: TDSPixelFrameUploadHelper by lazy {
        // Although declared lazy, the helper is first read in init, so it and its notification are
        // built during construction.
        TDSPixelFrameUploadHelper(
            context,
            createForegroundServiceNotification()
        )
    }

    init {
        // Observe image upload result
        uploadHelper.observeImageUploadResult(lifecycleOwner, imageUploadResultObserver)
    }

    // Create foreground service notification
    private fun createForegroundServiceNotification(): Notification = run {
        // channel.id is read only on API 26 and above, where the builder requires a channel id.
        val channel =
            NotificationUtils.NotificationChannelType.CHAT_SERVICE.getNotificationChannel(context)

        val appContext = ContextRegistry.getApplicationContext()
        val intent =
            Intent(appContext, ECAuctionActivity::class.java)
        // Tapping the notification opens ECAuctionActivity; FLAG_UPDATE_CURRENT lets a later equal
        // intent with the same request code update this one.
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            15,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.appendMutabilityFlag()
        )

        val notificationBuilder = when {
            // Notification without channel id
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> NotificationCompat.Builder(
                appContext
            )

            // Notification with channel id
            else -> NotificationCompat.Builder(appContext, channel.id)
        }

        // Low priority and VISIBILITY_SECRET keep the notification off the lock screen;
        // setAutoCancel(false) keeps it in place after a tap.
        notificationBuilder
            .setSmallIcon(R.drawable.auc_notification_launcher_white)
            .setLargeIcon(null as Bitmap?)
            .setContentTitle(string(R.string.auc_notification_image_search_title))
            .setContentText(
                string(R.string.auc_notification_image_search_content)
            )
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .setContentIntent(pendingIntent)
            .build()
    }

    @Synchronized
    fun searchItems(uploadedResult: TDSImageUploadResult) {
        // The search runs in viewModelScope, so it is cancelled only when the view model is
        // cleared.
        viewModelScope.launch {

            // Result kinds other than Success and Failed are ignored.
            when (uploadedResult) {
                is TDSImageUploadResult.Success -> {
                    // A Success missing either the image list or the pixel frame id starts no
                    // search, so searchingCompleted stays unchanged.
                    if (uploadedResult.image != null && uploadedResult.pixelframeId != null) {
                        searchItemsImage(this@AucImageSearchResultViewModel, uploadedResult)
                    }
                }

                is TDSImageUploadResult.Failed -> {
                    // set progress completed
                    _searchingCompleted.value = true
                }

                else -> {
                }
            }
        }
    }

    /**
     * viewModelScope runs on the main dispatcher, so the LiveData values below are set with value
     * rather than postValue.
     */
    private suspend fun searchItemsImage(
        model: AucImageSearchResultViewModel,
        success: TDSImageUploadResult.Success
    ) {
        // Set once the lock is held, so that every exit path releases it
        var locked = false
        try {
            model.mutex.lock()
            locked = true

            // Returning early still runs finally, which releases the lock, but searchingCompleted
            // is not set on this path.
            val pixelframeId = success.pixelframeId ?: return
            // Only the first image's url is used; an empty list returns early.
            val url = success.image?.firstOrNull()?.url ?: return
            val result =
                model.repository.searchItemsByImage(pixelframeId, url)
            model._imageSearchResult.value = Event(result)

            // set progress completed
            model._searchingCompleted.value = true

        } catch (exception: Throwable) {
            // set progress completed
            model._searchingCompleted.value = true

            // show error message
            model._toastMessage.value = Event(R.string.auc_error_image_search_result)
        } finally {
            // Calling unlock on a mutex that lock never acquired, for example after cancellation
            // while waiting, would throw IllegalStateException.
            if (locked) model.mutex.unlock()
        }
    }

    /**
     * Detaches the observer so the helper no longer delivers results into a cleared view model.
     */
    override fun onCleared() {
        uploadHelper.removeObserveImageUploadResult(imageUploadResultObserver)

        // clean the status
        _searchingCompleted.value = false
        photoPath = null
    }

    /**
     * The outcome arrives later through imageUploadResultObserver, not as a return value.
     */
    fun uploadImage(photoPath: String) {
        uploadHelper.uploadImage(photoPath)
        this.photoPath = photoPath
    }

    /**
     * Holds the last index passed to onFirstVisibleItemChanged and starts at 0.
     */
    var initialFirstVisibleItemIndex = 0

    fun onFirstVisibleItemChanged(firstIndex: Int) {
        initialFirstVisibleItemIndex = firstIndex
    }

    /**
     * Needed because the view model's constructor takes a Context and a LifecycleOwner, which the
     * default no-argument factory cannot supply.
     */
    class Factory(
        private val context: Context,
        private val lifecycleOwner: LifecycleOwner
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A class assignable from this view model gets a new instance built with the stored
            // context and owner; any other class throws with its canonical name.
            if (modelClass.isAssignableFrom(
                    AucImageSearchResultViewModel::class.java
                )
            ) {
                return AucImageSearchResultViewModel(context, lifecycleOwner) as T
            } else {
                throw IllegalArgumentException(
                    "unsupported ViewModel class ${modelClass.canonicalName}, " +
                            "please implement the create function for it"
                )
            }
        }
    }

    companion object {
        private const val TAG = "AucImageSearchResultViewModel"
    }
}
