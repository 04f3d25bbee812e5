/*
 * Shows one listing's question-and-answer thread in a modal dialog, where a buyer can post new
 * questions and a seller can reply, each optionally with one uploaded image. One of three factory
 * methods packs the arguments, and onCreate reads them back. onCreateView builds the list, reply
 * bar and suggestion row, then starts two fetches. The product detail fetch decides whether the
 * input area shows. Question results pass through the handler into onHandleMessage, which flattens
 * them into mQuestionList, the list the adapter reads. Sends appear at once as rows whose stamp
 * sits in mSendingRequestIds until the server answers. Image uploads run as a compress-then-upload
 * WorkManager chain tagged with TAG, and on dismiss the parent listener receives
 * isParentNeedToRefresh.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener;
import com.yahoo.mobile.client.android.ecauction.adapters.ECSuggestionWordAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListingQAAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.KeyboardUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.AucImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.ECAnswer;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatGuidance;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer;
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.DefaultErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.UploadImageLayout;
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker;
import com.yahoo.mobile.client.android.ecauction.worker.QnaImageUploadWorker;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxSingleKt;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements click, handler-message, keyboard, dialog-key, suggestion, adapter-row, image-picker
 * and gesture callbacks, so every one of them lands on this instance and shares its fields.
 */
public class ECListingQAItemDialogFragment extends ECModalDialogFragment
        implements View.OnClickListener, PreventLeakHandler.OnHandleMessageListener,
        KeyboardStateChangeListener.OnKeyboardStateChangeListener, DialogInterface.OnKeyListener,
        ECSuggestionWordAdapter.OnSuggestionItemClickListener, ListingQAAdapter.EventListener,
        SingleImagePickerFragment.EventListener, ECModalDialogFragment.GestureScrollListener,
        ECModalDialogFragment.GestureKeyboardListener {

    private static final String TAG = ECListingQAItemDialogFragment.class.getSimpleName();
    /**
     * The only message code the handler processes. Successful and failed question fetches both
     * post it: the result object as obj on success, null on error.
     */
    private static final int MSG_FINISH_FETCH_QUESTIONS = 1;
    private static final String PARAM_PAGE_TYPE = "page_type";
    private static final String PARAM_LISTING_ID = "listing_id";
    private static final String PARAM_LISTING_TITLE = "product_title";
    private static final String PARAM_CURRENT_PRICE = "current_price";
    private static final String PARAM_QUESTION_ID = "question_id";
    private static final String PARAM_NAME = "user_name";
    private static final String PARAM_SELLER_ID = "seller_id";
    private static final String PARAM_LISTING_IMG_URL = "listing_img_url";
    private static final String PARAM_SELLER_INFO = "seller_info";
    /**
     * Delay in milliseconds passed to postDelayed before each scroll that follows a reply, a new
     * question or a reply-button tap.
     */
    private static final int SCROLL_DELAY_TIME = 500;
    /**
     * Maximum number of characters the reply field accepts, enforced through an
     * InputFilter.LengthFilter in onCreateView.
     */
    private static final int REPLAY_MAX_LIMIT = 250;
    private static final String PARAM_FROM_DEEP_LINK = "from_deep_link";
    /**
     * Page size for question fetches. It equals the literal 10 that onHandleMessage compares
     * against when it decides whether more pages may exist.
     */
    private static final int RETRIEVAL_NUN = 10;

    /**
     * Changed at runtime by switchRole after a login. It chooses the hint, the footer layout,
     * which fetch endpoint is called and which branch of the confirm handler runs.
     */
    private QAPageType mQAPageType; // indicate which state is the QA page in
    private OnListingQAItemDialogDismissListener mParentListener;
    private View mShadowView;
    private View mChatGuideVg;
    private RecyclerView mContentRv;
    private ImageView mAppendImageIv;
    private View mLoadingLayout;
    private EditText mReplyEditText;
    private TextView mConfirmBtn;
    private LinearLayoutManager mLayoutManager;
    private ViewGroup mReplyLayout;
    private ViewGroup mImagePreviewLayout;
    private ViewGroup mFooter;
    private RecyclerView mSuggestWordRV;
    private UploadImageLayout mUploadImageLayout;
    private ListingQAAdapter mAdapter;
    private String mListingId = "";
    private String mQuestionId = "";
    /**
     * Name put on locally created rows. It comes from the arguments, the cached account badge, an
     * async badge request or, on seller detail pages, the store name in fetched questions.
     */
    private String mName = ""; //current user name
    private String mSellerId = "";
    /**
     * Set by the image picker. mAucImageUploadResult below is set only when the upload worker
     * succeeds, so a non-null path with a null result means the upload is pending or did not
     * finish.
     */
    private String mImageLocalPath = null;
    private AucImageUploadResult mAucImageUploadResult = null;
    private MessageAlertUtils mMessageAlertUtils;
    private ECSellerInfo mSellerInfo;
    private ECProductDetail mProductDetail;

    /**
     * Flattened rows for the adapter: each question, then its replies, then a seller action row on
     * seller pages. Indices here exclude adapter header rows, so adapter positions add
     * getHeaderCount().
     */
    private final List<ListingQAAdapter.ListingQnaAdapterItem> mQuestionList = new ArrayList<>();
    //records sent question items that is waiting for success/fail feedback
    private final Set<Long> mSendingRequestIds = new HashSet<>();
    /*
     * we need to count the list size because it is combined with three different types(1 question
     * item: reply item: question item)
     * and the retrieved size is the same as the question size
     * */
    private int mQuestionCount = 0;
    /**
     * Handed to the parent on dismiss. Each successful reply or delete overwrites it, and so does
     * a buyer post on BUYER_QA, so the last such action decides what the parent receives.
     */
    private ListingQaUpdateAction isParentNeedToRefresh = ListingQaUpdateAction.NONE;    //determine to refresh ListingQA List or not
    private ECSuggestionWordAdapter mSuggestionWordAdapter;
    private KeyboardStateChangeListener mKeyboardStateChangeListener;
    /**
     * Kept apart from compositeDisposable so startFetchProductItem can see a fetch still in flight
     * and skip, and so onDestroy can dispose it.
     */
    private Disposable mGetProductDetailDisposable;
    private boolean mIsFromDeepLink = false;
    /**
     * Set by a send and read by isShowSmartRating, which clears it once a rating prompt is
     * displayed.
     */
    private SmartRatingManager.RatingRole mSmartRatingRole = null;
    /**
     * Controls the adapter's "more" button. Each page on detail-page types recomputes it, and
     * switchRole resets it to true.
     */
    private boolean mHasMoreItem = true;

    /**
     * SELLER_* types reply to existing questions and BUYER_* types post new ones.
     * *_FROM_DETAIL_PAGE types page through all questions of the listing, while the others load a
     * single thread by question id.
     */
    public enum QAPageType {
        BUYER_QA,
        SELLER_QA,
        SELLER_QA_FROM_DETAIL_PAGE,
        BUYER_QA_FROM_DETAIL_PAGE
    }

    /**
     * Tells the parent, through OnListingQAItemDialogDismissListener, how much of its own list it
     * must update after this dialog closes.
     */
    public enum ListingQaUpdateAction {
        PULL_TO_REFRESH,                //too much changes need to be made in the parent fragment, instead of removing/adding items, use brute force
        REMOVE_ITEM,
        CHANGE_STATUS,
        NONE
    }

    /**
     * Builds arguments from a loaded product. No question id and no user name are set, so onCreate
     * resolves the name from the account. The seller info is added only when it is non-null.
     */
    public static ECListingQAItemDialogFragment newInstance(@NonNull QAPageType pageType, @NonNull ECProductDetail productDetail, ECSellerInfo sellerInfo) {
        ECListingQAItemDialogFragment fragment = new ECListingQAItemDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable(PARAM_PAGE_TYPE, pageType);
        args.putSerializable(PARAM_LISTING_ID, productDetail.getId());
        args.putSerializable(PARAM_LISTING_TITLE, productDetail.getTitle());
        args.putSerializable(PARAM_CURRENT_PRICE, String.valueOf(productDetail.getCurrentPrice()));
        args.putSerializable(PARAM_SELLER_ID, productDetail.getSellerId());
        args.putSerializable(PARAM_LISTING_IMG_URL, productDetail.getFirstImageCrop02Url());

        if (sellerInfo != null) {
            args.putParcelable(PARAM_SELLER_INFO, sellerInfo);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds arguments from an existing thread. The name is the store name for SELLER_QA and the
     * buyer nickname for BUYER_QA. For other types it stays unset, and onCreate then falls back to
     * the account badge. No seller id is stored here.
     */
    public static ECListingQAItemDialogFragment newInstance(@NonNull QAPageType pageType, @NonNull ECListingQAQuestion listingQAQuestion) {
        ECListingQAItemDialogFragment fragment = new ECListingQAItemDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable(PARAM_PAGE_TYPE, pageType);
        args.putSerializable(PARAM_LISTING_ID, listingQAQuestion.getListing().getId());
        args.putSerializable(PARAM_QUESTION_ID, listingQAQuestion.getQuestion().getId());
        if (QAPageType.SELLER_QA.equals(pageType)) {
            args.putSerializable(PARAM_NAME, listingQAQuestion.getSeller().getStoreName());
        } else if (QAPageType.BUYER_QA.equals(pageType)) {
            args.putSerializable(PARAM_NAME, listingQAQuestion.getBuyer().getNickname());
        }
        args.putSerializable(PARAM_LISTING_TITLE, listingQAQuestion.getListing().getTitle());
        if (listingQAQuestion.getListing().getSingleImage() != null) {
            args.putSerializable(PARAM_LISTING_IMG_URL, listingQAQuestion.getListing().getSingleImage().getUrl());
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null name makes onCreate resolve it from the account. The deep-link flag later removes the
     * layout animation and swaps the window animation.
     */
    public static ECListingQAItemDialogFragment newInstanceWithId(@NonNull QAPageType pageType,
                                                                  @NonNull String listingId, String questionId, boolean isFromDeepLink) {
        ECListingQAItemDialogFragment fragment = new ECListingQAItemDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable(PARAM_PAGE_TYPE, pageType);
        args.putSerializable(PARAM_LISTING_ID, listingId);
        args.putSerializable(PARAM_QUESTION_ID, questionId);
        args.putSerializable(PARAM_NAME, null);
        args.putSerializable(PARAM_LISTING_TITLE, "");
        args.putSerializable(PARAM_LISTING_IMG_URL, "");
        args.putBoolean(PARAM_FROM_DEEP_LINK, isFromDeepLink);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, and mQAPageType stays null, so
        // onCreateView throws when it picks the hint.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mQAPageType = (QAPageType) args.getSerializable(PARAM_PAGE_TYPE);
        mListingId = args.getString(PARAM_LISTING_ID);
        mQuestionId = args.getString(PARAM_QUESTION_ID);
        mName = args.getString(PARAM_NAME);
        mSellerId = args.getString(PARAM_SELLER_ID);
        mSellerInfo = args.getParcelable(PARAM_SELLER_INFO);
        mIsFromDeepLink = args.getBoolean(PARAM_FROM_DEEP_LINK, false);

        // Guarded because EventBus rejects registering the same subscriber twice. onEvent is the
        // subscriber method, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The name is resolved in this order: argument, cached account badge, then an async badge
        // request. Without a valid ecid it stays empty. onEvent repeats the badge request once the
        // ecid task finishes.
        if (mName == null) {
            mName = "";
            if (ECAccountManager.Companion.getInstance().withValidEcid()) {
                if (ECAccountManager.Companion.getInstance().getBadge() != null) {
                    mName = ECAccountManager.Companion.getInstance().getBadge().getNickname();
                } else {
                    requestGetUserBadgeApi();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the window animation only for deep-link openings. isDialogWindowValid guards
        // the getDialog().getWindow() chain used next.
        if (mIsFromDeepLink && isDialogWindowValid() && getDialog().getWindow().getAttributes() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_DeepLink;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.auc_fragment_qa_detail, container, false);

        mReplyLayout = rootView.findViewById(R.id.layout_reply);
        mSuggestWordRV = rootView.findViewById(R.id.rv_suggestion_qa);
        mSuggestWordRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mReplyEditText = rootView.findViewById(R.id.et_reply);
        mConfirmBtn = rootView.findViewById(R.id.btn_confirm);
        mFooter = rootView.findViewById(R.id.footer);
        mShadowView = rootView.findViewById(R.id.shadow_listing_qna_detail);
        mContentRv = rootView.findViewById(R.id.qa_itempage_content_lv);
        mLayoutManager = new LinearLayoutManager(getContext());
        mContentRv.setLayoutManager(mLayoutManager);
        mLoadingLayout = rootView.findViewById(R.id.loader_qa_detail);
        mChatGuideVg = rootView.findViewById(R.id.view_chat_guide);
        mImagePreviewLayout = rootView.findViewById(R.id.image_preview_layout);
        mUploadImageLayout = rootView.findViewById(R.id.layout_upload_image);
        // The two upload-layout buttons are routed by string key, and these keys must match the
        // cases in onUploadLayoutEvent.
        mUploadImageLayout.setResendClickListener(v -> onUploadLayoutEvent("resend_clicked"));
        mUploadImageLayout.setDeleteClickListener(v -> onUploadLayoutEvent("delete_clicked"));

        View gestureView = rootView.findViewById(R.id.gesture_slide);
        View gestureContainerView = rootView.findViewById(R.id.gesture_container);
        // Lets the base dialog's swipe handling ask this fragment isKeyboardShowed, isScrollTop
        // and isScrollBottom before it acts.
        setGestureDetection(gestureView, gestureContainerView, this, this);

        if (mIsFromDeepLink) {
            ViewGroup viewGroup = rootView.findViewById(R.id.layout_animation);
            // A null layout animation stops the children from animating in when the dialog is
            // opened from a deep link.
            viewGroup.setLayoutAnimation(null);
        }

        mMessageAlertUtils = new MessageAlertUtils();
        // Alerts for a suspended seller, the listing status and product-detail errors are attached
        // to the gesture container, anchored at the header view.
        mMessageAlertUtils.attachToView(gestureContainerView, R.id.header);

        // Only the top padding changes. It reuses the listing image width dimension as the offset
        // that moves the loader down.
        mLoadingLayout.setPadding(mLoadingLayout.getPaddingLeft(),
                getResources().getDimensionPixelOffset(R.dimen.auc_posted_item_image_width),
                mLoadingLayout.getPaddingRight(),
                mLoadingLayout.getPaddingBottom());

        rootView.findViewById(R.id.cancel_img).setOnClickListener(this);

        // mProductDetail is usually still null here, and onProductDetailLoaded passes the loaded
        // value to the adapter later. The adapter is given mQuestionList and mSendingRequestIds,
        // so changes to them must happen in place and be followed by notify calls.
        mAdapter = new ListingQAAdapter(mProductDetail, mQuestionList, mSendingRequestIds, this);
        mContentRv.setAdapter(mAdapter);
        // Reserves one divider height below certain rows and draws the divider drawable under each
        // visible child. The drawable is loaded lazily on first use.
        mContentRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Drawable drawable;

            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (drawable == null) {
                    drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.auc_divider_listing_qna);
                }
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition < 0) {
                    return; //no padding if cannot determine position of item
                }
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int viewType = adapter.getItemViewType(itemPosition);
                // View types 0, 2, 3 and 4 get bottom spacing when they are the last row or the
                // next row has type 2. For example, with 5 rows, position 4 qualifies if its own
                // type is in the set, and position 1 qualifies only if position 2 has type 2.
                if (viewType == 0
                        || viewType == 2
                        || viewType == 3
                        || viewType == 4) {
                    if (itemPosition + 1 == adapter.getItemCount() //last
                            || itemPosition + 1 < adapter.getItemCount() //not last yet
                            && adapter.getItemViewType(itemPosition + 1) == 2) {
                        //divider below the last item or before the next view type 2 item
                        outRect.bottom = drawable.getIntrinsicHeight();
                    }
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (drawable == null) {
                    drawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.auc_divider_listing_qna);
                }
                // Each divider spans the parent's width inside its horizontal padding and starts
                // at the child's bottom edge.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getBottom();
                    int bottom = top + drawable.getIntrinsicHeight();
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }
        });
        mAppendImageIv = rootView.findViewById(R.id.iv_append_picture);
        mAppendImageIv.setOnClickListener(this);
        mReplyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //No-op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //No-op
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While monkey testing is enabled the confirm button's activated state is not
                // updated on text changes.
                if (!PreferenceUtils.isEnableMonkey()) {
                    changeConfirmButtonState();
                }
            }
        });
        // setFilters replaces any filters defined in the layout with the single length limit.
        mReplyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(REPLAY_MAX_LIMIT)});
        // The field outlives onDestroyView, so a recreated view reuses the existing suggestion
        // adapter.
        if (mSuggestionWordAdapter == null) {
            mSuggestionWordAdapter = new ECSuggestionWordAdapter();
        }
        mSuggestWordRV.setAdapter(mSuggestionWordAdapter);
        mSuggestionWordAdapter.setOnSuggestionItemClickListener(this);
        // Detects the keyboard from global layout changes of the root view. Its isOpen() value
        // feeds the footer layout and the gesture checks.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(rootView, this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);
        mReplyEditText.setOnFocusChangeListener((view, hasFocus) -> onReplyFocusChanged(view, hasFocus));
        mConfirmBtn.setOnClickListener(this);

        // Fetch product details
        startFetchProductItem();

        // Runs before the product detail arrives, so mProductDetail is null and the reply bar,
        // preview and suggestions start hidden. onProductDetailLoaded calls it again.
        updateFooterLayout();

        // A page type outside the four known values throws, and that includes a null type left by
        // missing arguments.
        if (QAPageType.BUYER_QA.equals(mQAPageType)) {
            mReplyEditText.setHint(R.string.auc_qa_detail_new_question_hint);

        } else if (QAPageType.SELLER_QA.equals(mQAPageType)) {
            mReplyEditText.setHint(R.string.auc_qa_detail_reply_hint);

        } else if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
            mReplyEditText.setHint(R.string.auc_qa_detail_reply_hint);

        } else if (QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
            mReplyEditText.setHint(R.string.auc_qa_detail_new_question_hint);

        } else {
            throw new InvalidParameterException("Invalid mQAPageType=" + mQAPageType);
        }
        // The list is empty on first creation. After a view recreation the retained rows are shown
        // again without a refetch, and the "more" button is restored from mHasMoreItem.
        if (ArrayUtils.isEmpty(mQuestionList)) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            startFetchQuestions(mListingId, mQuestionId, 0, RETRIEVAL_NUN);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mAdapter.setShowMoreButton(mHasMoreItem);
        }

        //Remove unread notification
        String itemQnADataTrimmed = mListingId + "," + mQuestionId;
        ECNotificationStorage.INSTANCE.removeUnreadListingQANotification(itemQnADataTrimmed);

        // Logs the screen view with the listing id as the content id.
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_QUESTIONS, "itemqna_view_classic", new ECEventParams().withContentId(mListingId));

        // Runs last because it needs mMessageAlertUtils and the input views created above.
        showAlertMessageWhileSellerBeenSuspended();
        return rootView;
    }

    /**
     * When the passed-in seller info has status 3, an alert is shown and the image button, text
     * field and confirm button are disabled. Without seller info nothing changes.
     */
    private void showAlertMessageWhileSellerBeenSuspended() {
        if (mSellerInfo != null && 3 == mSellerInfo.getStatus()) {
            mMessageAlertUtils.show(getString(R.string.auc_error_qa_seller_suspended_for_messaging));
            mAppendImageIv.setEnabled(false);
            mReplyEditText.setEnabled(false);
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routes dialog key events, including back presses, to onKey.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    /**
     * Returns early while an earlier fetch is still subscribed, so repeated calls from switchRole
     * do not stack requests. The suspend API call is wrapped in an Rx Single, and results are
     * observed on the main thread.
     */
    private void startFetchProductItem() {
        if (mGetProductDetailDisposable != null && !mGetProductDetailDisposable.isDisposed()) {
            return;
        }

        mGetProductDetailDisposable = RxSingleKt.<ECProductDetail>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getProductDetail(mListingId, false, false, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProductDetailLoaded,
                        this::handleProductDetailError);
    }

    //Note: questionId is unused when pageType is BUYER_QA_FROM_DETAIL_PAGE or SELLER_QA_FROM_DETAIL_PAGE
    private void startFetchQuestions(String listingId, String questionId, int offset, int limit) {
        // Detail-page types page with offset and limit. The other types load one thread by
        // question id and ignore offset and limit. In both cases results and errors go to the
        // handler, with an error carried as a null obj.
        if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType) || QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
            compositeDisposable.add(RxSingleKt.<ECListingQAQuestions>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ApiClient.getInstance().getListingQuestions(listingId, offset, limit,
                                    ECAccountManager.Companion.getInstance().isLogin(), continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQuestionsLoaded, e -> {
                        String logMsg = "startFetchQuestions error: " + e;
                        handler.obtainMessage(MSG_FINISH_FETCH_QUESTIONS, null).sendToTarget();
                    }));
        } else {
            compositeDisposable.add(RxSingleKt.<ECListingQAQuestion>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ApiClient.getInstance().getListingQuestionDetail(listingId, questionId,
                                    true, continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onQuestionLoaded, e -> {
                        String logMsg = "startFetchQuestions error: " + e;
                        handler.obtainMessage(MSG_FINISH_FETCH_QUESTIONS, null).sendToTarget();
                    }));

        }
    }

    /**
     * Maps each emitted ecid to a one-element badge request and keeps the first entry. An empty
     * list throws in get(0) and ends in the default error consumer, which leaves mName unchanged.
     */
    private void requestGetUserBadgeApi() {
        compositeDisposable.add(ApiClient.getInstance().getEcidObservable()
                .flatMapSingle(ecid -> RxSingleKt.<List<ECBadge>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getMultipleUsersBadge(
                                Collections.singletonList(ecid), continuation)).map(badges -> badges.get(0)))
                .cache()
                .subscribe(this::onBadgeReceived, new DefaultErrorConsumer()));
    }

    /**
     * Caches the badge in the account manager, so a later onCreate can read the nickname without a
     * request.
     */
    private void onBadgeReceived(ECBadge badge) throws Exception {
        ECAccountManager.Companion.getInstance().setBadge(badge);
        mName = badge.getNickname();
    }

    /**
     * True from the moment an image is picked, even while its upload is still running.
     */
    private boolean hasPreviewImg() {
        return mImageLocalPath != null
                || mAucImageUploadResult != null;
    }

    /**
     * Hides the whole input area when there is no product detail, it carries an error, or its
     * status is 4. Buyer pages and SELLER_QA show the reply bar, with suggestions following the
     * keyboard. SELLER_QA_FROM_DETAIL_PAGE shows it only while a question is selected for reply
     * and the list has rows.
     */
    private void updateFooterLayout() {
        // If error occurs, then no need to display the bar.
        if (mProductDetail == null
                || mProductDetail.getError() != null
                || mProductDetail.getStatus() == 4) {
            mReplyLayout.setVisibility(View.GONE);
            mImagePreviewLayout.setVisibility(View.GONE);
            mSuggestWordRV.setVisibility(View.GONE);
            return;
        }
        switch (mQAPageType) {
            case BUYER_QA:
            case BUYER_QA_FROM_DETAIL_PAGE:
            case SELLER_QA:
                mReplyLayout.setVisibility(View.VISIBLE);
                mImagePreviewLayout.setVisibility(hasPreviewImg() ? View.VISIBLE : View.GONE);
                mSuggestWordRV.setVisibility(mKeyboardStateChangeListener.isOpen() ? View.VISIBLE : View.GONE);
                break;
            case SELLER_QA_FROM_DETAIL_PAGE:
                if (mAdapter.getReplyingQuestion() != null && !ArrayUtils.isEmpty(mQuestionList)) {
                    mReplyLayout.setVisibility(View.VISIBLE);
                } else {
                    mReplyLayout.setVisibility(View.GONE);
                }
                mImagePreviewLayout.setVisibility(mReplyLayout.getVisibility() == View.VISIBLE && hasPreviewImg() ? View.VISIBLE : View.GONE);
                mSuggestWordRV.setVisibility(mReplyLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                break;
            default:
                if (ECAuctionApplication.isDebug()) {
                    throw new IllegalArgumentException();
                }
                break;
        }
    }

    /**
     * Activated means sendable: the text is non-empty and there is either no image or a finished
     * upload. For example, text "hi" with a picked image still uploading gives false, and it
     * becomes true once the worker succeeds. onClick shows a hint toast when the button is not
     * activated.
     */
    private void changeConfirmButtonState() {
        mConfirmBtn.setActivated(mReplyEditText.getText().length() > 0
                && (TextUtils.isEmpty(mImageLocalPath)
                || (!TextUtils.isEmpty(mImageLocalPath) && mAucImageUploadResult != null)));
    }

    /**
     * Clearing focus first triggers onReplyFocusChanged, which on seller pages resets the replying
     * question. The image state is then reset, and the footer and button are refreshed.
     */
    private void clearTextAndImage() {
        mReplyEditText.clearFocus();
        mReplyEditText.setText("");
        KeyboardUtils.hideSoftInput(mReplyEditText);
        mImageLocalPath = null;
        mAucImageUploadResult = null;
        updateFooterLayout();
        changeConfirmButtonState();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        String logMsg = "onDismiss: cancel workers tagged with [" + TAG + "]";
        // Cancels any compress or upload chain still queued under this tag, so it does not keep
        // running after the dialog closes.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);
        super.onDismiss(dialog);
        if (mParentListener != null) {
            // The listener is cleared after one call, so a second dismiss does not notify the
            // parent again.
            mParentListener.onListingQAItemDialogDismiss(isParentNeedToRefresh);
            mParentListener = null;
        }
    }

    /**
     * Handle Ask listing question
     **/

    private void addListingQuestion(@NonNull String content, long stamp) {
        // The image list always has exactly one element, built from mAucImageUploadResult even
        // when that field is null because no image was attached.
        ListingQuestion listingQuestion = new ListingQuestion(content,
                Collections.singletonList(AucImageUploadResult.Companion.toListingQuestionImage(mAucImageUploadResult)));
        compositeDisposable.add(RxSingleKt.<ECPostResponseBase>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().addListingQuestion(mListingId, listingQuestion, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ecPostResponseBase ->
                                handleQuestionPostResult(stamp, ecPostResponseBase),
                        this::handleAddQuestionError));
    }

    /**
     * On success the stamp is removed, so the row no longer renders as sending, and the count
     * grows by one. For example, after loading 10 questions and posting one, the next "more"
     * request uses offset 11. On failure the stamp stays.
     */
    private void handleQuestionPostResult(long stamp, @NonNull ECPostResponseBase ecPostResponseBase) throws Exception {
        if (ecPostResponseBase.isPostSuccess()) {
            mAdapter.removeSendingId(stamp);
            mQuestionCount++; //addition number to load correct offset while load more is clicked;
            judgeToShowNoResultView();
        } else {
            ErrorHandleUtils.errorHandling(ecPostResponseBase.getError(), requireActivity(), TAG);
        }
    }

    /**
     * A thrown error also leaves the row's stamp in place. Only the shared error handler reacts.
     */
    private void handleAddQuestionError(Throwable e) throws Exception {
        String errorMessage = "addListingQuestion failed: " + e;
        ErrorHandleUtils.errorHandling(e, requireActivity(), TAG);
    }

    /**
     * Handle Reply listing question
     **/

    private void replyListingQuestion(@NonNull String content, @NonNull String questionId, long stamp) {
        // Like addListingQuestion, the image list has one element built from mAucImageUploadResult
        // even when it is null.
        ListingAnswer listingQuestion = new ListingAnswer(content,
                Collections.singletonList(AucImageUploadResult.Companion.toListingAnswerImage(mAucImageUploadResult)));
        compositeDisposable.add(RxSingleKt.<ECPostResponseBase>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().replyListingQuestion(mListingId, questionId,
                                listingQuestion, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ecPostResponseBase ->
                                handleReplyResult(stamp, ecPostResponseBase),
                        this::handleReplyError));
    }

    /**
     * A successful reply asks the parent for a status change. mQuestionCount is not touched,
     * because it counts questions and not replies.
     */
    private void handleReplyResult(long stamp, ECPostResponseBase ecPostResponseBase) throws Exception {
        if (ecPostResponseBase.isPostSuccess()) {
            isParentNeedToRefresh = ListingQaUpdateAction.CHANGE_STATUS;
            mAdapter.removeSendingId(stamp);
        } else {
            ErrorHandleUtils.errorHandling(ecPostResponseBase.getError(), requireActivity(), TAG);
        }
    }

    private void handleReplyError(Throwable e) throws Exception {
        String errorMessage = "replyListingQuestion failed: " + e;
        ErrorHandleUtils.errorHandling(e, requireActivity(), TAG);
    }

    @Override
    public void onBoothNameClicked(String sellerId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
            if (navigationController != null) {
                NavigationControllerCompat.pushChildFragment(navigationController, MyAuctionBoothFragment.newInstance(sellerId));
            }
        }
    }

    @Override
    public void onReplyBtnClicked(@NonNull ListingQAAdapter.ListingQnaQuestionItem clickedQuestion) {
        // Ignores a row that is no longer in the list. The selected question tells the confirm
        // handler where to insert the reply, and the scroll runs after SCROLL_DELAY_TIME.
        final int clickedQuestionPosition = mAdapter.findPositionOf(clickedQuestion);
        if (clickedQuestionPosition < 0) {
            return;
        }
        mReplyLayout.setVisibility(View.VISIBLE);
        mAdapter.setReplyingQuestion(clickedQuestion);
        KeyboardUtils.showSoftInput(mReplyEditText);
        mContentRv.postDelayed(() -> scrollToQuestionWithOffset(clickedQuestionPosition), SCROLL_DELAY_TIME);
    }

    @Override
    public void onListingClicked() {
        // Detail-page types only dismiss. The other types push the product page for mListingId
        // through the activity's navigation controller.
        if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType) || QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
            dismiss();

        } else {
            ProductItemContainerFragment fragment = ProductItemContainerFragment.newInstance(mListingId);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                if (navigationController != null) {
                    NavigationControllerCompat.pushChildFragment(navigationController, fragment);
                }
            }
        }
    }

    @Override
    public void onLoadMoreClicked() {
        // Uses mQuestionCount as the offset. Adapter clicks stay disabled until onHandleMessage
        // re-enables them, which it does for any result, including errors.
        mAdapter.setIsLoading(true); //disable adapter click event
        startFetchQuestions(mListingId, mQuestionId, mQuestionCount, RETRIEVAL_NUN);
    }

    @Override
    public void onDeleteQuestionBtnClicked(final ListingQAAdapter.ListingQnaQuestionItem question) {
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.auc_qa_delete_question_confirm)
                .setIcon(R.drawable.auc_icon_info)
                .setPositiveButton(R.string.auc_mainpost_ok, (dialog, which) -> onDeleteConfirmed(question, dialog, which))
                .setNegativeButton(R.string.auc_mainpost_cancel, null)
                .create().show();
    }

    /**
     * Removes the thread from the list before the server call. When the list becomes empty, the
     * footer and its shadow are hidden as well.
     */
    private void onDeleteConfirmed(@NonNull final ListingQAAdapter.ListingQnaQuestionItem question, DialogInterface dialog, int which) {
        mAdapter.deleteQuestionThread(question);
        if (ArrayUtils.isEmpty(mQuestionList)) {
            mFooter.setVisibility(View.GONE);
            mShadowView.setVisibility(View.GONE);
        }
        deleteListingQuestion(mListingId, question);
    }

    private void deleteListingQuestion(@NonNull String listingId, @NonNull ListingQAAdapter.ListingQnaQuestionItem question) {
        compositeDisposable.add(RxSingleKt.<ECPostResponseBase>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().deleteListingQuestionDetail(listingId,
                                question.getQuestionId(), continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ecPostResponseBase -> handleDeleteResult(question, ecPostResponseBase),
                        this::handleDeleteError));
    }

    /**
     * Only after the server confirms does the count drop and the parent get told to remove the
     * item.
     */
    private void handleDeleteResult(@NonNull ListingQAAdapter.ListingQnaQuestionItem question, @NonNull ECPostResponseBase ecPostResponseBase) throws Exception {
        if (ecPostResponseBase.isPostSuccess()) {
            --mQuestionCount;
            isParentNeedToRefresh = ListingQaUpdateAction.REMOVE_ITEM;
            mAdapter.removeSendingId(question.getStamp());
            judgeToShowNoResultView();
        } else {
            ErrorHandleUtils.errorHandling(ecPostResponseBase.getError(), requireActivity(), TAG);
        }
    }

    private void handleDeleteError(Throwable e) throws Exception {
        String errorMessage = "delete listing question: " + e;
        ErrorHandleUtils.errorHandling(e, requireActivity(), TAG);
    }

    @Override
    public void onMessageImageClick(String imageUrl) {
        // Shows the tapped image alone in a photo slide fragment, added as a child and tagged with
        // its hash code.
        if (isFragmentValid()) {
            final ECPhotoSlideFragment fragment = ECPhotoSlideFragment.newSingleImageInstance(imageUrl, true);
            fragment.show(getChildFragmentManager(), String.valueOf(fragment.hashCode()));
        }
    }

    public void setOnDismissListener(OnListingQAItemDialogDismissListener parentListener) {
        mParentListener = parentListener;
    }

    /**
     * Places the given adapter position a fixed spacing dimension below the top edge.
     */
    private void scrollToQuestionWithOffset(int position) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, getResources().getDimensionPixelOffset(R.dimen.common_space_12));
        }
    }

    /**
     * Takes a list index and adds the header rows to turn it into an adapter position.
     */
    private void scrollToQuestionPosition(int position) {
        if (mLayoutManager != null && mAdapter != null) {
            mLayoutManager.scrollToPosition(position + mAdapter.getHeaderCount());
        }
    }

    /**
     * Targets the last adapter row.
     */
    private void scrollToBottom() {
        if (mLayoutManager != null && mAdapter != null) {
            mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close button dismisses unless a rating prompt is shown instead. The prompt appears
        // at most once per send, because isShowSmartRating clears the role.
        if (viewId == R.id.cancel_img) {
            if (!isShowSmartRating()) {
                FlurryTracker.logEvent("qna_close_click");
                dismissAllowingStateLoss();
            }
        } else if (viewId == R.id.iv_append_picture) {
            // Attaching an image requires a login and storage permission. Without permission this
            // returns and does nothing more.
            if (ECAccountManager.Companion.getInstance().isNotLogin()) {
                askUserLogin();
                return;
            }
            if (!PermissionUtils.hasExternalStoragePermission(getActivity())) {
                return;
            }
            SingleImagePickerFragment fragment = SingleImagePickerFragment.newInstance();
            fragment.show(getChildFragmentManager(), String.valueOf(fragment.hashCode()));
        } else if (viewId == R.id.btn_confirm) {
            if (mAdapter == null) {
                return;
            }
            if (QAPageType.SELLER_QA.equals(mQAPageType) || QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
                if (!v.isActivated()) {
                    ToastUtils.showToast(R.string.auc_qa_no_content_hint_seller);
                    return;
                }
                // The replying question comes from onReplyBtnClicked or, on SELLER_QA, from
                // focusing the field. Without one, or when its thread is not found, nothing is
                // sent.
                ListingQAAdapter.ListingQnaQuestionItem replyingQuestion = mAdapter.getReplyingQuestion();
                int insertIndexOfThisQuestion = mAdapter.findTheEndPositionOfQuestionThread(replyingQuestion);
                if (replyingQuestion == null || insertIndexOfThisQuestion < 0) {
                    return;
                }
                // Turns the thread's last adapter position into the list index just after it. For
                // example, with one header row and a thread ending at adapter position 5, the
                // result is 5 - 1 + 1 = 5, and adapter position 6 is notified.
                int removedHeaderInsertIndex = insertIndexOfThisQuestion - mAdapter.getHeaderCount() + 1;

                final ListingQAAdapter.ListingQnaReplyItem replyItemToAdd = new ListingQAAdapter.ListingQnaReplyItem.Builder()
                        .setContent(mReplyEditText.getText().toString())
                        .setName(mName)
                        .setCreateTime(String.valueOf(TimesUtils.getCurrentTime(false)))
                        .setEcid(ECAccountManager.Companion.getInstance().getEcid())
                        .setImage(mAucImageUploadResult == null ? null : mAucImageUploadResult.getThumbnailImageUrl(),
                                mAucImageUploadResult == null ? null : mAucImageUploadResult.getSrcImageUrl())
                        .build();

                // The stamp is registered before the insert, so the new row renders as sending.
                // The same stamp goes with the request and is removed on success.
                mAdapter.addSendingId(replyItemToAdd.getStamp());
                mQuestionList.add(removedHeaderInsertIndex, replyItemToAdd);
                mAdapter.notifyItemInserted(removedHeaderInsertIndex + mAdapter.getHeaderCount());

                // The text is read before clearTextAndImage empties it, and replyListingQuestion
                // reads mAucImageUploadResult before it is reset.
                replyListingQuestion(mReplyEditText.getText().toString(), replyingQuestion.getQuestionId(), replyItemToAdd.getStamp());
                clearTextAndImage();
                mContentRv.postDelayed(() -> scrollToQuestionPosition(removedHeaderInsertIndex), SCROLL_DELAY_TIME);
                // Lets a rating prompt show on the next close or back press.
                mSmartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_SELLER;
            } else if (QAPageType.BUYER_QA.equals(mQAPageType) || QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
                if (!v.isActivated()) {
                    ToastUtils.showToast(R.string.auc_qa_no_content_hint_buyer);
                    return;
                }
                // Further checks after the activated test: with an empty field or no product
                // detail nothing is posted.
                if (mReplyEditText == null || TextUtils.isEmpty(mReplyEditText.getText())) {
                    return;
                }
                if (mProductDetail == null) {
                    return;
                }
                postNewQuestion(mReplyEditText.getText().toString());
                mSmartRatingRole = SmartRatingManager.RatingRole.SMART_RATING_BUYER;
            }
            // Reached after either send branch. Any early return above skips it.
            NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Answer.INSTANCE);
        }
    }

    /**
     * Appends a question row at the end, registers its stamp, sends it and clears the input. Only
     * BUYER_QA asks the parent for a full refresh, and BUYER_QA_FROM_DETAIL_PAGE leaves the
     * refresh action unchanged.
     */
    private void postNewQuestion(@NonNull String content) {
        final ListingQAAdapter.ListingQnaQuestionItem questionItemToAdd = new ListingQAAdapter.ListingQnaQuestionItem.Builder()
                .setContent(content)
                .setName(mName)
                .setCreateTime(String.valueOf(TimesUtils.getCurrentTime(false)))
                .setImage(mAucImageUploadResult == null ? null : mAucImageUploadResult.getThumbnailImageUrl(),
                        mAucImageUploadResult == null ? null : mAucImageUploadResult.getSrcImageUrl())
                .setEcid(ECAccountManager.Companion.getInstance().getEcid())
                .build();

        mAdapter.addSendingId(questionItemToAdd.getStamp());

        mQuestionList.add(questionItemToAdd);
        // The new row's list index plus the header rows. For example, 3 rows after the add with 1
        // header gives adapter position 3.
        mAdapter.notifyItemInserted(ArrayUtils.getLengthSafe(mQuestionList) - 1 + mAdapter.getHeaderCount());

        addListingQuestion(content, questionItemToAdd.getStamp());

        clearTextAndImage();

        if (QAPageType.BUYER_QA.equals(mQAPageType)) {
            isParentNeedToRefresh = ListingQaUpdateAction.PULL_TO_REFRESH;  //need to flicker the whole fragment ( too much add / remove item to do )
        }

        mContentRv.postDelayed(() -> scrollToBottom(), SCROLL_DELAY_TIME);

        // The list now has at least one row, so the empty view is hidden.
        judgeToShowNoResultView();
    }

    /**
     * Focus without a login asks the user to log in, and the method still continues. Suggestions
     * use type 6 on buyer pages and 7 on seller pages. On SELLER_QA, focus selects row 0 as the
     * question to reply to; the cast requires that row to be a question item.
     */
    private void onReplyFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && ECAccountManager.Companion.getInstance().isNotLogin()) {
            askUserLogin();
        }
        if (hasFocus && null != mSuggestionWordAdapter) {
            switch (mQAPageType) {
                case BUYER_QA_FROM_DETAIL_PAGE:
                case BUYER_QA:
                    mSuggestionWordAdapter.setSuggestionWordsType(6);
                    break;
                case SELLER_QA_FROM_DETAIL_PAGE:
                case SELLER_QA:
                    mSuggestionWordAdapter.setSuggestionWordsType(7);
                    break;
            }
        }
        if (QAPageType.SELLER_QA.equals(mQAPageType)) {
            if (hasFocus && !ArrayUtils.isEmpty(mQuestionList)) {
                mAdapter.setReplyingQuestion((ListingQAAdapter.ListingQnaQuestionItem) mQuestionList.get(0));
            } else {
                mAdapter.setReplyingQuestion(null);
            }
        } else if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType) && !hasFocus) {
            mAdapter.setReplyingQuestion(null);
        }
        updateFooterLayout();
    }

    /**
     * After a login the ecid is fetched and the role is decided again. An error while getting the
     * ecid falls back to the buyer role.
     */
    private void askUserLogin() {
        ECAccountManager.Companion.getInstance().askUserLogin(requireActivity(), new AccountStatusListener() {
            @Override
            public void onLoggedIn() {
                compositeDisposable.add(ECAccountManager.Companion.getInstance().getEcidSingle()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((ecid, e) -> onEcidReceived(ecid, e)));
            }

            @Override
            public void onLoggedOut() {
                //no-op
            }

            private void onEcidReceived(String ecid, Throwable e) throws Exception {
                if (e != null) {
                    String logMsg = "try get ECID after logged in failed: " + e;
                    judgeUserRole(null);
                } else {
                    judgeUserRole(ecid);
                }
            }
        });
    }

    /**
     * Compares the ecid with mSellerId. The question-based factories set no seller id, so those
     * instances always get the buyer role. The switch is posted to the handler, and onDestroy's
     * removeCallbacksAndMessages drops it if it is still pending.
     */
    private void judgeUserRole(String ecid) {
        // Switch role once the logged-in user's ECID is known
        if (!isFragmentValid()) {
            return;
        }
        if (ecid != null && ecid.equals(mSellerId)) {
            handler.post(this::switchToSellerRole);
        } else {
            handler.post(this::switchToBuyerRole);
        }
    }

    private void switchToSellerRole() {
        switchRole(QAPageType.SELLER_QA_FROM_DETAIL_PAGE);
    }

    private void switchToBuyerRole() {
        switchRole(QAPageType.BUYER_QA_FROM_DETAIL_PAGE);
    }

    /**
     * Accepts only detail-page types. It clears the rows and counters, reattaches the adapter, and
     * refetches questions from offset 0 along with the product detail, which is skipped while one
     * is still loading. The hint follows the new role.
     */
    private void switchRole(QAPageType pageType) {
        if (!QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(pageType) && !QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(pageType)) {
            return;
        }
        mQAPageType = pageType;
        mHasMoreItem = true;
        mAdapter.setShowMoreButton(mHasMoreItem);
        mQuestionList.clear();
        mAdapter.notifyDataSetChanged();
        mContentRv.setAdapter(mAdapter);

        mQuestionCount = 0;
        startFetchQuestions(mListingId, mQuestionId, 0, RETRIEVAL_NUN);
        startFetchProductItem();
        switch (pageType) {
            case BUYER_QA_FROM_DETAIL_PAGE:
                mQAPageType = QAPageType.BUYER_QA_FROM_DETAIL_PAGE;
                mReplyEditText.setHint(R.string.auc_qa_detail_new_question_hint);
                break;
            case SELLER_QA_FROM_DETAIL_PAGE:
                mReplyEditText.setHint(R.string.auc_qa_detail_reply_hint);
                break;
        }
    }

    private void uploadImage() {
        if (TextUtils.isEmpty(mImageLocalPath)) {
            return;
        }
        // Clears any earlier result, so the confirm button turns inactive while the new image
        // uploads.
        mAucImageUploadResult = null;
        updateFooterLayout();
        changeConfirmButtonState();
        mUploadImageLayout.setImageLocalPath(mImageLocalPath);
        mUploadImageLayout.setStatus("uploading");

        Data inputData = new Data.Builder()
                .putString("key_image_uri", mImageLocalPath)
                .build();

        OneTimeWorkRequest compressionRequest =
                new OneTimeWorkRequest.Builder(ImageCompressionWorker.class)
                        .setInputData(inputData)
                        .addTag(TAG)    //worker cancelable
                        .build();
        OneTimeWorkRequest uploadRequest =
                new OneTimeWorkRequest.Builder(QnaImageUploadWorker.class)
                        .addTag(TAG) //worker cancelable
                        .build();

        // Cancelling by tag also stops a chain still running from an earlier pick before the new
        // one is queued.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);
        WorkManager.getInstance()
                .beginWith(compressionRequest)
                .then(uploadRequest)
                .enqueue();

        // Only the upload request is observed. Binding to the view lifecycle stops the observation
        // when the view is destroyed.
        WorkManager.getInstance().getWorkInfoByIdLiveData(uploadRequest.getId())
                .observe(getViewLifecycleOwner(), this::onUploadWorkInfoChanged);
    }

    /**
     * Any state other than SUCCEEDED clears the result, including ENQUEUED and RUNNING. The layout
     * status changes only on success, when the result is parsed from the JSON under
     * key_image_upload_result.
     */
    private void onUploadWorkInfoChanged(WorkInfo workInfo) {
        if (workInfo != null) {
            switch (workInfo.getState()) {
                case SUCCEEDED:
                    Data outputData = workInfo.getOutputData();
                    mAucImageUploadResult = StringUtils.fromJson(outputData.getString("key_image_upload_result"),
                            AucImageUploadResult.class);
                    if (mUploadImageLayout != null) {
                        mUploadImageLayout.setStatus("upload_successful");
                    }
                    changeConfirmButtonState();
                    break;
                default:
                    mAucImageUploadResult = null;
                    break;
            }
        }
    }

    /**
     * Resend reruns the whole chain from the stored local path. Delete cancels the work and drops
     * both the path and the result.
     */
    private void onUploadLayoutEvent(String eventName) {
        switch (eventName) {
            case "resend_clicked":
                uploadImage();
                break;
            case "delete_clicked":
                WorkManager.getInstance().cancelAllWorkByTag(TAG);
                mImageLocalPath = null;
                mAucImageUploadResult = null;
                updateFooterLayout();
                changeConfirmButtonState();
                break;
        }
    }

    @Override
    public void onSingleImagePickerDismissed() {
        //No-op
    }

    @Override
    public void onSingleImagePickerSelected(String imageLocalPath) {
        // Ignores the pick once the fragment is no longer valid. Otherwise it stores the path and
        // starts the upload.
        if (!isFragmentValid()) {
            return;
        }
        mImageLocalPath = imageLocalPath;
        uploadImage();
    }

    /**
     * Passes the detail to the adapter, which is null once the view is gone, and reevaluates the
     * footer. Buyers on the detail-page type get the chat guide, and status 4 shows an alert.
     */
    private void onProductDetailLoaded(ECProductDetail productDetail) throws Exception {
        mProductDetail = productDetail;

        if (mAdapter != null) {
            mAdapter.updateProductDetail(productDetail);
        }
        updateFooterLayout();

        if (QAPageType.BUYER_QA_FROM_DETAIL_PAGE == mQAPageType) {
            showChatGuide();
        }

        //Alert if the listing is in violation status
        if (mProductDetail.getStatus() == 4) {
            mMessageAlertUtils.show(getString(R.string.auc_qa_status_violate));
        }
    }

    private void handleProductDetailError(Throwable e) throws Exception {
        // API errors whose first code matches the target code only show the inline alert. Other
        // API errors go to the shared handler. When the error list is null, nothing is shown.
        if (e instanceof ApiRequestException) {
            List<ECError> errors = ((ApiRequestException) e).getErrors();
            if (null != errors) {
                if (ErrorHandleUtils.isErrorTarget(ErrorHandleUtils.getFirstErrorCode(errors), "14200008")) {
                    //Just alert error message while seller been suspended
                    mMessageAlertUtils.show(ErrorHandleUtils.getErrorMsgToUser(errors, TAG));
                } else {
                    ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
                }
            }
        } else {
            // Non-API failures show a common error, and the footer update hides the input while no
            // product detail is loaded.
            ErrorHandleUtils.errorHandlingWithCommonError();
            updateFooterLayout();
        }
    }

    private void onChatGuideClicked(Object o) throws Exception {
        onGuideToChat();
    }

    @SuppressLint("CheckResult")
    private void onGuideToChat() {
        // Needs a seller id, so it returns for instances built from a question.
        if (TextUtils.isEmpty(mSellerId)) {
            return;
        }
        // The suspend call that creates the chat fragment is wrapped as a Maybe. Its disposable is
        // added to compositeDisposable on subscribe, so the returned Disposable is not kept. An
        // empty Maybe shows nothing.
        RxMaybeKt.<DialogFragment>rxMaybe(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AucTripleDotsUtils.INSTANCE.createSingleTypeChannelFragment(mSellerId,
                                mProductDetail == null ? null
                                        : AucTripleDotsUtils.INSTANCE.toMessageContentOfProductDetail(mProductDetail),
                                null, continuation))
                .doOnSubscribe(compositeDisposable::add)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChildFragment, this::handleChatError);
    }

    private void handleChatError(Throwable throwable) throws Exception {
        ErrorHandleUtils.errorHandling(throwable, getActivity(), TAG);
    }

    private void showChildFragment(DialogFragment dialogFragment) throws Exception {
        dialogFragment.show(getChildFragmentManager(), String.valueOf(dialogFragment.hashCode()));
    }

    /**
     * Sets up click streams for the guide button and the close icon. doFinally makes the guide
     * visible whether the guidance text loaded or failed, and on failure the views keep whatever
     * text they already had.
     */
    private void showChatGuide() {
        AucCapsuleButton btnGuide = mChatGuideVg.findViewById(R.id.view_guide_btn);
        compositeDisposable.add(FastClickUtils.fastClicks(btnGuide)
                .subscribe(this::onChatGuideClicked));
        compositeDisposable.add(FastClickUtils.fastClicks(mChatGuideVg.findViewById(R.id.iv_guide_close))
                .subscribe(this::hideChatGuide));

        compositeDisposable.add(ApiClient.getInstance().getCmsChatGuidance()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showChatGuideLayout)
                .subscribe(cmsChatGuidance -> bindChatGuidance(btnGuide, cmsChatGuidance),
                        new DefaultErrorConsumer()));
    }

    private void bindChatGuidance(AucCapsuleButton btnChatGuide, ECCmsChatGuidance guidance) throws Exception {
        TextView tvGuideMsg = mChatGuideVg.findViewById(R.id.tv_guide_desc);
        tvGuideMsg.setText(guidance.getGuidanceDesc());
        btnChatGuide.setText(guidance.getGuidanceBtn());
    }

    private void showChatGuideLayout() throws Exception {
        mChatGuideVg.setVisibility(View.VISIBLE);
    }

    private void hideChatGuide(Object o) throws Exception {
        mChatGuideVg.setVisibility(View.GONE);
    }

    /**
     * Both loaded callbacks pass the result to the handler, so all processing happens in
     * onHandleMessage after its validity checks.
     */
    private void onQuestionLoaded(final ECListingQAQuestion question) throws Exception {
        handler.obtainMessage(MSG_FINISH_FETCH_QUESTIONS, question).sendToTarget();
    }

    private void onQuestionsLoaded(final ECListingQAQuestions questions) throws Exception {
        handler.obtainMessage(MSG_FINISH_FETCH_QUESTIONS, questions).sendToTarget();
    }

    @Override
    public void onHandleMessage(@NonNull Message msg) {
        // Results that arrive after the fragment or adapter is gone are dropped. After that the
        // loader is hidden and clicks are re-enabled before any result or error is checked.
        if (!isFragmentValid()) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        switch (msg.what) {
            case MSG_FINISH_FETCH_QUESTIONS:
                mLoadingLayout.setVisibility(View.GONE);
                mAdapter.setIsLoading(false); //enable listing qna item adapter click event
                if (!(msg.obj instanceof ECListingQAQuestion) && !(msg.obj instanceof ECListingQAQuestions)) {
                    ErrorHandleUtils.errorHandlingWithCommonError();
                    return;
                }
                List<ECListingQAQuestion> listingQAQuestionList = new ArrayList<>();
                if (msg.obj instanceof ECListingQAQuestion) {
                    ECListingQAQuestion listingQAQuestion = (ECListingQAQuestion) msg.obj;
                    if (listingQAQuestion.getError() != null) {
                        ErrorHandleUtils.errorHandling(listingQAQuestion.getError(), getActivity(), TAG);
                        return;
                    }
                    listingQAQuestionList.add(listingQAQuestion);
                } else if (msg.obj instanceof ECListingQAQuestions) {
                    ECListingQAQuestions listingQAQuestions = (ECListingQAQuestions) msg.obj;
                    if (listingQAQuestions.getError() != null) {
                        ErrorHandleUtils.errorHandling(listingQAQuestions.getError(), getActivity(), TAG);
                        return;
                    }
                    if (listingQAQuestions.getQna() == null) {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        return;
                    }
                    listingQAQuestionList = new ArrayList<>(listingQAQuestions.getQna());
                }
                // Each fetched page is reversed and then inserted at index 0, so it sits above the
                // rows already shown. For example, a page A,B,C lands as C,B,A above the earlier
                // rows.
                Collections.reverse(listingQAQuestionList);

                List<ListingQAAdapter.ListingQnaAdapterItem> questionReplyList = new ArrayList<>();
                for (int i = 0; i < listingQAQuestionList.size(); i++) {
                    ECListingQAQuestion listingQAQuestion = listingQAQuestionList.get(i);

                    if (listingQAQuestion.getListing() != null) {
                        if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
                            // On seller detail pages, replies added locally take the store name
                            // from the fetched data.
                            mName = listingQAQuestion.getSeller().getStoreName();
                        }
                    }

                    if (listingQAQuestion.getQuestion() != null) {
                        final ListingQAAdapter.ListingQnaQuestionItem questionItem = new ListingQAAdapter.ListingQnaQuestionItem.Builder()
                                .setQuestion(listingQAQuestion.getQuestion())
                                .setBuyer(listingQAQuestion.getBuyer())
                                .build();
                        questionReplyList.add(questionItem);

                        if (listingQAQuestion.getAnswer() != null) {
                            List<ECAnswer> answerList = listingQAQuestion.getAnswer();
                            for (int j = 0; j < answerList.size(); j++) {
                                final ListingQAAdapter.ListingQnaReplyItem replyItem = new ListingQAAdapter.ListingQnaReplyItem.Builder()
                                        .setAnswer(listingQAQuestion.getAnswer().get(j))
                                        .setSeller(listingQAQuestion.getSeller())
                                        .build();
                                questionReplyList.add(replyItem);
                            }
                        }
                        // Seller pages add an action row after each thread. The boolean differs
                        // between the two seller types.
                        if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
                            questionReplyList.add(new ListingQAAdapter.SellerActionItem(questionItem,
                                    true));
                        } else if (QAPageType.SELLER_QA.equals(mQAPageType)) {
                            questionReplyList.add(new ListingQAAdapter.SellerActionItem(questionItem,
                                    false));
                        }
                    }
                }
                if (QAPageType.SELLER_QA_FROM_DETAIL_PAGE.equals(mQAPageType) || QAPageType.BUYER_QA_FROM_DETAIL_PAGE.equals(mQAPageType)) {
                    // A full page of 10 means more may exist, and a shorter page hides the button.
                    // Single-thread types leave mHasMoreItem as it is.
                    mHasMoreItem = listingQAQuestionList.size() >= 10;
                    mAdapter.setShowMoreButton(mHasMoreItem);
                }
                mQuestionList.addAll(0, questionReplyList);
                mAdapter.notifyDataSetChanged();
                // Counts questions, not rows, so it stays the offset for the next page request.
                mQuestionCount += listingQAQuestionList.size();
                judgeToShowNoResultView();
                break;
            default:
                break;
        }
    }

    private void judgeToShowNoResultView() {
        // Counts rows, so an optimistic row that is still sending also counts as a result.
        if (mQuestionList.size() == 0) {
            showNoResultView(true, getString(R.string.auc_qa_no_result_text), R.drawable.auc_vt_icon_dots);
        } else {
            hideNoResultView();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // On the seller detail page, back first leaves reply mode and keeps the dialog open.
        // Otherwise, returning true while the rating prompt shows consumes the press, and false
        // lets the dialog handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mQAPageType == QAPageType.SELLER_QA_FROM_DETAIL_PAGE && mReplyEditText != null && mReplyEditText.isFocused()) {
                mReplyEditText.clearFocus();
                mAdapter.setReplyingQuestion(null);
                updateFooterLayout();
                return true;
            }
            return isShowSmartRating();
        }
        return false;
    }

    @Override
    public void onKeyboardVisibilityChange(boolean isVisible) {
        // Sets suggestion visibility straight from the keyboard state. updateFooterLayout may then
        // override it based on the page type and product state.
        if (isVisible) {
            mSuggestWordRV.setVisibility(View.VISIBLE);
        } else {
            mSuggestWordRV.setVisibility(View.GONE);
        }
        updateFooterLayout();
    }

    @Override
    public void onSuggestionItemClick(int type, String content) {
        if (!TextUtils.isEmpty(content)) {
            setSuggestReply(content);
        }
    }

    /**
     * Appends the suggestion instead of replacing the text, then moves the cursor to the end. The
     * length filter also applies here, capping the combined text at 250 characters.
     */
    private void setSuggestReply(String content) {
        String s = mReplyEditText.getText() + content;
        mReplyEditText.setText(s);
        mReplyEditText.setSelection(mReplyEditText.getText().length());
    }

    @Override
    public void onDestroy() {
        // Disposes the product fetch, drops pending handler messages and posted role switches, and
        // unregisters from EventBus.
        super.onDestroy();
        if (mGetProductDetailDisposable != null) {
            mGetProductDetailDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulled before super, so later callbacks that check mAdapter, such as onHandleMessage,
        // skip their work.
        mAdapter = null; // release adapter references
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(final ECEventObject event) {
        // The ecid-ready event repeats the badge request. Rating feedback opens the helper screen,
        // and the continue-go-back event closes this dialog.
        ECEventObject.EcEventType eventType = event.getEventType();
        if (ECEventObject.EcEventType.FINISH_GET_ECID_TASK.equals(eventType)) {
            requestGetUserBadgeApi();
        } else if (ECEventObject.EcEventType.SMART_RATING_SEND_FEEDBACK.equals(eventType)) {
            ECSmartRatingHelperFragment fragmentHelper = ECSmartRatingHelperFragment.newInstance();
            FragmentActivity activity = getActivity();
            if (isFragmentValid() && activity != null) {
                NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                if (navigationController != null) {
                    NavigationControllerCompat.pushChildFragment(navigationController, fragmentHelper);
                }
            }
        } else if (ECEventObject.EcEventType.SMART_RATING_CONTINUE_GO_BACK.equals(eventType)) {
            dismissAllowingStateLoss();
        }
    }

    private boolean isShowSmartRating() {
        // Returns true only when a send set a role and the manager actually displayed a prompt.
        // The role is then cleared, so the prompt shows once per send.
        if (mSmartRatingRole != null && SmartRatingManager.INSTANCE.displayAfterRating(getFragmentManager(), mSmartRatingRole, SmartRatingManager.RatingFromAction.QA)) {
            mSmartRatingRole = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isKeyboardShowed() {
        // Lets the gesture handling in the base dialog defer to an open keyboard.
        return mKeyboardStateChangeListener.isOpen();
    }

    @Override
    public boolean isScrollTop() {
        // True only when the first row is fully visible, so a partly scrolled list counts as not
        // at the top.
        return mLayoutManager != null && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public boolean isScrollBottom() {
        // True only when the last adapter row is fully visible.
        return mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 1;
    }

    /**
     * Called once, from onDismiss, with the final isParentNeedToRefresh value.
     */
    public interface OnListingQAItemDialogDismissListener {
        void onListingQAItemDialogDismiss(ListingQaUpdateAction action);
    }
}
