/*
 * Runs one bargain negotiation dialog from first load to close. onViewCreated starts the
 * product-detail and bargain-list tasks and records their codes in mUnFinishedTasks. Each task
 * result comes back to onHandleMessage, which stores mProductDetail, mBargain and mBargainListing
 * and calls updateLayout; once product and listing are both known, updateLayout runs
 * onRequiredDataReady, onBargainListingReady and the one-shot doInitAction. Outgoing texts, prices
 * and stickers are kept in mMessageTasks by message stamp and echoed to the child message fragment
 * through BargainMessageEventListener, while images go through RxJava observables held in
 * mSubscriptions. Push notifications arrive in onNotify and EventBus events in onEvent; onCreate
 * subscribes to both, onDestroy unsubscribes, and onDestroyView detaches view listeners and
 * cancels pending work.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECStickerPickAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECWordSuggestionAdapter;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.datamanager.BargainPanelGenie;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.datamanager.SoundManager;
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.BargainPostObject;
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainListing;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainMessage;
import com.yahoo.mobile.client.android.ecauction.models.ECBargains;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECListingMainImage;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.ECRestApiPostResponse;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationBargain;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.CheckBargainPermissionTask;
import com.yahoo.mobile.client.android.ecauction.tasks.CreateBargainMessageTask;
import com.yahoo.mobile.client.android.ecauction.tasks.CreateBargainTask;
import com.yahoo.mobile.client.android.ecauction.tasks.FetchBargainListTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetProductItemTask;
import com.yahoo.mobile.client.android.ecauction.tasks.SetBargainMessagesReadTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BargainBar;
import com.yahoo.mobile.client.android.ecauction.ui.BargainBarThin;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ECNumberPicker;
import com.yahoo.mobile.client.android.ecauction.ui.ECRegularTriangleNoteView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTutorialDialog;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.KeyBoardUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction;
import rx.internal.util.ScalarSynchronousObservable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Modal panel for one bargain on one listing, seen as buyer or seller. Before a bargain exists it
 * shows a create form (quantity, start price, message); once one exists it shows the message
 * thread in a child fragment plus reply, price and accept or reject controls chosen from the
 * bargain status. Network work runs in tasks that report back through handler with the MSG_ codes
 * below, and the layout is rebuilt by updateLayout after each result.
 */
public class ECBargainPanelDialogFragment extends ECModalDialogFragment implements
        DialogInterface.OnKeyListener,
        View.OnClickListener,
        ECStickerPickAdapter.OnStickerPickClickListener,
        ECWordSuggestionAdapter.OnSuggestionItemClickListener,
        ECImageSelectionLoaderFragment.ImagePickerEventListener,
        KeyboardStateChangeListener.OnKeyboardStateChangeListener,
        ECNotificationManager.ECNotificationSubscriber,
        BargainBar.OnBargainActionClickListener {

    /**
     * Passed as the tag argument to ErrorHandleUtils.errorHandling in errorHandling and in the
     * bargain-fetch error branch.
     */
    private static final String TAG = ECBargainPanelDialogFragment.class.getSimpleName();

    /**
     * Bundle keys written by both newInstance overloads and read back in onCreate; the view type
     * and init action are stored as Serializable enums.
     */
    private static final String ARG_LISTING_ID = "arg_listing_id";
    private static final String ARG_VIEW_TYPE = "arg_view_type";
    private static final String ARG_DEAL_WITH_ECID = "arg_deal_with_ecid";
    private static final String ARG_INIT_ACTION = "init_action";
    /**
     * Amount the minus-fifty suggestion subtracts, and also the floor for it: a price of 120
     * becomes 70, while 40 is refused with a toast because 40 < 50.
     */
    private static final int DELTA_AMOUNT = 50;
    /**
     * Spacing in milliseconds between images sent by onSendClick; three picked paths are posted at
     * about 50, 100 and 150 ms after the click.
     */
    private static final int BATCH_SEND_IMAGE_DELAY = 50;

    /**
     * Sentinel price used in onSuggestionItemClick when the price box is empty and the listing has
     * no original price; each price suggestion then shows its alert toast instead of editing the
     * box.
     */
    private static final int NO_FETCH_PRICE = -1;
    /**
     * Prices with fewer digits than this are never rounded down; with 3 digits getDivider gives
     * 10, so 458 rounds to 450, while 85 only gets a toast.
     */
    private static final int MIN_ROUND_DOWN_DIGIT = 3;

    /**
     * Result codes given to each task as its callback and switched on in onHandleMessage.
     * MSG_FINISH_GET_PRODUCT_DETAIL and MSG_REFRESH_BARGAIN double as entries in mUnFinishedTasks
     * during the first load; MSG_REFRESH_BARGAIN and MSG_FETCH_BARGAIN share one handler branch,
     * but only the refresh code broadcasts BARGAIN_STATUS_UPDATE.
     */
    private static final int MSG_FINISHED_CREATE_BARGAIN = 1;
    private static final int MSG_REFRESH_BARGAIN = 2;
    private static final int MSG_ACCEPT_BARGAIN = 3;
    private static final int MSG_REJECT_BARGAIN = 4;
    private static final int MSG_POST_MESSAGE = 5;
    private static final int MSG_FINISH_GET_PRODUCT_DETAIL = 6;
    private static final int MSG_FETCH_BARGAIN = 7;
    private static final int MSG_FINISH_CHECK_BARGAIN_PERMISSION = 8;
    private static final int MSG_SET_BARGAIN_MESSAGE_READ = 9;

    /**
     * The two values mImgBtnStatus takes: in ICON_STICKER the reply picture button shows
     * mStickerIcon and the bargain bar is visible; in ICON_TEXT it shows icon_text and the sticker
     * grid replaces the bar. toggleImgBtnStatus flips between them.
     */
    private static final int ICON_STICKER = 0;
    private static final int ICON_TEXT = 1;

    /**
     * Action performed once by doInitAction the first time the required data is ready.
     * OPEN_NEW_BARGAIN also makes doRequiredTasks skip the bargain-list fetch, so the panel opens
     * straight on the create form.
     */
    public enum InitAction {
        MODIFY_PRICE,
        ACCEPT_PRICE,
        OPEN_NEW_BARGAIN,
        NONE
    }

    private @interface IMG_BTN_STATUS {
    }

    /**
     * Implemented by the child ECBargainPanelMessageFragment, which onBargainListingReady casts to
     * this type. The panel calls onSendingBargainMessage for every outgoing or notified message,
     * then onBargainMessageSentComplete or onBargainMessageSentError with that message's stamp as
     * the key once the server answers; onHideBargainMessages is called when resetting to the
     * create form.
     */
    public interface BargainMessageEventListener {
        void onHideBargainMessages();

        void onRefreshBargainMessage();

        void onSyncBargainMessage();

        void onSendingBargainMessage(ECBargainMessage bargainMessage);

        void onBargainMessageSentComplete(long key, int resourceId);

        void onBargainMessageSentError(long key);
    }

    /**
     * Selects the message, title and OK action built in createConfirmDialog. ASK_CHECKOUT and
     * ASK_PAYMENT also get a cancel action that closes the whole panel; the other types leave
     * cancel with no listener.
     */
    private enum ConfirmDialogType {
        CREATE,
        CANCEL,
        ACCEPT,
        ASK_CHECKOUT,
        ASK_PAYMENT,
        PRICE,
        SAMEPRICE,
    }

    /**
     * Hosts the child message fragment; it is hidden on the create form and while the price box is
     * being edited with the keyboard open.
     */
    private FrameLayout mContainer;
    private ImageView mPlaceHolderIv;
    private TextView mTitleTv;
    private ImageView mDeleteIv;
    private RecyclerView mSuggestionWordsRv;
    private ViewGroup mProductLayout;
    /**
     * Card around the quantity, price and message rows; setPostPanelVisibility hides the whole
     * card when all three rows are GONE.
     */
    private CardView mPostCardView;
    private ViewGroup mFooterLayout;
    /**
     * Accept and propose bar; it is also hidden while the sticker grid is open, see
     * toggleImgBtnStatus.
     */
    private BargainBar mBargainBarFooter;
    private ImageView mBargainSellerAction;
    private ImageView mBargainBuyerAction;
    private Button mFooterBtn;
    private ViewGroup mReplyViewGroup;
    private ImageView mReplyPictureIv;
    private EditText mReplyEt;
    private TextView mReplyConfirm;

    /**
     * True once a SetBargainMessagesReadTask has been started for the current unread messages.
     * Sending a reply, proposing a price, or accepting or rejecting starts the task only while
     * this is false; onNotify sets it back to false on a new message or offer so the next action
     * marks those as read.
     */
    private boolean mNeedSetBargainMessagesRead = false;

    /**
     * Maximum is set in onBargainListingReady to the smaller of stock and purchase limit.
     */
    private ECNumberPicker mQuantityPicker;
    private EditText mPostMsgEt;
    private EditText mPostPriceEt;
    private ViewGroup mPostNumberViewGroup;
    private ViewGroup mPostPriceViewGroup;
    private ViewGroup mPostMsgViewGroup;
    private TextView mPostPriceTitle;
    private BargainBarThin mBargainBarThin;

    private LoadingLayout mLoadingLayout;

    /**
     * Never empty: both newInstance overloads return null instead of a fragment when the listing
     * id is empty.
     */
    private String mListingId;
    /**
     * BUYER or SELLER; decides which offered price counts as this user's own and which as the
     * other side's in every price comparison.
     */
    private ECConstants.MY_AUCTION_VIEW_TYPE mViewType;
    /**
     * Counterpart id passed to the bargain fetch and to the child message fragment; onCreate falls
     * back to an empty string when the argument is absent.
     */
    private String mDealWithEcid;
    /**
     * Set back to null by doInitAction, so an initial action can fire at most once per fragment
     * instance.
     */
    private InitAction mInitAction;
    private ECWordSuggestionAdapter mWordSuggestionAdapter;
    private LinearLayout mGenieContainer;
    private ViewGroup mGenieRootViewGroup;
    private TextView mGenieTitleTv;
    private LinearLayout mGenieNotificationContainer;
    /**
     * Makes the genie panel pop up automatically at most once per fragment instance, whether it
     * shows the notification prompt or the auto-display text.
     */
    private boolean mBargainGenieAutoDisplayed = false;

    /**
     * Pending tasks are kept so onDestroyView can cancel them; onHandleMessage sets each field
     * back to null when its result arrives. A non-null mCreateBargainTask or mAcceptOrRejectTask
     * also blocks a second request of that kind.
     */
    private GetProductItemTask mGetProductItemTask;

    private FetchBargainListTask mFetchBargainListTask;
    private CheckBargainPermissionTask mCheckBargainPermissionTask;
    private CreateBargainTask mCreateBargainTask;
    private CreateBargainMessageTask mAcceptOrRejectTask;
    /**
     * Message-post tasks keyed by the stamp of the local message they send; the MSG_POST_MESSAGE
     * branch removes the entry by the key_stamp parameter, and onDestroyView cancels what remains.
     */
    private final LongSparseArray<CreateBargainMessageTask> mMessageTasks = new LongSparseArray<>();
    private ProgressDialog mProgressDialog;
    /**
     * Shared by the buyer, seller and send-image tutorials; each runnable overwrites the ones it
     * uses.
     */
    private ECTutorialDialog mTutorialDialogStp1;
    private ECTutorialDialog mTutorialDialogStp2;
    private ECTutorialDialog mTutorialDialogStp3;
    /**
     * Each runnable is created in onViewCreated only while its PreferenceUtils hint flag is still
     * set; onRequiredDataReady posts it at most once and then sets the field to null.
     */
    private Runnable mPostPriceRunnerable, mBuyerStp1Runnerable, mBuyerStp2Runnerable,
            mSellerRunnerable, mTutorialSendImageRunnable;

    private ECProductDetail mProductDetail;
    /**
     * First bargain from the latest fetch; null before a bargain exists and after
     * resetToCreateBargainLayout.
     */
    ECBargain mBargain;
    /**
     * The bargain's listing once a bargain exists, otherwise one built from mProductDetail for the
     * create form; together with mProductDetail it decides isRequiredDataReady.
     */
    private ECBargainListing mBargainListing;
    /**
     * State of the create form, kept in step with the quantity picker and the price and message
     * watchers; CreateBargainTask sends it as is.
     */
    private BargainPostObject mPostObj;
    /**
     * True after a fetch returned a bargain or creation succeeded; chooses between the create form
     * and the thread layout everywhere.
     */
    private boolean mIsBargainEstablished;

    /**
     * Result codes of the first-load tasks still in flight. The loading layout shows while it is
     * not empty, and an ECBargainListing is built from the product only once it empties, so a
     * listing from a fetched bargain is not overwritten.
     */
    private final Set<Integer> mUnFinishedTasks = new HashSet<>();

    private TextWatcher mReplyTextWatcher;
    private TextWatcher mPriceTextWatcher;
    private TextWatcher mPostMsgTextWatcher;
    private MessageAlertUtils mMessageAlertUtils;
    private View mRootView;
    /**
     * Weak reference to the child message fragment; onBargainListingReady adds a new child when it
     * is null or has been cleared.
     */
    private WeakReference<BargainMessageEventListener> mBargainMessageEventListener;
    /**
     * Set when the ESTABLISHED_WITHOUT_CHECKOUT layout is shown and consumed by the first
     * isShowSmartRating call that displays the rating prompt.
     */
    private boolean mSuccessShowSamrtRating = false;
    @IMG_BTN_STATUS
    private int mImgBtnStatus = ICON_STICKER;
    /**
     * Drawable shown on the reply picture button in ICON_STICKER state and as the highlight in the
     * send-image tutorial.
     */
    private int mStickerIcon;

    /**
     * Holds the image-post subscriptions so onDestroyView can unsubscribe them all at once.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Returns null for an empty listing id, so callers must check; the init action is stored as
     * NONE, which doInitAction does nothing for.
     */
    public static ECBargainPanelDialogFragment newInstance(
            String listingId,
            String dealWithEcid,
            ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        ECBargainPanelDialogFragment result = null;
        if (!TextUtils.isEmpty(listingId)) {
            result = new ECBargainPanelDialogFragment();
            Bundle b = new Bundle();
            b.putString(ARG_LISTING_ID, listingId);
            b.putSerializable(ARG_VIEW_TYPE, viewType);
            b.putString(ARG_DEAL_WITH_ECID, dealWithEcid);
            b.putSerializable(ARG_INIT_ACTION, InitAction.NONE);
            result.setArguments(b);
        }
        return result;
    }

    /**
     * Same as the other overload but stores the given init action; a null action leaves
     * mInitAction null in onCreate.
     */
    public static ECBargainPanelDialogFragment newInstance(
            String listingId,
            String dealWithEcid,
            ECConstants.MY_AUCTION_VIEW_TYPE viewType,
            InitAction initAction) {

        ECBargainPanelDialogFragment result = null;

        if (!TextUtils.isEmpty(listingId)) {
            result = new ECBargainPanelDialogFragment();
            Bundle b = new Bundle();
            b.putString(ARG_LISTING_ID, listingId);
            b.putSerializable(ARG_VIEW_TYPE, viewType);
            b.putString(ARG_DEAL_WITH_ECID, dealWithEcid);
            b.putSerializable(ARG_INIT_ACTION, initAction);
            result.setArguments(b);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always set by newInstance, so they are read without a null check.
        mListingId = getArguments().getString(ARG_LISTING_ID);
        // Created here rather than in onCreateView so the form state outlives view recreation; the
        // listing id is set again in onBargainListingReady.
        mPostObj = new BargainPostObject();
        mPostObj.setListingId(mListingId);

        mViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) getArguments()
                .getSerializable(ARG_VIEW_TYPE);

        mDealWithEcid = getArguments().getString(ARG_DEAL_WITH_ECID, "");

        if (getArguments().getSerializable(ARG_INIT_ACTION) != null) {
            mInitAction = (InitAction) getArguments().getSerializable(ARG_INIT_ACTION);
        }

        // Registers this as an ECNotificationSubscriber so onNotify receives bargain
        // notifications; paired with unSubscribe in onDestroy.
        ECNotificationManager.getInstance().subscribe(this);
        ECEventParams ev = new ECEventParams();
        // Only BUYER and SELLER add a content_type parameter; any other view type logs the event
        // without it.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            ev.putParam("content_type", (Object) "buyer");
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            ev.putParam("content_type", (Object) "seller");
        }
        FlurryTracker.logEvent("bargain_discussion_display", ev);

        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mStickerIcon = R.drawable.icon_plus_green;

        BargainPanelGenie.getInstance().enableAllInputDetect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view once per view creation; the fields are re-pointed each time
        // onCreateView runs.
        mRootView = inflater.inflate(R.layout.fragment_bargain_panel, container, false);
        mContainer = ViewUtils.findViewById(mRootView, R.id.fragment_container_bargain_panel);
        mPlaceHolderIv = ViewUtils.findViewById(mRootView, R.id.iv_blur_placeholder);
        mTitleTv = ViewUtils.findViewById(mRootView, R.id.tv_title);
        mDeleteIv = ViewUtils.findViewById(mRootView, R.id.iv_delete);
        mProductLayout = ViewUtils.findViewById(mRootView, R.id.layout_product);
        mBargainBarThin = ViewUtils.findViewById(mRootView, R.id.bargainbar_thin);
        mPostCardView = ViewUtils.findViewById(mRootView, R.id.cv_post);
        mPostNumberViewGroup = ViewUtils.findViewById(mRootView, R.id.layout_post_number_bg);
        mQuantityPicker = ViewUtils.findViewById(mRootView, R.id.number_picker_quantity);
        mPostPriceViewGroup = ViewUtils.findViewById(mRootView, R.id.layout_post_price_bg);
        mPostPriceTitle = ViewUtils.findViewById(mRootView, R.id.tv_post_price);
        mPostPriceEt = ViewUtils.findViewById(mRootView, R.id.et_post_price);
        mPostMsgViewGroup = ViewUtils.findViewById(mRootView, R.id.layout_post_msg);
        mPostMsgEt = ViewUtils.findViewById(mRootView, R.id.et_post_msg);
        mFooterLayout = ViewUtils.findViewById(mRootView, R.id.layout_footer);

        mBargainBarFooter = ViewUtils.findViewById(mRootView, R.id.bargainbar_footer);
        mBargainSellerAction = ViewUtils.findViewById(mBargainBarFooter, R.id.iv_seller_action);
        mBargainBuyerAction = ViewUtils.findViewById(mBargainBarFooter, R.id.iv_buyer_action);

        mFooterBtn = ViewUtils.findViewById(mRootView, R.id.btn_footer);
        mReplyViewGroup = ViewUtils.findViewById(mRootView, R.id.layout_reply);
        mReplyPictureIv = ViewUtils.findViewById(mRootView, R.id.iv_reply_picture);
        mReplyEt = ViewUtils.findViewById(mRootView, R.id.et_reply);
        mReplyConfirm = ViewUtils.findViewById(mRootView, R.id.tv_reply_confirm);
        mLoadingLayout = ViewUtils.findViewById(mRootView, R.id.layout_bargain_panel_loading);

        mMessageAlertUtils = new MessageAlertUtils();
        // The alert sits under the header view; updateErrorMsgLayout shows and hides it.
        mMessageAlertUtils.attachToView(mRootView, R.id.layout_header);

        mSuggestionWordsRv = ViewUtils.findViewById(mRootView, R.id.rv_suggestion);
        // Suggestion words scroll horizontally in one row above the footer.
        mSuggestionWordsRv.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGenieRootViewGroup = ViewUtils
                .findViewById(mRootView, R.id.bargain_genie_root_view_group);
        mGenieContainer = ViewUtils.findViewById(mRootView, R.id.bargain_genie_container);
        mGenieNotificationContainer = ViewUtils
                .findViewById(mRootView, R.id.bargain_genie_notification_container);
        mGenieTitleTv = ViewUtils.findViewById(mRootView, R.id.bargain_genie_text);

        // Only bound here; the adapter, stickers and grid layout are set up in onViewCreated.
        mStickerPickRv = ViewUtils.findViewById(mRootView, R.id.rv_sticker_picker);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetches only what is missing, so a view recreated while product and listing are still
        // held does not hit the network again.
        if (!isRequiredDataReady()) {
            doRequiredTasks();
        }

        // Runs at once so the loading layout appears while the tasks started above are pending.
        updateLayout();

        // The adapter is kept across view recreation; its click listener is attached here and
        // cleared in onDestroyView.
        if (mWordSuggestionAdapter == null) {
            mWordSuggestionAdapter = new ECWordSuggestionAdapter();
        }
        mSuggestionWordsRv.setAdapter(mWordSuggestionAdapter);
        mWordSuggestionAdapter.itemClickListener = this;

        // prepare post area
        mPostMsgEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // inject content
                if (hasFocus) {
                    mWordSuggestionAdapter.setWordType(1);
                    updateLayout();
                }
                mPostMsgViewGroup.setBackgroundResource(hasFocus ?
                        R.drawable.edit_text_underline_powderblue :
                        R.drawable.edit_text_underline);
            }
        });
        // Keeps mPostObj's message equal to the box after every edit, so createBargain sends what
        // is typed.
        mPostMsgTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPostObj.setMessage(s.toString());
            }
        };
        mPostMsgEt.addTextChangedListener(mPostMsgTextWatcher);

        mQuantityPicker.setNumberChangeListener(new ECNumberPicker.NumberChangeListener() {
            @Override
            public final void onNumberChanged(int quantity) {
                // Scales the typed total price with the quantity, using the old quantity still
                // held in mPostObj. Example: 300 for 2 items, moved to 3 gives 300 / 2 * 3 = 450;
                // 100 for 3 moved to 2 gives 66 after the float result is truncated.
                if (!TextUtils.isEmpty(mPostPriceEt.getText()) && quantity > 0 && mPostObj.getQuantity() > 0) {
                    int originPrice = Integer.parseInt((mPostPriceEt.getText()).toString());
                    int newPrice = (int) ((float) originPrice / mPostObj.getQuantity() * quantity);
                    mPostPriceEt.setText(String.valueOf(newPrice));
                    if (mPostPriceEt.isFocused()) {
                        mPostPriceEt.setSelection(mPostPriceEt.getText().length());
                    }
                }
                // Stored after the rescale because the rescale divides by the previous quantity.
                mPostObj.setQuantity(quantity);
            }

            @Override
            public final void onExceedMaxValue() {
                if (mProductDetail != null) {
                    if (mQuantityPicker.getMaxValue() == mProductDetail.getTotalQuantity()) {
                        ToastUtils.showToast(getString(R.string.bargain_panel_post_quantity_exceed_quantity_in_stock));
                    } else if (Boolean.TRUE.equals(mProductDetail.isPurchaseLimitSet())) {
                        if (mQuantityPicker.getMaxValue() == mProductDetail.getPurchaseLimit()) {
                            ToastUtils.showToast(getString(R.string.bargain_panel_post_quantity_exceed_purchase_limit));
                        }
                    }
                }
            }
        });

        // Focusing the price box switches suggestions to type 0, the price shortcuts handled in
        // onSuggestionItemClick.
        mPostPriceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // inject content
                if (hasFocus) {
                    mWordSuggestionAdapter.setWordType(0);
                    updateLayout();
                }
                mPostPriceViewGroup.setBackgroundResource(hasFocus ?
                        R.drawable.edit_text_underline_powderblue :
                        R.drawable.edit_text_underline);
            }
        });
        mPriceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // check starting with "0" // 09
                if (s.toString().startsWith("0")) {
                    mPostPriceEt.setText(s.toString().substring(1));
                } else {
                    // cap the price at 3000000
                    if (s.length() > 0 && Integer.parseInt(s.toString()) > 3000000) {
                        ToastUtils.showToast(getString(R.string.bargain_panel_post_price_too_large));
                        mPostPriceEt.setText("3000000");
                    }
                    mPostPriceEt.setSelection(mPostPriceEt.getText().length());
                    mPostObj.setPrice(mPostPriceEt.getText().toString());
                }
                // The footer button state is recomputed after every price edit, since
                // isConfirmButtonEnabled depends on the price text.
                mFooterBtn.setEnabled(isConfirmButtonEnabled());
            }
        };
        mPostPriceEt.addTextChangedListener(mPriceTextWatcher);

        ViewUtils.findViewById(view, R.id.iv_cancel).setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);

        // Watches global layout changes to detect the soft keyboard; removed and destroyed in
        // onDestroyView.
        mKeyboardStateChangeListener = new KeyboardStateChangeListener(mRootView, this);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardStateChangeListener);

        mFooterBtn.setEnabled(isConfirmButtonEnabled());
        mFooterBtn.setOnClickListener(this);
        mBargainBarFooter.setOnBargainActionClickListener(this);
        mReplyConfirm.setOnClickListener(this);
        mReplyPictureIv.setOnClickListener(this);
        mReplyPictureIv.setImageDrawable(ContextCompat
                .getDrawable(ECAuctionApplication.getAppContext(), mStickerIcon));
        // The send button is enabled only while the reply has at least one character.
        mReplyTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mReplyConfirm.setEnabled(s.length() > 0);
            }
        };
        mReplyEt.addTextChangedListener(mReplyTextWatcher);
        // Hint text differs for buyers and sellers; any view type other than BUYER gets the seller
        // hint.
        mReplyEt.setHint(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                getString(R.string.bargain_reply_hint_buyer) :
                getString(R.string.bargain_reply_hint_seller));
        mReplyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, or a missing bargain or status, leaves suggestions and layout
                // untouched.
                if (!hasFocus
                        || mBargain == null
                        || mBargain.getStatusEnum() == null) {
                    return;
                }

                // Maps status to suggestion word type: a buyer during an open price round gets 2,
                // a seller gets 3, and both established-but-unfinished states give 4.
                // onSuggestionItemClick appends all three to the reply text.
                int input_type;
                ECBargainHelper.BargainStatus bargainStatus = mBargain.getStatusEnum();
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)
                        && (bargainStatus.equals(ECBargainHelper.BargainStatus.POST_PRICE_BY_BUYER)
                        || bargainStatus.equals(ECBargainHelper.BargainStatus.POST_PRICE_BY_SELLER))) {
                    input_type = 2;

                } else if ((bargainStatus.equals(ECBargainHelper.BargainStatus.POST_PRICE_BY_BUYER)
                        || bargainStatus.equals(ECBargainHelper.BargainStatus.POST_PRICE_BY_SELLER))) {
                    input_type = 3;

                } else if ((bargainStatus.equals(ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_CHECKOUT)
                        || bargainStatus.equals(ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_PAYMENT))) {
                    input_type = 4;

                } else {
                    input_type = 5;
                }
                // 5 means no suggestion words for this status
                if (input_type != 5) {
                    mWordSuggestionAdapter.setWordType(input_type);
                }

                // Redraws so the suggestion row appears now that the reply box has focus and the
                // keyboard may be open.
                updateLayout();
            }
        });
        ViewUtils.findViewById(mRootView, R.id.bargain_genie_close_btn)
                .setOnClickListener(this);
        ViewUtils.findViewById(mRootView, R.id.bargain_genie_turn_on_notification_btn)
                .setOnClickListener(this);

        // Sticker ids come from a typed array; an entry without a resource falls back to rd001,
        // and the array is recycled after reading.
        ECStickerPickAdapter adapter = new ECStickerPickAdapter();
        mStickerPickRv.setAdapter(adapter);
        adapter.stickerIds = new ArrayList<>();
        TypedArray iconPreviews = ECAuctionApplication.getAppContext().getResources()
                .obtainTypedArray(R.array.stickers_pick_preview);
        if (iconPreviews != null && iconPreviews.length() > 0) {
            int count = iconPreviews.length();
            for (int i = 0; i < count; i++) {
                adapter.stickerIds.add(iconPreviews.getResourceId(i, R.drawable.rd001));
            }
            iconPreviews.recycle();
        }
        adapter.notifyDataSetChanged();
        mStickerPickRv.setHasFixedSize(true);

        // Grid column count comes from resources so it can differ per configuration.
        int column_count = getResources().getInteger(R.integer.sticker_columns);
        mStickerPickRv.setLayoutManager(new GridLayoutManager(getActivity(), column_count));
        adapter.clickListener = this;

        // Each tutorial block below builds its runnable only while its PreferenceUtils hint flag
        // is set; the dismiss listener clears that flag so the hint is not shown again.
        if (PreferenceUtils.isNeedShowBargainHintAnimation(1)) {
            mPostPriceRunnerable = new Runnable() {
                @Override
                public void run() {
                    // tutorialPositionCal returns an int array; entries 0 and 1 place the note
                    // and, where used, entries 2 and 3 place the highlighted copy of the view.
                    // This note is moved down by common_margin_l below the price box.
                    int[] coordinate = ViewUtils.tutorialPositionCal(mPostPriceEt, getDialog(), true);
                    mTutorialDialogStp3 = ECTutorialDialog.newInstance(
                            ECRegularTriangleNoteView.TrianglePosition.topLeft,
                            getString(R.string.bargain_tutorial_buyer_step3_title),
                            getString(R.string.bargain_tutorial_buyer_step3_content),
                            coordinate[0],
                            coordinate[1] + getResources().getDimensionPixelSize(R.dimen.common_margin_l),
                            11);

                    mTutorialDialogStp3.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PreferenceUtils.setNeedShowBargainHintAnimation(1, false);
                                    // After the price tutorial closes the price box takes focus,
                                    // which onRequiredDataReady held back while this hint was
                                    // pending.
                                    mPostPriceEt.requestFocus();
                                }
                            });
                    mTutorialDialogStp3.show(getChildFragmentManager(), mTutorialDialogStp3.toString());
                }
            };
        }
        if (PreferenceUtils.isNeedShowBargainHintAnimation(16)) {
            mBuyerStp1Runnerable = new Runnable() {
                @Override
                public void run() {
                    // Buyer step 1 points at the buyer action icon; the note is raised by twice
                    // the bar icon height so it sits above the footer.
                    int[] coordinate = ViewUtils.tutorialPositionCal(mBargainBuyerAction, getDialog(), true);
                    mTutorialDialogStp1 = ECTutorialDialog.newInstance(
                            ECRegularTriangleNoteView.TrianglePosition.bottomRight,
                            getString(R.string.bargain_tutorial_buyer_step1_title),
                            getString(R.string.bargain_tutorial_buyer_step1_content),
                            coordinate[0],
                            coordinate[1] - (getResources().getDimensionPixelSize(R.dimen.bargainbar_icon_height) * 2),
                            7,
                            R.drawable.icon_bargain_replay_price,
                            coordinate[2],
                            coordinate[3]);
                    mTutorialDialogStp1.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PreferenceUtils.setNeedShowBargainHintAnimation(16, false);
                                }
                            });
                    mTutorialDialogStp1.show(getChildFragmentManager(), mTutorialDialogStp1.toString());
                }
            };
        }
        if (PreferenceUtils.isNeedShowBargainHintAnimation(32)) {
            mBuyerStp2Runnerable = new Runnable() {
                @Override
                public void run() {
                    // Buyer step 2 points at the seller action icon with the accept drawable as
                    // highlight; onRequiredDataReady posts it only after the seller has offered a
                    // price.
                    int[] coordinate = ViewUtils.tutorialPositionCal(mBargainSellerAction, getDialog(), true);
                    mTutorialDialogStp2 = ECTutorialDialog.newInstance(
                            ECRegularTriangleNoteView.TrianglePosition.bottomLeft,
                            getString(R.string.bargain_tutorial_buyer_step2_title),
                            getString(R.string.bargain_tutorial_buyer_step2_content),
                            coordinate[0],
                            coordinate[1] - (getResources().getDimensionPixelSize(R.dimen.bargainbar_icon_height) * 2),
                            5,
                            R.drawable.icon_bargain_accept,
                            coordinate[2],
                            coordinate[3]);
                    mTutorialDialogStp2.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PreferenceUtils.setNeedShowBargainHintAnimation(32, false);
                                }
                            });
                    mTutorialDialogStp2.show(getChildFragmentManager(), mTutorialDialogStp2.toString());
                }
            };
        }
        if (PreferenceUtils.isNeedShowBargainHintAnimation(8)) {
            mSellerRunnerable = new Runnable() {
                @Override
                public void run() {
                    // The seller tutorial chains three dialogs: each dismiss listener shows the
                    // next, and the hint flag is cleared only when the third closes.
                    int[] coordinate = ViewUtils.tutorialPositionCal(mBargainSellerAction, getDialog(), true);
                    mTutorialDialogStp1 = ECTutorialDialog.newInstance(
                            R.layout.bargain_seller_stp1_layout,
                            coordinate[0],
                            coordinate[1] - (getResources().getDimensionPixelSize(R.dimen.bargainbar_icon_height) * 2),
                            5,
                            ECRegularTriangleNoteView.TrianglePosition.bottomLeft,
                            R.drawable.icon_bargain_replay_price,
                            coordinate[2],
                            coordinate[3]);
                    // Step 2 keeps the note position of the seller icon but highlights the buyer
                    // icon's area.
                    int[] coordinate_buyer = ViewUtils.tutorialPositionCal(mBargainBuyerAction, getDialog(), true);
                    mTutorialDialogStp2 = ECTutorialDialog.newInstance(
                            R.layout.bargain_seller_stp2_layout,
                            coordinate[0],
                            coordinate[1] - (getResources().getDimensionPixelSize(R.dimen.bargainbar_icon_height) * 2),
                            7,
                            ECRegularTriangleNoteView.TrianglePosition.bottomRight,
                            R.drawable.icon_bargain_accept,
                            coordinate_buyer[2],
                            coordinate_buyer[3]);

                    // Step 3 points at the delete icon, with the top coordinate doubled.
                    int[] coordinate_delete = ViewUtils.tutorialPositionCal(mDeleteIv, getDialog(), true);
                    mTutorialDialogStp3 = ECTutorialDialog.newInstance(
                            R.layout.bargain_seller_stp3_layout,
                            coordinate_delete[0],
                            coordinate_delete[1] * 2,
                            ECRegularTriangleNoteView.TrianglePosition.topRight,
                            11);

                    mTutorialDialogStp1.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mTutorialDialogStp2.show(getChildFragmentManager(),
                                            mTutorialDialogStp2.toString());
                                }
                            });
                    mTutorialDialogStp2.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mTutorialDialogStp3.show(getChildFragmentManager(),
                                            mTutorialDialogStp3.toString());
                                }
                            });
                    mTutorialDialogStp3.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PreferenceUtils.setNeedShowBargainHintAnimation(8, false);
                                }
                            });
                    mTutorialDialogStp1.show(getChildFragmentManager(), mTutorialDialogStp1.toString());
                }
            };
        }
        if (PreferenceUtils.isNeedShowBargainHintAnimation(128)) {
            // The send-image tutorial highlights the reply picture button; when it closes it
            // clears its flag and switches to the sticker grid so the picker is on screen.
            mTutorialSendImageRunnable = new Runnable() {
                @Override
                public void run() {
                    int[] coordinate = ViewUtils.tutorialPositionCal(mReplyPictureIv, getDialog(), true);
                    ECTutorialDialog.TutorialDialogBuilder builder = new ECTutorialDialog.TutorialDialogBuilder();
                    builder.arrowPosition = ECRegularTriangleNoteView.TrianglePosition.bottomLeft;
                    builder.noteTitle = getString(R.string.qa_send_image_tutorial);
                    builder.noteContentLeft = coordinate[0] + 0;
                    builder.noteContentTop = coordinate[1] - 222;
                    builder.noteContentAlign = 5;
                    builder.secondResId = mStickerIcon;
                    builder.secondViewWidth = getResources()
                            .getDimensionPixelOffset(R.dimen.iv_reply_image_width);
                    builder.secondViewHeight = getResources()
                            .getDimensionPixelOffset(R.dimen.reply_area_height);
                    builder.secondViewLeft = coordinate[2];
                    builder.secondViewTop = coordinate[3];
                    builder.secondScaleType = ImageView.ScaleType.CENTER_INSIDE;
                    mTutorialDialogStp1 = ECTutorialDialog.newInstance(builder);
                    mTutorialDialogStp1.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    PreferenceUtils.setNeedShowBargainHintAnimation(128, false);
                                    toggleImgBtnStatus();
                                }
                            });
                    mTutorialDialogStp1.show(getChildFragmentManager(),
                            mTutorialDialogStp1.toString());
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The key listener is attached once the dialog exists and detached in onDestroy, so onKey
        // can handle the back key.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the subscriptions made in onCreate and clears SoundManager.
        ECNotificationManager.getInstance().unSubscribe(this);
        SoundManager.getInstance().clear();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (getDialog() != null) {
            getDialog().setOnKeyListener(null);
        }
        super.onDestroy();
    }

    /**
     * Runs the pending init action once, only when the fragment is valid and product and listing
     * are both known, and sets mInitAction to null in both branches so it cannot fire twice.
     */
    private void doInitAction() {
        if (isFragmentValid() && mInitAction != null && isRequiredDataReady()) {
            switch (mInitAction) {
                // Opening the price editor only makes sense while a price round is open, so other
                // statuses ignore MODIFY_PRICE.
                case MODIFY_PRICE:
                    if (mBargain != null
                            && ECBargainHelper.getBargainStatus(mBargain.getStatus()) != null) {
                        ECBargainHelper.BargainStatus bargainStatus
                                = ECBargainHelper.getBargainStatus(mBargain.getStatus());

                        if (ECBargainHelper.BargainStatus.POST_PRICE_BY_BUYER.equals(bargainStatus)
                                || ECBargainHelper.BargainStatus.POST_PRICE_BY_SELLER.equals(bargainStatus)) {
                            onBargainPostClick();
                        }
                    }
                    break;
                // ACCEPT_PRICE shows the accept confirmation only during an open price round;
                // onBargainAcceptClick does nothing more when the other side has no price.
                case ACCEPT_PRICE:
                    if (mBargain != null
                            && ECBargainHelper.getBargainStatus(mBargain.getStatus()) != null) {
                        ECBargainHelper.BargainStatus bargainStatus
                                = ECBargainHelper.getBargainStatus(mBargain.getStatus());

                        if (ECBargainHelper.BargainStatus.POST_PRICE_BY_BUYER.equals(bargainStatus)
                                || ECBargainHelper.BargainStatus.POST_PRICE_BY_SELLER.equals(bargainStatus)) {
                            onBargainAcceptClick();
                        }
                    }
                    break;
                // Starting over goes through checkBargainPermission, whose success resets to the
                // create form. With OPEN_NEW_BARGAIN doRequiredTasks skips the bargain fetch, so
                // mBargain is null here unless a later fetch set it, and the create form is
                // already showing.
                case OPEN_NEW_BARGAIN:
                    if (mBargain != null
                            && ECBargainHelper.getBargainStatus(mBargain.getStatus()) != null) {
                        ECBargainHelper.BargainStatus bargainStatus
                                = ECBargainHelper.getBargainStatus(mBargain.getStatus());

                        switch (bargainStatus) {
                            // For an off-shelf listing a new bargain is checked only when the
                            // product detail status equals 2.
                            case LISTING_OFF_SHELF:
                                if (mProductDetail.getStatus() == 2) {
                                    checkBargainPermission();
                                }
                                break;
                            case PASS_CHECKOUT_DEADLINE:
                            case PASS_PAYMENT_DEADLINE:
                            case CANCEL_BY_BUYER:
                            case REJECT_BY_SELLER:
                            case COMPLETE:
                            case AUTO_REJECT:
                                checkBargainPermission();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }

            mInitAction = null;
        } else {
            mInitAction = null;
        }
    }

    /**
     * Reads the flag set by bargain fetch and creation results.
     */
    private boolean isBargainEstablished() {
        return mIsBargainEstablished;
    }

    /**
     * Both are needed: the listing fills the header and the product gives stock and purchase limit
     * for the quantity picker.
     */
    private boolean isRequiredDataReady() {
        return mBargainListing != null && mProductDetail != null;
    }

    /**
     * Views may be recreated while the fragment lives on, so every listener set in onViewCreated
     * is detached and every pending task is cancelled; results arriving later are also dropped by
     * the isFragmentValid check in onHandleMessage.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWordSuggestionAdapter.itemClickListener = null;
        mDeleteIv.setOnClickListener(null);
        mReplyConfirm.setOnClickListener(null);
        mReplyEt.setOnFocusChangeListener(null);
        mPostPriceEt.setOnFocusChangeListener(null);
        mPostMsgEt.setOnFocusChangeListener(null);
        mQuantityPicker.setNumberChangeListener(null);
        mProductLayout.setOnClickListener(null);
        mLoadingLayout.reset();
        mMessageAlertUtils = null;
        if (mKeyboardStateChangeListener != null) {
            mRootView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mKeyboardStateChangeListener);

            mKeyboardStateChangeListener.destroy();
            mKeyboardStateChangeListener = null;
        }
        if (mPriceTextWatcher != null) {
            mPostPriceEt.removeTextChangedListener(mPriceTextWatcher);
        }
        if (mPostMsgTextWatcher != null) {
            mPostMsgEt.removeTextChangedListener(mPostMsgTextWatcher);
        }

        if (mReplyTextWatcher != null) {
            mReplyEt.removeTextChangedListener(mReplyTextWatcher);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mCreateBargainTask != null) {
            mCreateBargainTask.cancel(true);
            mCreateBargainTask = null;
        }
        if (mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
            mFetchBargainListTask = null;
        }
        if (mAcceptOrRejectTask != null) {
            mAcceptOrRejectTask.cancel(true);
            mAcceptOrRejectTask = null;
        }

        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
            mGetProductItemTask = null;
        }

        // Entries are set to null in place rather than removed, so keyAt(i) stays in step with the
        // loop index.
        synchronized (mMessageTasks) {
            for (int i = 0; i < mMessageTasks.size(); i++) {
                long key = mMessageTasks.keyAt(i);
                if (mMessageTasks.get(key) != null) {
                    mMessageTasks.get(key).cancel(true);
                    mMessageTasks.setValueAt(i, null);
                }
            }
        }

        // Dismiss listeners are cleared first so a closing tutorial does not show the next step or
        // touch prefs after the view is gone.
        if (mTutorialDialogStp1 != null) {
            mTutorialDialogStp1.setOnDismissListener(null);
            mTutorialDialogStp1 = null;
        }
        if (mTutorialDialogStp2 != null) {
            mTutorialDialogStp2.setOnDismissListener(null);
            mTutorialDialogStp2 = null;
        }
        if (mTutorialDialogStp3 != null) {
            mTutorialDialogStp3.setOnDismissListener(null);
            mTutorialDialogStp3 = null;
        }
        if (mPostPriceRunnerable != null) {
            mPostPriceRunnerable = null;
        }
        if (mSellerRunnerable != null) {
            mSellerRunnerable = null;
        }
        if (mBuyerStp1Runnerable != null) {
            mBuyerStp1Runnerable = null;
        }
        if (mBuyerStp2Runnerable != null) {
            mBuyerStp2Runnerable = null;
        }
        if (mTutorialSendImageRunnable != null) {
            mTutorialSendImageRunnable = null;
        }
        // Stops pending image uploads and posts, so onNext and onError no longer reach the child
        // fragment.
        mSubscriptions.unsubscribe();
    }

    /**
     * Adds the child message fragment if none is held, fills the product header, sets the quantity
     * limit and preloads this user's last price. Called from onRequiredDataReady and again after
     * each successful bargain fetch.
     */
    private void onBargainListingReady() {
        if (isFragmentValid() && isRequiredDataReady()) {
            // A cleared weak reference means the child is gone, so a fresh one is added to the
            // container and referenced again.
            if (mBargainMessageEventListener == null || mBargainMessageEventListener.get() == null) {
                ECBargainPanelMessageFragment fragment =
                        ECBargainPanelMessageFragment.newInstance(mListingId, mDealWithEcid, mViewType);
                FragmentTransaction tx = getChildFragmentManager().beginTransaction();
                tx.add(R.id.fragment_container_bargain_panel,
                        fragment);
                tx.commit();
                mBargainMessageEventListener = new WeakReference<>(((BargainMessageEventListener) fragment));
            }

            // product layout
            mProductLayout.setOnClickListener(this);
            UriImageView ivListing = ViewUtils.findViewById(mProductLayout, R.id.iv_listing);
            TextView tvName = ViewUtils.findViewById(mProductLayout, R.id.tv_product_name);
            TextView tvPrice = ViewUtils.findViewById(mProductLayout, R.id.tv_price);
            TextView tvQuantity = ViewUtils.findViewById(mProductLayout, R.id.tv_quantity);

            if (!TextUtils.isEmpty(mBargainListing.getDisplayImageUrl())) {
                ivListing.loadUri(mBargainListing.getDisplayImageUrl());
            }

            if (!TextUtils.isEmpty(mBargainListing.getName())) {
                tvName.setText(Html.fromHtml(mBargainListing.getName()));
            }

            tvPrice.setText(StringUtils.getPrice(mBargainListing.getOriginalPrice()));

            // The quantity line is shown only for an established bargain, whose listing carries
            // the bargained quantity.
            if (isBargainEstablished()) {
                tvQuantity.setVisibility(View.VISIBLE);
                tvQuantity.setText(
                        getString(R.string.quantity_with_number, mBargainListing.getQuantity())
                );
            } else {
                tvQuantity.setVisibility(View.GONE);
            }

            mPostObj.setListingId(mListingId);

            if (mProductDetail != null) {
                int maxQuantity;
                // The picker's maximum is the smaller limit. Example: stock 10 with a purchase
                // limit of 3 gives 3; with no limit set it gives 10.
                if (Boolean.TRUE.equals(mProductDetail.isPurchaseLimitSet())
                        && mProductDetail.getPurchaseLimit() < mProductDetail.getTotalQuantity()) {
                    maxQuantity = mProductDetail.getPurchaseLimit();
                } else {
                    maxQuantity = mProductDetail.getTotalQuantity();
                }
                mQuantityPicker.setMaxValue(maxQuantity);
            }

            // An empty price box gets this user's own last offer: sellers see the seller's price,
            // buyers the buyer's; mPostObj receives the same value.
            if (mPostPriceEt.getText().length() == 0 && isBargainEstablished() && mBargain != null) {
                String postPrice;
                if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                    postPrice = mBargain.getSellerOfferedPrice();
                } else {
                    postPrice = mBargain.getBuyerOfferedPrice();
                }

                if (!TextUtils.isEmpty(postPrice)) {
                    mPostPriceEt.setText(postPrice);
                    mPostPriceEt.setSelection(mPostPriceEt.getText().length());
                    mPostObj.setPrice(postPrice);
                }
            }
        }
    }

    /**
     * Single redraw entry used after every result, focus change and keyboard change. Without
     * product and listing it hides the post card, footer and delete icon, showing the loading
     * layout only while first-load tasks are pending.
     */
    private void updateLayout() {
        if (isRequiredDataReady()) {
            onRequiredDataReady();
        } else {
            // Example: the product fetch fails, its code is removed from the set and no listing
            // exists, so the loading layout hides and the panel stays blank apart from any error
            // alert.
            if (mUnFinishedTasks.size() == 0) {
                mLoadingLayout.setVisibility(View.GONE);
            } else {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
            mDeleteIv.setVisibility(View.GONE);
            setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
            setFooterVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
        }
        // The keyboard and the sticker grid never show together: an open keyboard closes the grid
        // and resets the button to ICON_STICKER.
        if (isKeyboardVisible()) {
            mStickerPickRv.setVisibility(View.GONE);
            mReplyPictureIv.setImageDrawable(ContextCompat
                    .getDrawable(ECAuctionApplication.getAppContext(), mStickerIcon));
            mImgBtnStatus = ICON_STICKER;
        }
    }

    /**
     * Builds the layout from mBargain's status and the view type, then refreshes the header alert
     * and runs the pending init action.
     */
    private void onRequiredDataReady() {
        if (isFragmentValid()) {
            mLoadingLayout.setVisibility(View.GONE);

            // The create form has no bargain, so its listing is built from the product detail.
            if (!isBargainEstablished() && mBargainListing == null) {
                mBargainListing = new ECBargainListing(mProductDetail);
            }

            onBargainListingReady();

            // footer button
            mFooterBtn.setEnabled(isConfirmButtonEnabled());

            // Create form: the quantity row shows only when more than one item is in stock,
            // suggestions only with the keyboard open, and the create button always.
            if (!isBargainEstablished()) {
                mTitleTv.setText(getString(R.string.bargain_panel_page_title));

                mDeleteIv.setVisibility(View.GONE);
                setPostPanelVisibility(
                        (mProductDetail.getTotalQuantity() > 1) ? View.VISIBLE : View.GONE,
                        View.VISIBLE,
                        View.VISIBLE
                );
                setFooterVisibility(
                        isKeyboardVisible() ? View.VISIBLE : View.GONE,
                        View.GONE,
                        View.GONE,
                        View.VISIBLE
                );
                mFooterBtn.setText(getString(R.string.bargain_footer_btn_create_bargain));
                mPostPriceTitle.setText(R.string.bargain_panel_post_start_price);

                mContainer.setVisibility(View.GONE);
                mBargainBarThin.setVisibility(View.GONE);
                mProductLayout.setVisibility(View.VISIBLE);

                // Focuses the price box and opens the keyboard once, unless the price tutorial is
                // still pending; its dismiss listener does the focusing instead.
                if (!mPostMsgEt.hasFocus() && !mPostPriceEt.hasFocus() &&
                        !PreferenceUtils.isNeedShowBargainHintAnimation(1)) {
                    mPostPriceEt.requestFocus();
                    KeyBoardUtils.showKeyBoard(false);
                }
                // Posting the runnable defers the tutorial until after this layout pass; the field
                // is cleared so it runs once.
                if (PreferenceUtils.isNeedShowBargainHintAnimation(1) && mPostPriceRunnerable != null) {
                    handler.post(mPostPriceRunnerable);
                    mPostPriceRunnerable = null;
                }
            } else if (mBargain != null && !TextUtils.isEmpty(mBargain.getStatus())) {
                new StringBuilder("onRequiredDataReady").append(mBargain.getStatusEnum());
                // While the price is being edited with the keyboard open, the product header and
                // thread give way to the thin bar showing both sides' prices.
                if (isKeyboardVisible() && mPostPriceEt.hasFocus()) {
                    mProductLayout.setVisibility(View.GONE);
                    mBargainBarThin.setPriceAndViewType(mBargain.getSellerOfferedPrice(), mBargain.getBuyerOfferedPrice(), mViewType);
                    mBargainBarThin.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.GONE);
                } else {
                    mProductLayout.setVisibility(View.VISIBLE);
                    mBargainBarThin.setVisibility(View.GONE);
                    mContainer.setVisibility(View.VISIBLE);
                }

                mTitleTv.setText(getString(R.string.bargain_panel_page_title_inprogress,
                        ECBargainHelper.getOtherName(mBargain, mViewType)));
                mFooterBtn.setBackground(
                        ContextCompat.getDrawable(
                                getActivity(),
                                ECBargainHelper.getPanelButtonBackground(mBargain, mViewType)));
                mFooterBtn.setTextColor(
                        ContextCompat.getColor(
                                getActivity(),
                                ECBargainHelper.getPanelButtonTextColor(mBargain, mViewType)));
                mFooterBtn.setText(ECBargainHelper.getPanelButtonMessage(mBargain, mViewType));
                mFooterBtn.setEnabled(isConfirmButtonEnabled());

                mPostPriceTitle.setText(R.string.bargain_panel_post_change_price);

                // Each status picks the post rows, the footer parts in setFooterVisibility order
                // (suggestions, reply, action bar, button) and whether the bar is enabled.
                switch (mBargain.getStatusEnum()) {
                    case LISTING_OFF_SHELF:
                    case LISTING_ILLEGAL:
                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        mBargainBarFooter.setPriceAndViewType(
                                mBargain.getSellerOfferedPrice(),
                                mBargain.getBuyerOfferedPrice(),
                                mViewType);
                        mBargainBarFooter.setEnabled(false);
                        break;
                    case POST_PRICE_BY_BUYER:
                    case POST_PRICE_BY_SELLER:

                        // Open price round. Traced: keyboard open with reply focus gives
                        // suggestions and reply; keyboard open with price focus gives suggestions,
                        // the price row and the button; keyboard closed gives reply and the bar.
                        mDeleteIv.setVisibility(View.VISIBLE);
                        setPostPanelVisibility(
                                View.GONE,
                                isKeyboardVisible() && mPostPriceEt.hasFocus() ?
                                        View.VISIBLE :
                                        View.GONE,
                                View.GONE);

                        setFooterVisibility(isKeyboardVisible() ? View.VISIBLE : View.GONE,
                                (isKeyboardVisible() && !mReplyEt.hasFocus()) ? View.GONE : View.VISIBLE,
                                isKeyboardVisible() ? View.GONE : View.VISIBLE,
                                (isKeyboardVisible() && mPostPriceEt.hasFocus()) ? View.VISIBLE : View.GONE);

                        mBargainBarFooter.setPriceAndViewType(
                                mBargain.getSellerOfferedPrice(),
                                mBargain.getBuyerOfferedPrice(),
                                mViewType);
                        mBargainBarFooter.setEnabled(true);
                        // The notification prompt takes precedence over the auto-display text;
                        // either sets mBargainGenieAutoDisplayed so the genie pops up on its own
                        // at most once.
                        if (!mBargainGenieAutoDisplayed
                                && mGenieNotificationContainer != null
                                && !BargainPanelGenie.getInstance().hasTurnOnNotificationSetting()) {
                            mGenieNotificationContainer.setVisibility(View.VISIBLE);
                            mGenieRootViewGroup.setVisibility(View.VISIBLE);
                            mBargainGenieAutoDisplayed = true;
                        } else if (!mBargainGenieAutoDisplayed
                                && BargainPanelGenie.getInstance().isAutoDisplayEnabled(mBargain.getId())) {

                            mGenieContainer.setVisibility(View.VISIBLE);
                            mGenieRootViewGroup.setVisibility(View.VISIBLE);
                            mGenieTitleTv.setText(BargainPanelGenie.getInstance()
                                    .getAutoDisplayString(mViewType));
                            mBargainGenieAutoDisplayed = true;
                        }

                        // Buyer tutorials depend on the seller's price: step 1 before the seller
                        // has offered, step 2 after; the send-image hint only once both buyer
                        // hints are done. Sellers get their three-step tour first, then the
                        // send-image hint.
                        if (mViewType.equals(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER)) {
                            if (PreferenceUtils.isNeedShowBargainHintAnimation(16) && mBuyerStp1Runnerable != null
                                    && TextUtils.isEmpty(mBargain.getSellerOfferedPrice())) {
                                handler.post(mBuyerStp1Runnerable);
                                mBuyerStp1Runnerable = null;
                            }
                            if (PreferenceUtils.isNeedShowBargainHintAnimation(32) && mBuyerStp2Runnerable != null
                                    && !TextUtils.isEmpty(mBargain.getSellerOfferedPrice())) {
                                handler.post(mBuyerStp2Runnerable);
                                mBuyerStp2Runnerable = null;
                            } else if (!PreferenceUtils.isNeedShowBargainHintAnimation(16) &&
                                    !PreferenceUtils.isNeedShowBargainHintAnimation(32) &&
                                    PreferenceUtils.isNeedShowBargainHintAnimation(128)
                                    && mTutorialSendImageRunnable != null) {
                                handler.post(mTutorialSendImageRunnable);
                                mTutorialSendImageRunnable = null;
                            }
                        } else {
                            if (PreferenceUtils.isNeedShowBargainHintAnimation(8) && mSellerRunnerable != null) {
                                handler.post(mSellerRunnerable);
                                mSellerRunnerable = null;
                            } else if (PreferenceUtils.isNeedShowBargainHintAnimation(128)
                                    && mTutorialSendImageRunnable != null) {
                                handler.post(mTutorialSendImageRunnable);
                                mTutorialSendImageRunnable = null;
                            }
                        }
                        break;

                    // Closed bargains keep a disabled bar for reference; only buyers get the
                    // footer button, which starts a new bargain through checkBargainPermission.
                    case CANCEL_BY_BUYER:
                    case REJECT_BY_SELLER:
                    case AUTO_REJECT:
                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(View.GONE, View.GONE, View.VISIBLE,
                                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                                        View.VISIBLE : View.GONE);
                        mBargainBarFooter.setPriceAndViewType(
                                mBargain.getSellerOfferedPrice(),
                                mBargain.getBuyerOfferedPrice(),
                                mViewType);
                        mBargainBarFooter.setEnabled(false);
                        break;

                    // After a deadline passes, buyers see the button to start again and sellers
                    // see the disabled bar instead.
                    case PASS_CHECKOUT_DEADLINE:
                    case PASS_PAYMENT_DEADLINE:
                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(
                                View.GONE,
                                View.GONE,
                                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                                        View.GONE : View.VISIBLE,
                                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                                        View.VISIBLE : View.GONE);
                        mBargainBarFooter.setPriceAndViewType(
                                mBargain.getSellerOfferedPrice(),
                                mBargain.getBuyerOfferedPrice(),
                                mViewType);
                        mBargainBarFooter.setEnabled(false);
                        break;

                    // The reply row stays open after agreement; suggestions show only for a seller
                    // with the keyboard open. Showing this state also arms the smart-rating
                    // prompt.
                    case ESTABLISHED_WITHOUT_CHECKOUT:
                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType) &&
                                        isKeyboardVisible() ? View.VISIBLE : View.GONE,
                                View.VISIBLE, View.GONE, View.VISIBLE);
                        mSuccessShowSamrtRating = true;
                        break;
                    case ESTABLISHED_WITHOUT_PAYMENT:
                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        break;
                    case COMPLETE:

                        mDeleteIv.setVisibility(View.GONE);
                        setPostPanelVisibility(View.GONE, View.GONE, View.GONE);
                        setFooterVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        break;

                    // Any other status hides the whole footer layout rather than its individual
                    // parts.
                    default:
                        mDeleteIv.setVisibility(View.GONE);
                        mFooterLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Established but with no bargain or status yet: all footer parts are hidden until
                // a fetch fills mBargain.
                setFooterVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
            }
            // show msg
            updateErrorMsgLayout(null);

            // Runs after the layout is built, so actions such as onBargainPostClick act on views
            // that are already in place.
            doInitAction();
        }
    }

    /**
     * A null list means a failure without details and gets the common handling. A listed error is
     * either shown in the header alert, or passed to ErrorHandleUtils; when it reports a status
     * out of sync, the thread is refreshed first.
     */
    private void errorHandling(List<ECError> errors) {
        if (errors == null) {
            ErrorHandleUtils.errorHandlingWithCommonError();
        } else {
            if (!handledErrorByShowingMessage(errors)) {
                if (ECBargainHelper.isBargainStatusUnSync(errors)) {
                    refresh();
                }
                ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
            }
        }
    }

    /**
     * Only the one error code below is shown in the header alert; any other list returns false and
     * goes to the generic handling.
     */
    private boolean handledErrorByShowingMessage(List<ECError> errors) {
        boolean handled = false;

        if (ErrorHandleUtils.isErrorTarget(errors, "14240003")) {
            updateErrorMsgLayout(getString(R.string.error_bargain_not_on_shelf));
            handled = true;
        }
        return handled;
    }

    /**
     * Picks the header alert from state, overriding msg: an off-shelf or illegal listing status
     * replaces it, and zero stock replaces that again unless the bargain is already established.
     * The alert is re-shown only when its text changes, and hidden when no message remains.
     */
    private void updateErrorMsgLayout(String msg) {
        if (mBargain != null) {
            if (mBargain.getStatusEnum()
                    .equals(ECBargainHelper.BargainStatus.LISTING_OFF_SHELF)) {
                msg = getString(R.string.product_item_status_off_shelf);

            } else if (mBargain.getStatusEnum()
                    .equals(ECBargainHelper.BargainStatus.LISTING_ILLEGAL)) {
                msg = getString(R.string.product_item_status_violation);
            }
        }

        // Example: stock 0 with a COMPLETE bargain shows the no-item message; stock 0 with
        // ESTABLISHED_WITHOUT_PAYMENT keeps msg as it was.
        if (mProductDetail != null
                && mProductDetail.getTotalQuantity() <= 0
                && (mBargain == null
                || (!ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_CHECKOUT.equals(mBargain.getStatusEnum())
                && !ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_PAYMENT.equals(mBargain.getStatusEnum())))) {
            msg = getString(R.string.product_item_status_no_item);
        }

        if (mMessageAlertUtils != null) {
            if (!TextUtils.isEmpty(msg)) {
                if (!mMessageAlertUtils.getContent().equals(msg)) {
                    mMessageAlertUtils.show(msg);
                }
            } else {
                mMessageAlertUtils.hide();
            }
        }
    }

    /**
     * False once onDestroyView has destroyed the listener.
     */
    private boolean isKeyboardVisible() {
        return mKeyboardStateChangeListener != null && mKeyboardStateChangeListener.isOpen();
    }

    private void setPostPanelVisibility(int postNumber, int postPrice, int postMsg) {
        new StringBuilder("setPostPanelVisibility :")
                .append(postNumber)
                .append(", ")
                .append(postPrice)
                .append(", ")
                .append(postMsg);
        // When all three are GONE only the card is hidden; the rows keep whatever visibility the
        // previous call gave them.
        if (postNumber == View.GONE && postPrice == View.GONE && postMsg == View.GONE) {
            mPostCardView.setVisibility(View.GONE);
        } else {
            mPostCardView.setVisibility(View.VISIBLE);

            mPostNumberViewGroup.setVisibility(postNumber);
            mPostPriceViewGroup.setVisibility(postPrice);
            mPostMsgViewGroup.setVisibility(postMsg);
        }
    }

    /**
     * Argument order is suggestion row, reply row, bargain bar, footer button; every call site in
     * onRequiredDataReady relies on it.
     */
    private void setFooterVisibility(int suggestion, int reply, int action, int btn) {
        new StringBuilder("setFooterVisibility :")
                .append(suggestion)
                .append(", ")
                .append(reply)
                .append(", ")
                .append(action)
                .append(",")
                .append(btn);
        mSuggestionWordsRv.setVisibility(suggestion);
        mReplyViewGroup.setVisibility(reply);
        mBargainBarFooter.setVisibility(action);
        mFooterBtn.setVisibility(btn);
    }

    /**
     * Applies a tapped suggestion: type 1 appends to the create message, type 0 rewrites the
     * price, types 2 to 4 append to the reply. resId identifies both the text and, for type 0,
     * which price rule to apply.
     */
    @Override
    public void onSuggestionItemClick(
            @ECWordSuggestionAdapter.SUGGESTION_WORD_TYPE int type,
            int resId) {
        if (isFragmentValid()) {
            String suggestion = getResources().getString(resId);
            if (!TextUtils.isEmpty(suggestion)) {
                FlurryTracker.logEvent("bargain_shortcut_click", new ECEventParams().withLabel(suggestion));
            }
            switch (type) {
                case 1:
                    String newMsg = mPostMsgEt.getText() + suggestion;
                    mPostMsgEt.setText(newMsg);
                    mPostMsgEt.setSelection(mPostMsgEt.getText().length());
                    break;
                case 0:

                    // The base price is the typed one, otherwise the listing's original price, and
                    // digits is the length of that text; with no original price the base is
                    // NO_FETCH_PRICE.
                    int price = 0;
                    int digits = 0;

                    if (TextUtils.isEmpty(mPostPriceEt.getText())) {
                        price = mBargainListing.getOriginalPrice() == null ? NO_FETCH_PRICE
                                : Integer.parseInt(mBargainListing.getOriginalPrice());
                        digits = mBargainListing.getOriginalPrice() == null ? 0 : mBargainListing.getOriginalPrice().length();
                    } else {
                        price = Integer.parseInt(mPostPriceEt.getText().toString());
                        digits = mPostPriceEt.getText().toString().length();
                    }

                    // Worked on 1280: minus fifty gives 1230; round down, with 4 digits and
                    // divider 100, gives 1200; ten percent off gives 1152. The new text passes
                    // through mPriceTextWatcher, which stores it in mPostObj.
                    switch (resId) {
                        case R.string.bargain_discount_suggestions_minus_fifty:
                            if (price == NO_FETCH_PRICE) {
                                ToastUtils.showToast(R.string.bargain_discount_suggestions_minus_fifty_alert);
                            } else if (price < DELTA_AMOUNT) {
                                ToastUtils.showToast(
                                        getString(R.string.bargain_panel_post_price_lower_than_fifty));
                            } else {
                                mPostPriceEt.setText(String.valueOf(price - DELTA_AMOUNT));
                            }

                            break;
                        case R.string.bargain_discount_suggestions_round_down:
                            // Round down needs at least MIN_ROUND_DOWN_DIGIT digits and a price
                            // that is not already on the divider; 3500 with divider 100 is refused
                            // because 35 * 100 == 3500.
                            if (price == NO_FETCH_PRICE) {
                                ToastUtils.showToast(R.string.bargain_discount_suggestions_round_down_alert);
                            } else {
                                if (digits < MIN_ROUND_DOWN_DIGIT) {
                                    ToastUtils.showToast(
                                            getString(R.string.bargain_panel_post_price_cant_round_down));
                                } else if (isAlreadyRoundDown(price, digits)) {
                                    ToastUtils.showToast(
                                            getString(R.string.bargain_panel_post_price_cant_round_down));
                                } else {
                                    int divider = getDivider(digits);
                                    mPostPriceEt.setText(
                                            String.valueOf((price / divider) * divider));
                                }
                            }

                            break;
                        case R.string.bargain_discount_suggestions_ten_percent_off:
                            if (price == NO_FETCH_PRICE) {
                                ToastUtils.showToast(R.string.bargain_discount_suggestions_ten_percent_off_alert);
                            } else {
                                // Ten percent off truncates: 999 * 0.90 = 899.1 becomes 899.
                                mPostPriceEt.setText(String.valueOf((int) (price * 0.90)));
                            }

                            break;
                        default:
                            break;
                    }
                    // Keeps the cursor at the end of the new price.
                    mPostPriceEt.setSelection(mPostPriceEt.getText().length());

                    break;
                // Reply-box suggestion types set in the reply focus listener are all appended to
                // the reply text.
                case 2:
                case 3:
                case 4:
                    String postCheckoutMsg = mReplyEt.getText() + suggestion;
                    mReplyEt.setText(postCheckoutMsg);
                    mReplyEt.setSelection(mReplyEt.getText().length());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the two leading digits: 4 digits gives 100, 6 digits gives 10000, so 123456 rounds to
     * 120000.
     */
    private int getDivider(int digits) {
        return (int) Math.pow(10, digits - 2);
    }

    /**
     * True when every digit after the two leading ones is already zero, e.g. 4500 with 4 digits.
     */
    private boolean isAlreadyRoundDown(int price, int digits) {
        int divider = getDivider(digits);
        return (price / divider) * divider == price;
    }

    /**
     * Shows the blurred snapshot behind the price editor only for an established bargain with the
     * price box focused and the keyboard open; in every other case the placeholder is cleared. The
     * layout is then rebuilt for the new keyboard state.
     */
    @Override
    public void onKeyboardVisibilityChange(boolean isKeyboardVisible) {
        if (isBargainEstablished()) {
            if (isKeyboardVisible && mPostPriceEt.hasFocus()) {
                if (ViewUtils.isSupportBlur()) {
                    mPlaceHolderIv.setVisibility(View.VISIBLE);
                }
                if (ViewUtils.INSTANCE.showBlurEffectInImageView(getActivity(), mContainer, mPlaceHolderIv)) {
                    mPlaceHolderIv.setVisibility(View.VISIBLE);
                } else {
                    removeBlur(mPlaceHolderIv);
                }
            } else {
                removeBlur(mPlaceHolderIv);
            }
        } else {
            removeBlur(mPlaceHolderIv);
        }
        updateLayout();
    }

    @Override
    public void onClick(View view) {
        if (isFragmentValid()) {
            switch (view.getId()) {
                // A seller with a pending smart-rating prompt sees the prompt instead of closing;
                // a buyer whose bargain awaits checkout or payment gets the reminder dialog;
                // otherwise the panel closes.
                case R.id.iv_cancel:
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType) &&
                            isShowSmartRating()) {
                        break;
                    }
                    if (!pushToNextStateIfPossible()) {
                        dismiss();
                    }
                    break;

                // The cancel confirmation is offered only when a bargain exists.
                case R.id.iv_delete:
                    FlurryTracker.logEvent("bargain_delete_click");
                    if (mBargain != null) {
                        createConfirmDialog(ConfirmDialogType.CANCEL, null, 0, mViewType);
                    }
                    break;

                // Opened from a product page, closing the panel returns to it; elsewhere the
                // product page is pushed.
                case R.id.layout_product:
                    if (mBargainListing != null && !TextUtils.isEmpty(mBargainListing.getId())) {
                        if (getParentFragment() instanceof ECProductItemFragment) {
                            dismiss();
                        } else {
                            NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()),
                                            ECProductItemFragment.newInstanceWithId(mListingId));
                        }
                    }
                    break;

                case R.id.iv_reply_picture:
                    FlurryTracker.logEvent("bargain_picture_click", new ECEventParams().withLabel("add"));
                    // From sticker state with the keyboard open, the keyboard is hidden first and
                    // the grid toggled 400 ms later; toggling at once would be undone, because
                    // updateLayout closes the grid while the keyboard still counts as visible.
                    switch (mImgBtnStatus) {
                        case ICON_STICKER:
                            if (isKeyboardVisible()) {
                                KeyBoardUtils.hideKeyboard(true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleImgBtnStatus();
                                    }
                                }, 400);
                            } else {
                                toggleImgBtnStatus();
                            }
                            break;
                        // From text state, focus returns to the reply box and the button goes back
                        // to sticker state.
                        case ICON_TEXT:
                            mReplyEt.requestFocus();
                            KeyBoardUtils.showKeyBoard(isKeyboardVisible());
                            toggleImgBtnStatus();
                            break;
                    }
                    break;

                // Sends the typed reply, after marking messages read once, offering the
                // input-detect genie, and checking for a price hidden in the text.
                case R.id.tv_reply_confirm:
                    if (mBargain != null) {
                        if (!mNeedSetBargainMessagesRead) {
                            new SetBargainMessagesReadTask(
                                    handler,
                                    MSG_SET_BARGAIN_MESSAGE_READ,
                                    mBargain.getId())
                                    .executeParallel();
                            mNeedSetBargainMessagesRead = true;
                        }

                        // The detected config is stored as the genie container's tag so the close
                        // button knows which input detect to switch off.
                        BargainPanelGenie.BargainPanelGenieInputDetect
                                inputDetect = BargainPanelGenie.getInstance()
                                .getInputDetectConfig(mViewType, mReplyEt.getText().toString());
                        if (inputDetect != null) {
                            mGenieContainer.setTag(inputDetect);
                            mGenieContainer.setVisibility(View.VISIBLE);
                            mGenieTitleTv.setText(BargainPanelGenie.getInstance()
                                    .getInputDetectConfigString(mViewType, inputDetect));
                        }

                        // Each number in the reply is tested; the first one above the buyer's
                        // current offer and below the original price times quantity triggers the
                        // price dialog. Example: original 500, quantity 2, buyer offer 600: "800
                        // ok?" prompts with 800, while "50 each" is sent as text.
                        int price = 0;
                        boolean needPriceDialog = false;
                        Matcher m = Pattern.compile("\\d+").matcher(mReplyEt.getText().toString());
                        while (m.find()) {
                            // A digit run too long for an int is skipped rather than ending the
                            // scan.
                            try {
                                price = Integer.parseInt(m.group());
                            } catch (NumberFormatException e) {
                                continue;
                            }

                            // A missing or zero original price counts as 3000000, the same cap
                            // used by the price watcher.
                            int originalPrice = mBargainListing.getOriginalPrice() == null
                                    || Integer.parseInt(mBargainListing.getOriginalPrice()) == 0
                                    ? 3000000
                                    : Integer.parseInt(mBargainListing.getOriginalPrice());

                            int originalMaxPrice = originalPrice * mBargainListing.getQuantity();

                            int displayPrice = mBargain.getBuyerOfferedPrice() == null
                                    || Integer.parseInt(mBargain.getBuyerOfferedPrice()) == 0
                                    ? 0
                                    : Integer.parseInt(mBargain.getBuyerOfferedPrice());

                            if (price > displayPrice && price < originalMaxPrice) {
                                needPriceDialog = true;
                                break;
                            }
                        }

                        if (needPriceDialog) {
                            FlurryTracker.logEvent("bargain_dialog_display", new ECEventParams().withLabel("price_detect"));
                            final int detectedPrice = price;
                            new ECDialogBuilder(getActivity())
                                    .setTitle(R.string.bargain_genie_detect_price_hint_title)
                                    .setMessage(R.string.bargain_genie_detect_price_hint_message)
                                    .setPositiveButton(getString(R.string.bargain_genie_detect_price_hint_positive),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    FlurryTracker.logEvent("bargain_dialog_click", new ECEventParams().withLabel("\u56de\u50f9"));
                                                    mPostPriceEt.setText(String.valueOf(detectedPrice));
                                                    showPostEditText(mPostPriceEt);
                                                    mReplyEt.setText("");
                                                }
                                            })
                                    .setNegativeButton(
                                            getString(R.string.bargain_genie_detect_price_hint_negative),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SoundManager.getInstance().play(SoundManager.SOUND.BARGAIN_MESSAGE_SENT);
                                                    KeyBoardUtils.hideKeyboard(isKeyboardVisible());
                                                    postMsgAndPrice(mReplyEt.getText().toString(), null, mBargain.getId());
                                                    mReplyEt.setText("");
                                                }
                                            })
                                    .show();

                        } else {
                            SoundManager.getInstance().play(SoundManager.SOUND.BARGAIN_MESSAGE_SENT);
                            KeyBoardUtils.hideKeyboard(isKeyboardVisible());
                            postMsgAndPrice(mReplyEt.getText().toString(), null, mBargain.getId());
                            mReplyEt.setText("");
                        }
                    }
                    break;

                // The tag tells the two genie sources apart: an input-detect config disables that
                // detection, no tag disables auto display for this bargain.
                case R.id.bargain_genie_close_btn:
                    if (mGenieContainer != null && mGenieTitleTv != null) {
                        if (mGenieContainer.getTag() instanceof BargainPanelGenie.BargainPanelGenieInputDetect) {
                            BargainPanelGenie.getInstance().disableInputDetect((BargainPanelGenie.BargainPanelGenieInputDetect) mGenieContainer.getTag());
                        } else if (mBargain != null) {
                            // is auto display
                            BargainPanelGenie.getInstance().disableAutoDisplay(mBargain.getId());
                        }
                        mGenieContainer.setTag(null);
                        mGenieRootViewGroup.setVisibility(View.GONE);
                        mGenieTitleTv.setText("");
                    }
                    break;

                // Turns on notification setting 16 through ECNotificationManager and hides the
                // genie.
                case R.id.bargain_genie_turn_on_notification_btn:
                    if (mGenieNotificationContainer != null) {
                        ECNotificationManager.getInstance()
                                .setNotificationEnabled(16,
                                        true);
                        mGenieRootViewGroup.setVisibility(View.GONE);
                        ToastUtils.showToast(R.string.bargain_genie_notification_turned_on);
                    }
                    break;

                // The footer button's action depends on whether a bargain exists, then on its
                // status and the view type.
                case R.id.btn_footer:
                    // On the create form the button asks to confirm the price and quantity held in
                    // mPostObj.
                    if (!isBargainEstablished()) {
                        FlurryTracker.logEvent("item_confirm_click");
                        createConfirmDialog(ConfirmDialogType.CREATE, mPostObj.getPrice(), mPostObj.getQuantity(), mViewType);
                    } else if (mBargain != null) {
                        switch (mBargain.getStatusEnum()) {
                            // Agreement reached but not checked out: buyers go to checkout,
                            // sellers to the bargain list.
                            case ESTABLISHED_WITHOUT_CHECKOUT:
                                if (view instanceof Button && ((Button) view).getText() != null && !TextUtils.isEmpty(((Button) view).getText().toString())) {
                                    FlurryTracker.logEvent("bargain_options_click", new ECEventParams().withLabel(((Button) view).getText().toString()));
                                }
                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    goToShoppingCart();
                                } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                                    ECBargainMainFragment fragment = ECBargainMainFragment.newInstance(mViewType);
                                    NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
                                }
                                break;

                            // Checked out but unpaid: buyers open the order, sellers the order's
                            // message board.
                            case ESTABLISHED_WITHOUT_PAYMENT:

                                if (view instanceof Button && ((Button) view).getText() != null && !TextUtils.isEmpty(((Button) view).getText().toString())) {
                                    FlurryTracker.logEvent("bargain_options_click", new ECEventParams().withLabel(((Button) view).getText().toString()));
                                }
                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    goToOrderDetail();
                                } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                                    goToMessageBoard();
                                }
                                break;

                            // Closed bargains let only buyers start again, via the permission
                            // check.
                            case CANCEL_BY_BUYER:
                            case REJECT_BY_SELLER:
                            case AUTO_REJECT:
                                if (view instanceof Button && ((Button) view).getText() != null && !TextUtils.isEmpty(((Button) view).getText().toString())) {
                                    FlurryTracker.logEvent("bargain_options_click", new ECEventParams().withLabel(((Button) view).getText().toString()));
                                }
                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    checkBargainPermission();
                                }
                                break;

                            case PASS_CHECKOUT_DEADLINE:
                            case PASS_PAYMENT_DEADLINE:
                                if (view instanceof Button && ((Button) view).getText() != null && !TextUtils.isEmpty(((Button) view).getText().toString())) {
                                    FlurryTracker.logEvent("bargain_options_click", new ECEventParams().withLabel(((Button) view).getText().toString()));
                                }
                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    checkBargainPermission();
                                }
                                break;

                            // Compares the typed price with both offers. Example for a buyer where
                            // the seller offered 900 and the buyer 800: typing 800 gives a toast,
                            // 900 asks to accept it, 850 asks to propose it.
                            case POST_PRICE_BY_BUYER:
                            case POST_PRICE_BY_SELLER:
                                FlurryTracker.logEvent("bargain_confirm_click");

                                String otherPrice;
                                String yourPrice;

                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    otherPrice = mBargain.getSellerOfferedPrice();
                                    yourPrice = mBargain.getBuyerOfferedPrice();
                                } else {
                                    otherPrice = mBargain.getBuyerOfferedPrice();
                                    yourPrice = mBargain.getSellerOfferedPrice();
                                }

                                if (mPostPriceEt.getText().toString()
                                        .equals(yourPrice)) {
                                    ToastUtils.showToast(
                                            getString(R.string.error_bargain_cant_post_same_price));
                                } else if (!TextUtils.isEmpty(mPostPriceEt.getText().toString()) &&
                                        (mPostPriceEt.getText().toString().equals(otherPrice))) {
                                    createConfirmDialog(
                                            ConfirmDialogType.SAMEPRICE,
                                            mPostPriceEt.getText().toString(),
                                            mBargain.getListings().get(0).getQuantity(), mViewType);
                                } else {
                                    createConfirmDialog(
                                            ConfirmDialogType.PRICE,
                                            mPostPriceEt.getText().toString(),
                                            mBargainListing.getQuantity(), mViewType);
                                }
                                break;
                            // After completion buyers may start a new bargain and sellers open the
                            // message board.
                            case COMPLETE:

                                if (view instanceof Button && ((Button) view).getText() != null && !TextUtils.isEmpty(((Button) view).getText().toString())) {
                                    FlurryTracker.logEvent("bargain_options_click", new ECEventParams().withLabel(((Button) view).getText().toString()));
                                }
                                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                                    checkBargainPermission();
                                } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                                    goToMessageBoard();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches between the two button states; the sticker grid and the bargain bar swap visibility
     * so only one occupies the footer.
     */
    private void toggleImgBtnStatus() {
        if (mImgBtnStatus == ICON_STICKER) {
            mReplyPictureIv.setImageDrawable(ContextCompat.getDrawable(
                    ECAuctionApplication.getAppContext(), R.drawable.icon_text));
            mStickerPickRv.setVisibility(View.VISIBLE);
            mBargainBarFooter.setVisibility(View.GONE);
            mImgBtnStatus = ICON_TEXT;
        } else if (mImgBtnStatus == ICON_TEXT) {
            mReplyPictureIv.setImageDrawable(ContextCompat
                    .getDrawable(ECAuctionApplication.getAppContext(), mStickerIcon));
            mStickerPickRv.setVisibility(View.GONE);
            mBargainBarFooter.setVisibility(View.VISIBLE);
            mImgBtnStatus = ICON_STICKER;
        }
    }

    /**
     * Needs the seller's screen name for the checkout page; without it nothing happens.
     */
    private void goToShoppingCart() {
        if (mBargain.getSeller() != null &&
                !TextUtils.isEmpty(mBargain.getSeller().getScreenName())) {
            ECCheckOutFragment fragment =
                    ECCheckOutFragment.newInstance(mBargain.getSeller().getScreenName(),
                            mBargain.getId());
            NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
        }
    }

    /**
     * Buyer only: returns true after showing the checkout or payment reminder, so the back and
     * close handlers keep the panel open.
     */
    private boolean pushToNextStateIfPossible() {
        boolean result = false;

        if (isFragmentValid() && isRequiredDataReady()) {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                if (isBargainEstablished() && mBargain != null) {
                    switch (mBargain.getStatusEnum()) {
                        case ESTABLISHED_WITHOUT_CHECKOUT:
                            result = true;
                            createConfirmDialog(
                                    ConfirmDialogType.ASK_CHECKOUT,
                                    null,
                                    0
                                    , mViewType);
                            break;
                        case ESTABLISHED_WITHOUT_PAYMENT:
                            result = true;
                            createConfirmDialog(
                                    ConfirmDialogType.ASK_PAYMENT,
                                    null,
                                    0
                                    , mViewType);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens the buyer's order detail; does nothing when the bargain has no order id.
     */
    private void goToOrderDetail() {
        if (!TextUtils.isEmpty(mBargain.getOrderId())) {
            String orderId = mBargain.getOrderId();
            ECMyOrderDetailFragment fragment = ECMyOrderDetailFragment
                    .newInstance(
                            ECMyOrderDetailFragment.PageType.ORDER_LIST,
                            ECConstants.OrderViewType.BUYER, orderId);
            if (fragment != null) {
                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
            }
        }
    }

    /**
     * Needs this user's id for the bargain and the order id; the board opens as a child dialog of
     * this panel.
     */
    private void goToMessageBoard() {
        if (isFragmentValid() && mBargain != null &&
                !TextUtils.isEmpty(ECBargainHelper.getMyEcid(mBargain, mViewType)) &&
                !TextUtils.isEmpty(mBargain.getOrderId())) {
            ECMessageBoardDetailDialogFragment fragment = ECMessageBoardDetailDialogFragment
                    .newInstance(
                            ECMessageBoardDetailDialogFragment.PageFrom.UNSPECIFIED,
                            ECBargainHelper.getMyEcid(mBargain, mViewType),
                            mBargain.getOrderId(),
                            mViewType,
                            false);
            if (fragment != null) {
                fragment.show(getChildFragmentManager(), fragment.toString());
            }
        }
    }

    /**
     * Any earlier check is cancelled and replaced; the result arrives as
     * MSG_FINISH_CHECK_BARGAIN_PERMISSION, and success resets the panel to the create form.
     */
    private void checkBargainPermission() {
        if (mCheckBargainPermissionTask != null) {
            mCheckBargainPermissionTask.cancel(true);
        }
        mCheckBargainPermissionTask = new CheckBargainPermissionTask(
                handler,
                MSG_FINISH_CHECK_BARGAIN_PERMISSION,
                mListingId);
        mCheckBargainPermissionTask.executeParallel();
    }

    /**
     * Empties the thread and the text boxes, forgets the bargain and rebuilds the listing from the
     * product, so updateLayout draws the create form. Focus is posted to the handler so it lands
     * after that redraw.
     */
    private void resetToCreateBargainLayout() {
        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get() != null) {
            mBargainMessageEventListener.get().onHideBargainMessages();
        }

        mPostPriceEt.setText("");
        mPostMsgEt.setText("");
        mReplyEt.setText("");
        mIsBargainEstablished = false;
        mBargain = null;
        mBargainListing = new ECBargainListing(mProductDetail);
        updateLayout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPostPriceEt.requestFocus();
            }
        });
    }

    /**
     * Shows a confirmation whose OK action performs the request. The keyboard is hidden first;
     * rawPrice is formatted with StringUtils.getPrice for display but sent to the server
     * unformatted.
     */
    private void createConfirmDialog(
            ConfirmDialogType type,
            String rawPrice,
            int quantity,
            ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        KeyBoardUtils.hideKeyboard(isKeyboardVisible());

        String message = null;
        String title = null;
        int buttonRes = R.string.btn_ok;
        String price = StringUtils.getPrice(rawPrice);

        DialogInterface.OnClickListener okListener = null;
        DialogInterface.OnClickListener cancelListener = null;

        switch (type) {
            case CREATE:
                // Quantity 1 uses a message without a count, any other quantity one that includes
                // it.
                message = quantity == 1 ?
                        getString(R.string.bargain_create_confirm_message_single, price) :
                        getString(R.string.bargain_create_confirm_message_multiple, price, quantity);
                title = getString(R.string.bargain_create_title);

                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(getString(R.string.bargain_panel_progressdialog_create));
                        createBargain();
                    }
                };
                break;
            case PRICE:
                message = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                        getString(R.string.bargain_buyer_propose_confirm_message, price, quantity) :
                        getString(R.string.bargain_seller_propose_confirm_message, price, quantity);
                title = getString(R.string.bargain_propose_title);

                // OK marks messages read once, plays the sent sound and posts the price as a
                // message; the MSG_POST_MESSAGE result refreshes the bargain and hides the
                // progress dialog.
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mBargain != null) {
                            if (!mNeedSetBargainMessagesRead) {
                                new SetBargainMessagesReadTask(
                                        handler,
                                        MSG_SET_BARGAIN_MESSAGE_READ,
                                        mBargain.getId())
                                        .executeParallel();
                                mNeedSetBargainMessagesRead = true;
                            }
                            SoundManager.getInstance().play(SoundManager.SOUND.BARGAIN_MESSAGE_SENT);
                            showProgressDialog();
                            postMsgAndPrice(null, rawPrice, mBargain.getId());
                        }
                    }
                };
                break;
            case CANCEL:
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                    message = getString(R.string.bargain_cancel_confirm_message);
                    title = getString(R.string.bargain_cancel_title);
                } else {
                    message = getString(R.string.bargain_seller_cancel_confirm_message);
                    title = getString(R.string.bargain_seller_cancel_title);
                }

                // Buyer cancel and seller reject both send the REJECT action; only the wording
                // differs.
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        acceptOrRejectBargain(CreateBargainMessageTask.ACTION.REJECT, null);
                    }
                };

                break;
            case SAMEPRICE:
                message = getString(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ?
                        R.string.bargain_buyer_sameprice_confirm_message :
                        R.string.bargain_seller_sameprice_confirm_message, price, quantity);
                title = getString(R.string.bargain_sameprice_title);
                // Typing the other side's price counts as acceptance, so ACCEPT is sent with that
                // side's price rather than the typed text.
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        String offeringPrice;

                        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                            offeringPrice = mBargain.getSellerOfferedPrice();
                        } else {
                            offeringPrice = mBargain.getBuyerOfferedPrice();
                        }
                        acceptOrRejectBargain(CreateBargainMessageTask.ACTION.ACCEPT, offeringPrice);
                    }
                };
                break;
            case ACCEPT:
                message = getString(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) ?
                        R.string.bargain_buyer_accept_confirm_message :
                        R.string.bargain_seller_accept_confirm_message, price, quantity);
                title = getString(R.string.bargain_accept_title);
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        String offeringPrice;
                        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                            offeringPrice = mBargain.getSellerOfferedPrice();
                        } else {
                            offeringPrice = mBargain.getBuyerOfferedPrice();
                        }
                        acceptOrRejectBargain(CreateBargainMessageTask.ACTION.ACCEPT, offeringPrice);
                    }
                };
                break;
            // Checkout reminder: OK opens checkout, cancel closes both the dialog and this panel.
            case ASK_CHECKOUT:
                message = getString(R.string.bargain_asktopay_checkout);
                title = getString(R.string.bargain_asktopay_title);
                buttonRes = R.string.bargain_asktopay_checkout_btn;
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFragmentValid() &&
                                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                            goToShoppingCart();
                            dialog.dismiss();
                        }
                    }
                };
                cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAllowingStateLoss();
                        dialog.dismiss();
                    }
                };
                break;
            case ASK_PAYMENT:
                message = getString(R.string.bargain_asktopay_payment);
                title = getString(R.string.bargain_asktopay_title);
                buttonRes = R.string.bargain_asktopay_payment_btn;
                okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFragmentValid() &&
                                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                            goToOrderDetail();
                            dialog.dismiss();
                        }
                    }
                };
                cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAllowingStateLoss();
                        dialog.dismiss();
                    }
                };
                break;
            default:
                return;
        }

        new ECDialogBuilder(getActivity())
                .setMessage(message)
                .setPositiveButton(buttonRes, okListener)
                .setNegativeButton(R.string.btn_cancel, cancelListener)
                .setTitle(title)
                .show();
    }

    /**
     * Ignored while a create request is pending or a bargain already exists; the field is cleared
     * when the result arrives.
     */
    private void createBargain() {
        if (mCreateBargainTask == null && !isBargainEstablished()) {
            mCreateBargainTask = new CreateBargainTask(handler, MSG_FINISHED_CREATE_BARGAIN, mPostObj);
            mCreateBargainTask.executeParallel();
        }
    }

    /**
     * Only one accept or reject at a time. MIN_VALUE marks an action with no result code, in which
     * case nothing is sent.
     */
    private void acceptOrRejectBargain(CreateBargainMessageTask.ACTION action, String offeringPrice) {
        if (mAcceptOrRejectTask == null) {
            int callback = Integer.MIN_VALUE;

            if (action.equals(CreateBargainMessageTask.ACTION.ACCEPT)) {
                callback = MSG_ACCEPT_BARGAIN;
            } else if (action.equals(CreateBargainMessageTask.ACTION.REJECT)) {
                callback = MSG_REJECT_BARGAIN;
            }

            if (callback != Integer.MIN_VALUE) {
                if (!mNeedSetBargainMessagesRead) {
                    new SetBargainMessagesReadTask(
                            handler,
                            MSG_SET_BARGAIN_MESSAGE_READ,
                            mBargain.getId())
                            .executeParallel();
                    mNeedSetBargainMessagesRead = true;
                }
                mAcceptOrRejectTask = new CreateBargainMessageTask(
                        handler,
                        callback,
                        mBargain.getId(),
                        action,
                        null,
                        offeringPrice,
                        TimesUtils.getCurrentTime());
                mAcceptOrRejectTask.executeParallel();
            }
        }
    }

    /**
     * Builds the local message first, files its task under the message stamp and starts it, then
     * shows the message in the thread through a posted runnable. The same stamp comes back as
     * key_stamp in the result so the thread can mark that message sent or failed.
     */
    private void postMsgAndPrice(
            String message, String offeringPrice, final int bargainId) {
        final ECBargainMessage bargainMessage = ECBargainMessage
                .newInstanceWithContentOrPrice(
                        message,
                        offeringPrice,
                        mViewType,
                        true);

        CreateBargainMessageTask task = new CreateBargainMessageTask(
                handler,
                MSG_POST_MESSAGE,
                bargainId,
                message,
                offeringPrice,
                bargainMessage.getStamp());

        mMessageTasks.append(bargainMessage.getStamp(), task);
        task.executeParallel();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBargainMessageEventListener != null && mBargainMessageEventListener.get()
                        != null) {
                    mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
                }
            }
        });
    }

    /**
     * The sticker is shown from a local gif path named after contentTitle, and contentTitle is
     * what the server receives; the size comes from integer resources.
     */
    private void postBargainSticker(String contentTitle, String path, final int bargainId) {
        final ECBargainMessage bargainMessage = ECBargainMessage
                .newInstanceWithSticker(
                        new ECAuctionImage(
                                path,
                                getResources().getInteger(R.integer.sticker_rd_width),
                                getResources().getInteger(R.integer.sticker_rd_height),
                                true
                        ),
                        mViewType,
                        true);

        CreateBargainMessageTask task = new CreateBargainMessageTask(
                handler,
                MSG_POST_MESSAGE,
                bargainId,
                contentTitle,
                bargainMessage.getStamp());

        mMessageTasks.append(bargainMessage.getStamp(), task);
        task.executeParallel();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBargainMessageEventListener != null && mBargainMessageEventListener.get()
                        != null) {
                    mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
                }
            }
        });
    }

    /**
     * Reads only the image bounds, without decoding pixels, and swaps width and height unless EXIF
     * says 90 or 270 degrees; the constructor then gets them in height, width order. Example: a
     * 4000x3000 file passes 4000, 3000 when upright and 3000, 4000 when tagged ROTATE_90.
     */
    private void postBargainImage(String imgPath) {
        final ECBargainMessage bargainMessage;
        BitmapFactory.Options optionsLocal = new BitmapFactory.Options();
        optionsLocal.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, optionsLocal);

        int imgWidth = optionsLocal.outWidth;
        int imgHeight = optionsLocal.outHeight;

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String orientationStr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = Integer.parseInt(orientationStr);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_ROTATE_180:
                default:
                    // exchange width and height
                    int temp = imgWidth;
                    imgWidth = imgHeight;
                    imgHeight = temp;
                    break;
            }
        } catch (Exception ex) {
            int temp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = temp;
        }

        bargainMessage = ECBargainMessage.newInstanceWithImage(
                new ECListingMainImage(
                        new ECAuctionImage(
                                imgPath,
                                imgHeight,
                                imgWidth,
                                true
                        )
                ), mViewType, true);
        postBargainImage(bargainMessage);

    }

    /**
     * Shows the message at once, then either uploads the local file and creates the bargain image,
     * or, when the image already has a URL as on a resend, creates it directly. Both paths end in
     * a response whose key is the message stamp, and ApiRequestException errors also get that
     * stamp so onError can find the pending message.
     */
    private void postBargainImage(final ECBargainMessage bargainMessage) {
        if (bargainMessage == null || bargainMessage.getFirstImage() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mBargainMessageEventListener != null && mBargainMessageEventListener.get()
                        != null) {
                    mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
                }
            }
        });

        Observable<ECRestApiPostResponse> responseObservable = null;

        if (TextUtils.isEmpty(bargainMessage.getFirstImage().getUrl())) {
            // upload image to get url
            responseObservable = ApiClient.getInstance().uploadImageObservable(
                    bargainMessage.getFirstImage().getLocalPath(), "bargain")
                    // The uploader puts the uploaded image into the message, posts it to the
                    // bargain and zips the create response with the message stamp so onNext can
                    // report which pending message finished.
                    .flatMap(new ECBargainImageUploader(this, bargainMessage));
        } else {
            // Zipping with a one-item stream tags the single create response with the stamp before
            // it reaches onNext.
            responseObservable = Observable.zip(
                    ApiClient.getInstance()
                            .createBargainImageObservable(
                                    mBargain.getId(), bargainMessage.getFirstImage()),
                    ScalarSynchronousObservable.create(bargainMessage.getStamp()),
                    new Func2<ECRestApiPostResponse, Long, ECRestApiPostResponse>() {
                        @Override
                        public ECRestApiPostResponse call(
                                ECRestApiPostResponse response, Long stamp) {
                            response.setKey(stamp);
                            return response;
                        }
                    });
        }
        Observable<ECRestApiPostResponse> safeResponseObservable =
                responseObservable
                        .lift(
                                new OperatorOnErrorResumeNextViaFunction<ECRestApiPostResponse>(
                                        new Func1<Throwable, Observable<? extends ECRestApiPostResponse>>() {
                                            @Override
                                            public Observable<? extends ECRestApiPostResponse> call(Throwable throwable) {
                                                if (throwable instanceof ApiClient.ApiRequestException) {
                                                    return Observable.error(
                                                            ((ApiClient.ApiRequestException) throwable)
                                                                    .setKey(bargainMessage.getStamp()));
                                                }
                                                return Observable.error(throwable);
                                            }
                                        }));
        Subscription subscription = safeResponseObservable
                .subscribe(getCreateBargainImageHandler());
        mSubscriptions.add(subscription);
    }

    /**
     * Reports each image post back to the thread by stamp. Only ApiRequestException carries a
     * stamp, so only that kind is reported as a failed message; every error is logged.
     */
    private Subscriber<ECRestApiPostResponse> getCreateBargainImageHandler() {
        return new Subscriber<ECRestApiPostResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiClient.ApiRequestException) {
                    ApiClient.ApiRequestException exception = (ApiClient.ApiRequestException) e;

                    if (mBargainMessageEventListener != null
                            && mBargainMessageEventListener.get() != null) {
                        mBargainMessageEventListener.get().onBargainMessageSentError(exception.getKey());
                    }

                    FlurryTracker.logError(exception, "CreateBargainImage", exception.toString());
                } else {
                    FlurryTracker.logError(e, "CreateBargainImage", e.toString());
                }
            }

            @Override
            public void onNext(ECRestApiPostResponse ecRestApiPostResponse) {
                int resourceId = 0;
                if (mBargainMessageEventListener != null
                        && mBargainMessageEventListener.get() != null) {
                    // The try/finally reports completion even when the resource id is not numeric,
                    // with id 0; the parse exception still propagates afterwards.
                    try {
                        resourceId = Integer.parseInt(ecRestApiPostResponse.getResourceId());
                    } finally {
                        mBargainMessageEventListener.get().onBargainMessageSentComplete(
                                ecRestApiPostResponse.getKey(), resourceId);
                    }
                }
            }
        };
    }

    /**
     * Shows an incoming text or price from a notification in the thread at once; the last argument
     * is false here and true for messages this user sends.
     */
    private void getNotificationMessageOrPrice(String message, String offeringPrice) {
        final ECBargainMessage bargainMessage = ECBargainMessage
                .newInstanceWithContentOrPrice(
                        message,
                        offeringPrice,
                        mViewType,
                        false);
        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get() != null) {
            mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
        }
    }

    /**
     * The notification does not carry the image, so a placeholder with an empty path and a square
     * of the max-side size is shown.
     */
    private void getNotificationImage() {
        int maxSize = getResources()
                .getDimensionPixelOffset(R.dimen.iv_bargain_message_image_max_side);
        final ECBargainMessage bargainMessage = ECBargainMessage
                .newInstanceWithImage(
                        new ECListingMainImage(
                                new ECAuctionImage(
                                        "",
                                        maxSize,
                                        maxSize,
                                        true
                                )
                        ), mViewType, false);
        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get() != null) {
            mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
        }
    }

    /**
     * Same placeholder approach as for images, for an incoming sticker.
     */
    private void getNotificationSticker() {
        int maxSize = getResources()
                .getDimensionPixelOffset(R.dimen.iv_bargain_message_image_max_side);
        final ECBargainMessage bargainMessage = ECBargainMessage
                .newInstanceWithSticker(
                        new ECAuctionImage(
                                "",
                                maxSize,
                                maxSize,
                                true
                        ), mViewType, false);
        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get() != null) {
            mBargainMessageEventListener.get().onSendingBargainMessage(bargainMessage);
        }
    }

    /**
     * Starts the product fetch and, unless opening a new bargain, the bargain fetch, recording
     * both in mUnFinishedTasks for the loading layout. The bargain fetch reports as
     * MSG_FETCH_BARGAIN, but its entry is removed under MSG_REFRESH_BARGAIN, which that handler
     * branch always does.
     */
    private void doRequiredTasks() {
        mUnFinishedTasks.add(MSG_FINISH_GET_PRODUCT_DETAIL);

        if (mGetProductItemTask != null) {
            mGetProductItemTask.cancel(true);
        }
        mGetProductItemTask = new GetProductItemTask(handler, MSG_FINISH_GET_PRODUCT_DETAIL, mListingId, true, true, false);
        mGetProductItemTask.executeParallel();

        if (!InitAction.OPEN_NEW_BARGAIN.equals(mInitAction)) {
            mUnFinishedTasks.add(MSG_REFRESH_BARGAIN);
            getBargainList(false);
        }
    }

    /**
     * Any running fetch is cancelled first, so only the latest list is applied; refresh only
     * chooses the result code, and the refresh code additionally broadcasts the status update.
     */
    private void getBargainList(boolean refresh) {
        if (mFetchBargainListTask != null) {
            mFetchBargainListTask.cancel(true);
        }
        mFetchBargainListTask = new FetchBargainListTask(
                handler,
                refresh ? MSG_REFRESH_BARGAIN : MSG_FETCH_BARGAIN,
                null,
                mListingId,
                mViewType,
                true,
                mDealWithEcid,
                0,
                1);
        mFetchBargainListTask.executeParallel();
    }

    /**
     * Create form: needs a positive quantity, a price and a listing id. Established bargain: open
     * price rounds need a focused, visible, non-empty price box; the other listed statuses always
     * enable the button and any other status disables it.
     */
    private boolean isConfirmButtonEnabled() {
        if (!isBargainEstablished()) {
            return mPostObj != null
                    && mPostObj.getQuantity() > 0
                    && !TextUtils.isEmpty(mPostObj.getPrice())
                    && !TextUtils.isEmpty(mPostObj.getListingId());
        } else {
            if (mBargain != null) {
                switch (mBargain.getStatusEnum()) {
                    case POST_PRICE_BY_BUYER:
                    case POST_PRICE_BY_SELLER:
                        return mPostPriceEt.getVisibility() == View.VISIBLE &&
                                mPostPriceEt.hasFocus() && mPostPriceEt.getText().length() > 0;
                    case PASS_CHECKOUT_DEADLINE:
                    case PASS_PAYMENT_DEADLINE:
                    case CANCEL_BY_BUYER:
                    case REJECT_BY_SELLER:
                    case AUTO_REJECT:
                    case COMPLETE:
                    case ESTABLISHED_WITHOUT_CHECKOUT:
                    case ESTABLISHED_WITHOUT_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Accepting always uses the other side's price: buyers accept the seller's offer and sellers
     * the buyer's; without that price no dialog appears. In debug builds, a click with no bargain
     * or no listings throws; other builds ignore it.
     */
    @Override
    public void onBargainAcceptClick() {

        if (mBargain != null && ArrayUtils.sizeOf(mBargain.getListings()) > 0) {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                FlurryTracker.logEvent("bargain_accept_click", new ECEventParams().withLabel("\u63a5\u53d7\u8ce3\u5bb6\u50f9\u683c"));
            } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                FlurryTracker.logEvent("bargain_accept_click", new ECEventParams().withLabel("\u63a5\u53d7\u8cb7\u5bb6\u50f9\u683c"));
            }
            String price;
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
                price = mBargain.getSellerOfferedPrice();
            } else {
                price = mBargain.getBuyerOfferedPrice();
            }

            if (!TextUtils.isEmpty(price)) {
                createConfirmDialog(
                        ConfirmDialogType.ACCEPT,
                        price,
                        mBargain.getListings().get(0).getQuantity()
                        , mViewType);
            }

        } else if (ECAuctionApplication.isDebugBuild()) {
            throw new NullPointerException("onBargainAcceptClick, but mBargain is null or listing item is empty");
        }
    }

    /**
     * Opens the price editor; the logged label is a fixed literal chosen by role.
     */
    @Override
    public void onBargainPostClick() {
        showPostEditText(mPostPriceEt);
        String title = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ? "我想買" : "賣家出價";
        FlurryTracker.logEvent("bargain_discussion_click", new ECEventParams().withLabel(title));
    }

    /**
     * Observable.interval emits 0, 1, 2 and so on, and take stops after one emission per path, so
     * each image is posted once at BATCH_SEND_IMAGE_DELAY spacing. interval runs on RxJava's
     * computation scheduler by default; the thread update inside postBargainImage goes through
     * handler.
     */
    @Override
    public void onSendClick(final List<String> imagePaths) {
        if (isFragmentValid() && !ArrayUtils.isEmpty(imagePaths)) {
            Observable.interval(BATCH_SEND_IMAGE_DELAY, TimeUnit.MILLISECONDS)
                    .take(imagePaths.size())
                    .map(new Func1<Long, String>() {
                        @Override
                        public String call(Long index) {
                            return imagePaths.get(index.intValue());
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                postBargainImage(path);
                            }
                        }
                    });
        }
    }

    /**
     * Posted to the handler so focus and the soft keyboard request run after the current event;
     * the layout is rebuilt because the price row depends on focus and keyboard state.
     */
    private void showPostEditText(final EditText editText) {
        if (isFragmentValid()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // request focus
                    editText.requestFocus();
                    // show soft input
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    // update layout to display post layout
                    updateLayout();
                }
            });
        }

    }

    /**
     * Clears the blurred snapshot as well as hiding it.
     */
    private void removeBlur(ImageView imageView) {
        imageView.setImageResource(android.R.color.transparent);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Central sink for every task result; results are dropped when the fragment is no longer
     * valid. Each branch clears its task field before handling the result.
     */
    @Override
    public void onHandleMessage(Message msg) {
        if (isFragmentValid()) {
            switch (msg.what) {
                // On success the listing is dropped so the refreshed bargain supplies it, the form
                // resets to an empty message and quantity 1, and the refetch's result hides the
                // progress dialog.
                case MSG_FINISHED_CREATE_BARGAIN:
                    mCreateBargainTask = null;
                    if (msg.obj instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse result = (ECRestApiPostResponse) msg.obj;
                        if (result.isSuccessful()) {
                            if (mBargainMessageEventListener != null
                                    && mBargainMessageEventListener.get() != null) {
                                mBargainMessageEventListener.get().onRefreshBargainMessage();
                            }
                            mBargainListing = null;
                            mIsBargainEstablished = true;
                            mPostObj.setMessage("");
                            mPostObj.setQuantity(1);
                            mPostMsgEt.setText("");
                            getBargainList(true);
                            showNotificationLauncherIfPriceByBuyerAndIfNeeded();
                        } else {
                            errorHandling(result.getErrors());
                            hideProgressDialog();
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        hideProgressDialog();
                    }
                    break;

                // Both fetch codes share this branch; removing MSG_REFRESH_BARGAIN clears the
                // first-load entry whichever code the task used.
                case MSG_REFRESH_BARGAIN:
                case MSG_FETCH_BARGAIN:
                    mUnFinishedTasks.remove(Integer.valueOf(MSG_REFRESH_BARGAIN));
                    mFetchBargainListTask = null;

                    if (msg.obj instanceof ECBargains) {
                        ECBargains response = (ECBargains) msg.obj;

                        if (response.getErrors() == null) {

                            // The first bargain becomes current and its unread notification is
                            // cleared; its listing, when present, replaces mBargainListing and
                            // refills the header.
                            if (!ArrayUtils.isEmpty(response.getBargains())) {
                                mIsBargainEstablished = true;
                                mBargain = response.getBargains().get(0);

                                removeNotify();
                                if (mBargain != null && !ArrayUtils.isEmpty(mBargain.getListings())) {
                                    mBargainListing = mBargain.getListings().get(0);

                                    onBargainListingReady();

                                    if (msg.what == MSG_REFRESH_BARGAIN) {
                                        EventBus.getDefault()
                                                .post(new ECEventObject(ECEventObject.EcEventType.BARGAIN_STATUS_UPDATE, mBargain));
                                    }
                                }
                            } else {
                                // No bargain yet: back to the create form. The listing is built
                                // from the product only when the product fetch has already
                                // finished; otherwise that result builds it.
                                mIsBargainEstablished = false;
                                if (mUnFinishedTasks.size() == 0 && mProductDetail != null) {
                                    mBargainListing = new ECBargainListing(mProductDetail);
                                }
                            }
                        } else {
                            ErrorHandleUtils.errorHandling(response.getErrors(), getActivity(), TAG);
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                    // Every fetch result redraws and hides the progress dialog, ending the create,
                    // accept, reject and post flows that waited on this refetch.
                    updateLayout();

                    hideProgressDialog();
                    break;

                // Success refetches the bargain, which hides the progress dialog later, and tells
                // the thread to refresh; failure hides the progress dialog at once.
                case MSG_ACCEPT_BARGAIN:
                    mAcceptOrRejectTask = null;
                    if (msg.obj instanceof DataModelWrapper
                            && ((DataModelWrapper) msg.obj).getTargetObject()
                            instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse result =
                                (ECRestApiPostResponse) ((DataModelWrapper) msg.obj)
                                        .getTargetObject();
                        if (result.isSuccessful()) {
                            getBargainList(true);
                            if (mBargainMessageEventListener != null
                                    && mBargainMessageEventListener.get() != null) {
                                mBargainMessageEventListener.get().onRefreshBargainMessage();
                            }
                        } else {
                            errorHandling(result.getErrors());
                            hideProgressDialog();
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        hideProgressDialog();
                    }
                    break;

                case MSG_REJECT_BARGAIN:
                    mAcceptOrRejectTask = null;
                    if (msg.obj instanceof DataModelWrapper
                            && ((DataModelWrapper) msg.obj).getTargetObject()
                            instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse result =
                                (ECRestApiPostResponse) ((DataModelWrapper) msg.obj)
                                        .getTargetObject();
                        if (result.isSuccessful()) {
                            getBargainList(true);
                            if (mBargainMessageEventListener != null
                                    && mBargainMessageEventListener.get() != null) {
                                mBargainMessageEventListener.get().onRefreshBargainMessage();
                            }
                        } else {
                            errorHandling(result.getErrors());
                            hideProgressDialog();
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        hideProgressDialog();
                    }
                    break;

                // key_stamp links the result to the pending message. Success clears the price box,
                // refetches and may show the notification launcher; failure marks the message
                // failed. Either way the task is removed from mMessageTasks.
                case MSG_POST_MESSAGE:
                    if (msg.obj instanceof DataModelWrapper
                            && ((DataModelWrapper) msg.obj).getTargetObject()
                            instanceof ECRestApiPostResponse) {
                        DataModelWrapper responseWrapper = (DataModelWrapper) msg.obj;
                        ECRestApiPostResponse response = (ECRestApiPostResponse) responseWrapper
                                .getTargetObject();

                        if (response.isSuccessful()) {
                            if (mBargainMessageEventListener != null
                                    && mBargainMessageEventListener.get() != null) {
                                final long key = ((long) responseWrapper
                                        .getParameter("key_stamp"));
                                int resourceId = 0;
                                try {
                                    resourceId = Integer.parseInt(response.getResourceId());
                                } finally {
                                    mBargainMessageEventListener.get().onBargainMessageSentComplete(key,
                                            resourceId);
                                }

                            }
                            mPostPriceEt.setText("");
                            getBargainList(true);
                            showNotificationLauncherIfPriceBySellerAndIfNeeded();
                        } else {
                            if (mBargainMessageEventListener != null
                                    && mBargainMessageEventListener.get() != null) {
                                mBargainMessageEventListener.get().onBargainMessageSentError(
                                        (long) responseWrapper.getParameter("key_stamp"));
                            }
                            errorHandling(response.getErrors());
                            hideProgressDialog();
                        }
                        mMessageTasks.remove(
                                (long) responseWrapper.getParameter("key_stamp"));
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                        hideProgressDialog();
                    }
                    break;
                // Kept only when it has no error and a non-empty id; when this was the last
                // pending first-load task and no listing exists yet, the listing is built from it.
                case MSG_FINISH_GET_PRODUCT_DETAIL:
                    mGetProductItemTask = null;
                    mUnFinishedTasks.remove(Integer.valueOf(MSG_FINISH_GET_PRODUCT_DETAIL));
                    if (msg.obj instanceof ECProductDetail) {
                        ECProductDetail productDetail = (ECProductDetail) msg.obj;

                        if (productDetail.getError() == null && !TextUtils.isEmpty(productDetail.getId())) {
                            mProductDetail = productDetail;
                            if (mUnFinishedTasks.size() == 0) {
                                if (mBargainListing == null) {
                                    mBargainListing = new ECBargainListing(mProductDetail);
                                }
                            }
                        } else {
                            errorHandling(productDetail.getError());
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                    updateLayout();
                    break;
                // Permission to bargain again resets the panel to the create form; a refusal goes
                // to errorHandling.
                case MSG_FINISH_CHECK_BARGAIN_PERMISSION:
                    mCheckBargainPermissionTask = null;
                    if (msg.obj instanceof ECRestApiPostResponse) {
                        ECRestApiPostResponse result = (ECRestApiPostResponse) msg.obj;
                        if (result.isSuccessful()) {
                            resetToCreateBargainLayout();
                        } else {
                            errorHandling(result.getErrors());
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }
                    break;
                // The read-marking result needs no action.
                case MSG_SET_BARGAIN_MESSAGE_READ:
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Requires mBargain to be set; clears the stored unread notification and red dot, then
     * broadcasts BARGAIN_REMOVE_NOTIFY with the bargain.
     */
    private void removeNotify() {
        ECNotificationStorage.INSTANCE
                .removeUnreadBargainNotification(String.valueOf(mBargain.getId()));
        removeRedDot();

        EventBus.getDefault().post(new ECEventObject(
                ECEventObject.EcEventType.BARGAIN_REMOVE_NOTIFY, mBargain));
    }

    /**
     * The red-dot flag differs by role; other view types clear nothing.
     */
    private void removeRedDot() {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType)) {
            ECNotificationManager.getInstance()
                    .removeRedDotFlag(512);
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            ECNotificationManager.getInstance()
                    .removeRedDotFlag(256);
        }
    }

    /**
     * Uses a default message for actions that do not pass their own.
     */
    private void showProgressDialog() {
        if (isFragmentValid()) {
            showProgressDialog(getString(R.string.welcome_getting_interest_sellers));
        }
    }

    /**
     * Created lazily and reused; back can cancel it, but touches outside cannot.
     */
    private void showProgressDialog(String message) {
        if (isFragmentValid()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle("");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * Hidden rather than dismissed so the instance can be shown again; onDestroyView dismisses it.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * Public entry for resending a failed message: text or price is posted again through
     * postMsgAndPrice, and an image message through postBargainImage, which skips the upload when
     * a URL is already set.
     */
    public void onResendBargainMessage(ECBargainMessage message) {
        if (mBargain != null) {
            if (!TextUtils.isEmpty(message.getContent()) ||
                    !TextUtils.isEmpty(message.getOfferingPrice())) {
                postMsgAndPrice(message.getContent(), message.getOfferingPrice(), mBargain.getId());
            } else if (message.getImage() != null) {
                // image
                postBargainImage(message);
            }
        }
    }

    /**
     * Called after a message or price post succeeds; only sellers go on to the launcher.
     */
    private void showNotificationLauncherIfPriceBySellerAndIfNeeded() {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
            // The current launcher has no bargain type; Undefined never shows a dialog.
            NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(),
                    NotificationLauncher.ActionType.Undefined.INSTANCE);
        }
    }

    /**
     * Called after a bargain is created; the launcher is skipped while hint flag 16 is still set.
     */
    private void showNotificationLauncherIfPriceByBuyerAndIfNeeded() {
        if (!PreferenceUtils.isNeedShowBargainHintAnimation(16)) {
            NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(),
                    NotificationLauncher.ActionType.Undefined.INSTANCE);
        }
    }

    /**
     * Tells the thread to reload, then refetches the bargain with the refresh code.
     */
    @Override
    public void refresh() {
        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get() != null) {
            mBargainMessageEventListener.get().onRefreshBargainMessage();
        }
        getBargainList(true);
    }

    /**
     * A new list on each call naming the bargain notification types this panel handles in
     * onNotify.
     */
    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        List<ECNotificationManager.NOTIFICATION_TYPE> results = new ArrayList<>();
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_NEW_MESSAGE);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING);
        results.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        return results;
    }

    /**
     * Handles a notification only for the bargain on screen. New messages and offers are shown at
     * once, marked for read-marking and trigger a refetch, and return true only while resumed;
     * status changes just refresh and return false.
     */
    @Override
    public boolean onNotify(
            ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notification) {
        boolean result = false;
        ECNotificationBargain bargainNotification;

        if (isFragmentValid()
                && notification != null
                && notification instanceof ECNotificationBargain
                && mBargain != null) {
            bargainNotification = (ECNotificationBargain) notification;

            if (bargainNotification.getBargainId() != mBargain.getId()) {
                result = false;
            } else {
                SoundManager.getInstance().play(SoundManager.SOUND.BARGAIN_MESSAGE_RECEIVED);

                switch (notification.getNotificationType()) {
                    case NOTIFICATION_BARGAIN_NEW_MESSAGE:
                        // The content type is compared as a string; anything other than image or
                        // sticker is shown as text.
                        if (bargainNotification.getContentType().equals("image")) {
                            getNotificationImage();
                        } else if (bargainNotification.getContentType().equals("sticker")) {
                            getNotificationSticker();
                        } else {
                            getNotificationMessageOrPrice(bargainNotification.getContent(), null);
                        }
                        if (mBargainMessageEventListener != null && mBargainMessageEventListener.get()
                                != null) {
                            mBargainMessageEventListener.get().onSyncBargainMessage();
                        }
                        getBargainList(true);
                        result = isResumed() ? true : false;
                        // New unread messages arrived, so the next outgoing action marks them read
                        // again.
                        mNeedSetBargainMessagesRead = false;
                        break;

                    case NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING:
                    case NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING:
                        getNotificationMessageOrPrice(null, bargainNotification.getPrice());
                        getBargainList(true);
                        result = isResumed() ? true : false;
                        mNeedSetBargainMessagesRead = false;
                        break;

                    // Status changes carry nothing to display; a full refresh brings the new
                    // status and layout.
                    case NOTIFICATION_BARGAIN_ACCEPT:
                    case NOTIFICATION_BARGAIN_SELLER_REJECT:
                    case NOTIFICATION_BARGAIN_BUYER_CANCEL:
                    case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER:
                    case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
                    case NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE:
                        result = false;
                        refresh();
                        break;

                    default:
                        result = false;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Smart-rating events: sending feedback opens the helper page, continuing closes this panel.
     */
    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        if (isFragmentValid()) {
            if (ECEventObject.EcEventType.SMART_RATING_SEND_FEEDBACK.equals(eventObject.getEventType())) {
                ECSmartRatingHelperFragment fragment = ECSmartRatingHelperFragment
                        .newInstance();
                NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
            } else if (ECEventObject.EcEventType.SMART_RATING_CONTINUE_GO_BACK.equals(eventObject.getEventType())) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * On back key release, an open sticker grid closes first; then sellers may get the
     * smart-rating prompt and buyers the checkout or payment reminder. Returning true consumes the
     * key and keeps the panel open; key presses and other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // hide sticker RV, if possilbe
            if (hideStickerIfPossible()) {
                return true;
            }

            if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mViewType)) {
                return isShowSmartRating();
            } else {
                return pushToNextStateIfPossible();
            }
        }

        return false;
    }

    /**
     * Shows the rating prompt only when armed by the ESTABLISHED_WITHOUT_CHECKOUT layout and
     * accepted by SmartRatingManager; disarms after showing so it appears once.
     */
    private boolean isShowSmartRating() {
        if (mSuccessShowSamrtRating && SmartRatingManager.INSTANCE.displayAfterRating
                (getFragmentManager(), ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(mViewType) ?
                        SmartRatingManager.RatingRole.SMART_RATING_BUYER :
                        SmartRatingManager.RatingRole.SMART_RATING_SELLER,
                        SmartRatingManager.RatingFromAction.BARGAIN_SUCCESS))
        {
            mSuccessShowSamrtRating = false;
            return true;
        }
        return false;
    }

    private KeyboardStateChangeListener mKeyboardStateChangeListener;
    private RecyclerView mStickerPickRv;

    /**
     * Click on the sticker picker: the add button opens the image picker, a sticker is posted.
     */
    @Override
    public void onStickerPickClick(@ECStickerPickAdapter.BTN_TYPE int btnType, String contentTitle) {
        // Button type 0 opens the image picker, but without storage permission it returns early,
        // so the toggle below is skipped and the grid stays open.
        if (btnType == 0) {
            if (!PermissionUtils.hasExternalStoragePermission(getActivity())) {
                return;
            }
            FlurryTracker.logEvent("bargain_picture_click", new ECEventParams().withLabel("add_picture"));
            ECImageSelectionLoaderFragment flow =
                    ECImageSelectionLoaderFragment.newInstance();
            flow.setOnSendClickListener(this);
            flow.show(getChildFragmentManager(), flow.toString());
        } else {
            // A sticker is posted under the current bargain and logged with a sticker_ prefix; an
            // empty title sends nothing but still closes the grid.
            if (!TextUtils.isEmpty(contentTitle)) {
                String content = "sticker_" + contentTitle;
                FlurryTracker.logEvent("bargain_picture_click", new ECEventParams().withLabel(content));
                postBargainSticker(
                        contentTitle,
                        "localstickers/" + contentTitle + ".gif",
                        mBargain.getId());
            }
        }
        // Leaves sticker-grid mode after a pick, restoring the bargain bar.
        toggleImgBtnStatus();
    }

    /**
     * Tapping the thread closes the keyboard when it is open in sticker state, otherwise closes
     * the sticker grid if it is showing.
     */
    public void onMessageLayoutClick() {
        if (isKeyboardVisible() && mImgBtnStatus == ICON_STICKER) {
            KeyBoardUtils.hideKeyboard(true);
        } else {
            hideStickerIfPossible();
        }
    }

    /**
     * Returns true only when the grid was open and has now been closed, which lets onKey consume
     * the back press.
     */
    private boolean hideStickerIfPossible() {
        if (mImgBtnStatus == ICON_TEXT) {
            toggleImgBtnStatus();
            return true;
        }
        return false;
    }
}
