/*
 * Backs a quick listing-post screen tied to a live room. It builds an editable post model from a
 * basic listing item, lets the UI change price and quantity, uploads one image, validates the
 * fields and publishes. Each operation reports through its own LiveData of one-shot Event values.
 * postDataUiModel is the shared state that the updates, the upload and the validators all read or
 * change. The expected order is uploadImage (and retryUploadImage after a RETRY), then validate,
 * then submit. submit does not run the validators itself.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.PostDataModelConverter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.factory.post.AucFastBasicPostDataUiModelFactory
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostCategoryValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostDeliveryValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostFieldValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostIntroValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostLocationValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostPaymentValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostPhotoValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostPolicyValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostPriceValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostQuantityValidator
import com.yahoo.mobile.client.android.ecauction.validator.legacy.FastPostTitleValidator
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.launch

class AucFastPostViewModel(
    private val liveRoomId: String,
    private val basicListingItem: AucListingItem,
    private val imagePath: String
) : ViewModel() {

    sealed class SubmitResult {
        data object Success : SubmitResult()
        data object Error2LC : SubmitResult()
        data class ErrorWssid(val msg: String) : SubmitResult()
        data class ErrorSubmit(val msg: String) : SubmitResult()
        data object ErrorCommon : SubmitResult()
    }

    sealed class ValidateResult {
        /**
         * isFromSubmit echoes the argument given to validate(), so observers can tell a check made
         * just before submitting from any other check.
         */
        data class Valid(val isFromSubmit: Boolean = false) : ValidateResult()
        data class Invalid(val msg: String, val isFromSubmit: Boolean = false) : ValidateResult()
    }

    sealed class PhotoUploadState {
        data object UPLOADING : PhotoUploadState()
        data object UPLOADED : PhotoUploadState()
        data class RETRY(val throwable: Throwable) : PhotoUploadState()
    }

    private val _submitLiveData = MutableLiveData<Event<SubmitResult>>()
    val submitLiveData: LiveData<Event<SubmitResult>> = _submitLiveData

    private val _submitProgressLiveData = MutableLiveData<Event<Boolean>>()
    val submitProgressLiveData: LiveData<Event<Boolean>> = _submitProgressLiveData

    private val _uploadImageLiveData = MutableLiveData<Event<PhotoUploadState>>()
    val uploadImageLiveData: LiveData<Event<PhotoUploadState>> = _uploadImageLiveData

    private val _validateLiveData = MutableLiveData<Event<ValidateResult>>()
    val validateLiveData: LiveData<Event<ValidateResult>> = _validateLiveData

    /**
     * Order matters: validate() reports only the first validator that fails, so a photo error
     * shows before a title error, and so on.
     */
    private val validators: List<FastPostFieldValidator> = listOf(
        FastPostPhotoValidator(),
        FastPostTitleValidator(),
        FastPostIntroValidator(),
        FastPostPriceValidator(),
        FastPostQuantityValidator(),
        FastPostCategoryValidator(),
        FastPostPaymentValidator(),
        FastPostDeliveryValidator(),
        FastPostLocationValidator(),
        FastPostPolicyValidator()
    )

    /**
     * Fallback used when the product has no models yet: quantity 1 and an empty selling price.
     */
    private fun getDefaultModel() = AucPostDataModel.Product.Model(
        quantity = 1,
        price = AucPostDataModel.Product.Model.Price(selling = "")
    )

    /**
     * Throws when the factory-built model has no product, so updatePrice and updateQuantity fail
     * loudly instead of writing into nothing.
     */
    private fun getProduct() = postDataUiModel.product
        ?: throw IllegalStateException("null AucPostDataModel.Product, forget set product when build up PostDataModel?")

    /**
     * Built once on first access and then mutated in place by the update and upload methods. Later
     * reads therefore see every edit.
     */
    val postDataUiModel: AucPostDataUiModel by lazy {
        AucFastBasicPostDataUiModelFactory(basicListingItem).create()
    }

    fun retryUploadImage() {
        uploadImage()
    }

    /**
     * Posts Success when publishing returns a non-empty id and the live-room link call completes.
     * It posts ErrorCommon for an empty id or for any exception, including one thrown by
     * addLiveRoomListing after the listing was published.
     */
    fun submit() {
        viewModelScope.launch {
            // Progress goes true before any work and false afterwards. Because runCatching absorbs
            // failures, the false event is posted on both paths.
            _submitProgressLiveData.postValue(Event(true))
            runCatching {
                // The conversion happens at submit time, so it captures the latest price, quantity
                // and photo edits.
                val postDataModel =
                    PostDataModelConverter(postDataUiModel, 1)
                        .run { this.postDataModel }

                val data = ApiClient.publishListing(postDataModel)
                if (data.id.isNotEmpty()) {
                    ApiClient.addLiveRoomListing(liveRoomId, data.id)
                    SubmitResult.Success
                } else SubmitResult.ErrorCommon

            }.onSuccess {
                _submitLiveData.postValue(Event(it))
            }.onFailure {
                _submitLiveData.postValue(Event(SubmitResult.ErrorCommon))
            }
            _submitProgressLiveData.postValue(Event(false))
        }
    }

    /**
     * Rebuilds the models list with only the first model (or the default), so any further models
     * are dropped. For example, a null value stores "" as the selling price while currentPrice is
     * set to null.
     */
    fun updatePrice(value: String?) {
        val model = getProduct().models?.firstOrNull() ?: getDefaultModel()
        val price = model.price.copy(selling = value ?: "")

        postDataUiModel.product =
            getProduct().copy(models = listOf(model.copy(price = price)))
        postDataUiModel.currentPrice = value
    }

    /**
     * Blank, null or non-numeric input becomes 0: "abc" gives 0 and "3" gives 3. The same number
     * is written to both the model and productQuantity.
     */
    fun updateQuantity(value: String?) {
        val model = getProduct().models?.firstOrNull() ?: getDefaultModel()
        val quantity: Int = if (value.isNullOrBlank()) {
            0
        } else {
            value.toIntOrNull() ?: 0
        }
        postDataUiModel.product = getProduct()
            .copy(models = listOf(model.copy(quantity = quantity)))
        postDataUiModel.productQuantity = quantity
    }

    /**
     * Each successful call appends one URL to photoUrls, so repeated successful retries add
     * repeated entries. A response whose url is null still reports UPLOADED but adds nothing.
     */
    fun uploadImage() {
        viewModelScope.launch {
            //start upload image
            _uploadImageLiveData.postValue(Event(PhotoUploadState.UPLOADING))
            runCatching {
                ApiClient.uploadListingImage(imagePath)
            }.onSuccess {
                it.src.url?.let { url -> postDataUiModel.photoUrls.add(url) }
                _uploadImageLiveData.postValue(Event(PhotoUploadState.UPLOADED))
            }.onFailure {
                _uploadImageLiveData.postValue(Event(PhotoUploadState.RETRY(it)))
            }
        }
    }

    /**
     * Stops at the first validator that fails and takes that validator's message, passing null as
     * the second argument. If every validator passes, the result is Valid. The checks run on the
     * calling thread, but postValue delivers the result later.
     */
    fun validate(isFromSubmit: Boolean = false) {
        var msg: String? = null
        for (validator in validators) {
            if (!validator.isValid(postDataUiModel)) {
                msg = validator.getErrorMsg(postDataUiModel, null)
                break
            }
        }
        _validateLiveData.postValue(
            Event(
                if (msg == null) {
                    ValidateResult.Valid(isFromSubmit)
                } else {
                    ValidateResult.Invalid(msg, isFromSubmit)
                }
            )
        )
    }
}
