/*
 * Builds the printable shipping sheet images for the parent view model's order and saves them to
 * the device's media store. The init block reads the sender's postage and delivery print URLs and
 * publishes a SheetImage for each URL that is present. Each image carries a request with cookie,
 * session and user-agent headers. saveToAlbum later reads that published list, downloads every
 * image in parallel on the IO dispatcher, and saves each file, returning the resulting URIs.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderSheetBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageRequest
import com.yahoo.mobile.client.android.libs.ecmix.mediastore.ECSuperMediaStore
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

class AucOrderSheetViewModel(
    private val parentViewModel: AucOrderActionViewModel
) : ViewModel() {
    private val _sheetImages = MutableLiveData<List<SheetImage>>()
    val sheetImages: LiveData<List<SheetImage>>
        get() = _sheetImages

    init {
        viewModelScope.launch {
            val deliverUrl = parentViewModel.order.shipping.detail?.sender?.printDeliveryUrl
            val postageUrl = parentViewModel.order.shipping.detail?.sender?.printPostageUrl
            // Postage is listed before Deliver, so with both URLs present the list is [Postage,
            // Deliver]; a missing URL drops its entry, and with neither URL the list is empty
            // rather than null.
            _sheetImages.value = listOf(
                postageUrl?.let { SheetImage(SheetImageType.Postage, createImageRequest(it)) },
                deliverUrl?.let { SheetImage(SheetImageType.Deliver, createImageRequest(it)) }
            ).filterNotNull()
        }
    }

    private fun createImageRequest(url: String) = ECSuperImageRequest(url, createImageRequestHeader())

    /**
     * Headers are built fresh for each request; the session id is the current epoch second in
     * lowercase hex, e.g. 1700000000 gives "6553f100".
     */
    private fun createImageRequestHeader() = mapOf(
        "Cookie" to AucAccountManager.getInstance().getFullCookies(),
        "X-Session-id" to java.lang.Long.toHexString(Instant.now().epochSecond),
        "User-Agent" to getCustomUserAgent()
    )

    /**
     * supervisorScope stops one failed download from cancelling the others, but awaitAll still
     * rethrows a failure, so the whole call fails if any image fails.
     */
    private suspend fun downloadImages(images: List<SheetImage>): List<DownloadedSheetImage> = supervisorScope {
        images.map {
            async(Dispatchers.IO) {
                val file = ECSuperEnvironment.imageLoader.download(it.request)
                DownloadedSheetImage(it.type, it.request, file)
            }
        }.awaitAll()
    }

    suspend fun saveToAlbum(): List<Uri> = withContext(Dispatchers.IO) {
        // The value is null if the init coroutine has not yet published the list; a null or empty
        // list returns no URIs without any download.
        val sheetImages = _sheetImages.value
        if (sheetImages.isNullOrEmpty()) {
            return@withContext emptyList<Uri>()
        }
        // A failure in any download returns an empty list, so nothing is saved; saving happens
        // only after every download has finished.
        val item = runCatching { downloadImages(sheetImages) }.getOrElse {
            return@withContext emptyList<Uri>()
        }
        item
            .map { ECSuperMediaStore().saveImage(it.imageFile) }
    }


    val orderId: String
        get() = parentViewModel.order.orderId

    class Factory(private val parentViewModel: AucOrderActionViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that AucOrderSheetViewModel cannot be assigned to makes error
            // throw an IllegalStateException.
            if (!modelClass.isAssignableFrom(AucOrderSheetViewModel::class.java)) {
                error("Can't cast ${modelClass.canonicalName} to AucOrderSheetViewModel")
            }
            @Suppress("UNCHECKED_CAST")
            return AucOrderSheetViewModel(parentViewModel) as T
        }
    }

    /**
     * Each constant returns its own text and image views from the sheet binding, so callers can
     * bind a sheet by its type without branching.
     */
    enum class SheetImageType {
        Postage {
            override fun getTextView(binding: AucFragmentOrderSheetBinding) = binding.tvSheetPostage
            override fun getImageView(binding: AucFragmentOrderSheetBinding) = binding.ivSheetPostage
        },
        Deliver {
            override fun getTextView(binding: AucFragmentOrderSheetBinding) = binding.tvSheetDeliver
            override fun getImageView(binding: AucFragmentOrderSheetBinding) = binding.ivSheetDeliver
        };

        abstract fun getTextView(binding: AucFragmentOrderSheetBinding): TextView
        abstract fun getImageView(binding: AucFragmentOrderSheetBinding): ECSuperImageView
    }

    data class SheetImage(
        val type: SheetImageType,
        val request: ECSuperImageRequest
    )

    data class DownloadedSheetImage(
        val type: SheetImageType,
        val request: ECSuperImageRequest,
        val imageFile: File
    )
}
