/*
 * Asks the dialog's event listener for image URLs, merges them into one grid bitmap on an IO
 * coroutine, and publishes the result (or null) through LiveData for observers.
 */
package com.yahoo.mobile.client.android.libs.ecmix.viewmodel

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RecommendedChannelDialogViewModel: ViewModel() {

    companion object {
        /**
         * Minimum number of URLs needed; with fewer, null is posted instead of a bitmap.
         */
        const val IMAGE_COUNT = 6
    }

    private val _backgroundImageLiveData: MutableLiveData<Bitmap?> = MutableLiveData()
    public val backgroundImageLiveData: MutableLiveData<Bitmap?>
        get() = _backgroundImageLiveData

    fun createBackgroundImage(eventListener: RecommendedChannelDialogFragment.RecommendedChannelDialogEventListener, data: Parcelable) {
        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared;
        // postValue is used because this is not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // An exception from the listener or image loader is caught here, so nothing is posted
            // in that case.
            runCatching {
                // A null list becomes empty and takes the null branch below.
                val imageUrlList = eventListener.getImageUrls(data).orEmpty()
                if (imageUrlList.size < IMAGE_COUNT) {
                    // Not enough images to build the background
                    _backgroundImageLiveData.postValue(null)
                    return@launch
                }
                // Every URL is passed, not just six; sizes are dp values converted to pixels by
                // getDpInt.
                val squares = ECSuperEnvironment.imageLoader.getMergedBitmap(
                    context = ContextRegistry.getApplicationContext(),
                    urls = imageUrlList,
                    imageSize = getDpInt(220),
                    columns = 3,
                    dividerSize = getDpInt(2)
                )
                _backgroundImageLiveData.postValue(squares)
            }
        }
    }

}
