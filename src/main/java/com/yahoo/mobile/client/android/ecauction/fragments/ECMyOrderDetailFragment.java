/*
 * Shows the detail screen of one order, seen from either the buyer or the seller side. It reads
 * the order and its rating info by id, then fills a ListView: the header holds the status and info
 * cards, the rows are the order's items, and the footer holds the totals plus, for buyers, the
 * seller follow and cancel controls. Two PublishSubjects, one for the order and one for promo
 * info, feed combineLatest, and every combined emission rebuilds all cards through buildOrderCards
 * on the main thread. Card buttons arrive as named events from the layout manager's event flow,
 * and handleOrderEvent turns them into links, dialogs and pushed fragments. Dialogs opened here
 * report back through refresh, onPostRatingSuccess and onOrderCanceled, which either hand over a
 * new order or fetch it again. Rx work lives in one CompositeDisposable that is cleared with the
 * view, while the order and scroll position outlive it, so a recreated view is rebuilt without a
 * fetch.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.listener.OrderRefreshListener;
import com.yahoo.mobile.client.android.ecauction.models.AucOrder;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail;
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository;
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECOrderDetailPopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutManager;
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.mango.FeatureCue;
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the listener interfaces so that dialogs opened here can report back.
 * OrderRefreshListener hands over an updated order, the rating and cancel listeners start a fresh
 * fetch, and the popup listener maps menu choices to actions.
 */
public class ECMyOrderDetailFragment extends ECBaseFragment implements PreventLeakHandler.OnHandleMessageListener,
        View.OnClickListener, OrderRefreshListener, ECOrderDetailPopupWindow.ECOrderDetailPopupWindowClickListener, ECRatingPostDialogFragment.OnPostRatingSuccessListener, MyOrderCancelFragment.OnOrderCanceledListener {

    /**
     * Tag given to error logging and error handlers so their output names this screen.
     */
    private static final String TAG = ECMyOrderDetailFragment.class.getSimpleName();
    /**
     * Bundle keys. Both newInstance methods store view type, order id and page type as strings,
     * and onCreate reads them back.
     */
    private static final String ARGUMENT_VIEW_TYPE = "viewType";
    private static final String ARGUMENT_ORDER_ID = "orderId";
    private static final String ARGUMENT_ORDER = "order";
    private static final String ARGUMENT_PAGE_TYPE = "pageType";

    /**
     * Side the order is seen from. BUYER, versus anything else, picks the other party, the header
     * name, the footer contents and the smart rating role.
     */
    private ECConstants.OrderViewType mViewType;
    /**
     * Id of the order on screen. Every fetch uses it, as do the unread notification removal, chat,
     * the escrow and pickup pages, and the match in onOrderCanceled.
     */
    private String mOrderId;
    /**
     * Ecid of the other party: the seller when viewing as buyer, the buyer otherwise. Set in
     * onOrderDetailFetched and read by the header, the booth links and chat; while it is empty
     * those do nothing.
     */
    private String mTargetEcid;
    /**
     * Parsed from the arguments; onCreate reads the order id the same way for both values.
     */
    private PageType mPageType;
    /**
     * Order currently shown. It is null before the first fetch and after a failed one. It outlives
     * the view, so a recreated view shows it again without fetching.
     */
    private AucOrder mOrder;
    // The rating info of the order on screen, read with it; null when it could not be read.
    @Nullable
    private AucOrderRatingInfo mOrderRatingInfo;
    /**
     * Vertical container added as the ListView header. Every buildOrderCards empties it and
     * refills it with the cards.
     */
    private LinearLayout mHeaderView;
    /**
     * Vertical container added as the ListView footer. It holds the totals view and, for buyers,
     * the seller section.
     */
    private LinearLayout mFooterView;
    private AucOrderListingListAdapter mAdapter;
    /**
     * Backing list the adapter reads by reference. buildOrderCards clears and refills it, then
     * notifies the adapter.
     */
    private final ArrayList<AucOrder.Item> mOrderListings = new ArrayList<>();
    private ListView mListView;
    /**
     * Loading view laid over the list. It is hidden once a fetch succeeds or fails, and shown
     * again while a rating change reloads the order.
     */
    private View mLoader;
    /**
     * Created on first use of the more menu and reused after that, getting the current
     * OrderManager each time.
     */
    private ECOrderDetailPopupWindow mOrderDetailPopupWindow;
    @Nullable
    private OrderManager mOrderManager;
    private FollowCapsuleButton mFollowCapsuleBtn;
    private TextView mFollowTv;
    /**
     * First visible list position and its top pixel offset. They are saved in onDestroyView and
     * restored after cards are rebuilt; 0 and 0 means nothing is restored.
     */
    private int mFirstVisiblePos = 0;
    private int mTopOffset = 0;
    /**
     * Fires true whenever a new order is ready. A PublishSubject keeps no value, so subscribers
     * must be attached before it fires or the value is lost.
     */
    private final PublishSubject<Boolean> mGetOrderCompleteSubject = PublishSubject.create();
    /**
     * Fires true when the promo step is done. combineLatest needs one value from it before the
     * first rebuild can happen.
     */
    private final PublishSubject<Boolean> mGetCmsPromoInfoCompleteSubject = PublishSubject.create();
    @NonNull
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    @Nullable
    private OrderDetailLayoutManager mOrderDetailLayoutManager;
    @Nullable
    private BoothFollowEventDelegate<AucOrder> mBoothLikeEventDelegate;
    /**
     * Set by onPostRatingSuccess so that the next back press offers smart rating or pops the
     * screen. That press resets it.
     */
    private boolean mIsRated = false;
    /**
     * Kept so that setMenuVisibility can show or hide the more item directly.
     */
    private MenuItem mOptionsMenuMoreItem;
    private ImageView mChatEntryIv;

    @Nullable
    public static ECMyOrderDetailFragment newInstance(@Nullable final PageType pageType, @Nullable final ECConstants.OrderViewType viewType, @Nullable final String orderId) {
        if (pageType == null || TextUtils.isEmpty(orderId) || viewType == null) {
            return null;
        }
        final ECMyOrderDetailFragment fragment = new ECMyOrderDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARGUMENT_VIEW_TYPE, viewType.toString());
        args.putString(ARGUMENT_ORDER_ID, orderId);
        args.putString(ARGUMENT_PAGE_TYPE, pageType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment from an order that is already loaded. Only its id is kept: the order
     * detail is read again by id in the current model. Returns null when any argument is null.
     */
    @Nullable
    public static ECMyOrderDetailFragment newInstance(@Nullable final PageType pageType, @Nullable final ECConstants.OrderViewType viewType, @Nullable final ECOrder order) {
        if (pageType == null || order == null || viewType == null) {
            return null;
        }
        final ECMyOrderDetailFragment fragment = new ECMyOrderDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARGUMENT_VIEW_TYPE, viewType.toString());
        args.putString(ARGUMENT_ORDER_ID, order.getId());
        args.putString(ARGUMENT_PAGE_TYPE, pageType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.auc_my_order_detail_title);
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_DETAILS);
    }

    @Override
    public boolean onBackPressed() {
        // A fragment that is no longer valid does not consume the press.
        if (!isFragmentValid()) {
            return false;
        }

        // for smart rating
        if (mIsRated) {
            // displayAfterRating takes its role from the view side and reports whether it showed
            // the smart rating prompt. The screen is popped here only when the prompt did not
            // show. Either way the press is consumed and mIsRated is cleared, so a second press
            // takes the normal path.
            boolean isDisplaySmartRating = SmartRatingManager.INSTANCE.displayAfterRating(getFragmentManager(),
                    mViewType == ECConstants.OrderViewType.BUYER ? SmartRatingManager.RatingRole.SMART_RATING_BUYER : SmartRatingManager.RatingRole.SMART_RATING_SELLER,
                    SmartRatingManager.RatingFromAction.RATING);

            FragmentActivity activity = getActivity();
            if (activity != null && !isDisplaySmartRating) {
                NavigationController controller = NavigationControllerKt.findNavigationController(activity);
                if (controller != null) {
                    NavigationControllerCompat.popFragment(controller);
                }
            }
            mIsRated = false;

            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The more item follows the fragment's hidden state, so it is not left on the toolbar
        // while this screen is hidden.
        setMenuVisibility(!hidden);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // The item exists only after onCreateOptionsMenu; before that, only the super call runs.
        if (mOptionsMenuMoreItem != null) {
            mOptionsMenuMoreItem.setVisible(visible);
        }
        super.setMenuVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // Taps that follow each other too closely are dropped as fast clicks.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        // Either shipping number opens the order's tracking link in a browser. Nothing happens
        // when there is no order or no link.
        if (id == R.id.tv_my_order_detail_shipping_info_shipping_no
                || id == R.id.tv_my_order_detail_shipping_info_cvs_shipping_no) {
            String logisticsInfoUrl = mOrder == null ? null : mOrder.getMetroExpressTrackingUrl();
            if (mOrder == null || TextUtils.isEmpty(logisticsInfoUrl)) {
                return;
            }
            // Most external links in this class skip startActivity while the monkey-test
            // preference is on.
            if (!PreferenceUtils.isEnableMonkey()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(logisticsInfoUrl)));
            }
        } else if (id == R.id.tv_my_order_detail_header_target
                || id == R.id.tv_my_order_detail_header_ecid
                || id == R.id.iv_my_order_detail_footer_seller_thank_you) {
            FragmentActivity activity = getActivity();
            if (activity != null && !TextUtils.isEmpty(mTargetEcid)) {
                NavigationController controller = NavigationControllerKt.findNavigationController(
                        activity);
                if (controller != null) {
                    NavigationControllerCompat.pushChildFragment(controller, MyAuctionBoothFragment.newInstance(mTargetEcid));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Search is turned off and an options menu is requested, which leads to
        // onCreateOptionsMenu.
        setEnableSearchMenu(false);
        setHasOptionsMenu(true);

        final Bundle args = getArguments();
        if (args != null) {
            // valueOf throws on any string that is not a constant name, so the arguments must come
            // from newInstance.
            mViewType = ECConstants.OrderViewType.valueOf(args.getString(ARGUMENT_VIEW_TYPE));
            mPageType = PageType.valueOf(args.getString(ARGUMENT_PAGE_TYPE));
            if (mPageType == PageType.ORDER_LIST) {
                mOrderId = args.getString(ARGUMENT_ORDER_ID);
            } else {
                // The loaded order was handed over by its id; it is read again like ORDER_LIST.
                mOrderId = args.getString(ARGUMENT_ORDER_ID);
            }
        }
        // Opening the order counts as reading it, so its unread notification entry is removed.
        if (!TextUtils.isEmpty(mOrderId)) {
            ECNotificationStorage.INSTANCE.removeUnreadMyOrderNotification(mOrderId);
        }

        // Registered here and unregistered in onDestroy, so smart rating events still arrive while
        // the view is gone; onEvent checks validity first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With no context or no animation resource, the default is returned and no feature cue is
        // scheduled from here.
        if (getContext() == null || nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        // The listener is attached to enter and exit animations alike, so the cue check runs when
        // either one ends.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // show the chat entry feature cue once the animation has finished
            @Override
            public void onAnimationEnd(Animation animation) {
                showChatEntryFeatureCue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The more item is kept so setMenuVisibility can toggle it.
        inflater.inflate(R.menu.auc_menu_my_order_detail, menu);
        mOptionsMenuMoreItem = menu.findItem(R.id.menu_my_order_more);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loader is added on top of the list inside the same root, so it covers the list until
        // it is hidden.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.auc_fragment_my_order_detail, container, false);
        mListView = (ListView) rootView.findViewById(R.id.lv_my_order_body);
        mChatEntryIv = (ImageView) rootView.findViewById(R.id.iv_my_order_chat_entry);
        mLoader = inflater.inflate(R.layout.auc_loading_default, rootView, false);
        rootView.addView(mLoader);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped and the order manager is released. The event bus
        // registration made in onCreate ends here.
        getHandler().removeCallbacksAndMessages(null);
        mOrderManager = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels in-flight fetches, the orders count request, chat creation and the event
        // subscriptions, so no callback touches views that are gone. Because a cancelled first
        // fetch leaves mOrder null, the next view fetches again.
        mCompositeDisposable.clear();

        // The delegate holds the follow button of the old view, so it is cleared and dropped.
        if (mBoothLikeEventDelegate != null) {
            mBoothLikeEventDelegate.clear();
            mBoothLikeEventDelegate = null;
        }

        // 紀錄 ListView 滑到的位置
        if (mListView != null) {
            // Example: if row 5 is first and its top sits 40 pixels above the list top, 5 and -40
            // are saved, and buildOrderCards scrolls back to that exact offset.
            mFirstVisiblePos = mListView.getFirstVisiblePosition();
            View itemView = mListView.getChildAt(0);
            mTopOffset = (itemView == null ? 0 : itemView.getTop());
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The press is consumed even without a loaded order; the popup opens only once one exists.
        if (item.getItemId() == R.id.menu_my_order_more) {
            if (mOrder != null) {
                showMorePopupWindow();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Region : ECOrderDetailPopupWindowClickListener

    @Override
    public void onECOrderDetailPopupWindowClick(ECOrderDetailPopupWindow.PopupWindowAction action) {
        // All three popup actions need a loaded order and a live fragment.
        if (!isFragmentValid()) {
            return;
        }

        if (mOrder == null || !isFragmentValid()) {
            return;
        }

        switch (action) {
            case ADVANCED_OPERATION:
                // Without the order's web link, the advanced option does nothing, not even the log
                // event.
                if (TextUtils.isEmpty(mOrder.getUrl())) {
                    return;
                }

                FlurryTracker.logEvent("orderdetails_options_click"
                        , new ECEventParams()
                                .withLinkName("pcview"));
                goToPcOrderDetailPage();
                break;
            case ORDER_ACTION:
                FlurryTracker.logEvent("orderdetails_options_click"
                        , new ECEventParams()
                                .withLinkName("order_delivery"));
                // The action dialog gets this fragment as its refresh listener, so an updated
                // order comes back through refresh.
                AucOrderActionMainDialogFragment dialogCountDown =
                        AucOrderActionMainDialogFragment.Companion.newInstance(mOrder, AucOrderActionMainDialogFragment.Page.ORDER_ACTION);
                if (dialogCountDown != null) {
                    dialogCountDown.setOrderRefreshListener(this);
                    dialogCountDown.show(getChildFragmentManager(), dialogCountDown.toString());
                }
                break;
            case RATING:
                FlurryTracker.logEvent("orderdetails_options_click"
                        , new ECEventParams()
                                .withLinkName("rating"));

                // The rating dialog reports success to onPostRatingSuccess, which reloads the
                // order.
                ECRatingPostDialogFragment buyerRatingPostFragment =
                        ECRatingPostDialogFragment.newInstance(mOrder.getOrderId(), mViewType);
                if (buyerRatingPostFragment != null) {
                    buyerRatingPostFragment.setOnPostRatingSuccessListener(this);
                    buyerRatingPostFragment.show(getChildFragmentManager(), buyerRatingPostFragment.toString());
                }
                break;
            default:
                break;
        }

    }

    // End of Region: ECOrderDetailPopupWindowClickListener

    // Region: OrderRefreshListener

    @Override
    public void refresh(@NonNull AucOrder order) {
        // The given order replaces the shown one. Once the promo step has fired, this triggers a
        // rebuild at once. mOrderRatingInfo keeps the value from the last fetch.
        mOrder = order;
        mGetOrderCompleteSubject.onNext(true);
    }

    // End of Region: OrderRefreshListener

    private void onOrderDetailFetched(@NonNull AucOrderDetail orderDetail) {
        // Results that arrive after the fragment is no longer valid are ignored.
        if (!isFragmentValid()) {
            return;
        }

        mLoader.setVisibility(View.GONE);
        mOrder = orderDetail.getOrder();
        mOrderRatingInfo = orderDetail.getOrderRatingInfo();

        // The emission reaches buildOrderCards only through observeOn's main-thread scheduling, so
        // the build runs after this method returns. By then mTargetEcid, set below, is ready for
        // the header and the orders count.
        mGetOrderCompleteSubject.onNext(true);
        if (mViewType == ECConstants.OrderViewType.BUYER) {
            mTargetEcid = mOrder.getSeller().getEcid();
        } else {
            mTargetEcid = mOrder.getBuyer().getEcid();
        }
    }

    /**
     * Clearing mOrder and hiding the menu stops the popup and order events from acting on an old
     * order. Since mOrder is null, a recreated view will fetch again.
     */
    private void onOrderDetailError(@NonNull Throwable throwable) {
        if (!isFragmentValid()) {
            return;
        }
        mLoader.setVisibility(View.GONE);
        // The order could not be read: the "order not found" empty view is shown, as on the
        // current order page.
        showNoResultView(true, getString(R.string.auc_error_order_detail_not_found), R.drawable.auc_vt_icon_dots);
        mOrder = null;
        setMenuVisibility(false);
    }

    /**
     * Events come from the layout manager's flow as pairs: first is the event name, second is an
     * optional String payload such as a link or text to copy. Nothing runs without a loaded order,
     * so the handlers below read mOrder directly.
     */
    private void handleOrderEvent(Pair pair) throws Exception {
        if (pair == null || pair.first == null || !isFragmentValid() || mOrder == null) {
            return;
        }

        switch ((String) pair.first) {
            // This event and the two store re-choice events below all lead to the order's web
            // page.
            case "EVENT_GO_GO_EASYPAY_PAYMENT":
                goToPcOrderDetailPage();
                break;
            case "EVENT_GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE":
                goMetroExpressPickupPage();
                break;
            case "EVENT_GO_TO_CHECK_SHIPPING_STATUS":
            // These three open the link carried in the payload, and only when the payload is a
            // non-empty String.
            case "GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE":
            case "GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE":
                if (pair.second instanceof String && !TextUtils.isEmpty((String) pair.second)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) pair.second)));
                }
                break;
            case "EVENT_GO_TO_YAPEE_DETAIL":
            // Viewing the payment details and finishing the transaction lead to the same detail
            // page.
            case "EVENT_BUYER_FINISH_TRANSACTION":
                goToYapeeDetailPage();
                break;
            case "EVENT_GO_GO_YAPEE_PAYMENT":
                goToYapeePaymentPage();
                break;
            case "EVENT_GO_TO_RATING_PAGE":
                goToRatingPage();
                break;
            case "EVENT_GO_TO_ESCROW_PAGE":
                goEscrowPage();
                break;
            case "EVENT_BUYER_RECHOOSE_STORE":
            case "EVENT_SELLER_RECHOOSE_STORE":
                goToPcOrderDetailPage();
                break;
            case "EVENT_COMPLETE_CURRENT_ORDER":
                showCloseEscrowOrderConfirmDialog();
                break;
            case "EVENT_BUYER_REPLENISHMENT":
                goToReplenishmentPage();
                break;
            case "EVENT_SELLER_TAKE_BACK_LISTINGS":
                goToTakeBackListingsPage();
                break;
            case "EVENT_SELLER_SHIPPING_ACTION_PAGE":
                goSellerShippingActionPage();
                break;
            case "EVENT_SHOW_CVS_SHIPPING_SHEET":
                goCvsShippingSheetPage();
                break;
            case "EVENT_SHOW_POSTCOD_SHIPPING_SHEET":
                goPostcodShippingSheetPage();
                break;
            case "EVENT_SHOW_SEVEN_SHIPPING_INSTRUCTION":
                showSevenShippingInstructionDialog();
                break;
            case "EVENT_SHOW_FAMI_SHIPPING_INSTRUCTION":
                showFamiShippingInstructionDialog();
                break;
            case "EVENT_SHOW_HILIFE_SHIPPING_INSTRUCTION":
                showHilifeShippingInstructionDialog();
                break;
            // Each copy event shows its toast only when the payload is a non-empty String and
            // copying succeeded.
            case "EVENT_COPY_SHIPPING_NUMBER":
                if (pair.second instanceof String && !TextUtils.isEmpty((String) pair.second)
                        && copyToClipBoard((String) pair.second)) {
                    showToast(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard);
                }
                break;
            case "EVENT_COPY_RECEIVER_NAME":
                if (pair.second instanceof String && !TextUtils.isEmpty((String) pair.second)
                        && copyToClipBoard((String) pair.second)) {
                    showToast(R.string.auc_my_order_detail_shipping_info_receiver_name_copy_to_clipboard);
                }
                break;
            case "EVENT_COPY_RECEIVER_ADDRESS":
                if (pair.second instanceof String && !TextUtils.isEmpty((String) pair.second)
                        && copyToClipBoard((String) pair.second)) {
                    showToast(R.string.auc_my_order_detail_shipping_info_receiver_address_copy_to_clipboard);
                }
                break;
            case "EVENT_COPY_ATM_BANK_ACCOUNT_NUMBER":
                if (pair.second instanceof String && !TextUtils.isEmpty((String) pair.second)
                        && copyToClipBoard((String) pair.second)) {
                    showToast(R.string.auc_my_order_detail_shipping_info_bank_account_copy_to_clipboard);
                }
                break;
            // The chat event and the chat entry image both go through showChat.
            case "EVENT_START_ONE_ON_ONE_CHAT":
                showChat();
                break;
            case "GO_TO_AD_TRACE_INFO_PAGE":
                goToAdTraceInfoPage();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a payment bill id, which is appended as the last query value of a fixed checkout link
     * and opened in a browser.
     */
    private void goToYapeePaymentPage() {
        if (!isFragmentValid() || mOrder == null || TextUtils.isEmpty(mOrder.getPayment().getBillId()) || PreferenceUtils.isEnableMonkey()) {
            return;
        }
        String yapeePaymentUrl = "https://checkout.example/continueCheckout?property=auction2&ccode=tw&ticketId=" + mOrder.getPayment().getBillId();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(yapeePaymentUrl)));
    }

    /**
     * The base link is chosen by side (SELLER, or otherwise buyer), and the order id is appended
     * as subFunc. Example: order id A1 on the buyer side gives the buyer base followed by
     * &subFunc=A1.
     */
    private void goToYapeeDetailPage() {
        if (!isFragmentValid() || mOrder == null || TextUtils.isEmpty(mOrder.getOrderId()) || PreferenceUtils.isEnableMonkey()) {
            return;
        }
        String orderType = ECConstants.OrderViewType.SELLER.equals(mViewType) ? ECConstants.ORDER_DETAIL_ACTION_YAPEE_ORDER_SELLER : ECConstants.ORDER_DETAIL_ACTION_YAPEE_ORDER_BUYER;
        String yapeeDetailUrl = orderType + "&subFunc=" + mOrder.getOrderId();

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(yapeeDetailUrl)));
    }

    /**
     * Same rating dialog as the popup RATING action, but logged as a button click instead of an
     * options click.
     */
    private void goToRatingPage() {
        if (mOrder == null || !isFragmentValid()) {
            return;
        }
        FlurryTracker.logEvent("orderdetails_button_click"
                , new ECEventParams()
                        .withLinkName("rating"));

        ECRatingPostDialogFragment buyerRatingPostFragment =
                ECRatingPostDialogFragment.newInstance(mOrder.getOrderId(), mViewType);
        buyerRatingPostFragment.setOnPostRatingSuccessListener(this);
        buyerRatingPostFragment.show(getChildFragmentManager(), buyerRatingPostFragment.toString());
    }

    private void goCvsShippingSheetPage() {
        // Reads the sender's print link through the shipping detail; a missing detail or sender
        // counts as no link.
        String shippingLabelUrl = mOrder.getShipping().getDetail() == null || mOrder.getShipping().getDetail().getSender() == null
                ? null : mOrder.getShipping().getDetail().getSender().getPrintDeliveryUrl();

        if (TextUtils.isEmpty(shippingLabelUrl) || PreferenceUtils.isEnableMonkey()) {
            return;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shippingLabelUrl)));
    }

    /**
     * Opens the action dialog on its SHEET page. No refresh listener is set, so no updated order
     * comes back from it.
     */
    private void goPostcodShippingSheetPage() {
        AucOrderActionMainDialogFragment dialogCountDown =
                AucOrderActionMainDialogFragment.Companion.newInstance(mOrder, AucOrderActionMainDialogFragment.Page.SHEET);
        if (dialogCountDown != null) {
            dialogCountDown.show(getChildFragmentManager(), dialogCountDown.toString());
        }
    }

    /**
     * Same dialog as the popup ORDER_ACTION choice, but logged as a button click; an updated order
     * returns through refresh.
     */
    private void goSellerShippingActionPage() {
        FlurryTracker.logEvent("orderdetails_button_click"
                , new ECEventParams()
                        .withLinkName("order_delivery"));
        AucOrderActionMainDialogFragment dialogCountDown =
                AucOrderActionMainDialogFragment.Companion.newInstance(mOrder, AucOrderActionMainDialogFragment.Page.ORDER_ACTION);
        if (dialogCountDown != null) {
            dialogCountDown.setOrderRefreshListener(this);
            dialogCountDown.show(getChildFragmentManager(), dialogCountDown.toString());
        }
    }

    /**
     * The pickup dialog is keyed by order id and reports an updated order through refresh.
     */
    private void goMetroExpressPickupPage() {
        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }

        MetroExpressPickupFragment metroExpressDetailFragment = MetroExpressPickupFragment.newInstance(mOrderId);
        metroExpressDetailFragment.setOrderRefreshListener(this);
        metroExpressDetailFragment.show(getChildFragmentManager(), MetroExpressPickupFragment.class.getSimpleName());
    }

    /**
     * The three instruction dialogs differ only in the page type object they are given.
     */
    private void showSevenShippingInstructionDialog() {
        OrderActionInstructionDialogFragment dialogFragment = OrderActionInstructionDialogFragment.newInstance(
                OrderActionInstructionPageType.Seven.INSTANCE);
        dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
    }

    private void showFamiShippingInstructionDialog() {
        OrderActionInstructionDialogFragment dialogFragment = OrderActionInstructionDialogFragment.newInstance(
                OrderActionInstructionPageType.Fami.INSTANCE);
        dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
    }

    private void showHilifeShippingInstructionDialog() {
        OrderActionInstructionDialogFragment dialogFragment = OrderActionInstructionDialogFragment.newInstance(
                OrderActionInstructionPageType.Hilife.INSTANCE);
        dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
    }

    /**
     * Consumer wrapper that lets the chat image's fast-click stream call showChat; the click event
     * itself is not used.
     */
    private void onChatEntryClick(Object event) throws Exception {
        showChat();
    }

    /**
     * Nothing happens until the other party's ecid is known. The ecid is copied to a local when
     * the call is made, because the coroutine that creates the chat dialog runs later. The dialog
     * is shown on the main thread, and errors go to the shared error handler.
     */
    private void showChat() {
        if (TextUtils.isEmpty(mTargetEcid)) {
            return;
        }

        final String targetEcid = mTargetEcid;
        // The chat message names this order and the value of the viewing side.
        final TDSMessageContentOrder messageContent = new TDSMessageContentOrder(mOrderId, mViewType.getValue());
        mCompositeDisposable.add(RxSingleKt.<DialogFragment>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AucTripleDotsUtils.INSTANCE.createSingleTypeChannelFragment(targetEcid, messageContent, null, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDialogFragment, this::handleChatError));
    }

    /**
     * The hash code gives each dialog its own fragment tag.
     */
    private void showDialogFragment(DialogFragment dialogFragment) throws Exception {
        dialogFragment.show(getChildFragmentManager(), String.valueOf(dialogFragment.hashCode()));
    }

    private void handleChatError(Throwable t) throws Exception {
        ErrorHandleUtils.errorHandling(t, getActivity(), TAG);
    }

    /**
     * Callers already hold a loaded order. Nothing opens when the order has no web link or
     * monkey-test mode is on.
     */
    private void goToPcOrderDetailPage() {
        if (TextUtils.isEmpty(mOrder.getUrl())) {
            return;
        }

        if (PreferenceUtils.isEnableMonkey()) {
            return;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mOrder.getUrl())));
    }

    private void goToReplenishmentPage() {
        // Returns early unless both the order id and the bill id are non-empty; the link itself
        // carries the order id.
        if (TextUtils.isEmpty(mOrder.getOrderId()) || TextUtils.isEmpty(mOrder.getPayment().getBillId())) {
            return;
        }

        // The order id is appended as property_order_id to a fixed billing link.
        StringBuilder replenishUrlBuilder = new StringBuilder();
        replenishUrlBuilder.append("https://billing.example/c2c/trans/payer_detail?property_id=auction2");
        replenishUrlBuilder.append("&service_id=auction2");
        replenishUrlBuilder.append("&property_order_id=").append(mOrder.getOrderId());

        if (PreferenceUtils.isEnableMonkey()) {
            return;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(replenishUrlBuilder.toString())));
    }

    /**
     * Opens a fixed return-application link in a browser.
     */
    private void goToTakeBackListingsPage() {
        if (PreferenceUtils.isEnableMonkey()) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://auction.example/tw/show/orderreturnapply")));
    }

    /**
     * Needs both a loaded order and an id; the escrow link is built from mOrderId.
     */
    private void goEscrowPage() {
        if (mOrder == null || TextUtils.isEmpty(mOrderId)) {
            return;
        }

        FlurryTracker.logEvent("orderdetails_button_click"
                , new ECEventParams()
                        .withLinkName("escrow"));

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // The escrow page is an in-app deep link of the current endpoints.
            String escrowUrl = AucEndpointManager.INSTANCE.getEscrowUrl(mOrderId);
            DeepLinkUtils.redirectAndPushFragmentByUrl(fragmentActivity, escrowUrl);
        }
    }

    /**
     * Pushes an in-app web page fragment on a fixed campaign link instead of leaving the app.
     */
    private void goToAdTraceInfoPage() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationController controller = NavigationControllerKt.findNavigationController(activity);
            if (controller != null) {
                NavigationControllerCompat.pushChildFragment(controller, ECPromotionWebPageFragment.newInstance("https://campaign.example/activity?p=auc-1-0-190513-attribution"));
            }
        }
    }

    /**
     * Reached only from the cancel button, which genFooter adds after an order is loaded. The
     * dialog reports back through onOrderCanceled.
     */
    private void showCancel() {
        final MyOrderCancelFragment fragment = MyOrderCancelFragment.Companion.newInstance(mOrder.getOrderId());
        fragment.show(getChildFragmentManager(), String.valueOf(fragment.hashCode()));
    }

    // Region: MyOrderCancelFragment.OnOrderCanceledListener
    @Override
    public void onOrderCanceled(@NonNull ECOrder order) {
        // refresh my order order detail
        if (mViewType == ECConstants.OrderViewType.BUYER) {
            // Only the buyer side can cancel. The result is applied only when it belongs to the
            // order on screen.
            // The canceled order is read again in the current model.
            if (order.getId() != null && order.getId().equals(mOrderId)) {
                startGetOrderDetail();
            }
        }
    }

    // Region: ECRatingPostDialogFragment.OnPostRatingSuccessListener
    @Override
    public void onPostRatingSuccess(boolean isRated) {
        // Runs only while the views exist. The list is hidden and the loader shown until the
        // refetch lands in onOrderDetailFetched, after which buildOrderCards shows the list again.
        // isRated is stored for the next back press.
        if (mListView != null && mLoader != null) {
            mListView.setVisibility(View.GONE);
            mLoader.setVisibility(View.VISIBLE);
            startGetOrderDetail();

            mIsRated = isRated;
        }
    }

    /**
     * Consumer wrapper that lets the cancel button's fast-click stream open the cancel dialog.
     */
    private void onCancelClick(Object event) throws Exception {
        showCancel();
    }

    /**
     * The single notification that passes the promo filter marks the promo step as done.
     */
    private void onCmsPromoInfoNotified(Notification notification) throws Exception {
        mGetCmsPromoInfoCompleteSubject.onNext(true);
    }

    /**
     * The adapter taken from parent is the list's header-wrapping adapter, so taps on header or
     * footer positions give null and are skipped. Item rows open the product page by platform item
     * id.
     */
    private void onListingItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FastClickUtils.isFastClick()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (isFragmentValid() && activity != null) {
            AucOrder.Item listing = (AucOrder.Item) parent.getAdapter().getItem(position);
            if (listing != null) {
                ProductItemContainerFragment fragment = ProductItemContainerFragment.newInstance(listing.getPlatformItemId());

                NavigationController controller = NavigationControllerKt.findNavigationController(
                        activity);
                if (controller != null) {
                    NavigationControllerCompat.pushChildFragment(controller, fragment);
                }
            }
        }
    }

    /**
     * Card builders may return null when their card does not apply to the order, and such cards
     * are left out.
     */
    private void addCardIntoListHeaderView(@Nullable View card) {
        if (card != null) {
            mHeaderView.addView(card);
        }
    }

    /**
     * Runs on every combined emission and rebuilds everything from mOrder and mOrderRatingInfo:
     * both managers, the event subscription, the header cards in fixed top-to-bottom order, the
     * item rows and the footers. It needs a non-null mOrder and the views set up in onViewCreated.
     */
    private void buildOrderCards() {
        mOrderManager = new OrderManager(mOrder, mViewType, mOrderRatingInfo);
        mOrderDetailLayoutManager = new OrderDetailLayoutManager(new AucOrderDetail(mOrder, mOrderRatingInfo, null), mViewType, false);
        // Events from the new layout manager are handled on the main thread; a failure in the flow
        // is only logged.
        mCompositeDisposable.add(RxConvertKt.asObservable(mOrderDetailLayoutManager.getEventFlow(), EmptyCoroutineContext.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleOrderEvent, new LogErrorConsumer(TAG)));

        // The status text of each item is updated before the items are copied, so the rows show
        // the updated text.
        ECOrderHelper.updateStatusDescOfItems(mOrder);
        mOrderListings.clear();
        mOrderListings.addAll(mOrder.getItems());

        // Old cards are removed first, so repeated builds do not stack copies.
        mHeaderView.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(requireContext());

        addCardIntoListHeaderView(buildHeaderView());
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildDebugInfoCard(mHeaderView));
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildEscrowInfoCard(mHeaderView));
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildHighlightCard(mHeaderView, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this)));
        // The ad trace card decides itself whether the order has ad traces to show.
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildAdTraceInfoCard(mHeaderView));
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildPaymentInfoCard(mHeaderView));
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildShippingInfoCard(mHeaderView));
        addCardIntoListHeaderView(mOrderDetailLayoutManager.buildInvoiceInfoCard(mHeaderView));

        // The row that titles the item list is added last, so it sits right above the items.
        LinearLayout listHeaderView = (LinearLayout) inflater.inflate(R.layout.auc_listitem_my_order_detail_listing_header, mListView, false);
        mHeaderView.addView(listHeaderView);

        // genListingsFooter runs before genFooter, so the totals appear above the seller section.
        mFooterView.removeAllViews();
        genListingsFooter();

        genFooter();

        mListView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        // Restores the scroll saved in onDestroyView; when both values are zero the list stays at
        // the top.
        if (mFirstVisiblePos != 0 || mTopOffset != 0) {
            mListView.setSelectionFromTop(mFirstVisiblePos, mTopOffset);
        }
    }

    /**
     * Inflated against the ListView without attaching, so the list's layout params apply. The ecid
     * text first shows the bare ecid, then the ecid with its orders count once the count arrives;
     * a failed count is logged and the bare ecid stays.
     */
    private View buildHeaderView() {
        ConstraintLayout headerView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.auc_listitem_my_order_detail_header, mListView, false);
        if (headerView == null) {
            return null;
        }

        // 交易狀態文字
        TextView headerStatusTxt = (TextView) headerView.findViewById(R.id.tv_my_order_detail_header_status);
        headerStatusTxt.setText(ECOrderHelper.getOrderStatusText(mOrder, mViewType));

        // 順買的商家名稱/逆賣的買家暱稱 與 EC ID
        TextView targetTxt = (TextView) headerView.findViewById(R.id.tv_my_order_detail_header_target);
        TextView ecIdTxt = (TextView) headerView.findViewById(R.id.tv_my_order_detail_header_ecid);
        // Buyers see the seller's store name and sellers see the buyer's nickname, with HTML
        // entities decoded.
        if (mViewType == ECConstants.OrderViewType.BUYER) {
            targetTxt.setText(StringUtils.decodeHtmlText(mOrder.getSeller().getStoreName()));
        } else {
            targetTxt.setText(StringUtils.decodeHtmlText(mOrder.getBuyer().getNickname()));
        }

        final String targetEcid = mTargetEcid;
        // doOnSubscribe runs at subscription, before the count request finishes, so the ecid shows
        // right away.
        mCompositeDisposable.add(RxSingleKt.<Integer>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.INSTANCE.getOrdersCount(targetEcid, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showTargetEcidLoading(ecIdTxt, disposable))
                .subscribe((count) -> showOrdersCount(ecIdTxt, count),
                        new LogErrorConsumer(TAG)));

        // Both texts send taps to onClick, which opens the other party's booth.
        targetTxt.setOnClickListener(this);
        ecIdTxt.setOnClickListener(this);

        // 交易子狀態文字
        TextView subStatusTxt = (TextView) headerView.findViewById(R.id.tv_my_order_detail_header_sub_status);
        // An empty sub-status hides its line instead of leaving a blank gap.
        final String subStatus = ECOrderHelper.getOrderSubStatus(mOrder, mViewType);
        if (!TextUtils.isEmpty(subStatus)) {
            subStatusTxt.setText(subStatus);
        } else {
            subStatusTxt.setVisibility(View.GONE);
        }
        return headerView;
    }

    private void showTargetEcidLoading(TextView ecIdTxt, Disposable disposable) throws Exception {
        ecIdTxt.setText(mTargetEcid);
    }

    /**
     * Example: ecid u1 with a count of 12 fills the format string with u1 and 12.
     */
    private void showOrdersCount(TextView ecIdTxt, Integer count) throws Exception {
        ecIdTxt.setText(getString(R.string.auc_my_order_detail_ecid_order_count, mTargetEcid, count));
    }

    /**
     * Builds the totals footer: item count and amount, shipping type and fee, shipping and store
     * discounts, coupon, reward points and the payable amount. Each discount line shows only when
     * it has a value.
     */
    private void genListingsFooter() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.auc_listitem_my_order_detail_listing_footer, mListView, false);

        if (view == null) {
            return;
        }

        // 商品內容 - 共N件 / 商品總金額
        TextView listingsCountTxt =
                (TextView) view.findViewById(R.id.tv_my_order_detail_listings_count);
        // The count is the number of item entries, not the sum of their quantities.
        listingsCountTxt.setText(
                getResources().getString(R.string.auc_my_order_detail_listings_summary_items_price,
                        mOrder.getItems().size()));

        TextView listingsPriceTxt =
                (TextView) view.findViewById(R.id.tv_my_order_detail_listings_price);
        listingsPriceTxt
                .setText(StringUtils.getPrice(mOrder.getPrice().getItemAmount()));

        // 商品內容 - 運費類別
        TextView shippingTypeTxt =
                (TextView) view.findViewById(R.id.tv_my_order_detail_listings_shipping_type);

        // Metro express orders always show the plain shipping title; other orders wrap the title
        // in the changed-price text when the fee was modified.
        if (ECOrderHelper.isMetroExpressOrder(mOrder)) {
            shippingTypeTxt.setText(ECOrderHelper.getShippingTypeTitle(mOrder));
        } else {
            if (ECOrderHelper.isShippingFeeModified(mOrder)) {
                shippingTypeTxt.setText(getString(R.string.auc_my_order_detail_shipping_price_changed, ECOrderHelper.getShippingTypeTitle(mOrder)));
            } else {
                shippingTypeTxt.setText(ECOrderHelper.getShippingTypeTitle(mOrder));
            }
        }

        // 商品內容 - 運費金額
        TextView shippingPriceTxt =
                (TextView) view.findViewById(R.id.tv_my_order_detail_listings_shipping_price);
        AucOrder.Price.ShippingFee shippingFee = mOrder.getPrice().getShippingFee();
        // With no fee object, the fee text stays as inflated. A modified fee shows the changed
        // value, otherwise the original. Example: origin 60 changed to 0 shows the price of 0.
        if (shippingFee != null) {
            shippingPriceTxt.setText(StringUtils.getPrice(ECOrderHelper.isShippingFeeModified(mOrder)
                    ? Double.valueOf(shippingFee.getChangedFee()) : Double.valueOf(shippingFee.getOrigin())));
        }

        // 商品內容 - 運費折抵
        TextView shippingFeeDiscountView = view.findViewById(R.id.tv_my_order_detail_listings_shipping_fee_discount);
        // Only the first shipment promotion is used.
        AucOrder.Promotions.Coupon shipmentPromotion = mOrder.getShipmentPromotions().isEmpty() ? null : mOrder.getShipmentPromotions().get(0);
        // The shipping fee discount row is hidden unless a shipment promotion with a code exists.
        if (shipmentPromotion == null || TextUtils.isEmpty(shipmentPromotion.getCode())) {
            shippingFeeDiscountView.setVisibility(View.GONE);
        } else {
            shippingFeeDiscountView.setText(getString(R.string.auc_my_order_detail_listings_summary_shipping_fee_discount, shipmentPromotion.getCode(), shipmentPromotion.getDiscount()));
            shippingFeeDiscountView.setVisibility(View.VISIBLE);
        }

        // 商品內容 - 全館滿額折扣 / 全館滿件折扣金額
        // A discount of 0 means no discount, so the row is hidden instead of showing "-0".
        int amountUnitConstrain = 0;
        int priceConstrain = 0;
        // A later store entry of the same type overwrites an earlier one. Example: entries
        // amountUnitConstrain 50 and priceConstrain 100 fill both rows with -50 and -100 in price
        // format; with only priceConstrain 100, the unit row is hidden.
        if (mOrder.getPromotions() != null && mOrder.getPromotions().getStores() != null) {
            for (AucOrder.Promotions.Stores store : mOrder.getPromotions().getStores()) {
                if ("amountUnitConstrain".equals(store.getType())) {
                    amountUnitConstrain = store.getDiscount();
                } else if ("priceConstrain".equals(store.getType())) {
                    priceConstrain = store.getDiscount();
                }
            }
        }
        if (amountUnitConstrain == 0) {
            view.findViewById(R.id.layout_my_order_detail_listings_amount_unit_constrain).setVisibility(View.GONE);
        } else {
            TextView amountConstrainPriceText = view.findViewById(R.id.tv_my_order_detail_listings_amount_unit_constrain);
            amountConstrainPriceText.setText(String.format("-%s", StringUtils.getPrice(String.valueOf(amountUnitConstrain))));
        }

        if (priceConstrain == 0) {
            view.findViewById(R.id.layout_my_order_detail_listings_price_constrain).setVisibility(View.GONE);
        } else {
            TextView priceConstrainPriceText = view.findViewById(R.id.tv_my_order_detail_listings_price_constrain);
            priceConstrainPriceText.setText(String.format("-%s", StringUtils.getPrice(String.valueOf(priceConstrain))));
        }

        // 商品內容 - 購物金使用
        AucOrder.Promotions.Coupon couponPromotion = mOrder.getPaymentPromotions().isEmpty() ? null : mOrder.getPaymentPromotions().get(0);
        // Only the first payment promotion counts, and only with a non-empty code and a discount
        // above 0. In any other case this code does not touch the row, which stays as inflated.
        if (couponPromotion != null && !couponPromotion.getCode().isEmpty() && couponPromotion.getDiscount() > 0) {
            view.findViewById(R.id.layout_my_order_detail_listings_coupon_code).setVisibility(View.VISIBLE);

            // coupon code
            Context context = view.getContext();
            String couponCodeText = context.getString(R.string.auc_my_order_detail_payment_info_coupon_code, couponPromotion.getCode());
            TextView couponCodeTextView = view.findViewById(R.id.tv_my_order_detail_listings_coupon_code);
            couponCodeTextView.setText(couponCodeText);

            // discount amount
            TextView couponDiscountAmountView = view.findViewById(R.id.tv_my_order_detail_listings_coupon_discount_amount);
            couponDiscountAmountView.setText(String.format("-%s", StringUtils.getPrice(String.valueOf(couponPromotion.getDiscount()))));
        }

        AucOrder.Payment.RewardPoints rewardPoints = mOrder.getPayment().getRewardPoints();
        // Reward points show only when a used count above 0 exists, as a negative amount in price
        // format.
        if (rewardPoints != null && rewardPoints.getUsed() != null && rewardPoints.getUsed() > 0) {
            view.findViewById(R.id.layout_my_order_detail_listings_reward_point).setVisibility(View.VISIBLE);
            TextView rewardPointText = view.findViewById(R.id.tv_my_order_detail_listings_reward_point);
            rewardPointText.setText(String.format("-%s", StringUtils.getPrice(String.valueOf(rewardPoints.getUsed()))));
        }


        // 商品內容 - 總金額
        TextView finalTotalPriceTxt =
                (TextView) view.findViewById(R.id.tv_my_order_detail_listings_final_total_price);
        // The total shown is the payment's payable amount, not a sum of the lines above.
        finalTotalPriceTxt
                .setText(StringUtils.getPrice(mOrder.getPayment().getPayableAmount()));

        mFooterView.addView(view);
    }

    /**
     * Only the buyer view gets this footer; the seller view shows just the totals.
     */
    private void genFooter() {
        if (mViewType == ECConstants.OrderViewType.BUYER) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.auc_listitem_my_order_detail_footer, mFooterView, false);
            if (view == null) {
                return;
            }

            // 賣家名稱
            TextView storeNameTxt =
                    (TextView) view.findViewById(R.id.tv_my_order_detail_footer_store_name);
            storeNameTxt.setText(StringUtils.decodeHtmlText(mOrder.getSeller().getStoreName()));
            // 品牌關注按鈕初始化
            mFollowCapsuleBtn = (FollowCapsuleButton) view.findViewById(R.id.fcb_my_order_detail_footer_add_favorite);
            mFollowTv = (TextView) view.findViewById(R.id.tv_my_order_detail_footer_add_favorite);
            // The delegate drives the follow button for the seller's ecid, asks for confirmation
            // before unfollowing, and reports status changes to mOnBoothFollowEventListener.
            mBoothLikeEventDelegate = new BoothFollowEventDelegate.Builder<>(
                    requireActivity(), mFollowCapsuleBtn, mOrder, mOrder.getSeller().getEcid())
                    .onFollowEventListener(mOnBoothFollowEventListener)
                    .confirmRemoveMessage(getString(R.string.auc_myauction_follow_double_check))
                    .build();
            mFollowCapsuleBtn.setEventListener(mBoothLikeEventDelegate);
            // The starting state comes from the cached favorite sellers.
            updateFollowBoothStatus(FavoriteSellersManager.getInstance().hasItem(mOrder.getSeller().getEcid()));

            // 信用卡付款訊息
            // The card payment notice is shown only for C2C credit card payments.
            if (mOrder.getPayment().getType() == AucOrder.Payment.Type.C2cCreditCard) {
                TextView notice = (TextView) view.findViewById(R.id.tv_my_order_detail_footer_notice);
                notice.setVisibility(View.VISIBLE);
            }

            // 取消訂單
            if (mOrder.getOperation().getAllowToCancelOrder()) {
                // The cancel button appears only when the order's operation allows cancelling.
                // Taps go through a fast-click stream held in the composite, so they stop with the
                // view.
                Button cancelBtn = (Button) view.findViewById(R.id.btn_my_order_detail_footer_cancel);
                mCompositeDisposable.add(FastClickUtils.fastClicks(cancelBtn).subscribe(this::onCancelClick));
                cancelBtn.setVisibility(View.VISIBLE);
            }

            mFooterView.addView(view);
        }
    }

    private void showCloseEscrowOrderConfirmDialog() {
        // Needs an order, an id and a built order manager, and the manager exists only after the
        // first card build.
        if (mOrder == null || TextUtils.isEmpty(mOrderId)  || mOrderManager == null) {
            return;
        }

        // When the order is closed it is fetched again through reloadOrderDetail; failures go to
        // handleCloseEscrowResult.
        OrderManager.Companion.showCloseEscrowOrderConfirmDialog(this, mOrderId, this::reloadOrderDetail, this::handleCloseEscrowResult);
    }

    /**
     * Returns Unit so it fits the Kotlin function type the dialog expects.
     */
    private Unit reloadOrderDetail() {
        startGetOrderDetail();
        return Unit.INSTANCE;
    }

    /**
     * A null list means no API error details came back, so the common error is shown; otherwise
     * the API errors are reported under the close-escrow label.
     */
    private Unit handleCloseEscrowResult(List errors) {
        if (errors == null) {
            // handle common error
            ErrorHandleUtils.errorHandlingWithCommonError();
        } else {
            // handle API error
            ErrorHandleUtils.errorHandling(errors, getActivity(), "closeEscrowOrder()");
        }

        return Unit.INSTANCE;
    }

    /**
     * Shown only when chat is enabled, the tutorial flag is still set and the fragment has a
     * context and an activity. Each of the three clicks clears the flag, so after one interaction
     * the cue does not appear again.
     */
    private void showChatEntryFeatureCue() {
        if (FeatureControlUtils.isEnableChat()
                && PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY)
                && getContext() != null && getActivity() != null) {
            FeatureCue.Builder builder = new FeatureCue.Builder(getContext(), mChatEntryIv);
            builder.setIcon(R.drawable.auc_tun_jiang_look_down_right)
                    .setTitleText(getString(R.string.auc_tutorial_order_chat_entry))
                    .showHighlightBackground()
                    .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
                    .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
                    .setHighlightRadius(getResources().getDimensionPixelSize(R.dimen.auc_my_order_detail_chat_entry_radius))
                    .setScreenBoundary(getResources().getDimensionPixelOffset(R.dimen.common_space_8))
                    .setAnchorGap(getResources().getDimensionPixelOffset(R.dimen.common_space_4))
                    .syncStatusBarColorWithHighlightBackgroundColor(getActivity().getWindow());
            builder.setListener(new FeatureCue.FeatureCueClickListener() {
                @Override
                public void onFeatureCueContentClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
                            false);
                }

                @Override
                public void onFeatureCueCancelClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
                            false);
                }

                @Override
                public void onFeatureCueButtonClick() {
                    PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY,
                            false);
                }
            });
            FeatureCue featureCue = builder.build();
            featureCue.show();
        }
    }

    private boolean copyToClipBoard(@NonNull String copyText) {
        // Returns whether copying worked, which decides whether a toast follows.
        return StringUtils.copyToClipBoard(copyText, getContext(), TAG);
    }

    private void showToast(@StringRes int resId) {
        ToastUtils.showToast(resId);
    }

    /**
     * Children added as ListView header or footer take AbsListView.LayoutParams: full width, with
     * height sized to their content.
     */
    private LinearLayout createVerticalLinearLayoutInstance() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    private void startGetOrderDetail() {
        // The order is always fetched for the current view side. The result goes through
        // onOrderDetailFetched on the main thread.
        // The order is read with its rating info; the rating info is optional, so a failure there
        // still shows the order.
        final String orderId = mOrderId;
        // The order is read first; the rating call starts only after it arrives. The id is
        // captured at call time, and the subscription sits in mCompositeDisposable, so leaving the
        // view cancels it.
        final OrdersRepository ordersRepository = new OrdersRepository();
        mCompositeDisposable.add(RxSingleKt.<AucOrder>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ordersRepository.getOrderInfo(orderId, null, false, continuation))
                .flatMap(order -> RxSingleKt.<AucOrderRatingInfo>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ordersRepository.getOrderRatingInfo(orderId, continuation))
                        .map(ratingInfo -> new AucOrderDetail(order, ratingInfo, null))
                        .onErrorReturn(e -> new AucOrderDetail(order, null, null)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrderDetailFetched, this::onOrderDetailError));
    }

    /**
     * Trace: just emits one pair and completes. materialize turns that into an OnNext and an
     * OnComplete notification, and the filter drops OnComplete, so onCmsPromoInfoNotified runs
     * exactly once, on the main thread.
     */
    private void getCmsPromoInfo() {
        // The current order model and cards carry no Yapee promo text (nothing reads it any more),
        // so there is no promo info to wait for: the promo step completes at once.
        mCompositeDisposable.add(Observable.just(new kotlin.Pair<>("", ""))
                .materialize()
                .filter(notification -> notification.isOnNext() || notification.isOnError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCmsPromoInfoNotified));
    }

    /**
     * Needs an activity and an order manager, so it works only after cards are built. The popup
     * drops down from the more menu item, shifted up by the medium padding.
     */
    private void showMorePopupWindow() {
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (mOrderManager == null) {
            return;
        }

        if (mOrderDetailPopupWindow == null) {
            mOrderDetailPopupWindow = new ECOrderDetailPopupWindow(activity, mOrderManager, false);
        } else {
            mOrderDetailPopupWindow.setOrderManager(mOrderManager);
        }

        mOrderDetailPopupWindow.setFocusable(true);
        mOrderDetailPopupWindow.setECOrderDetailPopupWindowClickListener(this);
        mOrderDetailPopupWindow.showAsDropDown(activity.findViewById(R.id.menu_my_order_more), 0,
                -getResources().getDimensionPixelOffset(R.dimen.auc_padding_medium)
        );
    }

    /**
     * A followed seller hides the button and shows the followed text; otherwise the button shows
     * with the unfollowed text.
     */
    private void updateFollowBoothStatus(boolean isFavorite) {
        mFollowCapsuleBtn.setFollowed(isFavorite);
        if (isFavorite) {
            mFollowCapsuleBtn.setVisibility(View.GONE);
            mFollowTv.setText(R.string.auc_my_order_detail_footer_followed_text);
        } else {
            mFollowCapsuleBtn.setVisibility(View.VISIBLE);
            mFollowTv.setText(R.string.auc_my_order_detail_footer_unfollowed_text);
        }
    }

    /**
     * Each combined emission rebuilds all cards; the emitted value is always true and is not used.
     */
    private void onOrderDataReady(Boolean ready) throws Exception {
        buildOrderCards();
    }

    /**
     * When an order is kept from an earlier view, the loader is hidden and a rebuild is triggered
     * at once; otherwise a fetch starts and the loader stays up.
     */
    private void showOrderDetail() {

        if (mOrder == null) {
            startGetOrderDetail();
        } else {
            mLoader.setVisibility(View.GONE);
            mGetOrderCompleteSubject.onNext(true);
        }
    }

    /**
     * Handles smart rating events from the event bus: send-feedback pushes the helper screen and
     * continue-go-back pops this one. Other event types are ignored, and nothing runs without a
     * valid fragment, an activity and a navigation controller.
     */
    @Subscribe
    public void onEvent(@NonNull ECEventObject eventObject) {

        ECEventObject.EcEventType eventType = eventObject.getEventType();
        FragmentActivity activity = getActivity();
        if (!isFragmentValid() || activity == null) {
            return;
        }

        NavigationController controller = NavigationControllerKt.findNavigationController(
                activity);
        if (controller == null) {
            return;
        }

        if (ECEventObject.EcEventType.SMART_RATING_SEND_FEEDBACK.equals(eventType)) {
            NavigationControllerCompat.pushChildFragment(controller, ECSmartRatingHelperFragment.newInstance());
        } else if (ECEventObject.EcEventType.SMART_RATING_CONTINUE_GO_BACK.equals(eventType)) {
            NavigationControllerCompat.popFragment(controller);
        }
    }

    /**
     * Click callbacks do nothing. Status changes update the footer and, when asked to, post an
     * event so the favorite sellers cache is updated.
     */
    private final AbstractFollowEventDelegate.OnFollowEventListener<AucOrder> mOnBoothFollowEventListener = new AbstractFollowEventDelegate.OnFollowEventListener<AucOrder>() {
        @Override
        public void onClicked(@NonNull FollowCapsuleButton button, boolean isFollowed, @Nullable AucOrder data) {

        }

        @Override
        public void onFollowStatusChanged(@NonNull FollowCapsuleButton button, boolean isFollowed, boolean isShouldUpdateCache, @Nullable AucOrder data) {
            if (!isFragmentValid()) {
                return;
            }
            updateFollowBoothStatus(isFollowed);
            if (isShouldUpdateCache) {
                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_CACHE));
            }
        }
    };

    /**
     * Sets up the list, then subscribes combineLatest before anything can fire the subjects, since
     * a PublishSubject drops values that have no subscriber. showOrderDetail and getCmsPromoInfo
     * then fire one subject each, and the first build happens once both have fired.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new AucOrderListingListAdapter(mOrderListings, AucOrderListingListAdapter.ListItemViewType.ORDER_DETAIL, false);

        mHeaderView = createVerticalLinearLayoutInstance();
        mHeaderView.setDividerDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.auc_divider_square_12dp));
        mHeaderView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Header and footer containers are added once per view; later builds only replace their
        // children.
        mListView.addHeaderView(mHeaderView);

        mFooterView = createVerticalLinearLayoutInstance();
        mListView.addFooterView(mFooterView);

        mListView.setAdapter(mAdapter);
        mListView
                .setOnItemClickListener((parent, view1, position, id) -> onListingItemClick(parent, view1, position, id));

        // combineLatest waits for one value from each subject, and after that each new order alone
        // triggers a rebuild. Example: promo fires, then the order fires, giving one build; a
        // later refresh fires the order again, giving a second build.
        mCompositeDisposable.add(Observable.combineLatest(mGetOrderCompleteSubject.hide(),
                mGetCmsPromoInfoCompleteSubject.hide(),
                (b1, b2) -> true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrderDataReady, new LogErrorConsumer(TAG)));

        // 聊天入口根據後台 FRS
        if (FeatureControlUtils.isEnableChat()) {
            // The chat entry image stays hidden unless the chat feature is on; its taps go through
            // a fast-click stream held in the composite.
            mChatEntryIv.setVisibility(View.VISIBLE);
            mCompositeDisposable.add(FastClickUtils.fastClicks(mChatEntryIv).subscribe(this::onChatEntryClick));
        }

        showOrderDetail();

        getCmsPromoInfo();
    }

    /**
     * Records where the screen was opened from; onCreate reads the order id the same way for both
     * values.
     */
    public enum PageType {
        ORDER_LIST,
        MESSAGE_BOARD_DETAIL
    }
}
