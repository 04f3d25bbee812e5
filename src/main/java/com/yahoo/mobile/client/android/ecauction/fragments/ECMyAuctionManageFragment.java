/*
 * Builds the account-management screen as a scrollable list of function rows (orders, posted
 * items, message board, listing Q&A, bids, bargains, card, live, live profile), each showing a
 * label, an icon and a notification dot. A click on a row sends that row's FUNCTION_* constant to
 * the presenter, and the presenter calls back through the view interface to set dots, push
 * fragments or report errors. The fragment is a child page of a scroll-tab holder: it reports its
 * vertical scroll to the parent and, on request, scrolls itself to line up with the shared header.
 * Subscriptions come in lifecycle pairs: notifications from onCreate to onDestroy, presenter
 * attachment from onCreateView to onDestroyView, and account-summary updates from onResume to
 * onPause.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Build;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionManageFragmentStore;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.presenter.ECMyAuctionManageFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.ECMyAuctionManageFragmentView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as a notification subscriber and as a scrollable child whose
 * container is the bound NestedScrollView.
 */
public class ECMyAuctionManageFragment
        extends ScrollTabHolderWrapperChildFragment<NestedScrollView>
        implements PreventLeakHandler.OnHandleMessageListener, ECNotificationManager.ECNotificationSubscriber, ECMyAuctionManageFragmentView {
    private static final String ARG_TAB_INDEX = "tab_index";
    private static final String TAG = ECMyAuctionManageFragment.class.getSimpleName();

    /**
     * Each constant has two uses. It is the id a row click passes to the presenter, and it is the
     * type argument of updateNotificationStatus(int, boolean), which has no dot case for
     * FUNCTION_LIVE or FUNCTION_LIVE_PROFILE.
     */
    public static final int FUNCTION_ORDER = 0;
    public static final int FUNCTION_POST_ITEM = 1;
    public static final int FUNCTION_MESSAGE = 2;
    public static final int FUNCTION_LISTING_QNA = 3;
    public static final int FUNCTION_BID_LISTING = 4;
    public static final int FUNCTION_BARGAIN = 5;
    public static final int FUNCTION_CUP = 6;
    public static final int FUNCTION_LIVE = 7;
    public static final int FUNCTION_LIVE_PROFILE = 8;

    /**
     * This is the page position within the parent holder, sent with every scroll change so the
     * parent knows which child moved.
     */
    private int mTabIndex;

    @BindView(R.id.nsv_myacc)
    NestedScrollView mScrollView;

    @BindView(R.id.myauction_functions)
    LinearLayout mFunctionLayout;
    @BindView(R.id.order_container)
    ViewGroup mOrderContainerVg;
    @BindView(R.id.post_item_container)
    ViewGroup mPostItemContainerVg;
    @BindView(R.id.message_board_container)
    ViewGroup mMessageBoardContainerVg;
    @BindView(R.id.listing_qa_container)
    ViewGroup mListingQnaContainerVg;
    @BindView(R.id.bid_listing_container)
    ViewGroup mBidContainerVg;
    @BindView(R.id.bargain_container)
    ViewGroup mBargainContainerVg;
    @BindView(R.id.cup_container)
    ViewGroup mCupContainerVg;
    @BindView(R.id.live_container)
    ViewGroup mLiveContainerVg;
    @BindView(R.id.live_profile_container)
    ViewGroup mLiveProfileContainerVg;

    private ECMyAuctionManageFragmentPresenter mPresenter;
    private Unbinder mUnbinder;

    /**
     * Holds the click subscriptions created for each row in initialFunctionLayout, and is emptied
     * in onDestroy.
     */
    private final rx.subscriptions.CompositeSubscription mSubscription = new rx.subscriptions.CompositeSubscription();

    /**
     * The tab index is stored in the arguments Bundle so that onCreate can read it back, including
     * after the fragment is recreated.
     */
    public static ECMyAuctionManageFragment newInstance(int tabIndex) {
        ECMyAuctionManageFragment fragment = new ECMyAuctionManageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance, because otherwise getArguments() has
        // no Bundle to read from.
        mTabIndex = getArguments().getInt(ARG_TAB_INDEX);
        mPresenter = new ECMyAuctionManageFragmentPresenter();
        // This is paired with unSubscribe in onDestroy, so notifications keep arriving while the
        // view is destroyed and recreated.
        ECNotificationManager.getInstance().subscribe(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecmyauc_management, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Each row gets its text, its icon and a click stream that forwards its FUNCTION_*
        // constant to the presenter.
        initialFunctionLayout(mOrderContainerVg, FUNCTION_ORDER,
                R.string.myauction_management_myorder, R.drawable.icon_my_account_order);
        initialFunctionLayout(mBargainContainerVg, FUNCTION_BARGAIN,
                R.string.myauction_management_bargain, R.drawable.icon_my_account_bargain);
        initialFunctionLayout(mBidContainerVg, FUNCTION_BID_LISTING,
                R.string.myauction_management_bidded_listing, R.drawable.icon_my_account_bid);
        initialFunctionLayout(mPostItemContainerVg, FUNCTION_POST_ITEM,
                R.string.posted_item_list_title, R.drawable.icon_my_account_posted_item);
        initialFunctionLayout(mListingQnaContainerVg, FUNCTION_LISTING_QNA,
                R.string.myauction_management_ask, R.drawable.icon_my_account_qna);
        initialFunctionLayout(mMessageBoardContainerVg, FUNCTION_MESSAGE,
                R.string.myauction_management_board, R.drawable.icon_my_account_message_board);
        initialFunctionLayout(mCupContainerVg, FUNCTION_CUP,
                R.string.co_banded_card_title, R.drawable.icon_my_account_cup);
        initialFunctionLayout(mLiveContainerVg, FUNCTION_LIVE,
                R.string.myauction_management_live, R.drawable.icon_my_account_live);
        initialFunctionLayout(mLiveProfileContainerVg, FUNCTION_LIVE_PROFILE,
                R.string.myauction_management_live_profile, R.drawable.icon_my_account_live_profile);

        // These visibility calls only ever switch rows to VISIBLE, so without the feature flag a
        // row keeps whatever visibility the layout gives it.
        checkCoBrandedCreditCardLayoutVisibility();

        // Both live rows need the live-demo flag and also API level 18 (JELLY_BEAN_MR2) or higher.
        if (FeatureControlUtils.INSTANCE.isEnableLiveDemo()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mLiveContainerVg.setVisibility(View.VISIBLE);
            mLiveProfileContainerVg.setVisibility(View.VISIBLE);
        }

        // The presenter is attached after binding and row setup, so its callbacks can safely touch
        // the bound containers.
        mPresenter.attachView(this, new ECMyAuctionManageFragmentStore());
        return view;
    }

    private void checkCoBrandedCreditCardLayoutVisibility() {
        if (FeatureControlUtils.INSTANCE.isEnableCoBrandedCreditCard()) {
            mCupContainerVg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No action bar styling is needed for this page.
     */
    @Override
    public void adjustActionbarStyle() {
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the vertical offset is forwarded, together with this page's index.
                mParentListener.onChildScroll(mTabIndex, scrollY);
            }
        });

        // Add a spacer so the function list is tall enough to scroll past the header.
        mFunctionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The spacer fills the gap so the content can scroll the header fully away. For
                // example, a scrollable height of 1200, a header of 300 and a measured list of
                // 1000 give 1200 + 300 − 1000 = 500 px of spacer, and a result of zero or less
                // adds nothing.
                int extraSpaceHeight = getScrollableHeight() + getResources().getDimensionPixelOffset(R.dimen.myauction_header)
                        - mFunctionLayout.getMeasuredHeight();
                if (extraSpaceHeight > 0) {
                    View extraSpaceView = new View(getContext());
                    extraSpaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, extraSpaceHeight));
                    mFunctionLayout.addView(extraSpaceView);
                }

                // The listener removes itself after the first pass, so only one spacer is ever
                // added; adding a view triggers another layout, which would otherwise append more
                // spacers.
                mFunctionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Despite its name, tabIndex here receives a FUNCTION_* constant, not the fragment's tab
     * index. functionView must contain the name TextView and the icon ImageView, or the lookups
     * find nothing.
     */
    private void initialFunctionLayout(View functionView, final int tabIndex, int functionNameResId, int spriteIn) {
        TextView functionNameTv = ViewUtils.findViewById(functionView, R.id.tv_myauction_function_name);
        functionNameTv.setText(functionNameResId);

        ImageView functionIconIv = ViewUtils.findViewById(functionView, R.id.iv_myauction_function_icon);
        functionIconIv.setImageResource(spriteIn);

        // Every click emission calls handleClick with the captured constant, so all nine rows
        // share one dispatch path in the presenter.
        mSubscription.add(com.jakewharton.rxbinding.view.RxView.clicks(functionView).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                mPresenter.handleClick(tabIndex);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dots are refreshed on every resume, and the account-summary subscription is opened here
        // and closed in onPause.
        mPresenter.setNotificationStatus();
        mPresenter.subscribeAccountSummaryState();
    }

    @Override
    public void showNotificationLauncher() {
        // Whether a dialog actually appears is decided by NotificationLauncher for the
        // unread-red-dots action type.
        NotificationLauncher.INSTANCE.showDialogIfNeeded(getActivity(),
                NotificationLauncher.ActionType.UNREAD_RED_DOTS.INSTANCE);
    }

    @Override
    public void onPause() {
        // This runs before super.onPause() so no summary update arrives while the fragment is
        // pausing.
        mPresenter.unSubscribeAccountSummaryState();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before unbinding so it stops issuing view callbacks against
        // views that are about to be cleared.
        LeakUtils.handleScrollContainerIssue(mScrollView);
        mPresenter.detachView();

        // Unbinding is posted to run later, and it runs only if mUnbinder is still the same
        // object. If onCreateView has bound a new view in the meantime, the newer Unbinder is left
        // alone and the fresh view bindings survive.
        final Unbinder unbinder = mUnbinder;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unbinder == mUnbinder) {
                    unbinder.unbind();
                }
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The row click subscriptions and the notification subscription both end here, matching
        // onCreateView and onCreate.
        mSubscription.clear();
        ECNotificationManager.getInstance().unSubscribe(this);
        super.onDestroy();
    }

    @Override
    protected NestedScrollView getContainerView() {
        return mScrollView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * scrollHeight is the header's visible scroll amount supplied by the parent. For example, with
     * a header of 300 and a scrollHeight of 120, the first condition holds and the page scrolls to
     * 180. With a scrollHeight of 400 and a current scrollY of 350, neither condition holds and
     * the position is left unchanged.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // need adjust negative top offset from scrollable container
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.myauction_header);
        if (!(headerHeight - scrollHeight > 0 || getContainerView().getScrollY() < headerHeight)) {
            // adjust scroll to hold margin
            if (getContainerView().getScrollY() < headerHeight) {
                getContainerView().scrollTo(0, headerHeight);
            }
        } else {
            getContainerView().scrollTo(0, headerHeight - scrollHeight);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // The page is a single scroll view, not a list, so there is never another first position
        // to report.
        return 0;
    }

    /*****************************************************************
     *   Implement ECNotificationManager.NotificationSubscriber      *
     *****************************************************************/
    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Only these types reach onNotify. They cover listing Q&A, the message board, orders,
        // bargain events and bidding events, and a fresh list is built on each call.
        List<ECNotificationManager.NOTIFICATION_TYPE> filterList = new ArrayList<>();
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_GET_REPLY);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_NEW_QUESTION);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_MESSAGEBOARD);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_ORDER);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_INITIAL);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_NEW_MESSAGE);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_OUT_BID);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_UPCOMING_ENDED);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_RECEIVE_CANCEL);
        filterList.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BIDDING_BUYER_WON);
        return filterList;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE notificationType, ECNotificationModel model) {
        // Only the type is handed on, for the presenter to turn into dot updates, and the model is
        // not used.
        mPresenter.parseNotification(notificationType);
        return false;
    }


    @Override
    public void updateNotificationStatus() {
        mPresenter.setNotificationStatus();
    }

    @Override
    public void updateNotificationStatus(int type, boolean isNeedShow) {
        // Values with no matching case, including FUNCTION_LIVE and FUNCTION_LIVE_PROFILE, leave
        // every dot unchanged. GONE is used instead of INVISIBLE, so a hidden dot takes no space.
        switch (type) {
        case FUNCTION_ORDER:
            ViewUtils.findViewById(mOrderContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_POST_ITEM:
            ViewUtils.findViewById(mPostItemContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_MESSAGE:
            ViewUtils.findViewById(mMessageBoardContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_LISTING_QNA:
            ViewUtils.findViewById(mListingQnaContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_BID_LISTING:
            ViewUtils.findViewById(mBidContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_BARGAIN:
            ViewUtils.findViewById(mBargainContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        case FUNCTION_CUP:
            ViewUtils.findViewById(mCupContainerVg, R.id.iv_notification).setVisibility(
                    isNeedShow ? View.VISIBLE : View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public void showFragment(ECBaseFragment fragment) {
        // Screens the presenter chooses are pushed onto the activity's fragment stack.
        ECFragmentNavigator.push(getActivity(), fragment);
    }

    @Override
    public void showError(List<ECError> errors) {
        // The TAG lets the error handler identify which screen reported the errors.
        ErrorHandleUtils.errorHandling(errors, getActivity(), TAG);
    }

    @Override
    public String getTitle() {
        // The page supplies an empty title string.
        return "";
    }

    /**
     * The annotation is kept only in source and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FUNCTION_TYPE {
    }
}
