package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECConstants.MY_AUCTION_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NOTIFICATION_TYPE;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.ECNotificationSubscriber;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager.OnTapSameTabListener;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip.ViewTabProvider;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-page order screen: page 0 is the buyer view and page 1 the seller view. It keeps a red-dot
 * flag per side that controls the tab badges.
 */
public class ECMyOrderMainFragment extends ECBaseFragment implements
		OnPageChangeListener, ECNotificationSubscriber, OnTapSameTabListener {

	private static final String ARG_VIEWTYPE = "viewType";

	private String mErrorCode;
	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	private Resources res;

	private PagerAdapter mPagerAdapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private boolean mIsBuyerViewNeedToShowRedDot = false;
	private boolean mIsSellerViewNeedToShowRedDot = false;

	private MY_AUCTION_VIEW_TYPE mInitViewType;

	private ECNotificationStorage mStorage;

	@Override
	protected void logScreen() {
		if (this.isVisible()) {
			// Page indexes match the adapter order: 0 is buyer, 1 is seller.
			if (mViewPager.getCurrentItem() == 0) {
				FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER);
			} else if (mViewPager.getCurrentItem() == 1) {
				FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER);
			}
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.myauction_management_myorder);
	}

	public static ECMyOrderMainFragment newInstance(
			MY_AUCTION_VIEW_TYPE initViewType, String errorCode) {
		ECMyOrderMainFragment orderMainFragment = new ECMyOrderMainFragment();
		Bundle args = new Bundle();
		args.putString("ARGUMENT_IS_ERROR_CODE", errorCode);
		args.putSerializable(ARG_VIEWTYPE, initViewType);
		orderMainFragment.setArguments(args);

		return orderMainFragment;
	}

	public static ECMyOrderMainFragment newInstance(String errorCode) {
		// Uses the view type last saved in onDestroyView under the same preference key.
		return newInstance(PreferenceUtils.getDefaultViewType(4),
				errorCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// The stored value may be null. Anything other than SELLER opens on the buyer page.
		mInitViewType = (MY_AUCTION_VIEW_TYPE) bundle
				.getSerializable(ARG_VIEWTYPE);
		// Defaults to an empty string when no error code was passed.
		mErrorCode = bundle.getString("ARGUMENT_IS_ERROR_CODE", "");
		res = getResources();

		this.setEnableSearchMenu(false);
		mStorage = ECNotificationStorage.INSTANCE;
		// Subscribed here and unsubscribed in onDestroy, so notifications arrive even while the
		// view is destroyed. onNotify touches the tab strip at those times.
		ECNotificationManager.getInstance().subscribe(this);
		mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance()
				.isNeedToShowRedDot(16);
		mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance()
				.isNeedToShowRedDot(32);

		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View contentView = inflater.inflate(R.layout.fragment_my_order_main,
				container, false);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) ViewUtils
				.findViewById(contentView, R.id.sliding_tab_my_order);
		mPagerSlidingTabStrip.setOnPageChangeListener(this);
		mPagerSlidingTabStrip.setOnTapSameTabListener(this);
		mViewPager = (ViewPager) ViewUtils.findViewById(contentView,
				R.id.view_pager_my_order);
		// With only two pages, a limit of 2 keeps both list fragments alive while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerSlidingTabStrip.setViewPager(mViewPager);

		if (MY_AUCTION_VIEW_TYPE.SELLER.equals(mInitViewType)) {
			// Selecting page 1 before the dot handling lets the initial page's dot be cleared by
			// removeRedDot below.
			mViewPager.setCurrentItem(1);
		}
		updateNotificationStatus();
		removeRedDot(mInitViewType);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Remembers the visible side so the next newInstance(String) opens on it.
		if (mViewPager.getCurrentItem() == 0) {
			PreferenceUtils.setDefaultViewType(
					4, MY_AUCTION_VIEW_TYPE.BUYER);
		} else if (mViewPager.getCurrentItem() == 1) {
			PreferenceUtils.setDefaultViewType(
					4, MY_AUCTION_VIEW_TYPE.SELLER);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy. Nulling mStorage makes removeRedDot skip storage updates
		// afterwards.
		ECNotificationManager.getInstance().unSubscribe(this);
		mStorage = null;
		mPagerAdapter = null;
	}

	@Override
	public List<NOTIFICATION_TYPE> getNotificationTypeFilter() {
		List<NOTIFICATION_TYPE> mLargeNotificationTypeList = new ArrayList<NOTIFICATION_TYPE>();
		mLargeNotificationTypeList.add(NOTIFICATION_TYPE.NOTIFICATION_ORDER);
		return mLargeNotificationTypeList;
	}

	@Override
	public boolean onNotify(NOTIFICATION_TYPE notificationType,
			ECNotificationModel data) {
		// Only BUYER and SELLER set a flag; any other view type just refreshes the tabs.
		if (MY_AUCTION_VIEW_TYPE.BUYER.equals(data.getViewType())) {
			mIsBuyerViewNeedToShowRedDot = true;
		} else if (MY_AUCTION_VIEW_TYPE.SELLER.equals(data.getViewType())) {
			mIsSellerViewNeedToShowRedDot = true;
		}

		mPagerSlidingTabStrip.notifyDataSetChanged();
		// Returns false for every notification received here.
		return false;
	}

	@Override
	public void updateNotificationStatus() {
		mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance()
				.isNeedToShowRedDot(16);
		mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance()
				.isNeedToShowRedDot(32);
		mPagerSlidingTabStrip.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Selecting a page clears that side's dot and logs the screen. Indexes other than 0 and 1
		// do nothing.
		if (position == 0) {
			removeRedDot(MY_AUCTION_VIEW_TYPE.BUYER);

			FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER);
		} else if (position == 1) {
			removeRedDot(MY_AUCTION_VIEW_TYPE.SELLER);

			FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_INQUIRY_BUYER);
		}
	}
	
	/**
	 * Any value other than BUYER, including null, is treated as SELLER. Nothing happens unless
	 * that side's dot is showing.
	 */
	private void removeRedDot(MY_AUCTION_VIEW_TYPE viewType) {
		if (MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
			if (mIsBuyerViewNeedToShowRedDot) {
				ECNotificationManager.getInstance().removeRedDotFlag
						(32);
				if (mStorage != null)
					mStorage.unmarkAllNewMyOrderNotifications(viewType);
				// The flag is reset and the tabs redrawn on the UI thread, because this can be
				// reached from notification callbacks.
				UiThreadUtils.runOnUiThread(new Runnable() {
					public void run() {
						mIsBuyerViewNeedToShowRedDot = false;
						mPagerSlidingTabStrip.notifyDataSetChanged();
					}
				});
			}
		} else {
			if (mIsSellerViewNeedToShowRedDot) {
				ECNotificationManager.getInstance().removeRedDotFlag
						(16);
				if (mStorage != null)
					mStorage.unmarkAllNewMyOrderNotifications(viewType);
				UiThreadUtils.runOnUiThread(new Runnable() {
					public void run() {
						mIsSellerViewNeedToShowRedDot = false;
						mPagerSlidingTabStrip.notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	public void onTapOnSameTab(int position) {
		if (position == 0) {
			removeRedDot(MY_AUCTION_VIEW_TYPE.BUYER);
		} else if (position == 1) {
			removeRedDot(MY_AUCTION_VIEW_TYPE.SELLER);
		}
		updateNotificationStatus();
		// The fragment may not exist yet or may have been collected, so null is skipped.
		if (mPagerAdapter.getFragment(position) != null) {
			mPagerAdapter.getFragment(position).onRefresh();
		}

	}

	/**
	 * Builds one ECMyOrderListFragment per side and draws each tab with an unread badge.
	 */
	public class PagerAdapter extends FragmentPagerAdapter
			implements ViewTabProvider {

		/** References to the fragments we are paging through, so we can communicate with them. */
		private androidx.collection.SparseArrayCompat<WeakReference<ECMyOrderListFragment>> fragmentRefs = null;

		private final int[] titleResIds = { R.string.qa_buyer,
				R.string.qa_seller };

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentRefs = new androidx.collection.SparseArrayCompat<WeakReference<ECMyOrderListFragment>>();
		}

		@Override
		public final int getCount() {
			// The page count comes from the title list, which holds two entries.
			return titleResIds.length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Only the seller page receives the error code. Positions other than 0 and 1 fall back
			// to a buyer list.
			ECMyOrderListFragment fragment;
			switch (position) {
			case 0:
				fragment = ECMyOrderListFragment
						.newInstance(MY_AUCTION_VIEW_TYPE.BUYER);
				break;
			case 1:
				fragment = ECMyOrderListFragment
						.newInstance(MY_AUCTION_VIEW_TYPE.SELLER, mErrorCode);
				break;
			default:
				fragment = ECMyOrderListFragment
						.newInstance(MY_AUCTION_VIEW_TYPE.BUYER);
				break;
			}

			fragment.setParentFragment(ECMyOrderMainFragment.this);
			fragmentRefs.put(position,
					new WeakReference<ECMyOrderListFragment>(fragment));

			return fragment;
		}

		/**
		 * Returns null if the page was never created or its fragment has been collected.
		 */
		public final ECMyOrderListFragment getFragment(int position) {
			return fragmentRefs.get(position) != null ? fragmentRefs.get(
					position).get() : null;
		}

		@Override
		public final View getTabView(int position) {
			LinearLayout tabLayout = (LinearLayout) mInflater.inflate(
					R.layout.qa_tab_title, null);
			TextView titleTV = (TextView) ViewUtils.findViewById(tabLayout,
					R.id.desc_tv);
			// The position must be 0 or 1, or the title lookup throws.
			titleTV.setText(res.getString(titleResIds[position]));

			BadgeView nBadgeView = (BadgeView) ViewUtils.findViewById(tabLayout,
					R.id.number_badgeview);
			// The badge is shown only when the side's flag is set and the stored count is above
			// zero; otherwise it is hidden.
			if (position == 0) {
				int unreadCount = ECNotificationStorage.INSTANCE
						.getNewMyOrderNotificationNum(MY_AUCTION_VIEW_TYPE.BUYER,
								100);
				if (mIsBuyerViewNeedToShowRedDot) {
					if (unreadCount > 0) {
						nBadgeView.setVisibility(View.VISIBLE);
						nBadgeView.setText(formatBadgeCount(unreadCount));
						nBadgeView.showBadge(true);
					} else {
						nBadgeView.setVisibility(View.GONE);
					}
				} else {
					nBadgeView.setVisibility(View.GONE);
				}
			} else {
				int unreadCount = ECNotificationStorage.INSTANCE
						.getNewMyOrderNotificationNum(MY_AUCTION_VIEW_TYPE.SELLER,
								100);
				if (mIsSellerViewNeedToShowRedDot) {
					if (unreadCount > 0) {
						nBadgeView.setVisibility(View.VISIBLE);
						nBadgeView.setText(formatBadgeCount(unreadCount));
						nBadgeView.showBadge(true);
					} else {
						nBadgeView.setVisibility(View.GONE);
					}
				} else {
					nBadgeView.setVisibility(View.GONE);
				}
			}
			tabLayout.setGravity(Gravity.CENTER);
			return tabLayout;
		}

		/**
		 * Counts above 99 are capped: 150 shows as "99+", while 42 shows as "42".
		 */
		private static String formatBadgeCount(int num) {
			return num > 99 ? "99+" : String.valueOf(num);
		}
	}
}
