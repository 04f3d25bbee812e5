/*
 * Shows a modal dialog where the current user rates the other party of an auction order and reads
 * the rating history both parties have left. The order comes either as an argument or from a view
 * model that loads it by id. Each loaded order is followed by a chained order-info and rating-info
 * request whose result builds an OrderManager; setContent then fills the history, the title and
 * the rating controls from that manager. The user picks one of three rating icons and types or
 * picks a canned message, and the send button posts the rating to the API. Success notifies a
 * weakly held listener and closes the dialog; failures go to a header alert or to shared error
 * handling.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.ui.OrbUriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRating;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository;
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.AucMessageArrowView;
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingPostDialogFragmentViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingPostDialogFragmentViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own taps, canned-message spinner choices, rating scroll-view state changes and
 * the save-canned-message checkbox. Most state is only usable after setContent has run: mViewType,
 * mTargetRoleString and mOrderManager stay null until an order and its detail have been applied.
 */
public class ECRatingPostDialogFragment extends ECModalDialogFragment
                implements View.OnClickListener,
                           AdapterView.OnItemSelectedListener,
                           RatingScrollView.OnStateChangeListener,
                           CompoundButton.OnCheckedChangeListener {

    /**
     * Also passed as the log tag to every ErrorHandleUtils.errorHandling call in this class.
     */
    public static final String TAG = "ECRatingPostDialogFragment";

    /**
     * Argument keys used by the two newInstance factories and read back in onCreate; either the id
     * and view type keys are set, or the order key is.
     */
    private static final String ARGUMENT_ORDER_ID = "orderId";
    private static final String ARGUMENT_VIEWTYPE = "viewType";
    private static final String ARGUMENT_ORDER = "order";

    /**
     * Bounds the canned-message list, which also holds the spinner hint at index 0. With the hint
     * plus 10 fetched messages the size is 11, so saving is refused; with the hint plus 9 the size
     * is 10, so one more may be saved.
     */
    private static final int MAX_CANNED_RATING_MESSAGES = 10;
    /**
     * Once the user's own rating count reaches this value, the history title says no more ratings
     * may be given, the icons get no click listener and isPostRatingDataReady returns false.
     */
    private static final int MAX_RATING_COUNT = 3;
    /**
     * Enforced by an InputFilter on the message field; the counter shows this value minus the
     * current length, so 20 typed characters show 105.
     */
    private static final int MAX_RATING_MESSAGE_LENGTH = 125;
    /**
     * The clickable span on the notice text runs from length minus 7 up to, but not including,
     * length minus 1. For a 40-character notice that is characters 33 to 38, leaving the last
     * character unlinked.
     */
    private static final int NOTICE_CLICKABLE_END_INDEX_OFFSET = 1;
    private static final int NOTICE_CLICKABLE_START_INDEX_OFFSET = 7;
    /**
     * Opened with ACTION_VIEW when the clickable part of the notice is tapped.
     */
    private static final String URL_RATING_POLICY = "https://help.example/kb/auction/SLN13850.html";

    /**
     * The user's current choice in this dialog; NONE means no icon is selected and blocks sending.
     * The int values match the 1 to 3 keys used to pick history icons in setContent, but
     * startPostRating maps the constants to AucRatingType by name, not by value.
     */
    public enum RatingType {
        NONE(0),
        POSITIVE(3),
        NEUTRAL(2),
        NEGATIVE(1);

        private int value = 0;

        RatingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    // Listener to call back onPostRatingSuccess().
    interface OnPostRatingSuccessListener {
        /**
         * Receives mIsPositiveSend, which the positive icon's click sets to true, after a
         * successful post.
         */
        void onPostRatingSuccess(boolean isPositive);
    }

    /**
     * Starts as the argument value and is overwritten in setContent by matching the current user
     * against the order's buyer and seller.
     */
    private ECConstants.OrderViewType mViewType;
    /**
     * Set only by the id-based factory; passed to the view model factory so it can load the order.
     */
    private String mOrderId;
    /**
     * Set from the order argument or by onOrderDetailFetched, and cleared to null when the fetched
     * order carries an error, which makes setContent and startPostRating return early.
     */
    private ECOrder mOrder;
    /**
     * Role label for the other party (seller when the user is the buyer, buyer otherwise),
     * inserted into the history title, header and hint strings.
     */
    private String mTargetRoleString;
    /**
     * Backing list of the spinner adapter: index 0 is the hint text added in onCreateView, and
     * fetched messages are appended after it.
     */
    private List<String> mCannedRatingMessages = new ArrayList<>();
    /**
     * Only ever non-NONE after setContent or a rating icon tap, both of which happen after
     * mOrderManager exists, so isPostRatingDataReady can reach mOrderManager without it being
     * null.
     */
    private RatingType mRatingType = RatingType.NONE;
    /**
     * Mirrors the message field's text via the TextWatcher; the spinner fills it indirectly by
     * setting the field's text.
     */
    private String mRatingMessage;
    /**
     * Becomes true when the positive icon is tapped and is reported to the success listener.
     */
    private boolean mIsPositiveSend = false;

    // Contains received order details and meta data.
    private OrderManager mOrderManager;
    // The current order detail of mOrder, which the order manager reads.
    @Nullable
    private AucOrderDetail mOrderDetail;
    /**
     * Created in onCreateView and attached to the header layout as an error banner;
     * handleMessageAlertError uses it for two specific error codes.
     */
    private MessageAlertUtils mMessageAlertUtils;

    // Listeners
    private WeakReference<OnPostRatingSuccessListener> mOnPostRatingSucceedListener;

    // ViewModel
    private RatingPostDialogFragmentViewModel mViewModel;

    // Views
    private LayoutInflater mInflater;
    /**
     * View references found in onCreateView; the rating icon click listeners are attached later in
     * setContent, not here.
     */
    private TextView mTitleTv;
    private ImageView mCancelIv;
    private ImageView mBackgroundIv;
    private LinearLayout mRatingHistoryLayout;
    private OrbUriImageView mTargetAvatarIv;
    private TextView mRatingHistoryTitleTv;
    private ScrollView mRatingHistorySv;
    private RatingScrollView mRatingSv;
    private TextView mRatingTitleTv;
    private ImageView mRatingPositiveIv;
    private ImageView mRatingNeutralIv;
    private ImageView mRatingNegativeIv;
    private TextView mRatingPostHeaderTv;
    private EditText mRatingMessageEt;
    private TextView mRatingMessageWordCounterTv;
    private CheckBox mInsertNewCannedRatingMessageCb;
    private TextView mRatingNoticeDetail;
    private LinearLayout mFooter;
    private Button    mSendBtn;
    /**
     * Visible until setContent hides it and reveals the background, history and rating views.
     */
    private View mLoaderView;
    /**
     * Created on the first send and reused; restoreSendState only hides it, and onDestroyView
     * dismisses it and drops the reference.
     */
    private ProgressDialog mProgressDialog;

    /**
     * If caller uses this function, we would fetch the order detail at first.
     */
    public static ECRatingPostDialogFragment newInstance(String orderId, ECConstants.OrderViewType viewType) {
        // Leaves ARGUMENT_ORDER unset, so onCreate reads a null order and the view model must load
        // it from orderId.
        ECRatingPostDialogFragment fragment = new ECRatingPostDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARGUMENT_ORDER_ID, orderId);
        args.putSerializable(ARGUMENT_VIEWTYPE, viewType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * If caller uses this function, we would use the order directly.
     */
    public static ECRatingPostDialogFragment newInstance(ECOrder order) {
        // Leaves the id and view type unset; setContent later derives the view type from which
        // party the current user is.
        ECRatingPostDialogFragment fragment = new ECRatingPostDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_ORDER, order);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, and the view model is later built with
        // null id, view type and order.
        Bundle args = getArguments();
        if (null == args) {
            return;
        }

        mOrderId = args.getString(ARGUMENT_ORDER_ID);
        // getSerializable is called twice; a missing key yields a null view type rather than a
        // cast of null.
        mViewType = (null == args.getSerializable(ARGUMENT_VIEWTYPE))
                    ?
                    null
                    :
                    (ECConstants.OrderViewType) args.getSerializable(ARGUMENT_VIEWTYPE);
        mOrder = args.getParcelable(ARGUMENT_ORDER);
    }

    /****************************
     * Lifecycle
     ****************************/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The current view's inflater is kept in mInflater so setContent can inflate one history
        // item per rating.
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.auc_fragment_rating_post_main, container, false);
        mInflater = inflater;

        mTitleTv = (TextView) fragmentView.findViewById(R.id.tv_rating_post_title);
        mCancelIv = (ImageView) fragmentView.findViewById(R.id.iv_rating_post_cancel);
        mCancelIv.setOnClickListener(this);
        mBackgroundIv = (ImageView) fragmentView.findViewById(R.id.iv_rating_post_background);
        mRatingHistoryLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_rating_post_history);
        mTargetAvatarIv = (OrbUriImageView) fragmentView.findViewById(R.id.iv_rating_post_history_avatar);
        mRatingHistoryTitleTv = (TextView) fragmentView.findViewById(R.id.tv_rating_post_history_title);
        mRatingHistorySv = (ScrollView) fragmentView.findViewById(R.id.sv_rating_post_history);
        mRatingSv = (RatingScrollView) fragmentView.findViewById(R.id.sv_rating_post);
        mRatingSv.setOnStateChangeListener(this);
        mRatingTitleTv = (TextView) fragmentView.findViewById(R.id.tv_rating_post_rating_title);
        mRatingPositiveIv = (ImageView) fragmentView.findViewById(R.id.iv_rating_post_positive);
        mRatingNeutralIv = (ImageView) fragmentView.findViewById(R.id.iv_rating_post_neutral);
        mRatingNegativeIv = (ImageView) fragmentView.findViewById(R.id.iv_rating_post_negative);
        mRatingPostHeaderTv = (TextView) fragmentView.findViewById(R.id.tv_rating_post_description_header);
        Spinner cannedRatingMessagesSpinner = (Spinner) fragmentView.findViewById(R.id.spinner_rating_post_canned_messages);
        // The hint must be added before the adapter is built, since the adapter wraps this same
        // list and onItemSelected treats index 0 as the hint.
        mCannedRatingMessages.add(getString(R.string.auc_rating_post_description_spinner_hint));
        ArrayAdapter<String> cannedRatingMessageAdapter = new ArrayAdapter<>(
                        fragmentView.getContext(),
                        R.layout.auc_spinner_canned_rating_messages,
                        R.id.tv_spinner_value,
                        mCannedRatingMessages);
        cannedRatingMessageAdapter.setDropDownViewResource(R.layout.auc_spinner_dropdown_canned_rating_messages);
        cannedRatingMessagesSpinner.setAdapter(cannedRatingMessageAdapter);
        cannedRatingMessagesSpinner.setOnItemSelectedListener(this);
        mRatingMessageEt = (EditText) fragmentView.findViewById(R.id.et_rating_post_message);
        // The length filter caps typed and pasted text at 125 characters, so the counter below
        // never goes negative.
        mRatingMessageEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_RATING_MESSAGE_LENGTH),
        });
        mRatingMessageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRatingMessageWordCounterTv.setText(Integer.toString(MAX_RATING_MESSAGE_LENGTH - s.length()));
                mRatingMessage = s.toString();
                mSendBtn.setEnabled(isPostRatingDataReady());
            }
        });
        mRatingMessageWordCounterTv = (TextView) fragmentView.findViewById(R.id.tv_rating_post_message_word_counter);
        // Starts at the full 125 because the field is empty when created.
        mRatingMessageWordCounterTv.setText(Integer.toString(MAX_RATING_MESSAGE_LENGTH));
        mInsertNewCannedRatingMessageCb = (CheckBox) fragmentView.findViewById(R.id.cb_rating_post_insert_new_canned_rating_message);
        mInsertNewCannedRatingMessageCb.setOnCheckedChangeListener(this);
        mRatingNoticeDetail = (TextView) fragmentView.findViewById(R.id.tv_rating_post_notice_detail);
        mFooter = (LinearLayout) fragmentView.findViewById(R.id.layout_rating_post_footer);
        mSendBtn = (Button) fragmentView.findViewById(R.id.btn_rating_post_send);
        mSendBtn.setOnClickListener(this);
        mLoaderView = fragmentView.findViewById(R.id.loader_rating_post_main);

        // Must run after mRatingSv and mRatingHistorySv are found, since it reads and changes both
        // views' layout params.
        adjustLayoutOfScrollableViews();

        // Initialize MessageAlertUtils and attach it to the header.
        mMessageAlertUtils = new MessageAlertUtils();
        mMessageAlertUtils.attachToView(fragmentView, R.id.layout_rating_post_header);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory gets whichever of id, view type and order onCreate found; new repository
        // instances are made here for the view model.
        RatingPostDialogFragmentViewModelFactory factory =
                        new RatingPostDialogFragmentViewModelFactory(
                                        mOrderId,
                                        mViewType,
                                        mOrder,
                                        new OrdersRepository(),
                                        new RatingRepository());
        // Scoped to this fragment, so the same view model and its LiveData survive view recreation
        // while the fragment lives.
        mViewModel = new ViewModelProvider(this, factory).get(RatingPostDialogFragmentViewModel.class);

        // Collect the order details.
        mViewModel.getOrderDetailLiveData().observe(
                        getViewLifecycleOwner(),
                        this::onOrderDetailFetched);

        // Collect the canned rating messages.
        mViewModel.getCannedRatingMessagesLiveData().observe(
                        getViewLifecycleOwner(),
                        this::onCannedRatingMessagesFetched);
    }

    /**
     * Dismisses rather than hides the dialog so it does not outlive the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismiss the progress dialog.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**********
     * Utilities
     **********/

    void adjustLayoutOfScrollableViews() {
        // Size the history scroll view and offset the rating scroll view by the header-only top margin.
        int MARGIN = mRatingSv.getHeadOnlyTopMargin();
        mRatingHistorySv.getLayoutParams().height = MARGIN;

        ((ViewGroup.MarginLayoutParams) mRatingSv.getLayoutParams()).setMargins(0, MARGIN, 0, 0);
    }

    /**
     * Sending needs a chosen rating, a non-empty message and fewer than three of the user's own
     * ratings. The NONE check comes first, so the manager is read only once a rating is chosen.
     */
    public boolean isPostRatingDataReady() {
        return (!RatingType.NONE.equals(mRatingType)) &&
                        !TextUtils.isEmpty(mRatingMessage) &&
                        (mOrderManager.getSelfRatingCount() < MAX_RATING_COUNT);
    }

    /**
     * Appended after the hint entry at index 0. The spinner adapter wraps this same list and is
     * told of the new entries.
     */
    private void onCannedRatingMessagesFetched(@NonNull List<String> cannedRatingMessages) {
        mCannedRatingMessages.addAll(cannedRatingMessages);
        Spinner cannedRatingMessagesSpinner = (Spinner) requireView().findViewById(R.id.spinner_rating_post_canned_messages);
        ((ArrayAdapter<?>) cannedRatingMessagesSpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Called by the order-detail LiveData. On error it clears mOrder and shows either a not-found
     * view for one specific code or the shared error handling. On success it stores the order and
     * starts the detail chain that ends in setContent.
     */
    private void onOrderDetailFetched(@NonNull ECOrder order) {

        if (null != order.getError()) {
            mOrder = null;

            if (ErrorHandleUtils.isErrorTarget(order.getError(), "15200008")) {
                showNoResultView(true, getString(R.string.auc_error_order_detail_not_found), R.drawable.auc_vt_icon_dots);
            } else {
                ErrorHandleUtils.errorHandling(order.getError(), getActivity(), TAG);
            }
        } else {
            mOrder = order;
            // The order manager works on the current order detail (the order with its rating
            // info, which is optional), read for the same order id; the content is set once it
            // arrives.
            final String orderId = order.getId();
            // The rating-info request starts only after order info succeeds. A rating-info failure
            // still gives a detail with null rating info, while an order-info failure reaches the
            // error consumer and setContent never runs. Results are observed on the main thread
            // because the handler touches views.
            final OrdersRepository ordersRepository = new OrdersRepository();
            compositeDisposable.add(RxSingleKt.<AucOrder>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ordersRepository.getOrderInfo(orderId, null, false, continuation))
                    .flatMap(aucOrder -> RxSingleKt.<AucOrderRatingInfo>rxSingle(EmptyCoroutineContext.INSTANCE,
                                    (scope, continuation) -> ordersRepository.getOrderRatingInfo(orderId, continuation))
                            .map(ratingInfo -> new AucOrderDetail(aucOrder, ratingInfo, null))
                            .onErrorReturn(e -> new AucOrderDetail(aucOrder, null, null)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onOrderRatingDetailFetched, e -> ErrorHandleUtils.errorHandling(e, getActivity(), TAG)));
        }
    }

    /**
     * Late results after the fragment is no longer valid are dropped, so setContent never touches
     * views that are gone.
     */
    private void onOrderRatingDetailFetched(@NonNull AucOrderDetail orderDetail) {
        if (!isFragmentValid()) {
            return;
        }
        mOrderDetail = orderDetail;
        setContent();
    }

    /** The ecid of the other party of the order. */
    @Nullable
    private String getOtherEcid() {
        if (mOrder == null || mViewType == null) {
            return null;
        }
        return ECConstants.OrderViewType.BUYER.equals(mViewType)
                ? (mOrder.getSeller() == null ? null : mOrder.getSeller().getId())
                : (mOrder.getBuyer() == null ? null : mOrder.getBuyer().getId());
    }

    /** The side the other party of the order views it from. */
    @Nullable
    private ECConstants.OrderViewType getOtherViewType() {
        if (mViewType == null) {
            return null;
        }
        return ECConstants.OrderViewType.BUYER.equals(mViewType) ? ECConstants.OrderViewType.SELLER : ECConstants.OrderViewType.BUYER;
    }

    /**
     * Builds the dialog's content from mOrder and mOrderDetail and must run on the main thread. It
     * settles the view type, builds the OrderManager, fills the title, avatar, history and rating
     * controls, then sets the send button state.
     */
    private void setContent() {

        if (null == mOrder) {
            return;
        }

        // Judge the ViewType of the target order manually since we may load the order via
        // orderId, and the viewType is unknown at the moment.
        if (null != mOrder.getBuyer() && ECAccountManager.getInstance().isCurrentUser(mOrder.getBuyer().getId())) {
            mViewType = ECConstants.OrderViewType.BUYER;
            mTargetRoleString = getString(R.string.auc_seller);
        } else if (null != mOrder.getSeller() && ECAccountManager.getInstance().isCurrentUser(mOrder.getSeller().getId())) {
            mViewType = ECConstants.OrderViewType.SELLER;
            mTargetRoleString = getString(R.string.auc_buyer);
        }

        // The viewType should not be null here.
        if (null == mViewType) {
            return;
        }

        // Stop LoaderView and Show Rating Views.
        mBackgroundIv.setVisibility(View.VISIBLE);
        mRatingHistoryLayout.setVisibility(View.VISIBLE);
        mRatingSv.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);

        // Either part of the detail may be null: mOrderDetail is null if setContent runs before
        // the detail chain finishes, and the rating info is null when its request failed.
        mOrderManager = new OrderManager(mOrderDetail == null ? null : mOrderDetail.getOrder(), mViewType,
                mOrderDetail == null ? null : mOrderDetail.getOrderRatingInfo());
        int selfRatingCount = mOrderManager.getSelfRatingCount();
        int otherRatingCount = mOrderManager.getOtherRatingCount();
        mTitleTv.setText(mOrderManager.getRatingTitle());

        // The default icon shows first and is replaced only if the other party has a non-empty
        // avatar URI.
        mTargetAvatarIv.setImageResource(R.drawable.auc_icon_default);
        switch (mViewType) {
            case BUYER:
                if (null != mOrder.getSeller() && !TextUtils.isEmpty(mOrder.getSeller().getAvatar())) {
                    mTargetAvatarIv.loadUri(mOrder.getSeller().getAvatar());
                }
                break;
            case SELLER:
                if (null != mOrder.getBuyer() && !TextUtils.isEmpty(mOrder.getBuyer().getAvatar())) {
                    mTargetAvatarIv.loadUri(mOrder.getBuyer().getAvatar());
                }
                break;
        }

        // Exactly three own ratings selects the cannot-rate title; otherwise one of four titles is
        // chosen from whether each side's count is zero, e.g. self 1 and other 0 gives the
        // other-not-rating title.
        if (selfRatingCount == MAX_RATING_COUNT) {
            mRatingHistoryTitleTv.setText(getString(R.string.auc_rating_post_history_title_cannot_rating));
        } else {
            if (selfRatingCount == 0 && otherRatingCount == 0) {
                mRatingHistoryTitleTv.setText(getString(R.string.auc_rating_post_history_title_no_rating, mTargetRoleString));
                // Centered
                FrameLayout.LayoutParams ratingHistoryLayoutLP = (FrameLayout.LayoutParams) mRatingHistoryLayout.getLayoutParams();
                // Only the no-ratings title centers the history block inside its FrameLayout; the
                // other cases keep the layout's gravity.
                ratingHistoryLayoutLP.gravity = Gravity.CENTER;
                mRatingHistoryLayout.setLayoutParams(ratingHistoryLayoutLP);
            } else if (selfRatingCount > 0 && otherRatingCount == 0) {
                mRatingHistoryTitleTv.setText(getString(R.string.auc_rating_post_history_title_other_not_rating, mTargetRoleString));
            } else if (selfRatingCount == 0 && otherRatingCount > 0) {
                mRatingHistoryTitleTv.setText(getString(R.string.auc_rating_post_history_title_self_not_rating, mTargetRoleString));
            } else if (selfRatingCount > 0 && otherRatingCount > 0) {
                mRatingHistoryTitleTv.setText(getString(R.string.auc_rating_post_history_title_both_rating));
            }
        }

        List<ECOrderRating> otherOrderRatings = mOrder.getRatings();
        // Each rating with comments becomes one inflated item appended to the history layout;
        // ratings with no comments are skipped, so get(0) below always has an entry.
        if (!ArrayUtils.isEmpty(otherOrderRatings)) {
            for (ECOrderRating otherOrderRating : otherOrderRatings) {
                if (ArrayUtils.isEmpty(otherOrderRating.getComments())) {
                    continue;
                }

                LinearLayout otherOrderRatingView =
                                (LinearLayout)mInflater.inflate(
                                                R.layout.auc_listitem_rating_post_history_rating,
                                                mRatingHistoryLayout,
                                                false);

                LinearLayout ratingContentLayout =
                        (LinearLayout) otherOrderRatingView.findViewById(R.id.layout_listitem_rating_post_history_rating);
                View leftPlaceHolder =
                        otherOrderRatingView.findViewById(R.id.listitem_rating_post_history_rating_left_place_holder);
                AucMessageArrowView leftArrow =
                        (AucMessageArrowView) otherOrderRatingView.findViewById(R.id.iv_listitem_rating_post_history_rating_left_arrow);
                AucMessageArrowView rightArrow =
                        (AucMessageArrowView) otherOrderRatingView.findViewById(R.id.iv_listitem_rating_post_history_rating_right_arrow);
                View rightPlaceHolder =
                        otherOrderRatingView.findViewById(R.id.listitem_rating_post_history_rating_right_place_holder);
                TextView ownerTv = (TextView)otherOrderRatingView.findViewById(R.id.tv_listitem_rating_post_history_rating_owner);
                ImageView ratingTypeIv = (ImageView)otherOrderRatingView.findViewById(R.id.iv_listitem_rating_post_history_rating_type);
                TextView timestampTv = (TextView)otherOrderRatingView.findViewById(R.id.tv_listitem_rating_post_history_rating_timestamp);
                TextView ratingMessageTv = (TextView)otherOrderRatingView.findViewById(R.id.tv_listitem_rating_post_history_rating_message);

                // Whether the rating was written by the current user.
                boolean isSelfOrderRating =
                        ((otherOrderRating.getUserMode() == 0) && ECConstants.OrderViewType.BUYER.equals(mViewType))
                                ||
                        ((otherOrderRating.getUserMode() == 1) && ECConstants.OrderViewType.SELLER.equals(mViewType));

                // Transform rating message item view based on its ownership.
                if (isSelfOrderRating) {
                    rightPlaceHolder.setVisibility(View.GONE);
                    leftArrow.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)ratingContentLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ownerTv.setText(getString(R.string.auc_rating_post_history_rating_title_self));
                } else {
                    leftPlaceHolder.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)ratingContentLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    ownerTv.setText(getString(R.string.auc_rating_post_history_rating_title, mOrderManager.getOtherDisplayName()));
                }

                // Keys 1, 2 and 3 pick the history icon; any other type leaves the item layout's
                // default image.
                switch (otherOrderRating.getType()) {
                    case 1:
                        ratingTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_shower));
                        break;
                    case 2:
                        ratingTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_cloud_s));
                        break;
                    case 3:
                        ratingTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_sun));
                        break;
                }
                ECOrderRatingComment ratingContent = otherOrderRating.getComments().get(0);
                ratingMessageTv.setText(ratingContent.getContent());
                // Creation times are epoch seconds, shown as year/month/day only.
                timestampTv.setText(
                        TimesUtils.getFormatDateTimeStringFromEpochSecond(
                                ratingContent.getCreateTime(),
                                "yyyy/MM/dd"));

                // A reply is shown only when the rating is marked replied and has a second
                // comment. Its author is the opposite of the rating's author, so the owner labels
                // are swapped compared with the rating above.
                if (otherOrderRating.isReplied() && otherOrderRating.getComments().size() > 1) {
                    LinearLayout ratingReplyLayout = (LinearLayout) otherOrderRatingView.findViewById(R.id.layout_listitem_rating_post_history_rating_reply);
                    TextView ratingReplyOwnerTv = (TextView)ratingReplyLayout.findViewById(R.id.tv_listitem_rating_post_history_rating_reply_owner);
                    TextView ratingReplyTimestampTv = (TextView)ratingReplyLayout.findViewById(R.id.tv_listitem_rating_post_history_rating_reply_timestamp);
                    TextView ratingReplyMessageTv = (TextView)ratingReplyLayout.findViewById(R.id.tv_listitem_rating_post_history_rating_reply_message);

                    if (isSelfOrderRating) {
                        ratingReplyOwnerTv.setText(getString(R.string.auc_rating_post_history_reply_title, mOrderManager.getOtherDisplayName()));
                    } else {
                        ratingReplyOwnerTv.setText(getString(R.string.auc_rating_post_history_reply_title_self));
                    }
                    ECOrderRatingComment ratingReplyContent = otherOrderRating.getComments().get(1);
                    ratingReplyMessageTv.setText(ratingReplyContent.getContent());
                    ratingReplyTimestampTv.setText(
                            TimesUtils.getFormatDateTimeStringFromEpochSecond(
                                    ratingReplyContent.getCreateTime(),
                                    "yyyy/MM/dd"));
                    ratingReplyLayout.setVisibility(View.VISIBLE);
                }

                mRatingHistoryLayout.addView(otherOrderRatingView);
            }
        }

        mRatingTitleTv.setText(getString(R.string.auc_rating_post_rating_title, mOrderManager.getOtherDisplayName()));
        // Preselects the icon from the user's last rating; a string other than the three handled
        // ones leaves mRatingType unchanged.
        AucOrderRatingInfo.Rating lastSelfRating = mOrderManager.getSelfLastRating();
        if (null == lastSelfRating) {
            setRatingType(RatingType.NONE);
        } else {
            switch (lastSelfRating.getRating()) {
                case "negative":
                    setRatingType(RatingType.NEGATIVE);
                    break;
                case "neutral":
                    setRatingType(RatingType.NEUTRAL);
                    break;
                case "positive":
                    setRatingType(RatingType.POSITIVE);
                    break;
            }
        }

        // At the three-rating limit no listener is attached, so the icons stay inert and the
        // rating type cannot change from here.
        if (mOrderManager.getSelfRatingCount() < MAX_RATING_COUNT) {
            mRatingPositiveIv.setOnClickListener(this);
            mRatingNeutralIv.setOnClickListener(this);
            mRatingNegativeIv.setOnClickListener(this);
        }
        mRatingPostHeaderTv.setText(getString(R.string.auc_rating_post_description, mTargetRoleString));
        mRatingMessageEt.setHint(getString(R.string.auc_rating_post_description_hint, mTargetRoleString));
        String detail = getString(R.string.auc_rating_post_notice_detail);
        SpannableString detailSp = new SpannableString(detail);

        ClickableSpan clickableLearnMore = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                // The browser is opened only when PreferenceUtils.isEnableMonkey returns false.
                if (!PreferenceUtils.isEnableMonkey()) {
                    Intent ratingPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_RATING_POLICY));
                    startActivity(ratingPolicyIntent);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link color from the parent draw state but removes its
                // underline.
                ds.setUnderlineText(false);
            }
        };

        detailSp.setSpan(
            clickableLearnMore,
            detail.length() - NOTICE_CLICKABLE_START_INDEX_OFFSET,
            detail.length() - NOTICE_CLICKABLE_END_INDEX_OFFSET,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mRatingNoticeDetail.setText(detailSp);
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpan.
        mRatingNoticeDetail.setMovementMethod(LinkMovementMethod.getInstance());
        // Needed here because the message may already hold text typed or picked before the order
        // arrived.
        mSendBtn.setEnabled(isPostRatingDataReady());
    }

    /**
     * Stores the choice and shows exactly one highlighted icon for it; NONE, or any other value,
     * shows all three unhighlighted. It does not change the send button state.
     */
    private void setRatingType(RatingType type) {
        mRatingType = type;

        switch (mRatingType) {
            case POSITIVE:
                mRatingPositiveIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_positive_on));
                mRatingNeutralIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_normal));
                mRatingNegativeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_negative));
                break;
            case NEUTRAL:
                mRatingPositiveIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_positive));
                mRatingNeutralIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_normal_on));
                mRatingNegativeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_negative));
                break;
            case NEGATIVE:
                mRatingPositiveIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_positive));
                mRatingNeutralIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_normal));
                mRatingNegativeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_negative_on));
                break;
            default:
                mRatingPositiveIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_positive));
                mRatingNeutralIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_normal));
                mRatingNegativeIv.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_rating_negative));
                break;
        }
    }

    private void startPostRating() {
        // Quietly does nothing if any needed data is missing, including a user without a valid
        // ecid or an unknown other party.
        if (null == mOrder || null == mViewType || TextUtils.isEmpty(mOrder.getId())
                || mRatingType.equals(RatingType.NONE)
                || ECAccountManager.getInstance().withoutValidEcid()
                || TextUtils.isEmpty(mRatingMessage)
                || TextUtils.isEmpty(getOtherEcid()))
        {
            return;
        }

        // Make sure that the "current" rating is not the same as the old one.
        if (mOrderManager.containSameRatingMessage(mRatingMessage)) {
            ToastUtils.showToast(R.string.auc_rating_post_error_provide_same_rating_message);
            return;
        }

        FlurryTracker.logEvent("rating_send_click", new ECEventParams().withLinkName("give_rating"));

        // Disabled before the request so repeated taps cannot post twice; restoreSendState turns
        // it back on.
        mSendBtn.setEnabled(false);

        // Initialize progress dialog.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("");
            mProgressDialog.setMessage(getString(R.string.auc_rating_post_progress_title));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();

        /**
         * Save new canned rating message if:
         * 1. We haven't reached the limit
         * 2. User wants to save it.
         */

        if (mCannedRatingMessages.size() <= MAX_CANNED_RATING_MESSAGES && mInsertNewCannedRatingMessageCb.isChecked()) {
            mViewModel.saveAsCannedRatingMessage(mRatingMessage);
        }

        // Results are delivered on the main thread because the handlers update views.
        // The current API rates the order itself (the other party follows from the order).
        final String orderId = mOrder.getId();
        // NONE was excluded by the guard above, so the final Negative branch is reached only for
        // NEGATIVE.
        final AucRatingType ratingType = RatingType.POSITIVE.equals(mRatingType) ? AucRatingType.Positive
                : RatingType.NEUTRAL.equals(mRatingType) ? AucRatingType.Neutral : AucRatingType.Negative;
        final String ratingMessage = mRatingMessage;
        final Disposable postNewRatingSub = RxSingleKt.<Response<Unit>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.INSTANCE.postRatingForOrder(orderId, ratingType, ratingMessage, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> restoreSendState())
                .subscribe(
                        this::handlePostRatingResult,
                        this::handlePostRatingError);
        compositeDisposable.add(postNewRatingSub);
    }

    /**
     * Hides the dialog instead of dismissing it so startPostRating can show the same instance
     * again.
     */
    private void restoreSendState() {
        mSendBtn.setEnabled(true);
        if (null != mProgressDialog) {
            mProgressDialog.hide();
        }
    }

    /**
     * Any response reaching this handler with a non-2xx status gets the common error; a successful
     * one notifies the listener if it is still reachable, shows a toast, may show a notification
     * prompt, then closes the dialog.
     */
    private void handlePostRatingResult(Response<Unit> postRatingResult) {
        if (postRatingResult.isSuccessful()) {
            if (null != mOnPostRatingSucceedListener && null != mOnPostRatingSucceedListener.get()) {
                mOnPostRatingSucceedListener.get().onPostRatingSuccess(mIsPositiveSend);
            }
            ToastUtils.showToast(R.string.auc_rating_post_succeed_toast);

            // Show dialog if needed.
            NotificationLauncher.showDialogIfNeeded(getActivity(), NotificationLauncher.ActionType.Rating.INSTANCE);

            // dismissAllowingStateLoss lets the dialog close even if the host state has already
            // been saved.
            dismissAllowingStateLoss();
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }
    }

    /**
     * Only ApiRequestException carries the server's error list to the header banner path; any
     * other failure gets the common error.
     */
    private void handlePostRatingError(Throwable throwable) {

        if (throwable instanceof ApiRequestException) {
            handleMessageAlertError(((ApiRequestException)throwable).getErrors());
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }
    }

    /**
     * Falls back to the shared handler when the banner is not set up. Two error codes show their
     * text in the header banner, which keeps the dialog open; all other codes go to the shared
     * handler.
     */
    private void handleMessageAlertError(@Nullable List<ECError> errors) {

        if (null == mMessageAlertUtils) {
            ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
            return;
        }

        switch (ErrorHandleUtils.getFirstErrorCode(errors)) {
            // 評價尚未下放
            case "23110003":
                mMessageAlertUtils.show(getString(R.string.auc_error_rating_not_ready));
                break;
            // 超過評價期限
            case "23110004":
                mMessageAlertUtils.show(getString(R.string.auc_error_pass_rating_duration));
                break;
            default:
                ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
                break;
        }
    }
    /****************************
     * Interface Implementations
     ****************************/
    @Override
    public void onClick(View view) {
        // The rating icons only reach here after setContent has attached their listeners. Each one
        // also switches the scroll view to CONTENT_ONLY, which shows the footer through
        // onStateChange.
        int viewId = view.getId();
        if (viewId == R.id.iv_rating_post_cancel) {
            dismiss();
        } else if (viewId == R.id.iv_rating_post_positive) {
            setRatingType(RatingType.POSITIVE);
            mRatingSv.changeState(RatingScrollView.STATE.CONTENT_ONLY);
            mIsPositiveSend = true;
        } else if (viewId == R.id.iv_rating_post_neutral) {
            setRatingType(RatingType.NEUTRAL);
            mRatingSv.changeState(RatingScrollView.STATE.CONTENT_ONLY);
        } else if (viewId == R.id.iv_rating_post_negative) {
            setRatingType(RatingType.NEGATIVE);
            mRatingSv.changeState(RatingScrollView.STATE.CONTENT_ONLY);
        } else if (viewId == R.id.btn_rating_post_send) {
            // A positive rating is refused while the payment has status 4 or 3.
            if(mOrder != null && mOrder.getPayment() != null && mRatingType.equals(RatingType.POSITIVE)
                    && (mOrder.getPayment().getStatus() == 4
                            ||
                            mOrder.getPayment().getStatus() == 3))
            {
                ToastUtils.showToast(R.string.auc_error_rating_order_canceled);
            } else {
                startPostRating();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Position 0 is the hint, so choosing it clears the message. Both branches call setText, which
     * triggers afterTextChanged and so updates mRatingMessage, the counter and the send button.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View itemSelectedView, int itemPosition, long itemId) {
        // The first item is the hint; any other item fills in the message.
        if (R.id.spinner_rating_post_canned_messages == spinner.getId()) {
            if (itemPosition > 0) {
                mRatingMessageEt.setText((String) spinner.getItemAtPosition(itemPosition));
            } else {
                mRatingMessageEt.setText("");
            }
        }
    }

    @Override
    public void onStateChange(RatingScrollView.STATE state) {
        switch (state) {
            default:
                mRatingMessageEt.clearFocus();
                mFooter.setVisibility(View.GONE);
                break;
            case CONTENT_ONLY:
            case HEADER_TOP:
                mFooter.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Refuses a check once the list, hint included, has more than 10 entries.
        // setChecked(false) calls this method again with false, which does nothing.
        if (R.id.cb_rating_post_insert_new_canned_rating_message == buttonView.getId()) {
            if (mCannedRatingMessages.size() > MAX_CANNED_RATING_MESSAGES &&
                isChecked)
            {
                ToastUtils.showToast(R.string.auc_rating_post_over_max_canned_rating_message);
                mInsertNewCannedRatingMessageCb.setChecked(false);
            }
        }
    }

    /****************************
     * Listener Settings
     ****************************/
    public void setOnPostRatingSuccessListener(OnPostRatingSuccessListener onPostRatingSucceedListener) {
        // A weak reference, so this fragment does not keep the listener alive; once it is
        // collected, handlePostRatingResult skips the callback. A null listener gives a reference
        // whose get() is null and is skipped the same way.
        mOnPostRatingSucceedListener = new WeakReference<>(onPostRatingSucceedListener) ;
    }
}
