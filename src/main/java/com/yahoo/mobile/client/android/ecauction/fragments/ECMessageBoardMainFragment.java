/*
 * Hosts two message board list pages, buyer at index 0 and seller at index 1, in a ViewPager with
 * a sliding tab strip whose tabs show a count badge of new message board notifications. The
 * fragment registers with EventBus and the notification manager, keeps one red-dot flag per view,
 * and clears a view's flag and stored new-notification marks when its tab is selected or tapped
 * again. The pager only gets its adapter once an ecid is known, either right away or after the
 * ecid task finishes. The selected page is saved on view teardown and becomes the starting page of
 * the next instance.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants.MY_AUCTION_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage;
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NOTIFICATION_TYPE;
import com.yahoo.mobile.client.android.ecauction.notification.models.ECNotificationModel;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.share.util.UiThreadUtils;
import com.yahoo.uda.yi13n.PageParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own page-change, notification-subscriber and same-tab-tap listener, so all tab state
 * changes run through this instance.
 */
public class ECMessageBoardMainFragment extends ECBaseFragment implements
    ViewPager.OnPageChangeListener,
    PreventLeakHandler.OnHandleMessageListener,
    ECNotificationManager.ECNotificationSubscriber,
    ECTabViewPager.OnTapSameTabListener {
  private static final String TAG = ECMessageBoardMainFragment.class.getSimpleName();

  private PagerSlidingTabStrip mPagerSlidingTabStrip;
  private ViewPager mViewPager;
  private PagerAdapter mPagerAdapter;
  /**
   * Read once per instance; onDestroyView writes the value that the next instance picks up here.
   */
  private MY_AUCTION_VIEW_TYPE mInitViewType = PreferenceUtils.getDefaultViewType(2);

  private String mEcid;
  private String mErrorCode; // Passed on to the seller message board list.

  private LayoutInflater mInflater;
  private Resources res;

  private ECNotificationStorage mStorage;
  /**
   * Mirrors the manager's red-dot flags; getTabView reads them to decide whether a tab's badge is
   * shown.
   */
  private boolean mIsBuyerViewNeedToShowRedDot = false;
  private boolean mIsSellerViewNeedToShowRedDot = false;

  @Override
  public String getTitle() {
    return getResources().getString(R.string.order_qa_title);
  }

  public static ECMessageBoardMainFragment newInstance(String isErrorCode) {
    ECMessageBoardMainFragment fragment = new ECMessageBoardMainFragment();

    Bundle bundle = new Bundle();
    bundle.putString("ARGUMENT_IS_ERROR_CODE", isErrorCode);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    res = getResources();

    // A missing argument yields an empty string, which getItem passes to the seller list.
    mErrorCode = getArguments().getString("ARGUMENT_IS_ERROR_CODE", "");

    // The check avoids a second registration if onCreate runs on an already registered instance.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // hide search bar
    setEnableSearchMenu(false);

    // red dot flags: 4 for the seller view, 8 for the buyer view
    mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance()
        .isNeedToShowRedDot(4);
    mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance()
        .isNeedToShowRedDot(8);

    mStorage = ECNotificationStorage.INSTANCE;

    // Paired with unSubscribe in onDestroy; from here on onNotify can update the flags.
    ECNotificationManager.getInstance().subscribe(this);

    // Child fragment manager, so the list pages belong to this fragment rather than the activity.
    mPagerAdapter = new PagerAdapter(getChildFragmentManager());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mInflater = inflater;

    View rootView = inflater.inflate(R.layout.fragment_order_qa_main, container, false);

    mPagerSlidingTabStrip = ViewUtils.<PagerSlidingTabStrip>findViewById(rootView, R.id.qa_main_title);
    mPagerSlidingTabStrip.setTextColor(ContextCompat.getColor(
        ECAuctionApplication.getAppContext(),
        R.color.auc_dark));
    mPagerSlidingTabStrip.setOnPageChangeListener(this);

    mViewPager = ViewUtils.<ViewPager>findViewById(rootView, R.id.qa_main_pager);
    // A limit of 2 covers both pages, so neither list page is destroyed when the other is shown.
    mViewPager.setOffscreenPageLimit(2);

    // Attaches the adapter only if an ecid is already available; otherwise the pager stays empty
    // until onEvent.
    updateEcid();

    // Selecting the seller page needs the adapter attached by updateEcid; with no adapter the
    // pager cannot move to index 1.
    if (MY_AUCTION_VIEW_TYPE.SELLER.equals(mInitViewType)) {
      mViewPager.setCurrentItem(1);
    }

    updateNotificationStatus();
    // Clears the red dot of the starting view at once, as if its tab had just been selected.
    removeRedDot(mInitViewType);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // store default view type
    if (mViewPager.getCurrentItem() == 0) {
      // Index 0 is saved as BUYER and index 1 as SELLER; for example, leaving on the seller tab
      // makes the next instance open on page 1.
      PreferenceUtils.setDefaultViewType(
          2,
          MY_AUCTION_VIEW_TYPE.BUYER);
    } else if (mViewPager.getCurrentItem() == 1) {
      PreferenceUtils.setDefaultViewType(
          2,
          MY_AUCTION_VIEW_TYPE.SELLER);
    }

    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // A null token drops every pending callback and message on the handler, so none runs after
    // destruction.
    mHandler.removeCallbacksAndMessages(null);

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    // Unsubscribing before the adapter is dropped keeps onNotify from touching the tab strip
    // afterwards.
    ECNotificationManager.getInstance().unSubscribe(this);
    mStorage = null;
    mPagerAdapter = null;
  }

  /**
   * An empty or null ecid leaves the pager untouched; a later FINISH_GET_ECID_TASK event calls
   * this again.
   */
  private void updateEcid() {
    String ecid = ECAccountUtils.getEcid();
    if(!TextUtils.isEmpty(ecid)) {
      mEcid = ecid;
      mViewPager.setAdapter(mPagerAdapter);
      mPagerSlidingTabStrip.setViewPager(mViewPager);
      mPagerSlidingTabStrip.setOnTapSameTabListener(this);

    }
  }

  /**
   * Only the ecid-task-finished event is acted on; every other event type is ignored.
   */
  @Subscribe
  public void onEvent(ECEventObject event) {
    if (event.getEventType() == EcEventType.FINISH_GET_ECID_TASK) {
      updateEcid();
    }
  }

  @Override
  protected void logScreen() {
    // Logs nothing while the fragment is not visible, and nothing for a page index other than 0 or
    // 1.
    if (isVisible()) {
      if (mViewPager.getCurrentItem() == 0) {
        FlurryTracker.logPageView(
            FlurryTracker.PAGE_MESSAGE_BOARD_BUYER,
            new PageParams());
      } else if (mViewPager.getCurrentItem() == 1) {
        FlurryTracker.logPageView(
            FlurryTracker.PAGE_MESSAGE_BOARD_SELLER,
            new PageParams());

      }
    }
  }

  // ViewPager.OnPageChangeListener
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int pos, float tabRate, int offset) {
  }

  @Override
  public void onPageSelected(int pos) {
    // Selecting a page clears that view's red dot first, so the status refresh below reads the
    // cleared flag from the manager.
    if (pos == 0) {
      removeRedDot(MY_AUCTION_VIEW_TYPE.BUYER);
      FlurryTracker.logPageView(
          FlurryTracker.PAGE_MESSAGE_BOARD_BUYER,
          new PageParams());
    } else if (pos == 1) {
      removeRedDot(MY_AUCTION_VIEW_TYPE.SELLER);
      FlurryTracker.logPageView(
          FlurryTracker.PAGE_MESSAGE_BOARD_SELLER,
          new PageParams());
    }

    updateNotificationStatus();
  }

  @Override
  public List<NOTIFICATION_TYPE> getNotificationTypeFilter() {
    // Limits delivery to message board notifications.
    List<NOTIFICATION_TYPE> filter = new ArrayList<>();
    filter.add(NOTIFICATION_TYPE.NOTIFICATION_MESSAGEBOARD);
    return filter;
  }

  @Override
  public boolean onNotify(NOTIFICATION_TYPE type, ECNotificationModel model) {
    // A model whose view type is neither BUYER nor SELLER changes no flag but still refreshes the
    // tab strip.
    if (MY_AUCTION_VIEW_TYPE.BUYER.equals(model.getViewType())) {
      mIsBuyerViewNeedToShowRedDot = true;
    } else if (MY_AUCTION_VIEW_TYPE.SELLER.equals(model.getViewType())) {
      mIsSellerViewNeedToShowRedDot = true;
    }

    // Refreshes the tab strip so getTabView reads the updated flags.
    mPagerSlidingTabStrip.notifyDataSetChanged();

    return false;
  }

  @Override
  public void updateNotificationStatus() {
    // Reloads both flags from the manager instead of trusting the local copies, so a flag cleared
    // elsewhere is picked up.
    mIsSellerViewNeedToShowRedDot = ECNotificationManager.getInstance()
        .isNeedToShowRedDot(4);

    mIsBuyerViewNeedToShowRedDot = ECNotificationManager.getInstance()
        .isNeedToShowRedDot(8);

    mPagerSlidingTabStrip.notifyDataSetChanged();
  }

  /**
   * Does nothing unless the view's flag is set; otherwise it clears the manager flag, unmarks
   * stored notifications, then hides the badge.
   */
  private void removeRedDot(final MY_AUCTION_VIEW_TYPE type) {
    // Any type other than BUYER, null included, is handled as the seller view.
    if (MY_AUCTION_VIEW_TYPE.BUYER.equals(type)) {
      if (mIsBuyerViewNeedToShowRedDot) {
        ECNotificationManager.getInstance().
            removeRedDotFlag(8);

        // The storage is null after onDestroy, so the unmarking is skipped then.
        if (mStorage != null) {
          mStorage.unmarkAllNewMessageBoardNotifications(type);
        }
        // Resetting the flag and refreshing the tab strip are posted to the UI thread because they
        // touch views.
        UiThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mIsBuyerViewNeedToShowRedDot = false;
            mPagerSlidingTabStrip.notifyDataSetChanged();
          }
        });
      }
    } else {
      if (mIsSellerViewNeedToShowRedDot) {
        ECNotificationManager.getInstance().
            removeRedDotFlag(4);

        if (mStorage != null) {
          mStorage.unmarkAllNewMessageBoardNotifications(type);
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
  public void onTapOnSameTab(int position) {
    // Tapping the current tab again clears its red dot, refreshes both flags and asks the existing
    // list page to refresh.
    if (position == 0) {
      removeRedDot(MY_AUCTION_VIEW_TYPE.BUYER);
    } else if(position == 1) {
      removeRedDot(MY_AUCTION_VIEW_TYPE.SELLER);
    }

    updateNotificationStatus();

    // Null when that page was never created or its weak reference has been cleared; no refresh
    // happens then.
    if (mPagerAdapter.getFragmentAt(position) != null) {
      mPagerAdapter.getFragmentAt(position).onRefresh();
    }
  }

  /**
   * Builds the two list pages, records weak references to them, and supplies the custom tab views
   * with their badges.
   */
  public class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

    /**
     * Weak references keep the adapter from holding list pages alive; an entry is overwritten
     * whenever getItem recreates that position.
     */
    private androidx.collection.SparseArrayCompat<WeakReference<ECMessageBoardListFragment>> fragmentRefs = null;

    public PagerAdapter(FragmentManager fm) {
      super(fm);

      fragmentRefs = new androidx.collection.SparseArrayCompat<>();
    }

    private final int[] tabTitleIds = {
        R.string.qa_buyer,
        R.string.qa_seller
    };


    @Override
    public final int getCount() {
      // Two titles, so always two pages.
      return tabTitleIds.length;
    }

    @Override
    public final Fragment getItem(int position) {
      ECMessageBoardListFragment fragment;
      switch (position) {
        // Only the seller page receives the error code; both pages get the current ecid, which is
        // null if no ecid was known yet.
        case 0:
          fragment = ECMessageBoardListFragment.newInstance(MY_AUCTION_VIEW_TYPE.BUYER, mEcid);
          break;
        case 1:
          fragment = ECMessageBoardListFragment.newInstance(
              MY_AUCTION_VIEW_TYPE.SELLER,
              mEcid,
              mErrorCode);
          break;
        // Positions outside 0 and 1 fall back to a buyer page.
        default:
          fragment = ECMessageBoardListFragment.newInstance(MY_AUCTION_VIEW_TYPE.BUYER, mEcid);
          break;
      }
      // Links the list page back to this fragment before it is returned to the pager.
      fragment.setParentFragment(ECMessageBoardMainFragment.this);

      fragmentRefs.put(position, new WeakReference<>(fragment));

      return fragment;
    }


    @Override
    public final View getTabView(int position) {
      // Inflates a fresh tab view on every call and reads badge state at that moment.
      LinearLayout tab = (LinearLayout) mInflater.inflate(
          R.layout.qa_tab_title, null);
      final TextView titleTv = ViewUtils.findViewById(tab, R.id.desc_tv);
      titleTv.setText(res.getString(tabTitleIds[position]));

      BadgeView numberBadgeView = ViewUtils.findViewById(tab, R.id.number_badgeview);
      int newMessageBoardNotificationNum;
      // Position 0 uses the buyer flag and count; any other position uses the seller ones.
      if (position == 0) {
        newMessageBoardNotificationNum = ECNotificationStorage.INSTANCE
            .getNewMessageBoardNotificationNum(
                MY_AUCTION_VIEW_TYPE.BUYER, 100);

        // The badge shows only when the flag is set and the count is positive; a set flag with a
        // count of 0 still hides it.
        if (mIsBuyerViewNeedToShowRedDot && newMessageBoardNotificationNum > 0) {
          numberBadgeView.setVisibility(View.VISIBLE);
          numberBadgeView.setText(formatBadgeCount(newMessageBoardNotificationNum));
          numberBadgeView.showBadge(true);
        } else {
          numberBadgeView.setVisibility(View.GONE);
        }

      } else {
        newMessageBoardNotificationNum = ECNotificationStorage.INSTANCE.
            getNewMessageBoardNotificationNum(MY_AUCTION_VIEW_TYPE.SELLER, 100);

        if (mIsSellerViewNeedToShowRedDot && newMessageBoardNotificationNum > 0) {
          numberBadgeView.setVisibility(View.VISIBLE);
          numberBadgeView.setText(formatBadgeCount(newMessageBoardNotificationNum));
          numberBadgeView.showBadge(true);
        } else {
          numberBadgeView.setVisibility(View.GONE);
        }
      }

      tab.setGravity(Gravity.CENTER);

      return tab;
    }

    /**
     * Caps the badge text: 42 gives "42", 99 gives "99", 150 gives "99+".
     */
    private String formatBadgeCount(int number) {
      return number > 99
          ? "99+"
          : String.valueOf(number);
    }

    /**
     * Returns null when no fragment was recorded for the position or the referenced fragment has
     * been collected.
     */
    public final ECMessageBoardListFragment getFragmentAt(int position) {
      return fragmentRefs.get(position) != null ?
          fragmentRefs.get(position).get() :
          null;
    }
  }
}
