/*
 * Backs a quick listing screen that posts one product into a live room. It uploads a single image,
 * checks the draft against a list of field validators, submits the item, and then adds the new
 * item id to the live room. Results leave only through LiveData streams wrapped in Event and
 * written with postValue, so background threads can publish them. Both Rx subscriptions go into
 * one CompositeDisposable that is cleared with the ViewModel. The expected order is uploadImage
 * (repeated through retryUploadImage on failure), then validate, then submit; the photo check only
 * passes once an upload has added a URL to postDataModel.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.presenter.MainPostFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx2.rxSingle

class FastPostViewModel(
    private val liveRoomId: String,
    private val basicProductDetail: ECProductDetail,
    private val imagePath: String
) : ViewModel() {

    companion object {
        /**
         * Passed as the tag when submit turns a server error into a message for the user.
         */
        private val TAG = FastPostViewModel::class.java.simpleName
    }

    // coroutine related fields
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Uncaught exceptions from coroutines in coroutineScope are reported on errorLiveData.
        // _errorLiveData is declared further down, but it is only read here when an exception
        // arrives, after construction has finished.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            _errorLiveData.postValue(Event(exception))
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and the scope's work runs
     * on the IO dispatcher.
     */
    @Suppress("unused")
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()

    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    private val _submitLiveData = MutableLiveData<Event<SubmitResult>>()
    val submitLiveData: LiveData<Event<SubmitResult>> = _submitLiveData

    private val _submitProgressLiveData = MutableLiveData<Event<Boolean>>()
    val submitProgressLiveData: LiveData<Event<Boolean>> = _submitProgressLiveData

    private val _uploadImageLiveData = MutableLiveData<Event<PhotoUploadState>>()
    val uploadImageLiveData: LiveData<Event<PhotoUploadState>> = _uploadImageLiveData

    private val _validateLiveData = MutableLiveData<Event<ValidateResult>>()
    val validateLiveData: LiveData<Event<ValidateResult>> = _validateLiveData

    /**
     * Built on first access with quantity 1, empty mutable photo and hashtag lists, and no name,
     * description or prices. photoUrls must be a mutable list because uploadImage appends to it.
     * The category is fixed to the fast post category id from FeatureControlUtils.
     */
    val postDataModel: PostDataModel by lazy {
        PostDataModel.Builder(basicProductDetail, 1).apply {
            chosenPhotos(ArrayList())
            photoUrls(ArrayList())
            productName(null)
            productDescription(null)
            productCurrentPrice(null)
            productMarketPrice(null)
            hashTags(ArrayList())
            videoPath(null)
            listingPromotion(emptyList())
            productDetail(null)
            productQuantity(1)
        }.build().apply {
            this.categoryPickerItem = ECCategoryPickerItem().apply {
                category = ECCategory().apply {
                    id = FeatureControlUtils.fastPostCategoryId
                }
            }
        }
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * Order matters: validate stops at the first validator that fails and reports only that
     * validator's message. The photo check is overridden to require at least one entry in
     * photoUrls.
     */
    private val validators: List<MainPostFragmentPresenter.FieldValidator> = listOf(
        object : MainPostFragmentPresenter.PhotoValidator() {
            override fun isValid(postDataModel: PostDataModel): Boolean {
                return !postDataModel.photoUrls.isNullOrEmpty()
            }
        },
        MainPostFragmentPresenter.IntroValidator(),
        MainPostFragmentPresenter.PriceValidator(),
        MainPostFragmentPresenter.QuantityValidator(),
        MainPostFragmentPresenter.CategoryValidator(),
        MainPostFragmentPresenter.PaymentValidator(),
        MainPostFragmentPresenter.DeliveryValidator(),
        MainPostFragmentPresenter.LocationValidator(),
        MainPostFragmentPresenter.PolicyValidator()
    )

    /**
     * Disposing the upload and submit chains here stops them from posting to LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
    }

    /**
     * Starts a fresh upload of the same imagePath; meant to follow a RETRY state.
     */
    fun retryUploadImage() {
        uploadImage()
    }

    /**
     * A missing item id in the response means the submit failed. Example: with three errors whose
     * first message lacks "wssid", the error at index 2 (the last one) decides the result. Code
     * "10310026" gives Error2LC; any other code gives ErrorSubmit with a user message, and codes
     * "10310007" or "10310003" clear the saved permission status first. A present id leads to
     * adding the item to the live room, and Success is reported only when that call succeeds.
     */
    fun submit() {
        val submitDisposable = ApiClient.getInstance().postItemSubmit(postDataModel)
            .flatMap { itemSubmitResult ->
                val errors = itemSubmitResult.errors

                when (val productId = itemSubmitResult.id) {
                    null -> when {
                        // A null id with no errors leaves no detail to show, so the generic error
                        // is used.
                        errors == null || errors.isEmpty() -> Single.just(SubmitResult.ErrorCommon)
                        else -> ErrorHandleUtils.getFirstErrorMsg(errors).let { firstErrorMsg ->
                            if (firstErrorMsg.contains("wssid")) {
                                Single.just(SubmitResult.ErrorWssid(firstErrorMsg))
                            } else {
                                ErrorHandleUtils.getErrorWithPosition(errors, errors.size - 1).let { errorWithPosition ->
                                    when {
                                        ErrorHandleUtils.isErrorTarget(errorWithPosition.code, "10310026") -> {
                                            Single.just(SubmitResult.Error2LC)
                                        }
                                        else -> {
                                            if (ErrorHandleUtils.isErrorTarget(
                                                    errorWithPosition.code,
                                                    arrayOf("10310007", "10310003")
                                                )
                                            ) {
                                                PreferenceUtils.clearPermissionStatus()
                                            }
                                            Single.just(
                                                SubmitResult.ErrorSubmit(
                                                    ErrorHandleUtils.getErrorMsgToUser(
                                                        errorWithPosition,
                                                        TAG
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> rxSingle { ApiClient.getInstance().addLiveRoomListing(liveRoomId, productId) }
                        .map { SubmitResult.Success }
                }
            }
            .doOnSubscribe { _submitProgressLiveData.postValue(Event(true)) }
            .doFinally { _submitProgressLiveData.postValue(Event(false)) }
            .subscribe({ submitResult ->
                _submitLiveData.postValue(Event(submitResult))
            }, {
                // Any exception from either network call, including addLiveRoomListing, ends as
                // the generic error; doFinally still turns the progress flag off.
                _submitLiveData.postValue(Event(SubmitResult.ErrorCommon))
            })
        compositeDisposable.add(submitDisposable)
    }

    fun uploadImage() {
        // rxSingle bridges the suspending upload into Rx so that its disposable can join
        // compositeDisposable.
        val uploadDisposable = rxSingle { ApiClient.uploadListingImage(imagePath) }
            .doOnSubscribe {
                _uploadImageLiveData.postValue(Event(PhotoUploadState.UPLOADING))
            }.subscribe(
                { imageUploadResult ->
                    imageUploadResult?.src?.url?.let {
                        // A result without a URL adds nothing but still reports UPLOADED, so the
                        // photo validator fails later if no URL was ever added.
                        postDataModel.photoUrls?.add(it)
                    }
                    _uploadImageLiveData.postValue(Event(PhotoUploadState.UPLOADED))
                },
                {
                    // The throwable travels inside RETRY for the observer; retryUploadImage
                    // restarts the upload.
                    _uploadImageLiveData.postValue(Event(PhotoUploadState.RETRY(it)))
                }
            )

        compositeDisposable.add(uploadDisposable)
    }

    /**
     * isFromSubmit only passes through to the result so observers can tell the calls apart; it
     * does not change which validators run. The draft is Valid only when every validator passes.
     */
    fun validate(isFromSubmit: Boolean = false) {
        var errorMsg: String? = null
        for (validator in validators) {
            if (!validator.isValid(postDataModel)) {
                // getErrorMsg receives null here, and the loop ends at this first failure.
                errorMsg = validator.getErrorMsg(null)
                break
            }
        }
        _validateLiveData.postValue(
            Event(errorMsg?.let { ValidateResult.Invalid(it, isFromSubmit) }
                ?: ValidateResult.Valid(isFromSubmit)
            )
        )
    }

    /**
     * Each submit call posts exactly one of these, either from the response or from the error
     * handler.
     */
    sealed class SubmitResult {
        object Success : SubmitResult()
        data class ErrorWssid(val msg: String) : SubmitResult()
        object Error2LC : SubmitResult()
        data class ErrorSubmit(val msg: String) : SubmitResult()
        object ErrorCommon : SubmitResult()
    }

    sealed class PhotoUploadState {
        object UPLOADING : PhotoUploadState()
        object UPLOADED : PhotoUploadState()
        data class RETRY(val throwable: Throwable) : PhotoUploadState()
    }

    /**
     * _isFromSubmit on the base class holds the same flag as each subclass's isFromSubmit, so it
     * can be read without matching the subtype.
     */
    sealed class ValidateResult(val _isFromSubmit: Boolean) {
        data class Invalid(
            val msg: String,
            val isFromSubmit: Boolean = false
        ) : ValidateResult(isFromSubmit)

        data class Valid(val isFromSubmit: Boolean = false) : ValidateResult(isFromSubmit)
    }
}
