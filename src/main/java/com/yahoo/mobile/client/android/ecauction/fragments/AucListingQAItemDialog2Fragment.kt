/*
 * Shows a modal dialog with the question-and-answer thread of one listing, where a buyer posts new
 * questions and a seller replies to or deletes existing ones. onCreate reads the page type,
 * listing and seller from the arguments. onViewCreated builds the list adapter, wires the reply
 * box and subscribes to the view model's live data. Fetched questions come back through the view
 * model and are forwarded as a handler message. onHandleMessage flattens them into question, reply
 * and action rows that are prepended to questionList, which the adapter also holds. Each post
 * first inserts a local row whose stamp is registered as sending, and the matching success
 * callback removes that stamp. updateFooterLayout recomputes the footer after most state changes,
 * and on dismiss the parent listener is told what refresh it needs.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager

import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter.ListingQnaQuestionItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucSuggestionWordAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.toQAModel
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentQaDetailBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialog2Fragment.QAPageType.BUYER_QA
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialog2Fragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialog2Fragment.QAPageType.SELLER_QA
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialog2Fragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.ItemPageContainerFactory
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucListingQAItemDialog2ViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.security.InvalidParameterException

/**
 * Acts as the listener for its own clicks, keyboard changes, dialog key events, suggestion taps,
 * adapter row events, the image picker and the gesture callbacks of the modal base class, so most
 * behaviour enters through the overrides below.
 */
class AucListingQAItemDialog2Fragment : AucModalDialogFragment(),
    View.OnClickListener,
    KeyboardStateChangeListener.OnKeyboardStateChangeListener,
    DialogInterface.OnKeyListener,
    AucSuggestionWordAdapter.OnSuggestionItemClickListener,
    AucListingQAAdapter.EventListener,
    AucSingleImagePickerFragment.EventListener,
    AucModalDialogFragment.GestureScrollListener,
    AucModalDialogFragment.GestureKeyboardListener {
    /**
     * Read from the arguments in onCreate. When true, the list's layout animation is removed and
     * the dialog window uses the deep-link animation style. newInstance never stores this key, so
     * fragments built there keep false.
     */
    private var isFromDeepLink: Boolean = false

    /**
     * Registered as a global layout listener on the root view in onViewCreated; isKeyboardShowed
     * reads its open state for the gesture base and the footer logic.
     */
    private var keyboardStateChangeListener: KeyboardStateChangeListener? = null
    /**
     * These start as empty strings but become null when the arguments lack the key, because
     * Bundle.getString returns null for a missing key. newInstance stores no question id or user
     * name, so questionId and name are null for those instances, and a null name triggers the
     * nickname lookup in onViewCreated.
     */
    private var listingId: String? = ""
    private var questionId: String? = ""
    private var name: String? = ""
    private var sellerId: String? = ""
    /**
     * Null only before onCreate or when the arguments carry no type; onViewCreated throws for
     * null. judgeUserRole can later switch it to one of the detail-page types.
     */
    private var qaPageType: QAPageType? = null
    /**
     * Consulted only by the suspension check, which does nothing when this is null.
     */
    private var sellerInfo: ECSellerInfo? = null
    private var _binding: AucFragmentQaDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!

    private var messageAlertUtils: MessageAlertUtils? = null
    /**
     * Together with aucImageUploadResult this is the attachment state: a path without a result
     * means the upload is running or failed, and the confirm button stays inactive until a result
     * arrives.
     */
    private var imageLocalPath: String? = null
    private var aucImageUploadResult: AucImageUploadResult? = null
    /**
     * Holds the last update action recorded here; a later post, reply or delete overwrites an
     * earlier one. onDismiss passes it to the parent listener.
     */
    private var isParentNeedToRefresh: ListingQaUpdateAction = ListingQaUpdateAction.NONE
    private var parentListener: OnListingQAItemDialogDismissListener? = null
    private val itemPageContainerFactory: ItemPageContainerFactory = ItemPageContainerFactory()

    /**
     * Set to null in onDestroyView, so callbacks that arrive after the view is gone skip their
     * adapter work through the safe calls.
     */
    private var qaAdapter: AucListingQAAdapter? = null
    private var contentLayoutManager: LinearLayoutManager? = null
    private var smartRatingRole: SmartRatingManager.RatingRole? = null
    /**
     * Flat rows of all threads. The list is handed to the adapter at construction, and each change
     * made here is followed by an adapter notify call. It survives view recreation, which is why
     * onViewCreated refetches only when it is empty.
     */
    private val questionList = mutableListOf<AucListingQAAdapter.ListingQnaAdapterItem>()
    /**
     * Stamps of locally inserted rows whose request has not yet succeeded. The list is passed to
     * the adapter, and stamps are added and removed only through adapter calls.
     */
    private val sendingRequestIds: MutableSet<Long> = mutableSetOf()
    /**
     * Offset for the next page request: questions fetched so far, plus successful posts, minus
     * successful deletes. After two full pages of 10 it is 20, so load-more asks for the page
     * starting at 20.
     */
    private var questionCount = 0
    /**
     * True until a detail-page fetch returns fewer than RETRIEVAL_NUN questions. It is stored here
     * so the more button can be restored after the view is recreated.
     */
    private var hasMoreItem = true
    private val onReplyTextChanged: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {

            // With the monkey-test preference on, typing leaves the confirm button's activated
            // state untouched.
            if (!PreferenceUtils.isEnableMonkey) {
                changeConfirmButtonState()
            }
        }
    }
    /**
     * Runs on every focus gain and loss of the reply field. It prompts a login, sets the
     * suggestion word type for the page, and on seller pages chooses which question a reply
     * targets before refreshing the footer.
     */
    private val onReplyFocusChanged = OnFocusChangeListener { _, hasFocus ->
        // Ask the user to log in when the reply field gains focus without a login
        if (hasFocus && AucAccountManager.getInstance().isNotLogin()) {
            askUserLogin()
        }

        // Suggestion word type depends on whether this is a buyer or a seller page
        suggestionWordAdapter?.let { adapter ->
            if (hasFocus) {
                // Buyer page types pass 6 and seller page types pass 7 to the suggestion adapter;
                // the adapter interprets these values.
                when (qaPageType) {
                    BUYER_QA, BUYER_QA_FROM_DETAIL_PAGE -> {
                        adapter.setSuggestionWordsType(6)
                    }
                    SELLER_QA, SELLER_QA_FROM_DETAIL_PAGE -> {
                        adapter.setSuggestionWordsType(7)
                    }
                    null -> Unit
                }
            }
        }

        // On SELLER_QA the reply always targets the first row. Each thread built in
        // onHandleMessage starts with its question row, so index 0 is a question item whenever the
        // list was filled by a fetch.
        if (QAPageType.SELLER_QA == qaPageType) {
            val firstQuestion = questionList.getOrNull(0)
            if (hasFocus && firstQuestion != null) {
                qaAdapter?.replyingQuestion = firstQuestion as ListingQnaQuestionItem?
                updateFooterLayout()
                // Returns early because the footer has just been refreshed; the shared
                // updateFooterLayout call below would only repeat it.
                return@OnFocusChangeListener
            } else {
                qaAdapter?.replyingQuestion = null
            }
        } else if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE == qaPageType && !hasFocus) {
            qaAdapter?.replyingQuestion = null
        }
        updateFooterLayout()
    }
    private var suggestionWordAdapter: AucSuggestionWordAdapter? = null
    private val viewModel: AucListingQAItemDialog2ViewModel by viewModels()

    /**
     * Reported to the parent on dismiss so it can decide how to update its own list; NONE means
     * nothing was posted, replied to or deleted here.
     */
    enum class ListingQaUpdateAction {
        PULL_TO_REFRESH,
        REMOVE_ITEM,
        CHANGE_STATUS,
        NONE
    }

    /**
     * The two FROM_DETAIL_PAGE variants page the list with a more button. On the seller variant
     * the reply bar appears only after a question is chosen.
     */
    enum class QAPageType {
        BUYER_QA,
        SELLER_QA,
        SELLER_QA_FROM_DETAIL_PAGE,
        BUYER_QA_FROM_DETAIL_PAGE
    }

    /**
     * When sellerInfo.status equals 3, shows the suspension message and disables the picture
     * button, reply field and confirm button. Other statuses, or a null sellerInfo, change
     * nothing.
     */
    private fun showAlertMessageWhileSellerBeenSuspended() {
        val nonNullSellerInfo = sellerInfo ?: return
        val isStatusSuspended = 3 == nonNullSellerInfo.status
        if (isStatusSuspended) {
            val errorMsg = string(R.string.auc_error_qa_seller_suspended_for_messaging)
            messageAlertUtils?.show(errorMsg)
            binding.ivAppendPicture.isEnabled = false
            binding.etReply.isEnabled = false
            binding.btnConfirm.isEnabled = false
        }
    }

    companion object {

        private const val PARAM_PAGE_TYPE = "page_type"
        private const val PARAM_LISTING_ID = "listing_id"
        private const val PARAM_QUESTION_ID = "question_id"
        private const val PARAM_LISTING_TITLE = "product_title"
        private const val PARAM_CURRENT_PRICE = "current_price"
        private const val PARAM_NAME = "user_name"
        private const val PARAM_SELLER_ID = "seller_id"
        private const val PARAM_LISTING_IMG_URL = "listing_img_url"
        private const val PARAM_SELLER_INFO = "seller_info"
        private const val PARAM_FROM_DEEP_LINK = "from_deep_link"
        private const val TAG = "AucListingQAItemDialog2Fragment"
        /**
         * Page size for every question fetch; a returned page of this size or larger is taken to
         * mean more pages may exist.
         */
        private const val RETRIEVAL_NUN = 10 //每页获取条目的数量
        private const val MSG_FINISH_FETCH_QUESTIONS = 1
        /**
         * Applied as a LengthFilter on the reply field, so typed text and text set through setText
         * are both cut to 250 characters.
         */
        private const val REPLAY_MAX_LIMIT = 250
        /**
         * Delay before the list scrolls to a new or targeted row after an insert or a reply tap.
         */
        private const val SCROLL_DELAY_TIME = 500L

        /**
         * Builds the argument bundle from the listing and seller info. The page type is stored as
         * a serializable enum and read back in onCreate. Question id, user name and the deep-link
         * flag are not set here.
         */
        fun newInstance(
            type: QAPageType?,
            listingItem: AucListingItem,
            sellerInfo: ECSellerInfo?
        ): AucListingQAItemDialog2Fragment {
            val fragment = AucListingQAItemDialog2Fragment()
            val args = bundleOf(
                PARAM_PAGE_TYPE to type,
                PARAM_LISTING_ID to listingItem.id,
                PARAM_LISTING_TITLE to listingItem.title,
                PARAM_CURRENT_PRICE to listingItem.price.selling,
                PARAM_SELLER_ID to listingItem.seller.ecid,
                PARAM_LISTING_IMG_URL to listingItem.getFirstImageUrl(AucImage.Rule.CROP02),
                PARAM_SELLER_INFO to sellerInfo
            )
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * If arguments are null it returns before subscribing to events, so onEvent never runs for
     * such an instance. The subscription is tied to the fragment's lifecycleScope rather than to
     * the view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            qaPageType = it.getSerializable(PARAM_PAGE_TYPE) as QAPageType?
            listingId = it.getString(PARAM_LISTING_ID)
            questionId = it.getString(PARAM_QUESTION_ID)
            name = it.getString(PARAM_NAME)
            sellerId = it.getString(PARAM_SELLER_ID)
            sellerInfo = it.getParcelable(PARAM_SELLER_INFO)
            isFromDeepLink = it.getBoolean(PARAM_FROM_DEEP_LINK, false)
        } ?: return

        AucEventManager.observe(::onEvent, lifecycleScope)
    }

    /**
     * Handles three app events: a finished ecid task refreshes user info, a feedback request from
     * smart rating pushes the helper screen, and the rating's go-back event dismisses the dialog
     * that isShowSmartRating kept open.
     */
    internal fun onEvent(event: AucEvent) {
        when (event) {

            is AucEvent.FinishGetEcidTask -> viewModel.requestGetUserInfoApi()

            is AucEvent.SmartRatingSendFeedback -> {

                val instance = ECSmartRatingHelperFragment.newInstance()

                // Pushing a child fragment needs a valid fragment and an activity with a
                // navigation controller; otherwise the event is ignored.
                if (isFragmentValid) {
                    activity?.let {
                        it.findNavigationController()?.pushChildFragment(instance)
                    }
                }
            }

            is AucEvent.SmartRatingContinueGoBack -> {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentQaDetailBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Turns one fetch result into rows. A single question comes from the detail fetch and a
     * question list comes from paging. An error in either, or a list with no qna, is handed to the
     * error utilities and adds nothing. Any other object type produces the common error.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onHandleMessage(msg: Message) {
        if (!isFragmentValid) return
        val adapter = qaAdapter ?: return
        when (msg.what) {
            MSG_FINISH_FETCH_QUESTIONS -> {
                binding.loaderQaDetail.root.visibility = View.GONE
                adapter.setIsLoading(false)
                val obj = msg.obj
                if (obj is ECListingQAQuestion || obj is ECListingQAQuestions) {
                    var questions: List<ECListingQAQuestion?>
                    if (obj is ECListingQAQuestion) {
                        if (obj.error != null) {
                            ErrorHandleUtils.errorHandling(
                                obj.error,
                                activity,
                                TAG
                            )
                            return
                        } else {
                            questions = arrayListOf<ECListingQAQuestion?>(obj)
                        }
                    } else {
                        val listingQAQuestions = obj as ECListingQAQuestions
                        if (listingQAQuestions.error != null) {
                            ErrorHandleUtils.errorHandling(
                                listingQAQuestions.error,
                                activity,
                                TAG
                            )
                            return
                        }
                        questions = listingQAQuestions.qna
                            ?: run {
                                ErrorHandleUtils.errorHandlingWithCommonError()
                                return
                            }
                    }
                    //翻转 list
                    questions = ArrayList<ECListingQAQuestion?>(questions).apply { reverse() }
                    val questionThreadItems: MutableList<AucListingQAAdapter.ListingQnaAdapterItem> =
                        ArrayList<AucListingQAAdapter.ListingQnaAdapterItem>()
                    val size = questions.size
                    for (i in 0 until size) {
                        val listingQuestion = questions[i]

                        if (listingQuestion == null) continue
                        // On the seller detail page, the name used for new rows becomes the store
                        // name of the seller in the latest entry that has a listing. It may become
                        // null.
                        @Suppress("KotlinConstantConditions")
                        if (listingQuestion.listing != null && (SELLER_QA_FROM_DETAIL_PAGE == qaPageType)) {
                            name = listingQuestion.seller?.storeName
                        }
                        var questionItem: AucListingQAAdapter.ListingQnaQuestionItem
                        // Entries without a question add no rows at all, but they still count
                        // toward questionCount below. Each thread is the question row, then one
                        // row per answer, then a seller action row on seller types only. In
                        // SELLER_QA, Q2 with two answers gives Q2, A1, A2 and an action row: four
                        // rows.
                        if (listingQuestion.question != null) {
                            //构建问题 items
                            questionItem = AucListingQAAdapter.ListingQnaQuestionItem.Builder()
                                .setQuestion(listingQuestion.question?:ECQuestion())
                                .setBuyer(listingQuestion.buyer?:ECBuyer())
                                .build()
                            questionThreadItems.add(questionItem)
                            //拼接所有回复到 items 里
                            listingQuestion.answer?.let {
                                for (j in it.indices) {
                                    questionThreadItems.add(
                                        AucListingQAAdapter.ListingQnaReplyItem.Builder()
                                            .setAnswer(it[j])
                                            .setSeller(listingQuestion.seller?:ECSeller())
                                            .build()
                                    )
                                }
                            }
                            //拼接操作按钮到 items 里
                            when (qaPageType) {
                                SELLER_QA -> questionThreadItems.add(
                                    AucListingQAAdapter.SellerActionItem(
                                        questionItem, false
                                    )
                                )

                                SELLER_QA_FROM_DETAIL_PAGE -> questionThreadItems.add(
                                    AucListingQAAdapter.SellerActionItem(
                                        questionItem, true
                                    )
                                )

                                else -> {}
                            }
                        }
                    }
                    if (qaPageType == SELLER_QA_FROM_DETAIL_PAGE || qaPageType == BUYER_QA_FROM_DETAIL_PAGE) {
                        // Only detail-page types page. A page of 10 keeps the more button visible;
                        // a page of 7 hides it.
                        val hasMoreItem = questions.size >= RETRIEVAL_NUN
                        this@AucListingQAItemDialog2Fragment.hasMoreItem = hasMoreItem
                        adapter.setShowMoreButton(hasMoreItem)
                    }
                    questionList.addAll(0, questionThreadItems)
                    adapter.notifyDataSetChanged()
                    // Advances the paging offset by the raw page size, including null entries and
                    // entries without a question, so the next request starts after every entry of
                    // this page.
                    questionCount += questions.size
                    judgeToShowNoResultView()
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
            }
        }
    }

    /**
     * Passes the current qaPageType along, so a role switched by switchRole decides how the view
     * model fetches.
     */
    private fun startFetchQuestions(listingId: String?, questionId: String?, pageStart: Int, pageSize: Int) {
        viewModel.startFetchQuestions(listingId, questionId, pageStart, pageSize, qaPageType)
    }

    override fun onResume() {
        super.onResume()
        // Registers the back-key handler on the dialog at each resume; the dialog is not available
        // during onCreate.
        dialog?.setOnKeyListener(this)
    }

    override fun onSuggestionItemClick(@AucSuggestionWordAdapter.SuggestionWordType suggestionType: Int, suggestion: String) {
        if (suggestion.isNotEmpty()) {
            setSuggestReply(suggestion)
        }
    }

    /**
     * Appends the suggestion to the current text and moves the caret to the end. The length filter
     * still applies, so text past 250 characters is cut.
     */
    private fun setSuggestReply(suggestion: String) {
        val useMessage = binding.etReply.text.toString() + suggestion
        binding.etReply.setText(useMessage)
        binding.etReply.setSelection(binding.etReply.text.length)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resend retries the upload with the path already stored in imageLocalPath.
        binding.layoutUploadImage.resendClickListener = View.OnClickListener {
            uploadImage()
        }
        binding.layoutUploadImage.deleteClickListener = View.OnClickListener {
            // Cancels upload work tagged with TAG, the same tag onDismiss cancels, then clears
            // both parts of the attachment state so the preview hides and the confirm button is
            // recomputed.
            WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
            imageLocalPath = null
            aucImageUploadResult = null
            updateFooterLayout()
            changeConfirmButtonState()
        }
        val siblingView = binding.gestureContainer
        // This fragment serves as both the scroll listener and the keyboard listener for the swipe
        // gesture, through isScrollTop, isScrollBottom and isKeyboardShowed.
        setGestureDetection(binding.gestureSlide, siblingView, this, this)

        val alertUtils = MessageAlertUtils().apply {
            attachToView(binding.gestureContainer, R.id.header)
        }
        messageAlertUtils = alertUtils

        if (isFromDeepLink) {
            //remove layoutAnimation on deep link enter page scenario as dialog's windows animation
            binding.layoutAnimation.layoutAnimation = null
        }

        binding.loaderQaDetail.root.setPadding(
            binding.loaderQaDetail.root.paddingLeft,
            pixelOffset(R.dimen.auc_posted_item_image_width),
            binding.loaderQaDetail.root.paddingRight,
            binding.loaderQaDetail.root.paddingBottom
        )

        // On a first creation the listing has usually not been fetched, so the model may be null
        // here. The listing observer below later passes the real model through updateQAModel.
        val qaModel = listingItem?.toQAModel()
        qaAdapter = AucListingQAAdapter(qaModel, questionList, sendingRequestIds, this@AucListingQAItemDialog2Fragment)
        binding.qaItempageContentLv.adapter = qaAdapter
        binding.qaItempageContentLv.addItemDecoration(ContentItemDecoration())
        contentLayoutManager = LinearLayoutManager(context)
        binding.qaItempageContentLv.layoutManager = contentLayoutManager

        // Setup suggestion word adapter
        if (suggestionWordAdapter == null) {
            suggestionWordAdapter = AucSuggestionWordAdapter(scope = viewLifecycleOwner.lifecycleScope)
        }
        suggestionWordAdapter?.let { adapter ->
            adapter.setOnSuggestionItemClickListener(this)

            with(binding.rvSuggestionQa) {
                this.adapter = adapter
                layoutManager = LinearLayoutManager(this@AucListingQAItemDialog2Fragment.context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

        keyboardStateChangeListener = KeyboardStateChangeListener(view, this)
        view.viewTreeObserver.addOnGlobalLayoutListener(keyboardStateChangeListener)
        binding.cancelImg.setOnClickListener(this)
        binding.ivAppendPicture.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        // While the listing live data holds no value this hides the reply bar, preview and
        // suggestions; the listing observer calls it again once the listing arrives.
        updateFooterLayout()
        binding.etReply.addTextChangedListener(onReplyTextChanged)
        binding.etReply.filters = arrayOf<InputFilter>(LengthFilter(REPLAY_MAX_LIMIT))
        binding.etReply.onFocusChangeListener = onReplyFocusChanged

        // A null page type reaches the else branch and throws, so a fragment without a type cannot
        // finish creating its view.
        when (qaPageType) {
            BUYER_QA -> binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)
            SELLER_QA -> binding.etReply.setHint(R.string.auc_qa_detail_reply_hint)
            SELLER_QA_FROM_DETAIL_PAGE -> binding.etReply.setHint(R.string.auc_qa_detail_reply_hint)
            BUYER_QA_FROM_DETAIL_PAGE -> binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)
            else -> {
                throw InvalidParameterException("Invalid qaPageType=$qaPageType")
            }
        }

        // A recreated view reuses the rows kept in questionList instead of refetching, and only
        // restores the more button state.
        if (questionList.isEmpty()) {
            binding.loaderQaDetail.root.visibility = View.VISIBLE
            startFetchQuestions(
                listingId,
                questionId,
                0,
                RETRIEVAL_NUN
            )
        } else {
            binding.loaderQaDetail.root.visibility = View.GONE
            qaAdapter?.setShowMoreButton(hasMoreItem)
        }
        // The key joins both ids with a comma; a null question id is written as the text null, so
        // listing A1 without a question id gives A1,null.
        val unReadKey = "$listingId,$questionId"
        viewModel.removeUnreadListingQANotification(unReadKey)
        onLogScreen(listingId?:"") // log screen after listingId is initialized

        showAlertMessageWhileSellerBeenSuspended()

        viewModel.startFetchListingItem(listingId)

        // The user-info response updates both the shared account cache and the name put on rows
        // posted later.
        viewModel.fetchUserInfo.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                AucAccountManager.getInstance().userInfo = it
                name = it.nickname
            }
        }

        // Runs when no user name came in the arguments. Without a valid ecid the name stays empty.
        // With one, the cached nickname is used, or user info is requested and the observer above
        // fills the name later.
        if (name == null) {
            name = ""
            val accountManager = AucAccountManager.getInstance()
            if (accountManager.withValidEcid()) {
                accountManager.userInfo?.let { userInfo ->
                    name = userInfo.nickname
                } ?: run {
                    viewModel.requestGetUserInfoApi()
                }
            }
        }
        
        val windows = dialog?.window
        val attributes = windows?.attributes
        // The window animation is changed only for deep-link entries and only when the dialog
        // window is usable.
        if (isFromDeepLink && isDialogWindowValid && attributes != null) {
            attributes.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_DeepLink
        }

        // Each listing update refreshes the adapter model and the footer, whose visibility depends
        // on the listing and its status. On the buyer detail page it also starts the chat guide,
        // and a cancelled listing shows the status alert.
        viewModel.listingItemLiveData.observe(viewLifecycleOwner) { listingItem ->
            qaAdapter?.updateQAModel(listingItem.toQAModel())
            updateFooterLayout()
            if (QAPageType.BUYER_QA_FROM_DETAIL_PAGE == qaPageType) {
                showChatGuide()
            }
            if (listingItem.status == AucListingItemStatus.CANCEL) {
                alertUtils.show(getString(R.string.auc_qa_status_violate))
            }
        }

        viewModel.httpError.observe(
            viewLifecycleOwner,
            AucListingQAItemDialog2FragmentHttpErrorObserver(alertUtils, this@AucListingQAItemDialog2Fragment)
        )

        // Each common error is shown once; a true payload also refreshes the footer.
        viewModel.commonError.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            event.getContentIfNotHandled()?.let {
                ErrorHandleUtils.errorHandlingWithCommonError()
                if (it) {
                    updateFooterLayout()
                }
            }
        }

        // The guide is made visible only when guidance data arrives, after showChatGuide requested
        // it.
        viewModel.cmsChatGuidanceLiveData.observe(viewLifecycleOwner) { cmsChatGuidance ->
            binding.viewChatGuide.tvGuideDesc.text = cmsChatGuidance?.guidanceDesc
            binding.viewChatGuide.viewGuideBtn.setText(cmsChatGuidance?.guidanceBtn)
            binding.viewChatGuide.root.visibility = View.VISIBLE
        }

        // Both the paged list and the single-question detail go through the same handler message,
        // so onHandleMessage is the only place rows are built from fetched data.
        viewModel.qaQuestions.observe(viewLifecycleOwner) { listingQuestions ->
            getHandler().obtainMessage(MSG_FINISH_FETCH_QUESTIONS, listingQuestions).sendToTarget()
        }

        viewModel.qaQuestionDetail.observe(viewLifecycleOwner) { listingQuestion ->
            // use this method also to handle the event caused by fetch listing question

            getHandler().obtainMessage(MSG_FINISH_FETCH_QUESTIONS, listingQuestion).sendToTarget()
        }

        // A successful reply marks the parent for a status change and clears the row's sending
        // stamp; the locally inserted row stays as it is.
        viewModel.replyQuestionPostSuccess.observe(viewLifecycleOwner) { id ->
            isParentNeedToRefresh = ListingQaUpdateAction.CHANGE_STATUS
            qaAdapter?.removeSendingId(id)
        }

        // The local question row was inserted when posting; only success raises the paging offset
        // and rechecks the empty view.
        viewModel.addQuestionPostSuccess.observe(viewLifecycleOwner) { id ->
            qaAdapter?.removeSendingId(id)
            questionCount += 1 // update question count and re validating the existence of question after any question event
            judgeToShowNoResultView()
        }

        // The thread was already removed from the adapter when the delete was confirmed; success
        // lowers the paging offset and marks the parent for item removal.
        viewModel.deleteQuestionSuccess.observe(viewLifecycleOwner) { id ->
            questionCount -= 1 // update question count and re validating the existence of question after any question event
            isParentNeedToRefresh = ListingQaUpdateAction.REMOVE_ITEM
            qaAdapter?.removeSendingId(id)
            judgeToShowNoResultView()
        }

        // Only a delivered result enables sending with the image; changeConfirmButtonState
        // activates the button if the field also has text.
        viewModel.uploadImage.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            event.getContentIfNotHandled()?.let { result ->
                aucImageUploadResult = result
                binding.layoutUploadImage.setStatus("upload_successful")
                changeConfirmButtonState()
            }
        }

        viewModel.failureError.observe(viewLifecycleOwner, AucListingQAItemDialog2FragmentThrowableObserver())

        // The server's error list is handled first; the throwable is used only when there is no
        // error list.
        viewModel.postResponseError.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            event.getContentIfNotHandled()?.let { error ->
                val errors = error.errors
                val throwable = error.throwable
                if (errors != null) {
                    ErrorHandleUtils.errorHandling(
                        errors,
                        activity,
                        TAG
                    )
                } else if (throwable != null) {
                    ErrorHandleUtils.errorHandling(
                        throwable,
                        activity,
                        TAG
                    )
                }
            }
        }
    }

    /**
     * Logs the question screen to the tracker with the listing id as content id; triggerFrom is
     * passed only to the base implementation.
     */
    override fun onLogScreen(triggerFrom: String) {
        super.onLogScreen(triggerFrom)
        FlurryTracker.logScreen(
            FlurryTracker.SCREEN_NAME_ITEM_QUESTIONS,
            "itemqna_view_classic",
            ECEventParams().apply { contentId = listingId }
        )
    }

    /**
     * Needs a non-empty stored path. It clears any previous result first, so the confirm button
     * stays inactive and the preview shows the uploading state until the view model's upload
     * result arrives.
     */
    private fun uploadImage() {
        val path = imageLocalPath?.takeIf { it.isNotEmpty() } ?: return
        aucImageUploadResult = null
        updateFooterLayout()
        changeConfirmButtonState()
        binding.layoutUploadImage.imageLocalPath = path
        binding.layoutUploadImage.setStatus("uploading")
        viewModel.uploadImage(this@AucListingQAItemDialog2Fragment.viewLifecycleOwner, requireContext(), path)
    }

    /**
     * Uses the activated state, not enabled, so the click still reaches onClick, which shows a
     * hint toast when the button is inactive. Text "hi" with a picked but unfinished image gives
     * inactive; once the upload result is set it becomes active.
     */
    private fun changeConfirmButtonState() {
        // A picked image has to be uploaded before the reply can be sent
        val edit: Boolean? =
            binding.etReply.text.isNotEmpty() && (imageLocalPath.isNullOrEmpty() || aucImageUploadResult != null)
        binding.btnConfirm.isActivated = edit ?: false
    }

    /**
     * After a successful login, once the fragment is started, the user's ecid is compared with the
     * seller id and the page switches to the matching detail role.
     */
    private fun askUserLogin() {
        AucAccountManager.getInstance().askUserLogin(requireActivity(), object : ECSuperAccountStatusListener {
            override fun onLoggedIn() {
                this@AucListingQAItemDialog2Fragment.lifecycleScope.launchWhenStarted {
                    judgeUserRole(AucAccountManager.getInstance().ecid)
                }
            }
        })
    }

    override fun onActivatedStateChanged(view: View, activated: Boolean) {
        // Clears the activated state of the reported view each time this callback fires.
        view.isActivated = false
    }

    /**
     * On the seller detail page with the reply field focused, back only leaves reply mode and is
     * consumed. Otherwise back is consumed only when the smart rating prompt is shown instead of
     * closing.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qaPageType == SELLER_QA_FROM_DETAIL_PAGE && binding.etReply.isFocused) {
                binding.etReply.clearFocus()
                qaAdapter?.replyingQuestion = null
                updateFooterLayout()
                return true
            }
            return isShowSmartRating()
        }

        return false
    }

    override fun onClick(view: View) {
        val id = view.id
        when {
            // When the rating prompt is shown the dialog stays open; the rating's go-back event
            // later dismisses it through onEvent.
            id == R.id.cancel_img -> {
                if (!isShowSmartRating()) {
                    FlurryTracker.logEvent("qna_close_click")
                    this.dismissAllowingStateLoss()
                }
            }

            // Logged-out users are asked to log in first. The picker opens only when the media
            // permission check passes.
            id == R.id.iv_append_picture -> {
                if (AucAccountManager.getInstance().isNotLogin()) {
                    askUserLogin()
                } else if (PermissionUtils.hasMediaPickerPermission(activity)) {
                    AucSingleImagePickerFragment.newInstance().also { singleImagePickerDialog ->
                        singleImagePickerDialog.show(childFragmentManager, singleImagePickerDialog.hashCode().toString())
                    }
                }
            }

            id == R.id.btn_confirm -> {
                val adapter = qaAdapter ?: return
                val reply = binding.etReply.text
                when (qaPageType) {
                    SELLER_QA, SELLER_QA_FROM_DETAIL_PAGE -> {
                        // An inactive button means empty text or an image not yet uploaded; the
                        // user gets a hint and nothing is sent.
                        if (!view.isActivated) {
                            string(R.string.auc_qa_no_content_hint_seller).showToast(
                                style = ToastStyle.Attention,
                                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0),
                                isDarkMode = false,
                                isEnableWorkaround = true)
                            return
                        }
                        val replyItem = AucListingQAAdapter.ListingQnaReplyItem.Builder()
                        val replyQuestion = adapter.replyingQuestion
                        // Without a chosen question, or when the thread is not found, nothing
                        // happens and the text stays in the field.
                        val position = adapter.findTheEndPositionOfQuestionThread(replyQuestion)
                        if (replyQuestion == null || position < 0) {
                            return
                        }
                        // Converts the thread's last position to the questionList index just after
                        // it. If the thread ends at position 5 and headerCount is 1, the reply
                        // goes into index 5 and the later scroll targets position 6.
                        val relativePosition = position - adapter.headerCount + 1
                        val replyItemToBeAdd = replyItem.setContent(reply.toString())
                            .setName(name)
                            .setCreateTime(ECSuperTimeUtils.getCurrentTime(false).toString())
                            .setEcid(AucAccountManager.getInstance().ecid)
                            .setImage(aucImageUploadResult?.thumbnailImageUrl, aucImageUploadResult?.srcImageUrl)
                            .build()
                        // The stamp is registered before the request so the new row is shown as
                        // sending until replyQuestionPostSuccess removes it.
                        adapter.addSendingId(replyItemToBeAdd.stamp)
                        questionList.add(relativePosition, replyItemToBeAdd)

                        adapter.notifyItemInserted(relativePosition)
                        // The request is built before clearTextAndImage because
                        // replyListingQuestion reads aucImageUploadResult, which clearing sets to
                        // null.
                        replyListingQuestion(reply.toString(), replyQuestion.questionId, replyItemToBeAdd.stamp)
                        clearTextAndImage()
                        binding.qaItempageContentLv.postDelayed({
                            contentLayoutManager?.scrollToPosition(relativePosition + adapter.headerCount)
                        }, SCROLL_DELAY_TIME)
                        // Remembers a seller post so the next close or back press can show the
                        // smart rating prompt once.
                        smartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_SELLER
                    }
                    BUYER_QA, BUYER_QA_FROM_DETAIL_PAGE -> {
                        if (!view.isActivated) {
                            string(R.string.auc_qa_no_content_hint_buyer).showToast(
                                style = ToastStyle.Attention,
                                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0),
                                isDarkMode = false,
                                isEnableWorkaround = true)
                            return
                        }
                        if (reply.isEmpty()) {
                            return
                        }
                        // A buyer question needs the fetched listing; before it arrives the tap
                        // does nothing and the text is kept.
                        if (listingItem == null) {
                            return
                        }
                        postNewQuestion(reply.toString())
                        smartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_BUYER
                    }
                    null -> Unit
                }
                // Runs after either branch, including a null page type, but not after the early
                // returns above.
                NotificationLauncher.showDialogIfNeeded(activity, NotificationLauncher.ActionType.Answer)
            }
        }
    }

    /**
     * Appends a local question row at the end of the list, sends it with the current image result,
     * then clears the input. Only BUYER_QA marks the parent for pull-to-refresh. questionCount
     * changes only when the post succeeds.
     */
    private fun postNewQuestion(replyContent: String) {
        //构建问题 item
        val newItem = AucListingQAAdapter.ListingQnaQuestionItem.Builder()
            .setContent(replyContent)
            .setName(name)
            .setCreateTime(ECSuperTimeUtils.getCurrentTime(false).toString())
            .setImage(aucImageUploadResult?.thumbnailImageUrl, aucImageUploadResult?.srcImageUrl)
            .setEcid(AucAccountManager.getInstance().ecid).build()

        qaAdapter?.addSendingId(newItem.stamp)
        questionList.add(newItem)
        // 通知刷新 adapter
        qaAdapter?.notifyItemInserted(questionList.size - 1)
        // 更新到 server
        addListingQuestion(replyContent, newItem.stamp)

        clearTextAndImage()

        if (QAPageType.BUYER_QA == qaPageType) {
            isParentNeedToRefresh = ListingQaUpdateAction.PULL_TO_REFRESH
        }
        binding.qaItempageContentLv.postDelayed({
            val itemCount = qaAdapter?.itemCount ?: 0
            contentLayoutManager?.scrollToPosition(itemCount - 1)
        }, SCROLL_DELAY_TIME)
        judgeToShowNoResultView()
    }

    /**
     * Clearing focus first runs onReplyFocusChanged with no focus, which drops the target question
     * on seller pages before the text and image are reset.
     */
    private fun clearTextAndImage() {
        binding.etReply.clearFocus()
        binding.etReply.setText("")
        ECSuperKeyboardUtils.hideSoftInput(binding.etReply)
        imageLocalPath = null
        aucImageUploadResult = null
        updateFooterLayout()
        changeConfirmButtonState()
    }

    private fun replyListingQuestion(reply: String, questionId: String, stamp: Long) {
        // Without a listing id no request is sent, and the inserted row keeps its stamp in the
        // sending set.
        val lId = listingId ?: return
        viewModel.replyListingQuestion(lId, AucImageUploadResult.toListingAnswerImage(aucImageUploadResult), reply, questionId, stamp)
    }

    private fun addListingQuestion(question: String, stamp: Long) {
        val lId = listingId ?: return
        viewModel.addListingQuestion(lId, AucImageUploadResult.toListingQuestionImage(aucImageUploadResult), question, stamp)
    }

    private fun deleteListingQuestion(listingId: String, question: ListingQnaQuestionItem) {
        viewModel.deleteListingQuestion(listingId, question)
    }

    /**
     * Stores the picked path and starts uploading at once; a pick arriving after the fragment is
     * no longer valid is ignored.
     */
    override fun onSingleImagePickerSelected(imagePath: String) {
        if (!isFragmentValid) return

        imageLocalPath = imagePath
        uploadImage()
    }

    /**
     * 無動作，需實作
     */
    override fun onSingleImagePickerDismissed() {
        // Do nothing.
    }

    /**
     * Shows suggestions while the keyboard is up, then lets updateFooterLayout apply the page-type
     * rules, which may hide them again.
     */
    override fun onKeyboardVisibilityChange(keyboardVisible: Boolean) {
        with(binding.rvSuggestionQa) {
            visibility = if (keyboardVisible) View.VISIBLE else View.GONE
        }
        updateFooterLayout()
    }

    /**
     * Decides emptiness from the row list rather than questionCount, so a thread deleted or posted
     * locally updates the empty view immediately.
     */
    private fun judgeToShowNoResultView() {
        if (questionList.isEmpty()) {
            super.showNoResultView(
                true,
                getString(R.string.auc_qa_no_result_text),
                R.drawable.auc_vt_icon_dots
            )
        } else {
            hideNoResultView()
        }
    }

    /**
     * Current value of the listing live data; null until startFetchListingItem delivers a listing.
     */
    private val listingItem: AucListingItem? get() = viewModel.listingItemLiveData.value

    /**
     * Any ecid other than the seller id, including null, is treated as a buyer. The switch is
     * posted to the handler and always lands on a detail-page type, even for pages opened as
     * BUYER_QA or SELLER_QA.
     */
    internal fun judgeUserRole(ecid: String?) {
        if (!isFragmentValid) return

        if (ecid != null && ecid == sellerId) {
            getHandler().post { switchRole(SELLER_QA_FROM_DETAIL_PAGE) }
        } else {
            getHandler().post { switchRole(BUYER_QA_FROM_DETAIL_PAGE) }
        }
    }

    /**
     * Only detail-page types are accepted. It resets paging, clears the rows, rebinds the adapter,
     * refetches from offset 0 and reloads the listing, then sets the hint for the new role.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun switchRole(type: QAPageType) {
        if (BUYER_QA_FROM_DETAIL_PAGE == type
            || SELLER_QA_FROM_DETAIL_PAGE == type
        ) {
            qaPageType = type
            // 重置查询
            hasMoreItem = true
            qaAdapter?.setShowMoreButton(true)
            questionList.clear()
            qaAdapter?.notifyDataSetChanged()
            binding.qaItempageContentLv.adapter = qaAdapter
            questionCount = 0
            startFetchQuestions(listingId, questionId, 0, RETRIEVAL_NUN)
            viewModel.startFetchListingItem(listingId)

            when (qaPageType) {
                SELLER_QA_FROM_DETAIL_PAGE -> binding.etReply.setHint(R.string.auc_qa_detail_reply_hint)
                BUYER_QA_FROM_DETAIL_PAGE -> {
                    qaPageType = BUYER_QA_FROM_DETAIL_PAGE
                    binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)
                }
                else -> {}
            }
        }
    }

    /**
     * True only when row 0 is fully visible, which lets the gesture base treat a downward swipe as
     * closing the dialog.
     */
    override fun isScrollTop(): Boolean {
        return contentLayoutManager != null && contentLayoutManager!!.findFirstCompletelyVisibleItemPosition() == 0
    }

    /**
     * With no rows, itemCount - 1 is -1, which equals the layout manager's no-position result, so
     * an empty list counts as scrolled to the bottom.
     */
    override fun isScrollBottom(): Boolean {
        val itemCount = qaAdapter?.itemCount ?: 0
        return contentLayoutManager != null && contentLayoutManager!!.findLastCompletelyVisibleItemPosition() == itemCount - 1
    }

    override fun isKeyboardShowed(): Boolean {
        return keyboardStateChangeListener?.isOpen() ?: false
    }

    /**
     * True only when the suggestion adapter exists and has at least one suggestion.
     */
    private fun hasSuggestionWord(): Boolean {
        return suggestionWordAdapter != null && suggestionWordAdapter?.itemCount!! > 0
    }

    /**
     * A preview is shown while either the local path or the upload result is set.
     */
    private fun hasPreviewImg(): Boolean {
        return imageLocalPath != null || aucImageUploadResult != null
    }

    /**
     * Hides the whole footer while the listing is unknown or cancelled. Otherwise buyer pages and
     * SELLER_QA always show the reply bar, with suggestions only while the keyboard is up and
     * suggestions exist. The seller detail page shows the reply bar only while a question is
     * targeted.
     */
    private fun updateFooterLayout() {
        val item = listingItem
        if (item != null && item.status != AucListingItemStatus.CANCEL) {
            when (qaPageType) {
                BUYER_QA, SELLER_QA, BUYER_QA_FROM_DETAIL_PAGE -> {
                    binding.layoutReply.visibility = View.VISIBLE
                    binding.imagePreviewLayout.visibility = if (hasPreviewImg()) View.VISIBLE else View.GONE
                    binding.rvSuggestionQa.visibility = if (hasSuggestionWord() && isKeyboardShowed()) View.VISIBLE else View.GONE
                }
                SELLER_QA_FROM_DETAIL_PAGE -> {
                    with(binding.layoutReply) {
                        visibility =
                            if (qaAdapter?.replyingQuestion != null && questionList.isNotEmpty()) View.VISIBLE
                            else View.GONE

                        binding.imagePreviewLayout.visibility =
                            if (visibility == View.VISIBLE && hasPreviewImg()) View.VISIBLE
                            else View.GONE

                        // On the seller detail page suggestions follow the reply bar alone,
                        // regardless of the keyboard or the suggestion count.
                        binding.rvSuggestionQa.visibility =
                            if (visibility == View.VISIBLE) View.VISIBLE
                            else View.GONE
                    }
                }
                else -> {
                    // A null page type throws only in debug builds; in other builds the footer
                    // views are left as they were.
                    if (ECSuperEnvironment.buildType.isDebug()) {
                        throw IllegalArgumentException()
                    }
                }
            }
        } else {
            binding.layoutReply.visibility = View.GONE
            binding.imagePreviewLayout.visibility = View.GONE
            binding.rvSuggestionQa.visibility = View.GONE
        }
    }

    /**
     * The adapter is dropped with the view, but questionList and the paging fields stay, so a
     * recreated view builds a new adapter over the same rows without refetching.
     */
    override fun onDestroyView() {
        qaAdapter = null
        _binding = null
        super.onDestroyView()
    }

    fun setOnDismissListener(l: OnListingQAItemDialogDismissListener?) {
        parentListener = l
    }

    /**
     * Cancels any upload still tagged with TAG, reports the recorded action, then drops the
     * listener so the parent hears it at most once.
     */
    override fun onDismiss(dialog: DialogInterface) {
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        super.onDismiss(dialog)
        parentListener?.onListingQAItemDialogDismiss(isParentNeedToRefresh)
        parentListener = null
    }

    /**
     * On the plain page types this opens the listing's item page on top of the dialog; on
     * detail-page types it only dismisses the dialog.
     */
    override fun onListingClicked() {
        if (qaPageType != SELLER_QA_FROM_DETAIL_PAGE
            && qaPageType != BUYER_QA_FROM_DETAIL_PAGE
        ) {
            val lId = listingId ?: return
            val fragment = itemPageContainerFactory.createItemPageContainerFragment(lId)

            activity?.let {
                it.findNavigationController()?.pushChildFragment(fragment)
            }
        } else {
            dismiss()
        }
    }

    override fun onLoadMoreClicked() {
        qaAdapter?.setIsLoading(true)
        // Requests the next page at the current offset; after 10 questions plus one successful
        // post, the request starts at 11.
        startFetchQuestions(listingId, questionId, questionCount, RETRIEVAL_NUN)
    }

    override fun onBoothNameClicked(ecid: String) {
        activity?.let {
            it.findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(ecid))
        }
    }

    /**
     * Targets the tapped question and shows the reply bar directly; taps on a question the adapter
     * cannot find are ignored. The list then scrolls to that question with a small top offset
     * after the delay.
     */
    override fun onReplyBtnClicked(question: ListingQnaQuestionItem) {
        val adapter = qaAdapter ?: return
        val position = adapter.findPositionOf(question)
        if (position < 0) {
            return
        }
        binding.layoutReply.visibility = View.VISIBLE
        adapter.replyingQuestion = question

        ECSuperKeyboardUtils.showSoftInput(binding.etReply)
        binding.qaItempageContentLv.postDelayed({
            contentLayoutManager?.scrollToPositionWithOffset(
                position,
                pixelOffset(R.dimen.common_space_12)
            )
        }, SCROLL_DELAY_TIME)
    }

    /**
     * After confirmation the thread is removed from the adapter first, then the delete request is
     * sent. If no rows remain, the footer and its shadow are hidden. questionCount changes only on
     * success.
     */
    override fun onDeleteQuestionBtnClicked(question: ListingQnaQuestionItem) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.auc_qa_delete_question_confirm)
            .setIcon(R.drawable.auc_icon_info)
            .setPositiveButton(R.string.auc_mainpost_ok) { _: DialogInterface?, _: Int ->
                val lId = listingId ?: return@setPositiveButton
                val adapter = qaAdapter
                adapter?.deleteQuestionThread(question)
                if (questionList.isEmpty()) {
                    binding.footer.visibility = View.GONE
                    binding.shadowListingQnaDetail.visibility = View.GONE
                }
                deleteListingQuestion(lId, question)
            }
            .setNegativeButton(R.string.auc_mainpost_cancel, null)
            .create()
            .show()
    }

    /**
     * Receives the recorded update action once, when the dialog is dismissed.
     */
    interface OnListingQAItemDialogDismissListener {
        fun onListingQAItemDialogDismiss(action: ListingQaUpdateAction?)
    }

    override fun onMessageImageClick(url: String?) {
        if (!isFragmentValid) return
        AucPhotoSlideFragment.newSingleImageInstance(url, true)
            .also { images ->
                images.show(childFragmentManager, images.hashCode().toString())
            }
    }

    /**
     * Includes the keyboard inset, so the footer padding lifts it above the keyboard. The header
     * is made as tall as the status bar inset plus the action bar: 24 plus 56 gives 80. The insets
     * are consumed so child views receive none.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                or WindowInsetsCompat.Type.ime()
        )

        binding.header.updatePadding(top = systemBars.top)
        // Adjust header height to account for the status bar
        (binding.header.layoutParams as RelativeLayout.LayoutParams).apply {
            height = systemBars.top + ECSuperViewUtils.actionBarHeight
            binding.header.layoutParams = this
        }
        binding.footer.updatePadding(bottom = systemBars.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Draws the divider under every visible child but reserves space only in getItemOffsets cases;
     * a missing drawable counts as height 0.
     */
    private class ContentItemDecoration : RecyclerView.ItemDecoration() {
        private val divider: Drawable? = drawable(R.drawable.auc_divider_listing_qna)

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val dividerLeft = parent.paddingLeft
            val dividerRight = parent.width - parent.paddingRight
            for (i in 0 until parent.childCount) {
                val view = parent.getChildAt(i)
                val dividerTop = view.bottom
                val dividerBottom = dividerTop + (divider?.intrinsicHeight?:0)
                divider?.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                divider?.draw(c)
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                return
            }
            val adapter = parent.adapter ?: return
            when (adapter.getItemViewType(position)) {
                0, 2, 3, 4 -> {
                    // Leave divider space after the last item and before items of view type 2
                    val nextPosition = position + 1
                    if (nextPosition == adapter.itemCount) {
                        outRect.bottom = divider?.intrinsicHeight?:0
                    } else if (nextPosition < adapter.itemCount && adapter.getItemViewType(nextPosition) == 2) {
                        outRect.bottom = divider?.intrinsicHeight?:0
                    }
                }
            }
        }
    }

    /**
     * Wires the guide's chat and close buttons with throttled clicks, then requests the guidance
     * text; the guidance observer in onViewCreated makes the guide visible.
     */
    private fun showChatGuide() {
        binding.viewChatGuide.viewGuideBtn.throttle.setOnClickListener {
            onGuideToChat()
        }
        binding.viewChatGuide.ivGuideClose.throttle.setOnClickListener {
            binding.viewChatGuide.root.visibility = View.GONE
        }
        viewModel.fetchCmsChatGuidance()
    }

    //Chat guide tap action event
    @SuppressLint("CheckResult")
    private fun onGuideToChat() {
        // Needs a non-empty seller id, a logged-in user and the fetched listing; logged-out users
        // get a login prompt and the tap ends there.
        val sellerGuid = sellerId?.takeIf { it.isNotEmpty() } ?: return

        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(requireActivity())
            return
        }

        val item = listingItem ?: return
        viewLifecycleOwner.lifecycleScope.launchWhenStarted(AucListingQAItemDialog2FragmentOnGuideToChat(sellerGuid, item, this@AucListingQAItemDialog2Fragment))
    }

    /**
     * Asks the rating manager to show its prompt for the last posting role. Once it is shown the
     * role is cleared, so later closes or back presses go through normally.
     */
    private fun isShowSmartRating(): Boolean {
        val role = smartRatingRole
        var isShowing = false
        if (role != null) {
            isShowing = SmartRatingManager.displayAfterRating(
                parentFragmentManager,
                role,
                SmartRatingManager.RatingFromAction.QA
            )
            if (isShowing) {
                smartRatingRole = null
            }
        }
        return isShowing
    }
}
