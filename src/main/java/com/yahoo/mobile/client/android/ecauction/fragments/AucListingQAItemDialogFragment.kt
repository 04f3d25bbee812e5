/*
 * Hosts a modal dialog in which a buyer asks, or a seller answers, questions about one auction
 * listing. onCreate reads the arguments that pick the page type, listing, question and seller.
 * onViewCreated wires the list, reply box and suggestion strip, then fetches the product detail
 * and either one question thread or pages of questions. Fetched questions arrive in
 * onHandleMessage and are flattened into question, reply and seller-action rows in questionList,
 * which the adapter shares by reference along with sendingRequestIds. Sending inserts an
 * optimistic row tagged with a stamp before its request runs. An optional picture is first
 * compressed and uploaded by a chained WorkManager job, and its result gates the confirm button.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter.ListingQnaAdapterItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter.ListingQnaQuestionItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter.ListingQnaReplyItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter.SellerActionItem
import com.yahoo.mobile.client.android.ecauction.adapters.AucSuggestionWordAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.toQAModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentQaDetailBinding
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType.BUYER_QA
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType.SELLER_QA
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AbuseUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbusePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.AbusePopupWindowHelp
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.ItemPageContainerFactory
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucUserInfoViewModel
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker
import com.yahoo.mobile.client.android.ecauction.worker.QnaImageUploadWorker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.security.InvalidParameterException
import retrofit2.HttpException

/**
 * Implements the adapter, image-picker, suggestion, gesture, keyboard and dialog-key callbacks
 * itself, so every UI event lands on this one instance and works on the state fields below.
 */
class AucListingQAItemDialogFragment : AucModalDialogFragment(), View.OnClickListener,
    KeyboardStateChangeListener.OnKeyboardStateChangeListener,
    DialogInterface.OnKeyListener, AucSuggestionWordAdapter.OnSuggestionItemClickListener,
    AucListingQAAdapter.EventListener,
    AucSingleImagePickerFragment.EventListener,
    AucModalDialogFragment.GestureScrollListener, AucModalDialogFragment.GestureKeyboardListener {

    private var _binding: AucFragmentQaDetailBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout, so view code must run only while
     * a view exists.
     */
    private val binding: AucFragmentQaDetailBinding get() = requireNotNull(_binding)

    /**
     * Stays null if no arguments were supplied; onViewCreated then throws
     * InvalidParameterException. switchRole can later move it between the two detail-page types.
     */
    private var qaPageType: QAPageType? = null
    /**
     * The empty default is replaced in onCreate by the argument, which may be null; the product
     * fetch, the request builders and the item-page navigation all return early when it is null.
     */
    private var listingId: String? = ""
    private var questionId: String? = ""
    /**
     * Display name put on optimistic rows. Null means onViewCreated must resolve it from the
     * account. Fetches on SELLER_QA_FROM_DETAIL_PAGE overwrite it with the seller's store name.
     */
    private var name: String? = ""
    private var sellerId: String? = ""
    /**
     * Null until startFetchProductItem succeeds. While it is null or carries an error,
     * updateFooterLayout hides the reply box, and a buyer's confirm tap sends nothing.
     */
    private var productDetail: ECProductDetail? = null
    internal var qaAdapter: AucListingQAAdapter? = null
    /**
     * Flat row list the adapter renders directly: fetched pages are prepended, new questions
     * appended and replies inserted inside their thread, so each change here is paired with a
     * matching notify call.
     */
    private val questionList: MutableList<ListingQnaAdapterItem> = ArrayList()
    private var suggestionWordAdapter: AucSuggestionWordAdapter? = null
    private var contentLayoutManager: LinearLayoutManager? = null
    private var abuseListPopupWindow: AbusePopupWindow? = null
    private var keyboardStateChangeListener: KeyboardStateChangeListener? = null
    /**
     * Stamps of optimistic rows whose request is still in flight, shared with the adapter; the set
     * ignores a duplicate stamp and keeps insertion order.
     */
    private val sendingRequestIds: MutableSet<Long> = LinkedHashSet()
    /**
     * Running total of questions received, used as the offset for the next page; switchRole resets
     * it to 0. For example, after two full pages it is 20, so the next fetch starts at 20.
     */
    internal var questionCount = 0
    /**
     * Guards startFetchProductItem so a second call while a fetch is pending returns at once; it
     * is cleared after either outcome.
     */
    private var isFetchingProductItem = false
    private var messageAlertUtils: MessageAlertUtils? = null
    private var sellerInfo: ECSellerInfo? = null
    private var isFromDeepLink = false
    private var smartRatingRole: SmartRatingManager.RatingRole? = null
    /**
     * Whether the show-more row is offered. Detail-page fetches set it, and it is kept across view
     * recreation so onViewCreated can restore the button without refetching.
     */
    private var hasMoreItem = true
    private val itemPageContainerFactory = ItemPageContainerFactory()

    /**
     * Reported to the parent listener on dismiss. Here it only becomes PULL_TO_REFRESH after a
     * buyer posts on BUYER_QA, but it is internal, so other code in the module can also set it.
     */
    internal var isParentNeedToRefresh = ListingQaUpdateAction.NONE

    interface OnListingQAItemDialogDismissListener {
        fun onListingQAItemDialogDismiss(listingQaUpdateAction: ListingQaUpdateAction?)
    }

    private var parentListener: OnListingQAItemDialogDismissListener? = null

    /**
     * The listener is called at most once, from onDismiss, which then drops it.
     */
    fun setOnDismissListener(listener: OnListingQAItemDialogDismissListener?) {
        parentListener = listener
    }

    enum class ListingQaUpdateAction {
        PULL_TO_REFRESH, REMOVE_ITEM, CHANGE_STATUS, NONE
    }

    private val viewModel: AucUserInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default, so qaPageType stays null and
        // onViewCreated throws.
        val args = arguments ?: return
        qaPageType = args.getSerializable(PARAM_PAGE_TYPE) as QAPageType?
        listingId = args.getString(PARAM_LISTING_ID)
        questionId = args.getString(PARAM_QUESTION_ID)
        name = args.getString(PARAM_NAME)
        sellerId = args.getString(PARAM_SELLER_ID)
        sellerInfo = BundleCompat.getParcelable(args, PARAM_SELLER_INFO, ECSellerInfo::class.java)

        isFromDeepLink = args.getBoolean(PARAM_FROM_DEEP_LINK, false)
        // Ties the event subscription to the fragment's lifecycle scope rather than the view's, so
        // events are still handled while the view is being recreated.
        AucEventManager.observe(this::onEvent, lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        // Re-registered on every resume so back presses reach onKey while the dialog is shown.
        dialog?.setOnKeyListener(this)
    }

    /**
     * Cancels queued compression or upload work before dismissing, so a worker that finishes later
     * has nothing to report into. The parent then hears the pending update action once, and
     * clearing the listener keeps a repeated dismiss from reporting again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        super.onDismiss(dialog)
        parentListener?.let {
            it.onListingQAItemDialogDismiss(isParentNeedToRefresh)
            parentListener = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentQaDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires the views before fetching, because the fetch callbacks and updateFooterLayout need the
     * adapter, the layout manager and the reply widgets to exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvSuggestionQa.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contentLayoutManager = LinearLayoutManager(context)
        binding.qaItempageContentLv.layoutManager = contentLayoutManager
        binding.layoutUploadImage.apply {
            // Resend retries uploadImage with the path already stored; delete cancels the work and
            // clears both image fields.
            setResendClickListener { uploadImage() }
            setDeleteClickListener { onViewCreatedDeleteImage() }
        }

        val contentView = binding.gestureContainer
        // Passes this as both listeners, so the gesture container asks isScrollTop, isScrollBottom
        // and isKeyboardShowed before it acts on a slide.
        setGestureDetection(binding.gestureSlide, contentView, this, this)

        // A dialog opened from a deep link shows its rows without the list's layout animation.
        if (isFromDeepLink) {
            binding.layoutAnimation.layoutAnimation = null
        }

        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(contentView, R.id.header)
        }

        // Pushes the loader down by the auc_posted_item_image_width dimension while keeping its
        // other paddings.
        binding.loaderQaDetail.root.setPadding(
            binding.loaderQaDetail.root.paddingLeft,
            pixelOffset(R.dimen.auc_posted_item_image_width),
            binding.loaderQaDetail.root.paddingRight,
            binding.loaderQaDetail.root.paddingBottom
        )
        binding.cancelImg.setOnClickListener(this)
        // On a first view productDetail is still null, so the adapter starts without a model until
        // updateQAModel supplies one. It is given the same questionList and sendingRequestIds
        // instances this fragment mutates.
        qaAdapter = AucListingQAAdapter(
            productDetail?.toQAModel(),
            questionList,
            sendingRequestIds,
            this
        )
        binding.qaItempageContentLv.adapter = qaAdapter
        binding.qaItempageContentLv.addItemDecoration(ContentItemDecoration())
        binding.ivAppendPicture.setOnClickListener(this)
        binding.etReply.addTextChangedListener(onReplyTextChanged)
        // Caps the input at REPLAY_MAX_LIMIT, 250 characters; longer typed, pasted or appended
        // text is cut by the filter.
        binding.etReply.filters = arrayOf(InputFilter.LengthFilter(REPLAY_MAX_LIMIT))
        // The suggestion adapter is created once per fragment, so a recreated view reuses it and
        // the words it already holds.
        var adapter = suggestionWordAdapter
        if (adapter == null) {
            adapter = AucSuggestionWordAdapter(viewLifecycleOwner.lifecycleScope)
            suggestionWordAdapter = adapter
        }
        binding.rvSuggestionQa.adapter = adapter
        adapter.setOnSuggestionItemClickListener(this)
        keyboardStateChangeListener = KeyboardStateChangeListener(view, this)
        // The global-layout listener detects the keyboard opening or closing and reports it to
        // onKeyboardVisibilityChange.
        view.viewTreeObserver.addOnGlobalLayoutListener(keyboardStateChangeListener)
        binding.etReply.onFocusChangeListener = onReplyFocusChanged
        binding.btnConfirm.setOnClickListener(this)

        // Starts the product fetch, then hides the reply box at once through updateFooterLayout
        // because productDetail is normally still null; the fetch result shows it again.
        startFetchProductItem()
        updateFooterLayout()
        // Any page type other than the four known ones, including a missing argument, is rejected
        // here.
        when (qaPageType) {
            QAPageType.BUYER_QA ->
                binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)
            QAPageType.SELLER_QA,
            QAPageType.SELLER_QA_FROM_DETAIL_PAGE ->
                binding.etReply.setHint(R.string.auc_qa_detail_reply_hint)
            QAPageType.BUYER_QA_FROM_DETAIL_PAGE ->
                binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)

            else -> throw InvalidParameterException("Invalid qaPageType=$qaPageType")
        }

        // Rows survive when only the view was recreated, so they are reused and the show-more
        // state restored. Otherwise the loader shows and the first page is requested from offset
        // 0.
        if (questionList.isNotEmpty()) {
            binding.loaderQaDetail.root.visibility = View.GONE
            qaAdapter?.setShowMoreButton(hasMoreItem)
        } else {
            binding.loaderQaDetail.root.visibility = View.VISIBLE
            startFetchQuestions(listingId, questionId, 0, RETRIEVAL_NUN)
        }

        // The id joins the two values with a comma, for example listing "L1" and question "Q9"
        // give "L1,Q9"; a null question renders as "L1,null" because string templates print null
        // as "null".
        val qaNotificationId = "$listingId,$questionId"
        ECNotificationStorage.removeUnreadListingQANotification(qaNotificationId)
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_QUESTIONS, "itemqna_view_classic",
            ECEventParams().apply { contentId = listingId })

        showAlertMessageWhileSellerBeenSuspended()

        // Stores each fetched user info in the account manager and takes its nickname as the
        // display name; a null content leaves both unchanged.
        viewModel.fetchUserInfo.observe(viewLifecycleOwner) { event ->
            val userInfo = event.getContentIfNotHandled()
            if (userInfo != null) {
                AucAccountManager.getInstance().userInfo = userInfo
                name = userInfo.nickname
            }
        }
        // Only a missing or null name argument gets here. The empty fallback remains when the
        // account has no valid ecid. A cached user info supplies the nickname, and otherwise the
        // request's result arrives through the observer above.
        if (name == null) {
            name = ""
            val accountManager = AucAccountManager.getInstance()
            if (accountManager.withValidEcid()) {
                val userInfo = accountManager.userInfo
                if (userInfo != null) {
                    name = userInfo.nickname
                } else {
                    viewModel.requestGetUserInfoApi()
                }
            }
        }

        val params = dialog?.window?.attributes
        // The deep-link window animation is set only when the dialog window is usable and has
        // attributes.
        if (isFromDeepLink && isDialogWindowValid && params != null) {
            params.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_DeepLink
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onHandleMessage(msg: Message) {
        if (!isFragmentValid) {
            return
        }
        val localAdapter = qaAdapter ?: return
        when (msg.what) {
            MSG_FINISH_FETCH_QUESTIONS -> {
                binding.loaderQaDetail.root.visibility = View.GONE
                localAdapter.setIsLoading(false)
                var questions: ArrayList<ECListingQAQuestion>? = null
                val data = msg.obj
                // A single-thread result carrying an error stops here after the error is handled;
                // otherwise it is wrapped as a one-element page.
                if (data is ECListingQAQuestion) {
                    if (data.error != null) {
                        ErrorHandleUtils.errorHandling(data.error, activity, TAG)
                        return
                    }
                    questions = ArrayList()
                    questions.add(data)
                } else if (data is ECListingQAQuestions) {
                    if (data.error != null) {
                        ErrorHandleUtils.errorHandling(data.error, activity, TAG)
                        return
                    } else if (data.qna == null) {
                        ErrorHandleUtils.errorHandlingWithCommonError()
                        return
                    }
                    questions = ArrayList(data.qna)
                }
                // Any other obj type leaves questions null and is treated as a common error.
                if (questions == null) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                    return
                }
                // The page is built in the reverse of the received order and then prepended at
                // index 0, so each new page appears above the rows already shown.
                questions.reverse()
                val items: MutableList<ListingQnaAdapterItem> = ArrayList()
                for (i in questions.indices) {
                    // Null entries are skipped but still count in questions.size, both for
                    // questionCount and for the full-page check.
                    val question: ECListingQAQuestion = questions[i] ?: continue
                    // In the seller's detail-page mode the display name follows the store name of
                    // each thread that carries a listing.
                    if (question.listing != null &&
                        QAPageType.SELLER_QA_FROM_DETAIL_PAGE == qaPageType
                    ) {
                        name = question.seller?.storeName
                    }
                    // An entry without a question adds no rows; otherwise a thread is its question
                    // row, then one reply row per answer, then a seller-action row on the two
                    // seller page types.
                    if (question.question != null) {
                        val listingQnaQuestionItem =
                            ListingQnaQuestionItem.Builder()
                                .setQuestion(question.question ?: ECQuestion())
                                .setBuyer(question.buyer ?: ECBuyer())
                                .build()
                        items.add(listingQnaQuestionItem)
                        val answers = question.answer
                        if (answers != null) {
                            for (j in answers.indices) {
                                val listingQnaReplyItem =
                                    ListingQnaReplyItem.Builder().setAnswer(answers[j])
                                        .setSeller(question.seller ?: ECSeller())
                                        .build()
                                items.add(listingQnaReplyItem)
                            }
                        }
                        // The boolean passed to SellerActionItem is true only for
                        // SELLER_QA_FROM_DETAIL_PAGE; buyer page types get no action row.
                        when (qaPageType) {
                            QAPageType.SELLER_QA ->
                                items.add(SellerActionItem(listingQnaQuestionItem, false))

                            QAPageType.SELLER_QA_FROM_DETAIL_PAGE ->
                                items.add(SellerActionItem(listingQnaQuestionItem, true))

                            else -> {
                                // do nothing
                            }
                        }
                    }
                }

                // Only detail pages page by offset. A full page of RETRIEVAL_NUN (10) entries
                // keeps the show-more row, while a page of 7 ends paging.
                if (qaPageType == SELLER_QA_FROM_DETAIL_PAGE || qaPageType == BUYER_QA_FROM_DETAIL_PAGE) {
                    hasMoreItem = questions.size >= RETRIEVAL_NUN
                    localAdapter.setShowMoreButton(hasMoreItem)
                }
                // Prepended rows change every later position, so the whole list is refreshed
                // rather than a range.
                questionList.addAll(0, items)
                localAdapter.notifyDataSetChanged()
                questionCount += questions.size

                judgeToShowNoResultView()
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * On the detail-page types the item page is already underneath, so the dialog just closes;
     * other types push an item page for listingId, or do nothing when it is null.
     */
    override fun onListingClicked() {
        when (qaPageType) {
            SELLER_QA_FROM_DETAIL_PAGE,
            BUYER_QA_FROM_DETAIL_PAGE ->
                dismiss() // Dismiss this dialog if we come from the item page

            else -> {
                val lId = listingId ?: return
                val itemPageFragment = itemPageContainerFactory.createItemPageContainerFragment(lId)
                activity?.findNavigationController()?.pushChildFragment(itemPageFragment)
            }
        }
    }

    /**
     * True only when the first row is fully visible; with no layout manager it is false.
     */
    override fun isScrollTop(): Boolean =
        contentLayoutManager?.findFirstCompletelyVisibleItemPosition() == 0

    /**
     * With 12 rows, the last fully visible position must be 11. With no rows, itemCount - 1 is -1,
     * which matches RecyclerView.NO_POSITION, so an empty list counts as at the bottom. A null
     * layout manager never does.
     */
    override fun isScrollBottom(): Boolean {
        val itemCount = qaAdapter?.itemCount ?: 0
        return contentLayoutManager?.findLastCompletelyVisibleItemPosition().let {
            it == itemCount - 1
        }
    }

    override fun isKeyboardShowed() = keyboardStateChangeListener?.isOpen() ?: false

    override fun onActivatedStateChanged(view: View, activated: Boolean) {
        // Keeps the mask behind the dialog opaque by refusing the activated state.
        view.isActivated = false // Keep mask opaque
    }

    /**
     * Uses the union of system-bar and IME insets: the header grows by the top inset on top of the
     * action-bar height, and the footer's bottom padding takes the bottom inset, which includes
     * the keyboard when shown, so the reply box stays above it. Returning CONSUMED keeps child
     * views from applying the insets again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.ime())
        binding.header.apply {
            setPadding(paddingLeft, imeInsets.top, paddingRight, paddingBottom)
            val params = layoutParams as RelativeLayout.LayoutParams
            params.height = imeInsets.top + ECSuperViewUtils.actionBarHeight
            layoutParams = params
        }
        binding.footer.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, imeInsets.bottom)
        }
        return WindowInsetsCompat.CONSUMED
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_img -> {
                // When a smart-rating prompt is shown, this tap only shows the prompt and leaves
                // the dialog open; a later tap closes it once the pending role is cleared.
                if (!isShowSmartRating) {
                    FlurryTracker.logEvent("qna_close_click")
                    dismissAllowingStateLoss()
                }
            }

            R.id.iv_append_picture -> {
                // Attaching a picture needs a login and media permission; without permission the
                // tap does nothing here.
                if (AucAccountManager.getInstance().isNotLogin()) {
                    askUserLogin()
                    return
                }
                if (!PermissionUtils.hasMediaPickerPermission(activity)) {
                    return
                }
                val dialogFragment = AucSingleImagePickerFragment.newInstance()
                dialogFragment.show(childFragmentManager, dialogFragment.hashCode().toString())
            }

            // The button's activated state is kept by changeConfirmButtonState: text is present,
            // and any chosen picture has finished uploading.
            R.id.btn_confirm -> {
                val localAdapter = qaAdapter ?: return
                val replyData = binding.etReply.text
                when (qaPageType) {
                    SELLER_QA,
                    SELLER_QA_FROM_DETAIL_PAGE -> {
                        if (!v.isActivated) {
                            string(R.string.auc_qa_no_content_hint_seller).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0), isDarkMode = false, isEnableWorkaround = true)
                            return
                        }

                        // Question the seller is currently replying to
                        val sellerTargetItem = localAdapter.replyingQuestion
                        // A negative end position means the target thread is not in the list, and
                        // then nothing is sent.
                        val questionEndPosition =
                            localAdapter.findTheEndPositionOfQuestionThread(sellerTargetItem)
                        if (sellerTargetItem != null && questionEndPosition >= 0) {
                            // Converts the thread's last adapter position to the list index right
                            // after it. With headerCount 1 and the thread ending at adapter
                            // position 5, the last row is list index 4, the reply goes in at index
                            // 5 and is announced at adapter position 6.
                            val viewPosition = questionEndPosition - localAdapter.headerCount + 1
                            val listingQnaReplyItem =
                                ListingQnaReplyItem.Builder()
                                    .setContent(replyData.toString())
                                    .setName(name)
                                    .setCreateTime(ECSuperTimeUtils.getCurrentTime(false).toString())
                                    .setEcid(AucAccountManager.getInstance().ecid)
                                    .setImage(
                                        aucImageUploadResult?.thumbnailImageUrl,
                                        aucImageUploadResult?.srcImageUrl)
                                    .build()

                            // The stamp is registered before the row is inserted, so the adapter
                            // binds the new row as still sending.
                            localAdapter.addSendingId(listingQnaReplyItem.stamp)
                            questionList.add(viewPosition, listingQnaReplyItem)
                            localAdapter.notifyItemInserted(viewPosition + localAdapter.headerCount)
                            // The answer, including any upload result, is built synchronously
                            // inside this call, which is why clearTextAndImage runs only
                            // afterwards; the stamp lets the outcome be matched to the optimistic
                            // row.
                            replyListingQuestion(
                                replyData.toString(),
                                sellerTargetItem.questionId,
                                listingQnaReplyItem.stamp
                            )

                            clearTextAndImage()
                            // Scrolls after SCROLL_DELAY_TIME (500 ms) rather than in the same
                            // pass as the insertion and the keyboard hide.
                            binding.qaItempageContentLv.postDelayed({
                                contentLayoutManager?.scrollToPosition(
                                    viewPosition + localAdapter.headerCount
                                )
                            }, SCROLL_DELAY_TIME)
                            // Records the seller role so a later close or back press may show the
                            // rating prompt.
                            smartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_SELLER
                        } else {
                            // Without a target thread nothing is inserted or sent, and the
                            // notification prompt below is skipped.
                            return
                        }
                    }

                    BUYER_QA,
                    BUYER_QA_FROM_DETAIL_PAGE -> {
                        if (!v.isActivated) {
                            string(R.string.auc_qa_no_content_hint_buyer).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0), isDarkMode = false, isEnableWorkaround = true)
                            return
                        }
                        // Even with an activated button, a buyer's question is sent only with text
                        // and a loaded product detail.
                        if (replyData.isNullOrEmpty() || productDetail == null) {
                            return
                        }
                        postNewQuestion(replyData.toString())
                        smartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_BUYER
                    }

                    else -> {
                        // do nothing
                    }
                }
                // Reached after a send on either side, and also when the page type matched neither
                // branch.
                NotificationLauncher.showDialogIfNeeded(activity, NotificationLauncher.ActionType.Answer)
            }

            R.id.btn_more -> {
                // Closes any open abuse popup first, so at most one is shown; the report data
                // comes from the tapped view's tag, and an untagged view does nothing.
                abuseListPopupWindow?.dismiss()
                val abuseUiModel = v.getTag(R.id.auc_abuse_data) as? AbuseUiModel ?: return
                val popupWindow = AbusePopupWindow(requireContext(), abuseUiModel)
                popupWindow.setAbusePopupWindowClickListener(
                    AbusePopupWindowHelp(
                        requireActivity()
                    ).onAbusePopupWindowClicked
                )
                popupWindow.isFocusable = true
                popupWindow.showAsDropDown(
                    v,
                    0,
                    -pixelOffset(R.dimen.auc_padding_medium)
                )
                abuseListPopupWindow = popupWindow
            }
        }
    }

    /**
     * On the seller's detail page, back first leaves reply mode by clearing focus and the target
     * question, and is consumed. Otherwise back is consumed only when reading isShowSmartRating
     * shows a rating prompt.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qaPageType == SELLER_QA_FROM_DETAIL_PAGE && binding.etReply.isFocused) {
                binding.etReply.clearFocus()
                qaAdapter?.replyingQuestion = null
                updateFooterLayout()
                return true
            } else {
                return isShowSmartRating
            }
        }
        return false
    }

    /**
     * The suggestion strip follows the keyboard, then updateFooterLayout applies the page-type
     * rules, which can hide it again.
     */
    override fun onKeyboardVisibilityChange(isShowing: Boolean) {
        binding.rvSuggestionQa.visibility = if (isShowing) View.VISIBLE else View.GONE
        updateFooterLayout()
    }

    override fun onMessageImageClick(imgUrl: String?) {
        if (isFragmentValid) {
            val dialogFragment = AucPhotoSlideFragment.newSingleImageInstance(imgUrl, true)
            dialogFragment.show(childFragmentManager, dialogFragment.hashCode().toString())
        }
    }

    /**
     * An empty suggestion is ignored; others are appended to the current text.
     */
    override fun onSuggestionItemClick(
        @AucSuggestionWordAdapter.SuggestionWordType type: Int,
        reasonData: String
    ) {
        if (reasonData.isNotEmpty()) {
            setSuggestReply(reasonData)
        }
    }
    override fun onBoothNameClicked(ecid: String) {
        activity?.findNavigationController()?.let {
            val fragment = AucBoothFragment.newInstance(ecid)
            it.pushChildFragment(fragment)
        }
    }

    /**
     * Asks for confirmation, then removes the thread from the list before the delete request runs.
     * A null listingId removes nothing. The footer and its shadow hide once no rows remain.
     */
    override fun onDeleteQuestionBtnClicked(question: ListingQnaQuestionItem) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.auc_qa_delete_question_confirm)
            .setIcon(R.drawable.auc_icon_info)
            .setPositiveButton(R.string.auc_mainpost_ok) { _, _ ->
                val itemId = listingId ?: return@setPositiveButton
                qaAdapter?.deleteQuestionThread(question)
                if (questionList.isEmpty()) {
                    binding.footer.visibility = View.GONE
                    binding.shadowListingQnaDetail.visibility = View.GONE
                }
                deleteListingQuestion(itemId, question)
            }
            .setNegativeButton(R.string.auc_mainpost_cancel, null)
            .create()
            .show()
    }

    /**
     * A question no longer in the list is ignored. Otherwise the reply box opens with this
     * question as the target, the keyboard shows, and after the delay the list scrolls so the
     * question sits the common_space_12 dimension below the top.
     */
    override fun onReplyBtnClicked(question: ListingQnaQuestionItem) {
        val localAdapter = qaAdapter ?: return
        val questionPosition = localAdapter.findPositionOf(question)
        if (questionPosition < 0) {
            return
        }

        binding.layoutReply.visibility = View.VISIBLE
        localAdapter.replyingQuestion = question
        ECSuperKeyboardUtils.showSoftInput(binding.etReply)
        binding.qaItempageContentLv.postDelayed({
            contentLayoutManager?.scrollToPositionWithOffset(
                questionPosition,
                pixelOffset(R.dimen.common_space_12)
            )
        }, SCROLL_DELAY_TIME)
    }

    /**
     * The next page starts at questionCount, the number of questions already received.
     */
    override fun onLoadMoreClicked() {
        qaAdapter?.setIsLoading(true)
        startFetchQuestions(listingId, questionId, questionCount, RETRIEVAL_NUN)
    }

    override fun onSingleImagePickerSelected(imageLocalPath: String) {
        if (!isFragmentValid) return
        // The path is kept so the resend button can retry the same file.
        this.imageLocalPath = imageLocalPath
        uploadImage()
    }

    override fun onSingleImagePickerDismissed() {
        // We don't care about this
    }

    private val onReplyTextChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // When the monkey-testing preference is on, typing leaves the confirm button state
            // unchanged.
            if (PreferenceUtils.isEnableMonkey) {
                // do nothing
            } else {
                changeConfirmButtonState()
            }
        }
    }

    /**
     * Focusing the box asks for a login when needed and loads the suggestion words for the buyer
     * or seller side.
     */
    private val onReplyFocusChanged = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus && AucAccountManager.getInstance().isNotLogin()) {
            askUserLogin()
        }
        if (hasFocus && suggestionWordAdapter != null) {
            // Suggestion word type: 6 on buyer pages, 7 on seller pages
            when (qaPageType) {
                BUYER_QA,
                BUYER_QA_FROM_DETAIL_PAGE ->
                    suggestionWordAdapter?.setSuggestionWordsType(6)

                SELLER_QA,
                SELLER_QA_FROM_DETAIL_PAGE ->
                    suggestionWordAdapter?.setSuggestionWordsType(7)

                else -> {
                    // do nothing
                }
            }
        }

        // On SELLER_QA, focusing with rows present makes the first row of the list the target
        // question; losing focus, or an empty list, clears the target. On the seller's detail page
        // only losing focus clears it.
        if (SELLER_QA == qaPageType) {
            if (hasFocus && questionList.isNotEmpty()) {
                qaAdapter?.replyingQuestion = questionList[0] as ListingQnaQuestionItem
                updateFooterLayout()
                return@OnFocusChangeListener
            }
            qaAdapter?.replyingQuestion = null
        } else if (SELLER_QA_FROM_DETAIL_PAGE == qaPageType && !hasFocus) {
            qaAdapter?.replyingQuestion = null
        }
        updateFooterLayout()
    }

    /**
     * Cancels any running upload and forgets both the chosen path and its result, so the preview
     * hides and the button is re-evaluated without a picture.
     */
    private fun onViewCreatedDeleteImage() {
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        imageLocalPath = null
        aucImageUploadResult = null
        updateFooterLayout()
        changeConfirmButtonState()
    }

    /**
     * Needs text, plus either no picture path, an empty path, or a finished upload. For example,
     * "hi" with a picture still uploading stays inactive, and becomes active once
     * aucImageUploadResult is set.
     */
    private fun changeConfirmButtonState() {
        val hasConfirmable = binding.etReply.text.isNotEmpty() &&
            imageLocalPath?.isNotEmpty().let {
                it == null || !it || aucImageUploadResult != null
            }
        binding.btnConfirm.isActivated = hasConfirmable
    }

    /**
     * The user is treated as seller only when the given id is non-null and equals sellerId. The
     * switch is posted to the handler, so it runs on a later message-loop pass rather than inside
     * the caller.
     */
    internal fun judgeUserRole(buyerId: String?) {
        if (!isFragmentValid) {
            return
        }
        if (buyerId != null && buyerId == sellerId) {
            // Seller
            getHandler().post {
                switchRole(SELLER_QA_FROM_DETAIL_PAGE)
            }
        } else {
            // Buyer
            getHandler().post {
                switchRole(BUYER_QA_FROM_DETAIL_PAGE)
            }
        }
    }

    private fun askUserLogin() {
        AucAccountManager.getInstance().askUserLogin(
            requireActivity(),
            object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    // The follow-up action runs only once the fragment is at least started after
                    // the login completes.
                    lifecycleScope.launchWhenStarted { AskUserLoginOnLoggedInAction(this@AucListingQAItemDialogFragment).execute() }
                }
            }
        )
    }

    /**
     * Only the two detail-page types are accepted. The switch drops all rows, resets paging, then
     * refetches questions from offset 0 and the product detail under the new type.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun switchRole(pageType: QAPageType) {
        if (BUYER_QA_FROM_DETAIL_PAGE == pageType ||
            SELLER_QA_FROM_DETAIL_PAGE == pageType
        ) {
            qaPageType = pageType
            hasMoreItem = true
            qaAdapter?.setShowMoreButton(true)
            questionList.clear()
            qaAdapter?.notifyDataSetChanged()
            binding.qaItempageContentLv.adapter = qaAdapter
            questionCount = 0
            startFetchQuestions(listingId, questionId, 0, RETRIEVAL_NUN)
            startFetchProductItem()

            when (pageType) {
                SELLER_QA_FROM_DETAIL_PAGE ->
                    binding.etReply.setHint(R.string.auc_qa_detail_reply_hint)
                BUYER_QA_FROM_DETAIL_PAGE -> {
                    qaPageType = BUYER_QA_FROM_DETAIL_PAGE
                    binding.etReply.setHint(R.string.auc_qa_detail_new_question_hint)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * New questions are appended at the end. With 3 rows and headerCount 1, the new row is list
     * index 3 and is announced at adapter position 4.
     */
    private fun postNewQuestion(newQuestion: String) {
        val listingQnaQuestionItem =
            ListingQnaQuestionItem.Builder()
                .setContent(newQuestion)
                .setName(name)
                .setCreateTime(ECSuperTimeUtils.getCurrentTime(false).toString())
                .setImage(
                    aucImageUploadResult?.thumbnailImageUrl,
                    aucImageUploadResult?.srcImageUrl
                )
                .setEcid(AucAccountManager.getInstance().ecid).build()

        qaAdapter?.addSendingId(listingQnaQuestionItem.stamp)
        questionList.add(listingQnaQuestionItem)
        qaAdapter?.let { it.notifyItemInserted(questionList.size - 1 + it.headerCount) }

        // The request is built synchronously with the current upload result, so clearing the text
        // and picture must follow it.
        addListingQuestion(newQuestion, listingQnaQuestionItem.stamp)
        clearTextAndImage()

        // Only the BUYER_QA page tells its parent to refresh on dismiss.
        if (QAPageType.BUYER_QA == qaPageType) {
            isParentNeedToRefresh = ListingQaUpdateAction.PULL_TO_REFRESH
        }

        // After the delay, scrolls to the adapter's last position, where the new question sits.
        binding.qaItempageContentLv.postDelayed({
            val position = (qaAdapter?.itemCount ?: 0) - 1
            contentLayoutManager?.scrollToPosition(position)
        }, SCROLL_DELAY_TIME)
        judgeToShowNoResultView()
    }

    internal fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.FinishGetEcidTask -> {
                viewModel.requestGetUserInfoApi()
            }

            is AucEvent.SmartRatingSendFeedback -> {
                // The feedback page is pushed only while the fragment is still valid.
                val fragment = ECSmartRatingHelperFragment.newInstance()
                if (isFragmentValid) {
                    activity?.findNavigationController()?.pushChildFragment(fragment)
                }
            }

            is AucEvent.SmartRatingContinueGoBack -> {
                dismissAllowingStateLoss()
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Clearing focus first lets the focus listener drop the seller's target question, and setText
     * fires the text watcher. The picture state is cleared after the sent row and request have
     * already read it.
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

    /**
     * Checks in order: no product detail or an error hides the reply box, status 4 hides it, and
     * otherwise the page type decides.
     */
    private fun updateFooterLayout() {
        val qa = productDetail
        if (qa == null || qa.error != null) {
            disableReplyLayout()
            return
        }
        val status = qa.status
        // Status 4: the listing is in violation
        if (status == 4) {
            disableReplyLayout()
            return
        }
        when (qaPageType) {
            BUYER_QA -> showReplyLayoutDefault()
            SELLER_QA -> showReplyLayoutDefault()
            SELLER_QA_FROM_DETAIL_PAGE -> {
                // On the seller's detail page the box shows only while a question is targeted and
                // rows exist; the preview and suggestions follow the box.
                val isShowReplyLayout =
                    qaAdapter?.replyingQuestion != null && !questionList.isEmpty()
                binding.layoutReply.visibility = if (isShowReplyLayout) View.VISIBLE else View.GONE
                binding.imagePreviewLayout.visibility =
                    if (binding.layoutReply.visibility == View.VISIBLE && hasPreviewImg())
                        View.VISIBLE else View.GONE
                binding.rvSuggestionQa.visibility =
                    if (binding.layoutReply.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
            BUYER_QA_FROM_DETAIL_PAGE -> showReplyLayoutDefault()
            else -> {
                // A page type none of the branches handle throws in debug builds and is left
                // unchanged otherwise.
                if (ECSuperEnvironment.buildType.isDebug()) {
                    throw java.lang.IllegalArgumentException()
                }
            }
        }
    }

    /**
     * The box is always shown; suggestions appear only when words are loaded and the keyboard is
     * open.
     */
    private fun showReplyLayoutDefault() {
        binding.layoutReply.visibility = View.VISIBLE
        binding.imagePreviewLayout.visibility = if (hasPreviewImg()) View.VISIBLE else View.GONE
        binding.rvSuggestionQa.visibility =
            if (!hasSuggestionWord() || !isKeyboardShowed()) View.GONE else View.VISIBLE
    }

    private fun disableReplyLayout() {
        binding.layoutReply.visibility = View.GONE
        binding.imagePreviewLayout.visibility = View.GONE
        binding.rvSuggestionQa.visibility = View.GONE
    }

    /**
     * True as soon as a picture is picked, before its upload has finished.
     */
    private fun hasPreviewImg(): Boolean =
        imageLocalPath != null || aucImageUploadResult != null

    private fun hasSuggestionWord(): Boolean =
        suggestionWordAdapter != null && suggestionWordAdapter!!.itemCount > 0

    /**
     * An empty list shows the no-result view; any row hides it.
     */
    internal fun judgeToShowNoResultView() {
        if (questionList.isEmpty()) {
            showNoResultView(
                true,
                getString(R.string.auc_qa_no_result_text),
                R.drawable.auc_vt_icon_dots
            )
        } else {
            hideNoResultView()
        }
    }

    /**
     * Both guide buttons are throttled against repeated taps. The guidance text comes from the
     * content service, and the guide is shown even when that fetch fails, keeping its existing
     * text.
     */
    private fun showChatGuide() {
        binding.viewChatGuide.viewGuideBtn.throttle.setOnClickListener {
            onGuideToChat()
        }
        binding.viewChatGuide.ivGuideClose.throttle.setOnClickListener {
            binding.viewChatGuide.root.isVisible = false
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            runCatching {
                ApiClient.getCmsChatGuidance()
            }.onSuccess {
                binding.viewChatGuide.tvGuideDesc.text = it?.guidanceDesc
                binding.viewChatGuide.viewGuideBtn.setText(it?.guidanceBtn)
                binding.viewChatGuide.root.isVisible = true
            }.onFailure {
                ErrorHandleUtils.handleFailure(it)
                binding.viewChatGuide.root.isVisible = true
            }
        }
    }

    /**
     * Needs a non-empty seller id, a logged-in user and a loaded product detail; without a login
     * it only asks the user to log in.
     */
    @SuppressLint("CheckResult")
    private fun onGuideToChat() {
        val sellerEcid = sellerId?.takeUnless { it.isEmpty() } ?: return
        if (AucAccountManager.getInstance().isNotLogin()) {
            AucAccountManager.getInstance().askUserLogin(requireActivity())
            return
        }
        val detail = productDetail ?: return
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { GuideToChatAction(sellerEcid, detail, this@AucListingQAItemDialogFragment).execute() }
    }

    /**
     * Runs in the fragment's lifecycle scope, so a result can arrive while the view is recreated.
     * On an HTTP error, one specific error code is shown in the alert banner and other codes go to
     * the general handler; either way the footer and its shadow are hidden. Any other failure
     * shows a common error and re-runs updateFooterLayout, which keeps the reply box hidden while
     * productDetail is null.
     */
    private fun startFetchProductItem() {
        val listingId = listingId ?: return
        if (isFetchingProductItem) return
        isFetchingProductItem = true

        lifecycleScope.launchWhenStarted {
            runCatching {
                ApiClient.getProductDetail(listingId, false, false)
            }.onSuccess { productDetail ->
                this@AucListingQAItemDialogFragment.productDetail = productDetail

                qaAdapter?.updateQAModel(productDetail.toQAModel())
                updateFooterLayout()
                // Only the buyer's detail page offers the chat guide.
                if (BUYER_QA_FROM_DETAIL_PAGE == qaPageType) {
                    showChatGuide()
                }
                // Status 4: the listing is in violation
                if (productDetail.status == 4) {
                    messageAlertUtils?.show(getString(R.string.auc_qa_status_violate))
                }
            }.onFailure { error ->
                if (error is HttpException) {
                    val errors: List<ECError>? = error.response()?.run { ApiClient.getErrors(this) }
                    if (errors != null) {
                        val errorCode = ErrorHandleUtils.getFirstErrorCode(errors)
                        if (ErrorHandleUtils.isErrorTarget(errorCode, "14200008")) {
                            messageAlertUtils?.show(ErrorHandleUtils.getErrorMsgToUser(errors, TAG))
                        } else {
                            ErrorHandleUtils.errorHandling(errors, activity, TAG)
                        }
                    }
                    binding.footer.isGone = true
                    binding.shadowListingQnaDetail.visibility = View.GONE
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                    updateFooterLayout()
                }
            }
            // Cleared after either outcome, so a later call can fetch again.
            isFetchingProductItem = false
        }
    }

    /**
     * Detail-page types page through the listing by offset and limit. The other types fetch the
     * single thread named by questionId and ignore offset and limit. It reads viewLifecycleOwner,
     * so it must be called only while a view exists.
     */
    private fun startFetchQuestions(
        listingId: String?,
        questionId: String?,
        offset: Int,
        limit: Int,
    ) {
        val page = qaPageType
        val lifecycleOwner = viewLifecycleOwner

        if (page == SELLER_QA_FROM_DETAIL_PAGE || page == BUYER_QA_FROM_DETAIL_PAGE) {
            lifecycleOwner.lifecycleScope.launchWhenStarted {
                startFetchQuestions(listingId, offset, limit)
            }
        } else {
            lifecycleOwner.lifecycleScope.launchWhenStarted {
                startFetchQuestionDetail(listingId, questionId)
            }
        }
    }

    /**
     * Runs in the view's lifecycle scope, so a request not yet started by the time the view is
     * destroyed never runs.
     */
    private fun deleteListingQuestion(listingId: String, question: ListingQnaQuestionItem) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            DeleteListingQuestionAction(listingId, question, this@AucListingQAItemDialogFragment).execute()
        }
    }

    private fun addListingQuestion(chatMsg: String, stamp: Long) {
        val id = listingId ?: return

        // filterNotNull leaves the image list empty whenever the conversion yields null.
        val listingQuestion = ListingQuestion(
            question = chatMsg,
            images = listOf(AucImageUploadResult.toListingQuestionImage(aucImageUploadResult)).filterNotNull()
        )

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AddListingQuestionAction(id, listingQuestion, this@AucListingQAItemDialogFragment, stamp).execute()
        }
    }

    /**
     * The answer is built before launching, using the upload result current at call time; a null
     * listing or question id returns without a request.
     */
    private fun replyListingQuestion(message: String, questionId: String?, stamp: Long) {
        val sellerTargetItemListingId = listingId ?: return
        val listingAnswer = ListingAnswer(
            answer = message,
            images = listOf(AucImageUploadResult.toListingAnswerImage(aucImageUploadResult)).filterNotNull()
        )
        val targetQuestionId = questionId ?: return
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            replyListingQuestion(sellerTargetItemListingId, targetQuestionId, listingAnswer, stamp)
        }
    }

    /**
     * Set when a picture is picked, and cleared on delete, on send and at the start of every
     * upload.
     */
    private var imageLocalPath: String? = null
    /**
     * Non-null only after an upload succeeds; changeConfirmButtonState and the request builders
     * depend on it.
     */
    private var aucImageUploadResult: AucImageUploadResult? = null

    /**
     * Compresses then uploads the picked file as a chained job tagged TAG, after cancelling any
     * earlier tagged work. The result is cleared first, so the button stays inactive until the new
     * upload succeeds. Only the upload request is observed: success parses the JSON result and
     * re-enables the button. A failure, or any state before success, leaves the result null.
     */
    private fun uploadImage() {
        val localImagePath = imageLocalPath?.takeUnless(String::isEmpty) ?: return
        aucImageUploadResult = null
        updateFooterLayout()
        changeConfirmButtonState()
        binding.layoutUploadImage.imageLocalPath = localImagePath
        binding.layoutUploadImage.setStatus("uploading")
        val input = Data.Builder()
            .putString("key_image_uri", localImagePath)
            .build()
        val compressionWorkRequest = OneTimeWorkRequest.Builder(ImageCompressionWorker::class.java)
            .setInputData(input)
            .addTag(TAG)
            .build()
        val qnaUploadWorkRequest = OneTimeWorkRequest.Builder(QnaImageUploadWorker::class.java)
            .addTag(TAG)
            .build()

        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        WorkManager.getInstance(requireContext())
            .beginWith(compressionWorkRequest)
            .then(qnaUploadWorkRequest)
            .enqueue()

        WorkManager.getInstance(requireContext())
            .getWorkInfoByIdLiveData(qnaUploadWorkRequest.id)
            .observe(viewLifecycleOwner) { workInfo ->
                if (workInfo == null) return@observe
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val outputData = workInfo.outputData
                        val result = outputData.getString("key_image_upload_result")
                        aucImageUploadResult = GsonUtils.fromJson<AucImageUploadResult>(
                            result,
                            ECSuperGsonRegistry.gson
                        )
                        binding.layoutUploadImage.setStatus("upload_successful")
                        changeConfirmButtonState()
                    }
                    WorkInfo.State.FAILED -> {
                        aucImageUploadResult = null
                    }
                    else -> {
                        aucImageUploadResult = null
                    }
                }
            }
    }

    /**
     * Appends the suggestion and moves the caret to the end; the length filter cuts anything past
     * 250 characters.
     */
    private fun setSuggestReply(reasonData: String) {
        val replyData = binding.etReply.text.toString() + reasonData
        binding.etReply.setText(replyData)
        binding.etReply.setSelection(binding.etReply.text.length)
    }

    /**
     * Reading this can show a prompt: the manager is asked only when a send has recorded a role.
     * When it displays, the role is cleared, so one send triggers at most one prompt.
     */
    private val isShowSmartRating: Boolean
        get() {
            smartRatingRole?.let {
                if (SmartRatingManager.displayAfterRating(
                        parentFragmentManager,
                        it,
                        SmartRatingManager.RatingFromAction.QA
                    )
                ) {
                    smartRatingRole = null
                    return true
                }
            }
            return false
        }

    /**
     * Status 3 disables the picture button, the text box and the confirm button, and shows the
     * suspension message in the alert banner; without seller info nothing changes.
     */
    private fun showAlertMessageWhileSellerBeenSuspended() {
        val nonNullSellerInfo = sellerInfo ?: return
        // Status 3: the seller is suspended
        val isStatusSuspended = 3 == nonNullSellerInfo.status
        if (isStatusSuspended) {
            val errorMsg = string(R.string.auc_error_qa_seller_suspended_for_messaging)
            messageAlertUtils?.show(errorMsg)
            binding.ivAppendPicture.isEnabled = false
            binding.etReply.isEnabled = false
            binding.btnConfirm.isEnabled = false
        }
    }

    /**
     * Reserves divider height under a row of view type 0, 2, 3 or 4 when it is the last row or the
     * next row has view type 2. onDraw draws the divider under every visible child.
     */
    private class ContentItemDecoration : RecyclerView.ItemDecoration() {
        private val drawable = drawable(R.drawable.auc_divider_listing_qna)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views without an adapter position get no offset.
            if (position < 0) {
                return
            }
            val adapter = parent.adapter ?: return
            when (adapter.getItemViewType(position)) {
                0, 2, 3, 4 -> {
                    val index = position + 1
                    if (index == adapter.itemCount || index < adapter.itemCount &&
                        adapter.getItemViewType(index) == 2
                    ) {
                        // Reserve space for the end of a question thread
                        outRect.bottom = drawable.intrinsicHeight // item divider
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                drawable.setBounds(
                    left, child.bottom,
                    right, child.bottom + drawable.intrinsicHeight
                )
                drawable.draw(c)
            }
        }
    }

    enum class QAPageType {
        BUYER_QA, SELLER_QA, SELLER_QA_FROM_DETAIL_PAGE, BUYER_QA_FROM_DETAIL_PAGE
    }

    /**
     * RETRIEVAL_NUN is the page size of 10, and SCROLL_DELAY_TIME is the 500 ms scroll delay.
     */
    companion object {
        private const val TAG = "ECListingQAItemDialogFragment"
        private const val RETRIEVAL_NUN = 10
        private const val MSG_FINISH_FETCH_QUESTIONS = 1
        private const val PARAM_PAGE_TYPE = "page_type"
        private const val PARAM_LISTING_TITLE = "product_title"
        private const val PARAM_LISTING_ID = "listing_id"
        private const val PARAM_CURRENT_PRICE = "current_price"
        private const val PARAM_SELLER_ID = "seller_id"
        private const val PARAM_SELLER_INFO = "seller_info"
        private const val PARAM_QUESTION_ID = "question_id"
        private const val PARAM_NAME = "user_name"
        private const val PARAM_LISTING_IMG_URL = "listing_img_url"
        private const val PARAM_FROM_DEEP_LINK = "from_deep_link"
        private const val SCROLL_DELAY_TIME: Long = 500
        private const val REPLAY_MAX_LIMIT = 250

        /**
         * Passes no question id or name, so on the detail-page types paging runs by listing and
         * the name is resolved from the account.
         */
        fun newInstance(
            pageType: QAPageType?,
            curListing: ECProductDetail,
            sellerInfo: ECSellerInfo?
        ) = AucListingQAItemDialogFragment().apply {
            arguments = bundleOf(
                PARAM_PAGE_TYPE to pageType,
                PARAM_LISTING_ID to curListing.id,
                PARAM_LISTING_TITLE to curListing.title,
                PARAM_CURRENT_PRICE to curListing.currentPrice.toString(),
                PARAM_SELLER_ID to curListing.sellerId,
                PARAM_LISTING_IMG_URL to curListing.firstImageCrop02Url,
                PARAM_SELLER_INFO to sellerInfo
            )
        }

        /**
         * The name is passed as null on purpose, so onViewCreated resolves it from the account; no
         * seller id is passed.
         */
        fun newInstanceWithId(
            pageType: QAPageType?,
            listingId: String?,
            questionId: String?,
            isFromDeepLink: Boolean
        ) = AucListingQAItemDialogFragment().apply {
            arguments = bundleOf(
                PARAM_PAGE_TYPE to pageType,
                PARAM_LISTING_ID to listingId,
                PARAM_QUESTION_ID to questionId,
                PARAM_NAME to null,
                PARAM_LISTING_TITLE to "",
                PARAM_LISTING_IMG_URL to "",
                PARAM_FROM_DEEP_LINK to isFromDeepLink
            )
        }

        fun newInstance(
            pageType: QAPageType?,
            curListing: AucListingItem,
            sellerInfo: ECSellerInfo?
        ) = AucListingQAItemDialogFragment().apply {
            arguments = bundleOf(
                PARAM_PAGE_TYPE to pageType,
                PARAM_LISTING_ID to curListing.id,
                PARAM_LISTING_TITLE to curListing.title,
                PARAM_CURRENT_PRICE to curListing.price.selling,
                PARAM_SELLER_ID to curListing.seller.ecid,
                PARAM_LISTING_IMG_URL to curListing.getFirstImageUrl(AucImage.Rule.CROP02),
                PARAM_SELLER_INFO to sellerInfo
            )
        }

        /**
         * The name is the store name for SELLER_QA and the buyer's nickname otherwise. No seller
         * id is passed, so judgeUserRole always picks the buyer role for an instance made here.
         */
        fun newInstance(pageType: QAPageType, question: ECListingQAQuestion) =
            AucListingQAItemDialogFragment().apply {
                val listing = question.listing
                val userName = if (QAPageType.SELLER_QA == pageType) {
                    question.seller?.storeName
                } else {
                    question.buyer?.nickname
                }
                arguments = bundleOf(
                    PARAM_PAGE_TYPE to pageType,
                    PARAM_LISTING_ID to listing?.id,
                    PARAM_QUESTION_ID to question.question?.id,
                    PARAM_NAME to userName,
                    PARAM_LISTING_TITLE to question.listing?.title,
                    PARAM_LISTING_IMG_URL to question.listing?.getSingleImage()?.url
                )
            }
    }
}
