/*
 * Backs an auction listing Q&A screen. It loads the listing, the user's info, chat guidance, and
 * either a page of questions or one question's detail. It also sends new questions, replies and
 * deletions through the repositories. Each request runs in viewModelScope, or through a WorkInfo
 * LiveData for image uploads, and reports back only by setting one of the LiveData fields that a
 * view observes. Successful posts echo the caller's stamp so the observer can match the result,
 * while failures are split across the HTTP, common, failure and post error streams.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialog2Fragment
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatGuidance
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.QuizAndAnswerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * A ViewModel for auction listing QA page
 */
class AucListingQAItemDialog2ViewModel(
    private val productRepository: ProductRepository = ProductRepository(),
    private val quizAndAnswerRepository: QuizAndAnswerRepository = QuizAndAnswerRepository(),
    private val imageUploadRepository: ImageUploadRepository = ImageUploadRepository(ContextRegistry.getApplicationContext().filesDir),
) : ViewModel() {

    /**
     * Set before the listing fetch launches and cleared once its flow finishes. While it is true,
     * further startFetchListingItem calls return at once.
     */
    private var isFetchingProductItem = false

    private val _fetchUserInfo = MutableLiveData<Event<UserInfo>>()
    val fetchUserInfo: LiveData<Event<UserInfo>>
        get() = _fetchUserInfo

    private val _listingItemLiveData = MutableLiveData<AucListingItem>()
    val listingItemLiveData: LiveData<AucListingItem>
        get() = _listingItemLiveData

    private val _cmsChatGuidanceLiveData = MutableLiveData<ECCmsChatGuidance>()
    val cmsChatGuidanceLiveData: LiveData<ECCmsChatGuidance>
        get() = _cmsChatGuidanceLiveData

    private val _qaQuestions = MutableLiveData<ECListingQAQuestions>()
    val qaQuestions: LiveData<ECListingQAQuestions>
        get() = _qaQuestions

    private val _qaQuestionDetail = MutableLiveData<ECListingQAQuestion>()
    val qaQuestionDetail: LiveData<ECListingQAQuestion>
        get() = _qaQuestionDetail

    private val _replyQuestionPostSuccess = MutableLiveData<Long>()
    val replyQuestionPostSuccess: LiveData<Long>
        get() = _replyQuestionPostSuccess

    private val _addQuestionPostSuccess = MutableLiveData<Long>()
    val addQuestionPostSuccess: LiveData<Long>
        get() = _addQuestionPostSuccess

    private val _deleteQuestionSuccess = MutableLiveData<Long>()
    val deleteQuestionSuccess: LiveData<Long>
        get() = _deleteQuestionSuccess

    /**
     * Holds null when the upload result could not be read or parsed, so observers must treat a
     * null payload as the failure case.
     */
    private val _uploadImage = MutableLiveData<Event<AucImageUploadResult?>>()
    val uploadImage: LiveData<Event<AucImageUploadResult?>>
        get() = _uploadImage

    /**
     * Filled only by the listing fetch, when its flow throws an HttpException.
     */
    private val _httpError = MutableLiveData<Event<HttpException>>()
    val httpError: LiveData<Event<HttpException>>
        get() = _httpError

    /**
     * The listing fetch posts true for a non-HTTP failure, while the question list and detail
     * fetches post false, so the value tells which request failed.
     */
    private val _commonError = MutableLiveData<Event<Boolean>>()
    val commonError: LiveData<Event<Boolean>>
        get() = _commonError

    private val _failureError = MutableLiveData<Event<Throwable>>()
    val failureError: LiveData<Event<Throwable>>
        get() = _failureError

    /**
     * Shared by add, reply and delete. A server rejection fills errors, and a thrown call fills
     * throwable.
     */
    private val _postResponseError = MutableLiveData<Event<PostError>>()
    val postResponseError: LiveData<Event<PostError>>
        get() = _postResponseError

    /**
     * Tags the Flurry screen event with the listing id as its content id; a null id is passed
     * through unchanged.
     */
    fun logScreen(listingId: String?) {
        FlurryTracker.logScreen(
            FlurryTracker.SCREEN_NAME_ITEM_QUESTIONS,
            "itemqna_view_classic",
            ECEventParams().apply {
                contentId = listingId
            },
        )
    }

    /**
     * Generates a no-argument overload for Java callers. With no ecid, it suspends until
     * ApiClient.ecidDeferred completes, then calls the API. A failure is swallowed and posts
     * nothing.
     */
    @JvmOverloads
    fun requestGetUserInfoApi(ecid: String? = null) {
        viewModelScope.launch {
            runCatching {
                ApiClient.getUserInfo(
                    ecid ?: ApiClient.ecidDeferred.await(),
                    false,
                )
            }.onSuccess {
                // Uses postValue rather than value, so the update reaches observers through a task
                // posted to the main thread.
                _fetchUserInfo.postValue(Event(it))
            }
        }
    }

    fun fetchCmsChatGuidance() {
        viewModelScope.launch {
            runCatching {
                ApiClient.getCmsChatGuidance()
            }.onSuccess {
                // Failures go to failureError with the raw Throwable, unlike the other fetches,
                // which report through commonError.
                _cmsChatGuidanceLiveData.value = it
            }.onFailure {
                _failureError.value = Event(it)
            }
        }
    }

    fun startFetchListingItem(listingId: String?) {
        // A null id, or a fetch already in progress, drops the call, so rapid repeated calls start
        // at most one request.
        if (listingId == null || isFetchingProductItem) {
            return
        }
        isFetchingProductItem = true
        viewModelScope.launch {
            productRepository.getListingInformation(listingId)
                .catch {
                        throwable ->
                    if (throwable is HttpException) {
                        _httpError.value = Event(throwable)
                    } else {
                        _commonError.value = Event(true)
                    }
                }
                .collect {
                    _listingItemLiveData.value = it
                }
            isFetchingProductItem = false
        }
    }

    /**
     * Chooses one of two requests by page type. The two detail-page types load a list page,
     * passing skip and limit straight to the repository. Every other type, including null, loads a
     * single question's detail by questionId and ignores skip and limit.
     */
    fun startFetchQuestions(
        listingId: String?,
        questionId: String?,
        skip: Int,
        limit: Int,
        qaPageType: AucListingQAItemDialog2Fragment.QAPageType?,
    ) {
        if (qaPageType == AucListingQAItemDialog2Fragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE ||
                qaPageType == AucListingQAItemDialog2Fragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE) {
            viewModelScope.launch {
                runCatching {
                    // A null listingId is sent as an empty string.
                    quizAndAnswerRepository.fetchListingQuestions(
                        listingId ?: "",
                        skip,
                        limit,
                        true,
                    )
                }.onSuccess {
                    _qaQuestions.value = it
                }.onFailure {
                    "fetch listing questions failed: $it"
                    _commonError.value = Event(false)
                }
            }

        } else {
            viewModelScope.launch {
                runCatching {
                    // A null listingId or questionId is each sent as an empty string.
                    quizAndAnswerRepository.fetchListingQuestionDetail(
                        listingId ?: "",
                        questionId ?: "",
                        true,
                    )
                }.onSuccess {
                    _qaQuestionDetail.value = it
                }.onFailure {
                    "fetch question(id=$questionId) detail from listing(id=$listingId) failed: $it"
                    _commonError.value = Event(false)
                }
            }
        }

    }

    fun addListingQuestion(listingId: String, image: ListingQuestion.Image?, content: String, stamp: Long) {
        // listOfNotNull turns a missing image into an empty list and a given image into a one-item
        // list, so the request never holds a null entry.
        val listingQuestion = ListingQuestion(content, listOfNotNull(image))
        viewModelScope.launch {
            runCatching {
                quizAndAnswerRepository.addListingQuestion(
                    listingId,
                    listingQuestion,
                )
            }.onSuccess {
                // A null response counts as a failure. Its errors are then null too, which gives a
                // PostError with both fields empty.
                if (it?.isPostSuccess == true) {
                    // The caller's stamp is posted back unchanged, letting the observer tell which
                    // pending question was accepted.
                    _addQuestionPostSuccess.value = stamp
                } else {
                    _postResponseError.value = Event(PostError(it?.errors))
                }
            }.onFailure {
                "addListingQuestion failed: $it"
                // An exception from the call lands here and is wrapped as throwable, with errors
                // left null.
                _postResponseError.value = Event(PostError(throwable = it))
            }
        }
    }

    fun replyListingQuestion(listingId: String, image: ListingAnswer.Image?, content: String, questionId: String, stamp: Long) {
        // A null image yields an empty image list, the same as in addListingQuestion.
        val listingAnswer = ListingAnswer(content, listOfNotNull(image))
        viewModelScope.launch {
            runCatching {
                quizAndAnswerRepository.replyListingQuestion(
                    listingId,
                    questionId,
                    listingAnswer,
                )
            }.onSuccess {
                // Same outcome rules as addListingQuestion: a null or unsuccessful response goes
                // to postResponseError, and only the stamp is posted on success.
                if (it?.isPostSuccess == true) {
                    _replyQuestionPostSuccess.value = stamp
                } else {
                    _postResponseError.value = Event(PostError(it?.errors))
                }
            }.onFailure {
                "replyListingQuestion failed: $it"
                _postResponseError.value = Event(PostError(throwable = it))
            }
        }
    }

    /**
     * The observer is bound to the lifecycleOwner, not the ViewModel, so it stops when that owner
     * is destroyed. It runs on every WorkInfo update, but updates before the work finishes have no
     * result yet, so they are skipped and only the finished state posts an Event.
     */
    fun uploadImage(lifecycleOwner: LifecycleOwner, context: Context, imageLocalPath: String) {
        // The repository returns a LiveData of the upload's WorkInfo, with this class's TAG passed
        // along.
        val workInfo = imageUploadRepository.uploadQnaImage(context, imageLocalPath, TAG)
        workInfo.observe(lifecycleOwner, Observer {
            // A null update is not skipped. It falls through, and reading outputData then throws
            // inside runCatching, so it ends as Event(null).
            if (it != null && !it.state.isFinished) return@Observer
            runCatching {
                // getString returns null when the key is absent from the finished work's output.
                val resultJson = it.outputData.getString("key_image_upload_result")
                // A null deserialization result is turned into an exception so that it takes the
                // same onFailure path as a parse error.
                GsonUtils.fromJson(resultJson, object : TypeToken<AucImageUploadResult>() {}, ECSuperGsonRegistry.gson)
                    ?: throw IllegalStateException("can't deserialize to AucImageUploadResult from: \n$resultJson")
            }.onSuccess { result ->
                _uploadImage.value = Event(result)
            }.onFailure {
                // Every failure, whether missing data, bad JSON or a null WorkInfo, is reported as
                // an Event holding null rather than its cause.
                _uploadImage.value = Event(null)
            }
        })
    }

    /**
     * Sends the adapter's whole question item to the repository. On success it posts that item's
     * own stamp, so callers pass no separate stamp here.
     */
    fun deleteListingQuestion(listingId: String, question: AucListingQAAdapter.ListingQnaQuestionItem) {
        viewModelScope.launch {
            runCatching {
                quizAndAnswerRepository.deleteListingQuestion(
                    listingId,
                    question,
                )
            }.onSuccess {
                if (it?.isPostSuccess == true) {
                    _deleteQuestionSuccess.value = question.stamp
                } else {
                    _postResponseError.value = Event(PostError(it?.errors))
                }
            }.onFailure {
                "delete listing question: $it"
                _postResponseError.value = Event(PostError(throwable = it))
            }
        }
    }

    /**
     * Delegates straight to ECNotificationStorage with the given key; no LiveData is updated.
     */
    fun removeUnreadListingQANotification(key: String) {
        ECNotificationStorage.removeUnreadListingQANotification(key)
    }

    /**
     * Both fields default to null, so a PostError carries neither when the server reply was null
     * or listed no errors.
     */
    data class PostError(
        val errors: List<ECError>? = null,
        val throwable: Throwable? = null,
    )

    companion object {
        /**
         * Passed as the tag with each QnA image upload request.
         */
        private const val TAG = "AucListingQAItemDialog2ViewModel"
    }
}
