/*
 * Shows the listing Q&A screen as two pager tabs: buyer questions at page 0 and seller questions
 * at page 1. Each tab title carries a red-dot badge. A badge shows only when the notification
 * manager's flag for that side is set and the notification storage holds a positive count of new
 * items. Opening, refreshing or tapping a tab clears that side's flag and its storage marks, then
 * redraws the tab strip. On creation it also starts a task that counts the seller's unanswered
 * questions. When the view is destroyed, the open tab is saved as the default view type that a
 * later newInstance(errorCode) restores.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tasks.ECListingQAFetchQuestionsTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;
import com.yahoo.uda.yi13n.PageParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECListingQAMainFragment extends ECBaseFragment implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener, PreventLeakHandler.OnHandleMessageListener,
ECNotificationManager.ECNotificationSubscriber, ECTabViewPager.OnTapSameTabListener {
    private static final String TAG = "ECListingQAMainFragment";
    /**
     * Value of Message.what that onHandleMessage treats as the end of the unanswered-question
     * count fetch.
     */
    private static final int MSG_FINISH_GET_NO_REPLY_NUM = 1;
    private static final String ARG_VIEWTYPE = "viewType";

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    private PagerAdapter mPagerAdapter;
    private ECConstants.MY_AUCTION_VIEW_TYPE mInitViewType;
    private ECListingQAFetchQuestionsTask mCurrentTask;
    /**
     * -1 is the value before any result arrives and after a fetch whose result is not an
     * ECListingQAQuestions.
     */
    private int mSellerNoReplyNum = -1;
    private String mErrorCode;
    private LayoutInflater mInflater;
    /**
     * Per-side badge flags: they are loaded from the notification manager, set by onNotify and
     * cleared through removeRedDot.
     */
    private boolean mIsBuyerViewNeedToShowRedDot = false;
    private boolean mIsSellerViewNeedToShowRedDot = false;
    private ECNotificationStorage mStorage;
    public static ECListingQAMainFragment newInstance() {
        return new ECListingQAMainFragment();
    }

    public static ECListingQAMainFragment newInstance(String errorCode) {
        ECListingQAMainFragment fragment = new ECListingQAMainFragment();
        Bundle args = new Bundle();
        args.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        // Opens on whichever tab was open when onDestroyView last stored the default view type
        // under the same key 1.
        args.putSerializable(ARG_VIEWTYPE, PreferenceUtils.getDefaultViewType(1));
        fragment.setArguments(args);
        return fragment;

    }

    public static ECListingQAMainFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType, String errorCode) {
        ECListingQAMainFragment fragment = new ECListingQAMainFragment();
        Bundle args = new Bundle();
        args.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        args.putSerializable(ARG_VIEWTYPE, viewType);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.qa_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is null for the no-argument newInstance; the view type then stays null
        // and the error code is "".
        mInitViewType = args != null ? (ECConstants.MY_AUCTION_VIEW_TYPE) args.getSerializable(ARG_VIEWTYPE) : null;
        mErrorCode = args != null ? args.getString("ARGUMENT_IS_ERROR_CODE", "") : "";
        setEnableSearchMenu(false);
        ECNotificationManager.getInstance().subscribe(this);
        // Id 1 is the seller side and id 2 the buyer side, matching the ids that removeRedDot
        // passes to removeRedDotFlag.
        this.mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(1);
        this.mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(2);
        mStorage = ECNotificationStorage.INSTANCE;
        // Built through the child fragment manager, so the two question pages are owned by this
        // screen.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_qa_main, container, false);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.qa_main_title);
        mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_dark));
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.qa_main_pager);
        // A limit of 2 covers both pages of a two-page adapter, so neither page is destroyed while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter must be set on the pager before the tab strip is bound, because the strip
        // builds one tab per adapter page using getTabView.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnTapSameTabListener(this);
        startGetSellerNoReplyNum(1);
        updateNotificationStatus();
        // Only SELLER opens page 1; BUYER and null both stay on page 0.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mInitViewType)) {
            mViewPager.setCurrentItem(1);
        }

        // With the no-argument newInstance, mInitViewType is null, so removeRedDot takes its
        // seller branch even though page 0 is shown.
        removeRedDot(mInitViewType);
        return view;
    }

    // Fetches one seller question without reply to learn the total count
    private void startGetSellerNoReplyNum(int pageNum) {
        mCurrentTask = new ECListingQAFetchQuestionsTask(getHandler(), pageNum, 0, 1, ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, com.yahoo.mobile.client.android.ecauction.models.ECListingQAFilterType.NO_REPY);
        mCurrentTask.executeParallel();
    }

    @Override
    public void onHandleMessage(Message msg) {
        // The handler can deliver after the screen is gone, and the tab strip must not be redrawn
        // then.
        if (isDetached() || isRemoving() || getActivity() == null) {
            return;
        }

        switch (msg.what) {
        case MSG_FINISH_GET_NO_REPLY_NUM:
            mCurrentTask = null;
            if (msg.obj != null && msg.obj instanceof ECListingQAQuestions) {
                int total = ((ECListingQAQuestions) msg.obj).getTotal();
                if (total != mSellerNoReplyNum) {
                    mSellerNoReplyNum = total;
                }

            } else {
                mSellerNoReplyNum = -1;
            }
            // The count is not drawn by getTabView, so this redraw only refreshes the badges from
            // the current flags.
            mPagerSlidingTabStrip.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stores the tab being left so that getDefaultViewType(1) reopens it. For example, leaving
        // on page 1 saves SELLER.
        if (mViewPager.getCurrentItem() == 0) {
            PreferenceUtils.setDefaultViewType(1, ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (mViewPager.getCurrentItem() == 1) {
            PreferenceUtils.setDefaultViewType(1, ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a count fetch that is still running, so that its result is not handled after
        // destruction.
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
            mCurrentTask = null;
        }
        ECNotificationManager.getInstance().unSubscribe(this);
        // With the storage cleared, a later removeRedDot still clears flags but skips unmarking
        // stored notifications.
        mStorage = null;
        this.mPagerAdapter = null;
    }

    @Override
    public void onRefresh() {
        // Clears the badge of the page that is showing, then reloads both flags from the manager
        // and redraws.
        if (mViewPager.getCurrentItem() == 0) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (mViewPager.getCurrentItem() == 1) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }

        updateNotificationStatus();

    }

    @Override
    protected void logScreen() {
        // Logs only while this screen is visible, under the screen name of the current page.
        if (isVisible()) {
            if (this.mViewPager.getCurrentItem() == 0) {
                FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_QNA_BUYER, new PageParams());
            } else if (this.mViewPager.getCurrentItem() == 1) {
                FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_QNA_SELLER, new PageParams());
            }
        }
    }

    /**
     * Supplies both the two question pages and their tab views with badges. It keeps weak
     * references to the pages it creates so that same-tab taps can reach them.
     */
    public class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        private final int[] tabTitleIds = new int[] { R.string.qa_buyer, R.string.qa_seller };
        /**
         * Weak references let a page be reclaimed once the fragment manager drops it; getFragment
         * then returns null.
         */
        private androidx.collection.SparseArrayCompat<WeakReference<ECListingQAFragment>> fragmentRefs = null;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new androidx.collection.SparseArrayCompat<WeakReference<ECListingQAFragment>>();
        }

        @Override
        public final int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public final Fragment getItem(int position) {
            ECListingQAFragment fragment;

            switch (position) {
            case 0:
                fragment = ECListingQAFragment.newInstance(ECConstants.OrderViewType.BUYER);
                break;
            case 1:
                // Only the seller page receives the error code passed to this screen.
                fragment = ECListingQAFragment.newInstance(ECConstants.OrderViewType.SELLER, mErrorCode);
                break;
            // This branch cannot be reached with getCount of 2; it falls back to the buyer page.
            default:
                fragment = ECListingQAFragment.newInstance(ECConstants.OrderViewType.BUYER);
                break;
            }
            // The page finds this screen itself through getParentFragment (child fragment manager).
            // Stored on every creation, so a recreated fragment replaces the stale reference at
            // that position.
            fragmentRefs.put(position, new WeakReference<ECListingQAFragment>(fragment));

            return fragment;
        }

        @Override
        public final View getTabView(int i) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.qa_tab_title, null);
            TextView tv = ((TextView) view.findViewById(R.id.desc_tv));
            tv.setText(ECAuctionApplication.getAppContext().getResources().getString(tabTitleIds[i]));
            BadgeView redDotView = (BadgeView) ViewUtils.findViewById(view, R.id.number_badgeview);

            // 判断是否显示红点
            if (i == 0) {
                // 100 is passed to the storage query as given. Any positive result is shown
                // through formatBadgeCount.
                int num = ECNotificationStorage.INSTANCE.getNewListingQANotificationNum(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, 100);
                // The badge needs both the flag and a positive count. If the flag is set but the
                // count is 0, the badge is hidden.
                if (ECListingQAMainFragment.this.mIsBuyerViewNeedToShowRedDot && num > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                    redDotView.setText(formatBadgeCount(num));
                    redDotView.showBadge(true);
                } else {
                    redDotView.setVisibility(View.GONE);
                }

            } else {
                int num = ECNotificationStorage.INSTANCE.getNewListingQANotificationNum(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, 100);
                if (ECListingQAMainFragment.this.mIsSellerViewNeedToShowRedDot && num > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                    redDotView.setText(formatBadgeCount(num));
                    redDotView.showBadge(true);
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }

            view.setGravity(android.view.Gravity.CENTER);
            return view;
        }

        private String formatBadgeCount(int count) {
            // Caps the badge text at two digits. For example, 150 becomes "99+", 99 stays "99" and
            // 7 stays "7".
            return count > 99 ? "99+" : String.valueOf(count);
        }

        public final ECListingQAFragment getFragment(int position) {
            // Returns null when the page at that position was never created or has been reclaimed.
            return fragmentRefs.get(position) != null ? fragmentRefs.get(position).get() : null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page clears that side's badge and logs its screen, so each tab switch counts
        // as one page view.
        if (position == 0) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
            FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_QNA_BUYER, new PageParams());
        } else if (position == 1) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
            FlurryTracker.logPageView(FlurryTracker.SCREEN_NAME_QNA_SELLER, new PageParams());
        }
        updateNotificationStatus();
    }

    @Override
    public void onTapOnSameTab(int position) {
        if (position == 0) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (position == 1) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
        updateNotificationStatus();

        // A second tap on the current tab also reloads that page's question list, but only if the
        // page is still referenced.
        if (this.mPagerAdapter.getFragment(position) != null) {
            this.mPagerAdapter.getFragment(position).onRefresh();
        }
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        // Subscribes only to reply and new-question notifications, which are the two types that
        // onNotify handles.
        List<ECNotificationManager.NOTIFICATION_TYPE> filter = new ArrayList<ECNotificationManager.NOTIFICATION_TYPE>();
        filter.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_GET_REPLY);
        filter.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_NEW_QUESTION);
        return filter;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notification) {
        // A reply to the user's question marks the buyer tab, and a new question on the user's
        // listing marks the seller tab. Both cases return false.
        if (ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_GET_REPLY.equals(type)) {
            this.mIsBuyerViewNeedToShowRedDot = true;

            this.mPagerSlidingTabStrip.notifyDataSetChanged();
        } else if (ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_LISTINGQA_NEW_QUESTION.equals(type)) {
            this.mIsSellerViewNeedToShowRedDot = true;
        }

        return false;
    }

    @Override
    public void updateNotificationStatus() {
        // Overwrites both flags with the manager's current state, which can undo flags set by
        // onNotify.
        this.mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(1);
        this.mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(2);
        this.mPagerSlidingTabStrip.notifyDataSetChanged();
    }

    private static ECConstants.OrderViewType toOrderViewType(ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        // Any value other than BUYER, including null, maps to SELLER.
        return ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)
                ? ECConstants.OrderViewType.BUYER : ECConstants.OrderViewType.SELLER;
    }

    /**
     * Does nothing for a side whose flag is already false. Otherwise it clears the manager flag
     * and the stored new-item marks, then posts the flag reset and a tab strip redraw through
     * UiThreadUtils.a.
     */
    private void removeRedDot(final ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
            if (this.mIsBuyerViewNeedToShowRedDot) {
                ECNotificationManager.getInstance().removeRedDotFlag(2);
                if (this.mStorage != null) {
                    this.mStorage.unmarkAllNewListingQANotifications(toOrderViewType(viewType));
                }
                // The flag is reset inside the runnable, so a second call made before the runnable
                // runs repeats the clearing.
                UiThreadUtils.a(new Runnable() {
                    @Override
                    public void run() {

                        ECListingQAMainFragment.this.mIsBuyerViewNeedToShowRedDot = false;
                        ECListingQAMainFragment.this.mPagerSlidingTabStrip.notifyDataSetChanged();
                    }
                });

            }

        } else {
            if (this.mIsSellerViewNeedToShowRedDot) {
                ECNotificationManager.getInstance().removeRedDotFlag(1);

                if (this.mStorage != null) {
                    this.mStorage.unmarkAllNewListingQANotifications(toOrderViewType(viewType));
                }
                UiThreadUtils.a(new Runnable() {
                    @Override
                    public void run() {

                        ECListingQAMainFragment.this.mIsSellerViewNeedToShowRedDot = false;
                        ECListingQAMainFragment.this.mPagerSlidingTabStrip.notifyDataSetChanged();
                    }
                });

            }

        }
    }

    /**
     * Callback for the dismissal of a listing Q&A item dialog, which reports the update action
     * that the dialog chose.
     */
    public interface onListingQAItemDialoDismissListener {
        public void onListingQAItemDialoDismiss(ECListingQAItemDialogFragment.ListingQaUpdateAction action);
    }
}
