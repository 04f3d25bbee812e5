/*
 * Hosts a two-tab pager of bargain lists, with buyer at position 0 and seller at position 1, and
 * keeps a count badge on each tab in step with bargain notifications. Two boolean flags decide
 * whether a tab may show its count. They are seeded from ECNotificationManager in onCreate, set by
 * onNotify, and read by the inner adapter when the tab strip asks for tab views. Opening or
 * re-tapping a tab clears that side's flag in the manager, the storage and this fragment, then
 * redraws the strip. The last visible tab is saved as the default view type, which the no-argument
 * and error-code factories start from.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 交涉管理主Fragment
 */
public class ECBargainMainFragment extends ECBaseFragment
        implements ViewPager.OnPageChangeListener, ECNotificationManager.ECNotificationSubscriber, ECTabViewPager.OnTapSameTabListener {

    public static final String TAG = ECBargainMainFragment.class.getSimpleName();

    /**
     * Argument key for the serialized view type that picks the starting tab.
     */
    private static final String ARG_INIT_VIEWTYPE = "arg_init_viewtype";

    /**
     * Read from the arguments in onCreate. Only SELLER opens tab 1; any other value leaves the
     * pager on tab 0.
     */
    private ECConstants.MY_AUCTION_VIEW_TYPE mInitViewType;

    private ViewPager mViewPager;

    /**
     * 顶部Tab
     */
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * 交涉View Pager Adapter
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Set in onCreate and cleared in onDestroy; removeRedDot checks it for null before unmarking
     * stored notifications.
     */
    private ECNotificationStorage mStorage;

    /**
     * Error code from the arguments, or an empty string when none was given; only the seller list
     * fragment receives it.
     */
    private String mErrorCode;

    /**
     * getTabView shows a side's count only while its flag is true and its stored count is above
     * zero.
     */
    private boolean mIsBuyerViewNeedToShowRedDot = false;
    private boolean mIsSellerViewNeedToShowRedDot = false;

    /**
     * Return a new instance of ECBargainMainFragment.
     *
     */
    public static ECBargainMainFragment newInstance() {
        ECBargainMainFragment fragment = new ECBargainMainFragment();
        Bundle args = new Bundle();
        // Starts on whichever side onDestroyView last saved under key 8.
        args.putSerializable(ARG_INIT_VIEWTYPE, PreferenceUtils.getDefaultViewType(8));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Return a new instance of ECBargainMainFragment.
     *
     */
    public static ECBargainMainFragment newInstance(ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
        ECBargainMainFragment fragment = new ECBargainMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INIT_VIEWTYPE, viewType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Return a new instance of ECBargainMainFragment by error code.
     */
    public static ECBargainMainFragment newInstance(String errorCode) {
        ECBargainMainFragment fragment = new ECBargainMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INIT_VIEWTYPE, PreferenceUtils.getDefaultViewType(8));
        // This literal key is read back in onCreate, so both places must use the same string.
        args.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 建構子
     */
    public ECBargainMainFragment() {}

    @Override
    public String getTitle() {
        return getString(R.string.myauction_management_bargain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateView, which attaches it to the pager.
        mStorage = ECNotificationStorage.INSTANCE;
        ECNotificationManager.getInstance().subscribe(this);
        mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(256);
        mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(512);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());

        final Bundle arguments = getArguments();
        // Every factory sets arguments; if getArguments() returned null, this line would throw.
        mInitViewType = (ECConstants.MY_AUCTION_VIEW_TYPE) arguments.getSerializable(ARG_INIT_VIEWTYPE);
        mErrorCode = arguments.getString("ARGUMENT_IS_ERROR_CODE", "");
        setEnableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bargain_main, container, false);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) ViewUtils.findViewById(view, R.id.sliding_tab_bargain);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mPagerSlidingTabStrip.setOnTapSameTabListener(this);

        mViewPager = (ViewPager) ViewUtils.findViewById(view, R.id.view_pager_bargain);
        // With only two pages, a limit of 2 keeps both list fragments alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mPagerSlidingTabStrip.setOnTapSameTabListener(this);
        // Reads both flags and redraws the strip before the starting tab is chosen, so the first
        // badges match the manager.
        updateNotificationStatus();
        if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(mInitViewType)) {
            mViewPager.setCurrentItem(1);
        }
        // Clears the starting side's badge. A null view type falls into the seller branch of
        // removeRedDot.
        removeRedDot(mInitViewType);
        return view;
    }

    @Override
    public List<ECNotificationManager.NOTIFICATION_TYPE> getNotificationTypeFilter() {
        final List<ECNotificationManager.NOTIFICATION_TYPE> types = new ArrayList<>();
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_INITIAL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_ACCEPT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_REJECT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_CANCEL);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_NEW_MESSAGE);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT);
        types.add(ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE);

        return types;
    }

    @Override
    public boolean onNotify(ECNotificationManager.NOTIFICATION_TYPE type, ECNotificationModel notification) {
        // A notification whose view type is neither BUYER nor SELLER changes no flag, but the
        // strip is still redrawn.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(notification.getViewType())) {
            mIsBuyerViewNeedToShowRedDot = true;
        } else if (ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(notification.getViewType())) {
            mIsSellerViewNeedToShowRedDot = true;
        }
        mPagerSlidingTabStrip.notifyDataSetChanged();
        return false;
    }

    @Override
    public void updateNotificationStatus() {
        // Overwrites both flags from the manager, replacing any value onNotify set.
        mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(256);
        mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance().isNeedToShowRedDot(512);
        mPagerSlidingTabStrip.notifyDataSetChanged();
    }

    /**
     * Acts only when that side's flag is set. It drops the manager flag (512 for buyer, 256 for
     * seller) and unmarks that side's new stored notifications. It then resets the local flag and
     * redraws the strip through UiThreadUtils.runOnUiThread.
     */
    private void removeRedDot(final ECConstants.MY_AUCTION_VIEW_TYPE type) {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(type)) {
            if (mIsBuyerViewNeedToShowRedDot) {
                ECNotificationManager.getInstance().removeRedDotFlag(512);
                if (mStorage != null) {
                    mStorage.unmarkAllNewBargaingNotifications(type);
                }
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsBuyerViewNeedToShowRedDot = false;
                    mPagerSlidingTabStrip.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Reached for SELLER and for any other type, null included.
            if (mIsSellerViewNeedToShowRedDot) {
                ECNotificationManager.getInstance().removeRedDotFlag(256);
                if (mStorage != null) {
                    mStorage.unmarkAllNewBargaingNotifications(type);
                }
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsSellerViewNeedToShowRedDot = false;
                        mPagerSlidingTabStrip.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected void logScreen() {
        super.logScreen();
        // Positions other than 0 and 1 log nothing.
        if (mViewPager.getCurrentItem() == 0) {
            FlurryTracker.logEvent(FlurryTracker.SCREEN_BARGAIN_BUYER);
        } else if (mViewPager.getCurrentItem() == 1) {
            FlurryTracker.logEvent(FlurryTracker.SCREEN_BARGAIN_SELLER);
        }
    }

     @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            FlurryTracker.logEvent(FlurryTracker.SCREEN_BARGAIN_BUYER);
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (position == 1) {
            FlurryTracker.logEvent(FlurryTracker.SCREEN_BARGAIN_SELLER);
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
        updateNotificationStatus();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTapOnSameTab(int position) {
        if (position == 0) {
            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (position == 1) {            removeRedDot(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
        updateNotificationStatus();
        if (mPagerAdapter.getFragment(position)!=null) {
            mPagerAdapter.getFragment(position).onRefresh();
        }
     }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches both listeners so the strip stops calling back into this fragment once its view
        // is gone.
        mPagerSlidingTabStrip.setOnPageChangeListener(null);
        mPagerSlidingTabStrip.setOnTapSameTabListener(null);

        // Saves the visible side under key 8, so the next newInstance() or newInstance(String)
        // opens on that tab.
        if (mViewPager.getCurrentItem() == 0) {
            PreferenceUtils.setDefaultViewType(8,ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        } else if (mViewPager.getCurrentItem() == 1) {
            PreferenceUtils.setDefaultViewType(8,ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
    }

    @Override
    public void onDestroy() {
        // After unsubscribing, the manager no longer delivers onNotify. The adapter and storage
        // references are then dropped, so nothing may use them past this point.
        ECNotificationManager.getInstance().unSubscribe(this);
        mPagerAdapter = null;
        mStorage = null;
        super.onDestroy();
    }

    /**
     * 顶部TabPagerAdapter
     */
    public class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

        /**
         * Weak references to the list fragments, keyed by position and filled only in getItem.
         * FragmentPagerAdapter does not call getItem for fragments it finds already in the
         * FragmentManager, such as pages restored after recreation, so those positions stay empty
         * here.
         */
        private SparseArrayCompat<WeakReference<ECBargainListFragment>> fragmentRefs = null;

        /**
         * The length of this array sets the page count, and getTabView indexes it by position.
         */
        private final int[] tabTitleIds = {
                R.string.qa_buyer,
                R.string.qa_seller
        };

        /**
         * 建構子
         *
         * @param fm FragmentManager
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new SparseArrayCompat<WeakReference<ECBargainListFragment>>();
        }

        @Override
        public final int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Position 1 gets the seller list with the error code; every other position gets the
            // buyer list without it.
            ECBargainListFragment fragment;
            switch (position) {
                case 1:
                    fragment = ECBargainListFragment.newInstance(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, mErrorCode);
                    break;
                default:
                    fragment = ECBargainListFragment.newInstance(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
                    break;
            }
            fragmentRefs.put(position, new WeakReference<ECBargainListFragment>(fragment));
            return fragment;
        }

        @Override
        public final View getTabView(int position) {
            // A new tab view is inflated with the application context and no parent on every call.
            final LinearLayout tabTitleLayout = (LinearLayout) LayoutInflater.from(ECAuctionApplication.getAppContext())
                    .inflate(R.layout.qa_tab_title, null);
            final TextView desc = (TextView) tabTitleLayout.findViewById(R.id.desc_tv);
            desc.setText(ECAuctionApplication.getAppContext().getResources().getString(tabTitleIds[position]));

            final BadgeView numberBadgeView = (BadgeView) ViewUtils.findViewById(tabTitleLayout, R.id.number_badgeview);
            int newBarginNotifications;
               if (position == 0) {
                   // Asks the storage for the buyer side's new bargain count, passing 100 as it
                   // stands.
                   newBarginNotifications =
                          ECNotificationStorage.INSTANCE.getNewBarginNotificationsNumber(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, 100);
                   // The badge shows only when the flag is true and the count is positive. For
                   // example, a true flag with a count of 0 hides it.
                   if (mIsBuyerViewNeedToShowRedDot
                    && newBarginNotifications > 0) {
                     numberBadgeView.setVisibility(View.VISIBLE);
                    numberBadgeView.setText(formatBadgeCount(newBarginNotifications));
                    numberBadgeView.showBadge(true);
                } else {
                    numberBadgeView.setVisibility(View.GONE);
                }
            } else {
                   newBarginNotifications =
                          ECNotificationStorage.INSTANCE.getNewBarginNotificationsNumber(ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, 100);
                   if (mIsSellerViewNeedToShowRedDot
                    && newBarginNotifications > 0) {
                     numberBadgeView.setVisibility(View.VISIBLE);
                    numberBadgeView.setText(formatBadgeCount(newBarginNotifications));
                    numberBadgeView.showBadge(true);
                } else {
                    numberBadgeView.setVisibility(View.GONE);
                }
            }
            tabTitleLayout.setGravity(Gravity.CENTER);
            return tabTitleLayout;
        }

        /**
         * Caps the label. For example, 150 becomes "99+", 99 stays "99", and 7 stays "7".
         */
        private static String formatBadgeCount(final int num) {
            return num > 99 ? "99+" : String.valueOf(num);
        }

        /**
         * Get fragment
         *
         * @param index index
         * @return 交涉fragment
         */
        public final ECBargainListFragment getFragment(int index) {
            // Returns null when no reference exists at that index or its fragment has already been
            // collected.
            return fragmentRefs.get(index) != null ? fragmentRefs.get(index).get() : null;
        }
    }
}
