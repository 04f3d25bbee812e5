/*
 * Shows one order's rating in a dialog: the peer's name, the item images, the first rating comment
 * with its date and type icon. The user can post a single reply to it. One factory passes ready
 * rating data plus the user's ecid; the other passes only an order id. In that case the view model
 * emits an order, and onOrderDetailFetched loads its order and rating info before building the
 * ratings. mStatus and the shared mRatingComment drive the reply flow: startReplying shows the
 * reply dimmed at once, and the request result sets REPLY_SUCCESS or REPLY_FAIL before
 * refreshLayouts redraws the reply row and footer. Views bound in onCreateView must exist before
 * any data callback calls setLayout.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECListing;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment;
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase;
import com.yahoo.mobile.client.android.ecauction.models.ECRatings;
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository;
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.util.ECRatingsHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingDetailDialogFragmentViewModel;
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingDetailDialogFragmentViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ECRatingDetailDialogFragment extends ECModalDialogFragment {
    public static final String TAG = "ECRatingDetailDialogFragment";
    /**
     * Delay in milliseconds passed to postDelayed in setLayout before focusReplyInput runs.
     */
    private static final int FRAGMENT_ENTERING_ANIMATION_TIME = 400;

    /**
     * Maximum reply length, enforced by the LengthFilter and used for the remaining-character
     * counter.
     */
    private static final int REPLY_LIMIT = 125;

    /**
     * NON_REPLY and REPLY_FAIL are the only states in which startReplying sends a request;
     * REPLYING and REPLY_SUCCESS make it a no-op.
     */
    public enum ReplayStatus {NON_REPLY, REPLYING, REPLY_SUCCESS, REPLY_FAIL}

    private ECConstants.OrderViewType mUserMode;
    private String mEcid;
    private ECRatings mRatingItemData;
    private ViewGroup mRatingCommentViewGroup;
    private ViewGroup mFooterViewGroup;
    private Button mConfirmBtn;
    private EditText mReplyEt;
    private TextView mWordCountView;
    private ImageView mCancelIv;
    private MessageAlertUtils mMessageAlertUtils;
    private ReplayStatus mStatus;

    /**
     * Single reply object for this dialog. It is filled by startReplying, or taken from comments
     * index 1 when the order was already replied, and appended to the comments on success.
     */
    private ECOrderRatingComment mRatingComment;
    /**
     * Assigned when a reply request starts and set back to null only in onDestroyView, so while it
     * is non-null the confirm button stays disabled.
     */
    private Disposable mReplyRatingDisposable;

    private ViewGroup mBody;
    private View mRootView;
    private View mLoadingLayout;

    private DialogInterface.OnDismissListener mListener;

    /**
     * Set only by the order-id factory and handed to the view model factory, which then emits
     * order detail instead of rating data.
     */
    private String mOrderid;

    private void setRatingItemData(@NonNull ECRatings data) {
        mRatingItemData = data;
        setLayout();
    }

    /**
     * Runs delayed, so it rechecks isFragmentValid. It only opens the keyboard while no reply
     * exists yet.
     */
    private void focusReplyInput() {
        if (isFragmentValid() && mStatus == ReplayStatus.NON_REPLY) {
            mReplyEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Called from doFinally after either outcome, so the reply row and footer reflect the status
     * the result handlers just set.
     */
    private void refreshLayouts() throws Exception {
        updateRatingCommentLayout();
        updateFooterLayout();
    }

    /**
     * On success the reply is added to the rating data; on an unsuccessful HTTP response the
     * errors are read from the response body by ApiClient.
     */
    private void handleReplyResult(@NonNull Response<Unit> res) throws Exception {
        if (res.isSuccessful()) {
            mStatus = ReplayStatus.REPLY_SUCCESS;
            updateRatingItem();
        } else {
            mStatus = ReplayStatus.REPLY_FAIL;
            handleMessageAlertError(ApiClient.INSTANCE.getErrors(res));
        }
    }

    /**
     * mMessageAlertUtils is null before setLayout has run and after onDestroyView, so errors then
     * fall back to the generic handler. Three specific first-error codes show a string in the
     * in-dialog alert bar; any other code uses the generic handler.
     */
    private void handleMessageAlertError(final List<ECError> errors) {
        if (mMessageAlertUtils == null) {
            ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
            return;
        }
        switch (ErrorHandleUtils.getFirstErrorCode(errors)) {
            case "23110003":
                mMessageAlertUtils.show(getString(R.string.auc_error_rating_not_ready));
                break;
            case "23110004":
                mMessageAlertUtils.show(getString(R.string.auc_error_pass_rating_duration));
                break;
            case "23200001":
                mMessageAlertUtils.show(getString(R.string.auc_error_rating_reply_excced));
                break;
            default:
                ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
                break;
        }
    }

    /**
     * Covers transport or thrown errors, as opposed to unsuccessful responses handled in
     * handleReplyResult.
     */
    private void handleReplyFailure(@NonNull Throwable e) throws Exception {
        mStatus = ReplayStatus.REPLY_FAIL;
        ErrorHandleUtils.errorHandling(e, getActivity(), TAG);
    }

    /**
     * Leaves mEcid and mRatingItemData unset, so the dialog depends on the view model loading the
     * order; a reply sent from this instance records a null creator.
     */
    public static ECRatingDetailDialogFragment newInstance(@NonNull String orderid,
                                                           @NonNull ECConstants.OrderViewType userMode) {
        ECRatingDetailDialogFragment f = new ECRatingDetailDialogFragment();
        f.mOrderid = orderid;
        f.mUserMode = userMode;

        return f;
    }

    /**
     * One error code shows the not-found view; other errors go to the generic handler and leave
     * the dialog as it was.
     */
    private void onOrderDetailFetched(@NonNull ECOrder data) {
        if (data.getError() != null) {
            if (ErrorHandleUtils.isErrorTarget(data.getError(), "15200008")) {
                showNoResultView(true, getString(R.string.auc_error_order_detail_not_found),
                        R.drawable.auc_vt_icon_dots);
            } else {
                ErrorHandleUtils.errorHandling(data.getError(), getActivity(), TAG);
            }
        } else {
            // The ratings are built from the current order detail (the order with its rating
            // info, which is optional), read again for the fetched order's id.
            final String orderId = data.getId();
            final OrdersRepository ordersRepository = new OrdersRepository();
            // flatMap starts the rating-info call only after the order arrives. Its onErrorReturn
            // turns a rating-info failure into a detail with null rating info, while an order-info
            // failure reaches the subscriber's error handler.
            compositeDisposable.add(RxSingleKt.<AucOrder>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ordersRepository.getOrderInfo(orderId, null, false, continuation))
                    .flatMap(order -> RxSingleKt.<AucOrderRatingInfo>rxSingle(EmptyCoroutineContext.INSTANCE,
                                    (scope, continuation) -> ordersRepository.getOrderRatingInfo(orderId, continuation))
                            .map(ratingInfo -> new AucOrderDetail(order, ratingInfo, null))
                            .onErrorReturn(e -> new AucOrderDetail(order, null, null)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onOrderRatingsFetched, e -> ErrorHandleUtils.errorHandling(e, getActivity(), TAG)));
        }
    }

    /**
     * Comments index 0 is the rating itself; with isReplied and at least two comments, index 1 is
     * the existing reply, shown in the success state with the footer hidden.
     */
    private void onOrderRatingsFetched(@NonNull AucOrderDetail orderDetail) {
        if (!isFragmentValid()) {
            return;
        }
        mRatingItemData = ECRatingsHelper.createInstance(orderDetail, mUserMode);
        setLayout();
        if (mRatingItemData.isReplied() && mRatingItemData.getComments().size() > 1) {
            mStatus = ReplayStatus.REPLY_SUCCESS;
            mRatingComment = mRatingItemData.getComments().get(1);

            updateRatingCommentLayout();
            updateFooterLayout();
        }
    }

    /**
     * Fills the header from mRatingItemData and swaps the loader for the body. It runs on every
     * data emission and creates a new MessageAlertUtils each time.
     */
    private void setLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        mBody.setVisibility(View.VISIBLE);
        mFooterViewGroup.setVisibility(View.VISIBLE);

        TextView name = mRootView.findViewById(R.id.rating_list_comment_name);
        name.setText(ECRatingsHelper.getPeerDisplayName(mRatingItemData, mUserMode));

        ThreeViewImage previewItemImageView = mRootView.findViewById(R.id.rating_list_image);
        // Null listings, missing images and empty URLs are skipped, so the list may be shorter
        // than the listings or empty.
        ArrayList<String> images = new ArrayList<>();
        List<ECListing> orderListings = mRatingItemData.getListings();
        if (orderListings != null) {
            for (int imageIndex = 0; imageIndex < orderListings.size(); imageIndex++) {
                ECListing oneOrderListing = orderListings.get(imageIndex);
                if (oneOrderListing != null
                        && oneOrderListing.getSingleImage() != null
                        && !TextUtils.isEmpty(oneOrderListing.getSingleImage().getUrl())) {
                    images.add(oneOrderListing.getSingleImage().getUrl());
                }
            }
        }
        previewItemImageView.setImages(images, 1);

        TextView comment = mRootView.findViewById(R.id.rating_list_comment);
        TextView commentTime = mRootView.findViewById(R.id.rating_list_comment_time);
        List<ECOrderRatingComment> comments = mRatingItemData.getComments();
        // With no comments, the comment and time views keep their layout defaults.
        if (!ArrayUtils.isEmpty(comments)) {
            comment.setText(comments.get(0).getContent());
            // Create times are epoch seconds, formatted here as a calendar date.
            commentTime.setText(TimesUtils.getFormatDateTimeStringFromEpochSecond(
                    comments.get(0).getCreateTime(),
                    "yyyy/MM/dd"));
        }

        ImageView type = mRootView.findViewById(R.id.rating_list_type_icon);
        type.setVisibility(View.VISIBLE);
        // Only types 3, 2 and 1 set a drawable; any other value leaves the icon visible with
        // whatever the layout provides.
        switch (mRatingItemData.getType()) {
            case 3:
                type.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_sun));
                break;
            case 2:
                type.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_cloud_s));
                break;
            case 1:
                type.setImageDrawable(getResources().getDrawable(R.drawable.auc_icon_shower));
                break;
            default:
                break;
        }

        // Covers text already present in the field when data arrives after the view was built.
        mConfirmBtn.setEnabled(!TextUtils.isEmpty(mReplyEt.getText()));

        mMessageAlertUtils = new MessageAlertUtils();
        mMessageAlertUtils.attachToView(mRootView, R.id.layout_header);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        handler.postDelayed(() -> focusReplyInput(), FRAGMENT_ENTERING_ANIMATION_TIME);
    }

    /**
     * Called once from onCreateView, before any data is loaded.
     */
    private void setListener() {
        mReplyEt.addTextChangedListener(new TextWatcher() {
            public static final int LINE_TO_SHOW_WORD_COUNT = 3;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter appears from the third line on; for example 120 typed characters
                // shows 125 - 120 = 5.
                if (mReplyEt.getLineCount() >= LINE_TO_SHOW_WORD_COUNT) {
                    mWordCountView.setText(String.valueOf(REPLY_LIMIT - editable.toString().length()));
                    mWordCountView.setVisibility(View.VISIBLE);
                } else {
                    mWordCountView.setVisibility(View.GONE);
                }

                // Same rule as updateFooterLayout, applied only when isEnableMonkey is false:
                // enabled with text and no reply request started.
                if (!PreferenceUtils.isEnableMonkey()) {
                    mConfirmBtn.setEnabled(mReplyEt.length() > 0 && mReplyRatingDisposable == null);
                }
            }
        });
        // The filter truncates longer input, including pastes, so the counter never goes below
        // zero.
        mReplyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(REPLY_LIMIT)});
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startReplying(mReplyEt.getText().toString());
            }
        });

        // The row stays hidden until a reply exists, and updateRatingCommentLayout then keeps it
        // long-clickable only in REPLY_FAIL. The resend menu is therefore reachable only after a
        // failed reply.
        mRatingCommentViewGroup.setLongClickable(true);
        mRatingCommentViewGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.auc_rating_list_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {
                        // first item resends the failed reply
                        if (id == 0) {
                            // Resends the text kept in mRatingComment; startReplying accepts this
                            // because the status is REPLY_FAIL.
                            startReplying(mRatingComment.getContent());
                        }
                        d.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Sends the reply optimistically. The status gate blocks double posts while a request is
     * pending or after success. A missing peer id returns without changing state.
     */
    private void startReplying(@NonNull String replyComment) {
        if (!isFragmentValid()) {
            return;
        }

        if (ReplayStatus.NON_REPLY.equals(mStatus) || ReplayStatus.REPLY_FAIL.equals(mStatus)) {
            String targetID = "";
            // The peer is the seller in buyer mode and the buyer in seller mode; its id is only
            // checked for presence, not sent.
            if (ECConstants.OrderViewType.BUYER.equals(mUserMode)) {
                if (mRatingItemData.getSeller() != null) {
                    targetID = mRatingItemData.getSeller().getId();
                }
            } else if (ECConstants.OrderViewType.SELLER.equals(mUserMode)) {
                if (mRatingItemData.getBuyer() != null) {
                    targetID = mRatingItemData.getBuyer().getId();
                }
            }

            if (TextUtils.isEmpty(targetID)) {
                return;
            }

            FlurryTracker.logEvent("rating_send_click",
                    new ECEventParams().withLinkName("reply"));

            // The state and shared comment are set before the request so the dimmed reply row can
            // be drawn immediately.
            mStatus = ReplayStatus.REPLYING;
            Time now = new Time();
            now.setToNow();
            mRatingComment.setCreator(mEcid);
            mRatingComment.setContent(replyComment);
            // Converts milliseconds to epoch seconds, the unit getRelativeTimeString receives; for
            // example 12,345 ms becomes 12.
            mRatingComment.setCreateTime(now.toMillis(false) / 1000L);

            updateRatingCommentLayout();

            mReplyEt.clearFocus();
            // Clearing the text fires the text watcher, which hides the counter and disables the
            // confirm button.
            mReplyEt.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mReplyEt.getWindowToken(), 0);
            updateFooterLayout();

            // A request from an earlier failed attempt is disposed so its callbacks cannot
            // overwrite the new attempt's status.
            if (mReplyRatingDisposable != null) {
                mReplyRatingDisposable.dispose();
            }

            // Results are handled on the main thread. doFinally runs after the success or error
            // callback has set mStatus, so refreshLayouts draws the final state.
            mReplyRatingDisposable = new RatingRepository().replyRatingSingle(mRatingItemData.getOrderId(), replyComment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        refreshLayouts();
                    })
                    .subscribe(res -> {
                        handleReplyResult(res);
                    }, e -> {
                        handleReplyFailure(e);
                    });
        }
    }

    /**
     * Once a reply succeeded, the footer with the input is hidden, since only one reply is
     * allowed.
     */
    private void updateFooterLayout() {
        if (!PreferenceUtils.isEnableMonkey()) {
            mConfirmBtn.setEnabled(mReplyEt.length() > 0 && mReplyRatingDisposable == null);
        }

        mFooterViewGroup.setVisibility(ReplayStatus.REPLY_SUCCESS.equals(mStatus) ? View.GONE : View.VISIBLE);
    }

    /**
     * Appending puts the reply at comments index 1, the position onOrderRatingsFetched reads it
     * from. With an empty comment list nothing changes.
     */
    private void updateRatingItem() {
        if (!ArrayUtils.isEmpty(mRatingItemData.getComments())) {
            mRatingItemData.setReplied(true);
            mRatingItemData.getComments().add(mRatingComment);
        }
    }

    /**
     * Either mOrderid or mRatingItemData is set, depending on which factory created the fragment,
     * and the view model decides which live data emits. Observing with the view lifecycle owner
     * stops callbacks once the view is destroyed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final RatingDetailDialogFragmentViewModelFactory factory = new RatingDetailDialogFragmentViewModelFactory(
                mOrderid,
                mUserMode,
                mRatingItemData,
                new OrdersRepository()
        );

        final RatingDetailDialogFragmentViewModel viewModel = new ViewModelProvider(this,
                factory).get(RatingDetailDialogFragmentViewModel.class);

        viewModel.getRatingItemDataLiveData().observe(getViewLifecycleOwner(), data -> setRatingItemData(data));
        viewModel.getOrderDetailLiveData().observe(getViewLifecycleOwner(),
                data -> onOrderDetailFetched(data));
    }

    /**
     * Fixes the starting state and allocates the reply object before any view or data callback can
     * touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStatus = ReplayStatus.NON_REPLY;
        mRatingComment = new ECOrderRatingComment();
    }

    /**
     * Keeps the root view because setLayout looks up header views from it later. Listeners are
     * attached here, before data arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.auc_fragment_rating_detail, container, false);
        mBody = mRootView.findViewById(R.id.layout_rating);
        mReplyEt = mRootView.findViewById(R.id.et_reply);
        mWordCountView = mRootView.findViewById(R.id.tv_replay_count);
        mConfirmBtn = mRootView.findViewById(R.id.btn_confirm);
        mCancelIv = mRootView.findViewById(R.id.iv_cancel);
        mRatingCommentViewGroup = mRootView.findViewById(R.id.layout_reply);
        mFooterViewGroup = mRootView.findViewById(R.id.layout_footer);
        mLoadingLayout = mRootView.findViewById(R.id.loader_rating_detail);
        setListener();
        return mRootView;
    }

    /**
     * Disposing the pending reply keeps its callbacks off released views. Nulling the alert helper
     * routes later errors to the generic handler.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mMessageAlertUtils = null;
        if (mReplyRatingDisposable != null) {
            mReplyRatingDisposable.dispose();
            mReplyRatingDisposable = null;
        }
    }

    /**
     * Forwards dismissal to the listener registered through setListener(OnDismissListener), if
     * any.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
    }

    /**
     * Draws the reply row from mRatingComment: full opacity on success, 0.3 alpha while pending or
     * failed, hidden before any reply.
     */
    public void updateRatingCommentLayout() {
        switch (mStatus) {
            case REPLYING:
            case REPLY_SUCCESS:
            case REPLY_FAIL:
                mRatingCommentViewGroup.setLongClickable(ReplayStatus.REPLY_FAIL.equals(mStatus));
                mRatingCommentViewGroup.setAlpha(ReplayStatus.REPLY_SUCCESS.equals(mStatus) ? 1.0f : 0.3f);

                mRatingCommentViewGroup.setVisibility(View.VISIBLE);
                TextView name = mRatingCommentViewGroup.findViewById(R.id.tv_name);
                TextView comment = mRatingCommentViewGroup.findViewById(R.id.tv_comment);
                TextView commentTime = mRatingCommentViewGroup.findViewById(R.id.tv_time);

                name.setText(mRatingComment.getCreator());
                comment.setText(mRatingComment.getContent());
                commentTime.setText(TimesUtils.getRelativeTimeString(commentTime.getContext(),
                        mRatingComment.getCreateTime(), true));
                break;
            case NON_REPLY:
            default:
                mRatingCommentViewGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns null when ratings is null or its order id or the ecid is empty, so callers must
     * check the result.
     */
    public static ECRatingDetailDialogFragment newInstance(
            @NonNull ECRatings ratings,
            @NonNull ECConstants.OrderViewType userMode,
            @NonNull String ecid) {
        ECRatingDetailDialogFragment f = null;
        if (ratings != null && !TextUtils.isEmpty(ratings.getOrderId()) && !TextUtils.isEmpty(ecid)) {
            f = new ECRatingDetailDialogFragment();
            f.mRatingItemData = ratings;
            f.mUserMode = userMode;
            f.mEcid = ecid;
        }
        return f;
    }

    /**
     * Stores the listener that onDismiss forwards to.
     */
    public void setListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }
}
