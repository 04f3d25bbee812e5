/*
 * Hosts a two-tab pager. Tab 0 shows a paged discovery stream, and tab 1 shows listings from
 * favorite sellers, one seller per fetch. Background tasks run on a five-thread pool and post
 * results to mHandler under a message code. onHandleMessage appends those results to the per-tab
 * item lists that FeedStreamTabEventListener exposes to the child content fragments. Each tab
 * keeps its paging state in a StreamApiParam. Seller ids collected along the way go to a badge
 * lookup, whose avatar URLs are cached by seller id and copied into items. EventBus events reset
 * and reload the tabs. Tab 1 first needs a list of favorite seller ids; when that list is empty
 * the ids are fetched, and only then the items.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.MainFeedPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECBadge;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType;
import com.yahoo.mobile.client.android.ecauction.models.ECFavoriteSellerIdList;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFavoriteSellerTask;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFollowedItemsTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetFavoriteSellersTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetFavoriteSellersTask.TaskPurpose;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.DiscoveryStreamLoadingAnimation;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager.OnTapSameTabListener;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECThreadFactory;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.TelemetryUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECMainFeedFragment extends ECBaseTabContainerFragment
        implements ViewPager.OnPageChangeListener, ECTabViewPager.OnTapSameTabListener {

    static final String TAG = ECMainFeedFragment.class.getSimpleName();

    /**
     * Set in onCreate from a string resource and returned by getTitle, for example when
     * popFragment restores the activity title.
     */
    private String mBaseTitle;

    @Override
    public String getTitle() {
        return mBaseTitle;
    }

    /**
     * Milliseconds that onResume waits before posting the welcome fragment push.
     */
    private static final int DELAY_PUSH_WELCOME_FRAGMENT_TIME = 50;
    private ArrayList<String> mTabsTitle = null;
    /**
     * One title string per tab. The array length also sets the pager's offscreen limit, so both
     * tab fragments stay alive.
     */
    private static final int[] TABS_TITLE_ID = {2131298328, 2131298327};
    private MainFeedPagerAdapter mPagerAdapter = null;
    ECTabViewPager mViewPager;
    DiscoveryStreamLoadingAnimation mLoadingAnimation = null;

    /**
     * Each task posts its result with one of these as msg.what, and onHandleMessage dispatches on
     * them.
     */
    private static final int FINISH_GET_STREAM_SLINGSTONE_ITEMS = 1;
    private static final int FINISH_GET_STREAM_FAV_SELLER_ITEMS = 2;
    private static final int FINISH_GET_PROFILE_IMAGES = 3;
    private static final int FINISH_BATCH_ADD_FAVORITE_SELLERS = 4;
    private static final int FINISH_GET_FAVORITE_SELLERS = 5;

    /**
     * Created in onCreate and shut down and nulled in onDestroy; startGetStreamItems does nothing
     * while it is null.
     */
    ThreadPoolExecutor mExecutorService = null;

    /**
     * Each task field is nulled when its result is handled or it is cancelled.
     * stopEntryAnimationIfNeed reads null as finished.
     */
    ECMainFeedFragment$GetFavSellerItemTask mGetFavSellerItemsTask = null;
    private ECMainFeedFragment$GetSlingStoneTask mGetSlingStoneTask = null;
    private AddRemoveFavoriteSellerTask mAddFavoriteSellerTask = null;
    private GetFavoriteSellersTask mGetFavoriteSellersTask = null;

    private final ECMainFeedContentFragment$StreamTabEventListener mStreamTabEventListener =
            new FeedStreamTabEventListener(this);

    // the stream API is paginated, so the paging state of each tab is kept here
    ECMainFeedFragment$StreamApiParam mStreamSlingStoneParam = null;
    /**
     * Tab 1 param, built with page size 3. It is nulled when a new favorite id list arrives, so
     * the next load wraps the new list.
     */
    ECMainFeedFragment$StreamApiParam mStreamFavoriteParam = null;

    /**
     * Tab 0 ids are filled by GetSlingStoneTask as items arrive; tab 1 ids are the favorite
     * sellers to rotate through. Each list is also handed to that tab's StreamApiParam, which
     * shuffles it and clears it on reset.
     */
    ArrayList<String> mSlingStoneSellerEcid = null;
    ArrayList<String> mFavoriteSellerEcid = null;

    /**
     * Items shown in each tab. Results are appended on every successful fetch, and a refresh
     * replaces the list with a new empty one.
     */
    ArrayList<ECMainFeedFragment$StreamItem> mSlingStoneSellerItems = null;
    ArrayList<ECMainFeedFragment$StreamItem> mFavoriteSellerItems = null;

    /**
     * Seller id to avatar URL, created lazily. Filled from badge results and used to skip ids
     * already looked up.
     */
    private HashMap<String, String> mEcidToAvatarUrl = null;

    /**
     * Item the user tried to follow while signed out; the FINISH_GET_WSSID event sends the follow
     * request and clears this.
     */
    String mItemIdWaitForAddFollowed = null;

    /**
     * Set by PushWelcomeFragmentRunnable so this instance pushes the welcome screen at most once.
     */
    boolean mHasOpenedWelcomeFragment = false;

    public static ECMainFeedFragment newInstance() {
        return new ECMainFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryTracker.leaveBreadcrumb("MainFeed.onCreateView;");
        // The pager adapter takes mTabsTitle, which onCreate filled before this runs.
        View rootView = inflater.inflate(2130903184, container,
                false);

        mLoadingAnimation = new DiscoveryStreamLoadingAnimation(rootView.findViewById(R.id.init_ani_layout));
        // Starts hidden; only the first-launch branch of onResume shows it.
        mLoadingAnimation.hide();

        mPagerAdapter = new MainFeedPagerAdapter(getChildFragmentManager(), mStreamTabEventListener, mTabsTitle);

        mViewPager = (ECTabViewPager) ViewUtils.findViewById(rootView, R.id.discovery_stream_view_pager);

        mViewPager.setScrollAnimationEnabled(false);
        // set the number of pages that should be retained to either side of the current page in the view hierarchy
        // in idle state
        mViewPager.setOffscreenPageLimit(TABS_TITLE_ID.length);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setPassScrollEventToChildViewPager(true);

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) ViewUtils.findViewById(rootView, R.id.tabs);
        indicator.setOnTapSameTabListener(this);
        indicator.setOnPageChangeListener(this);
        indicator.setViewPager(mViewPager);

        // Created here so that onHandleMessage, which appends to them, always finds a list once
        // the view exists.
        mSlingStoneSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
        mFavoriteSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus events, checking first because EventBus rejects a second
        // registration of the same subscriber.
        super.onCreate(savedInstanceState);
        FlurryTracker.leaveBreadcrumb("MainFeed.onCreate;");
        setShowTab(true);

        mTabsTitle = new ArrayList<String>();
        mTabsTitle.add(getString(TABS_TITLE_ID[0]));
        mTabsTitle.add(getString(TABS_TITLE_ID[1]));

        mBaseTitle = getString(2131298346);

        mExecutorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(5, new ECThreadFactory("pool-main-feed"));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        long t1 = System.currentTimeMillis();
        // Cached favorites for the active account. If none are cached the list stays null, and tab
        // 1 later fetches the ids from the server.
        String[] sellers = PreferenceUtils.getFavoriteSellers(getGuid());
        if (sellers != null) {
            mFavoriteSellerEcid = new ArrayList<String>(Arrays.asList(sellers));
            long t2 = System.currentTimeMillis();
            new StringBuilder("PreferenceUtils.getFavoriteSellers() takes: ").append((t2 - t1));
        }

        // Only tab 0 starts loading here, before the view exists; the result is handled later
        // through mHandler.
        startGetStreamItems(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        logScrollEventStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A skipped welcome clears the first-launch flag and restores the last tab. A first launch
        // whose welcome was not yet shown schedules the welcome push, locks tabs and paging, shows
        // the loading animation, and returns without restoring the tab.
        if (ECAuctionApplication.isWelcomeSkipped()
                && PreferenceUtils.isFirstTimeLaunch()) {
            PreferenceUtils.setNotFirstTimeLaunch();
        } else if (PreferenceUtils.isFirstTimeLaunch() && !ECAuctionActivity.hasShownWelcome()) {
            ECAuctionApplication.isFirstLaunch = false;
            if (getTopFragment() instanceof ECMainFeedFragment) {
                // push the welcome fragment after a short delay
                mHandler.postDelayed(new PushWelcomeFragmentRunnable(this), DELAY_PUSH_WELCOME_FRAGMENT_TIME);

                PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) ViewUtils.findViewById(getView(), R.id.tabs);
                // The tabs stay locked until stopEntryAnimationIfNeed unlocks them after a stream
                // result.
                indicator.setTabsClickable(false);
                mViewPager.setPagingEnabled(false);
                mLoadingAnimation.show();
            }
            return;
        }
        if (mViewPager.getCurrentItem() != PreferenceUtils.getLastDSPageItem()) {
            mViewPager.setCurrentItem(PreferenceUtils.getLastDSPageItem());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current tab is remembered only when signed in; signed-out users always reopen on tab
        // 0.
        if (ECAccountUtils.isLogin()) {
            PreferenceUtils.setLastDSPageItem(mViewPager.getCurrentItem());
        } else {
            PreferenceUtils.setLastDSPageItem(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logScrollEventEnd();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Children learn about visibility before scroll timing stops or restarts.
        notifyChildVisibilityChange(!hidden);
        if (hidden) {
            logScrollEventEnd();
        } else {
            logScrollEventStart();
        }
    }

    public void pushFragment(ECBaseFragment fragment, int enterAnimation, int exitAnimation, int popEnterAnimation,
            int popExitAnimation, String tag, FragmentPushMode mode) {
        super.pushFragment(fragment, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, tag, mode);
        // A pushed fragment covers the feed, so children are told they are hidden; popFragment
        // tells them again when the feed returns to the top.
        notifyChildVisibilityChange(false);
    }

    private void notifyChildVisibilityChange(boolean visibility) {
        ECMainFeedContentFragment fragment;
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Tabs the adapter has not created yet return null and are skipped.
            fragment = getFragment(i);
            if (fragment != null) {
                fragment.onVisibilityChange(visibility);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending tasks are cancelled before the pager is released.
        cancelAllTasks();

        if (ECAccountUtils.isLogin()) {
            PreferenceUtils.setLastDSPageItem(mViewPager.getCurrentItem());
        } else {
            PreferenceUtils.setLastDSPageItem(0);
        }

        if (mViewPager != null) {
            mViewPager.release();
            mViewPager.setAdapter(null); // make sure every children fragment would be removed in case there are
                                         // children fragments still retained
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mExecutorService != null) {
            // shutdownNow interrupts running tasks, and nulling the field turns later
            // startGetStreamItems calls into no-ops.
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Messages that arrive after the fragment stops being valid are dropped.
        if (!isFragmentValid()) {
            return;
        }
        FlurryTracker.leaveBreadcrumb("MainFeed.onHandleMessage; msg=" + msg.what);

        ECMainFeedContentFragment targetFragment;

        switch (msg.what) {

        case FINISH_GET_STREAM_SLINGSTONE_ITEMS:
        case FINISH_GET_STREAM_FAV_SELLER_ITEMS:
            ArrayList<ECMainFeedFragment$StreamItem> slingStoneItems = null;

            ECMainFeedFragment$StreamApiParam param = null;

            if (msg.what == FINISH_GET_STREAM_SLINGSTONE_ITEMS) {
                targetFragment = getFragment(0);
                mGetSlingStoneTask = null;
                // This runs before the result is checked, so it runs even on a failed fetch. Ids
                // already in the avatar cache are filtered out there.
                startGetProfileImagesTask(mSlingStoneSellerEcid);
            } else if (msg.what == FINISH_GET_STREAM_FAV_SELLER_ITEMS) {
                targetFragment = getFragment(1);
                mGetFavSellerItemsTask = null;
            } else {
                targetFragment = null;
            }
            if (targetFragment == null) {
                new StringBuilder("onHandleMessage; targetFragment is null. msg.what=").append(msg.what);
                return;
            }

            // Cold-start timing is logged only when the result belongs to the tab that was last
            // shown.
            if (msg.what == FINISH_GET_STREAM_SLINGSTONE_ITEMS
                    && PreferenceUtils.getLastDSPageItem() == 0) {
                TelemetryUtils.logColdStartFreshContentTime();
            } else if (msg.what == FINISH_GET_STREAM_FAV_SELLER_ITEMS
                    && PreferenceUtils.getLastDSPageItem() == 1) {
                TelemetryUtils.logColdStartFreshContentTime();
            }

            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {

                @SuppressWarnings("unchecked")
                ArrayList<ECMainFeedFragment$StreamItem> temp = (ArrayList<ECMainFeedFragment$StreamItem>) msg.obj;
                slingStoneItems = temp;

                if (msg.what == FINISH_GET_STREAM_SLINGSTONE_ITEMS) {
                    mSlingStoneSellerItems.addAll(slingStoneItems);
                    if (mStreamSlingStoneParam != null) {
                        // A usable list re-enables tab 0 paging. A non-list result disables it
                        // below, which makes hasMorePages false, so loadMoreItems shows the end
                        // footer instead of fetching again.
                        mStreamSlingStoneParam.setEnabled(true);
                    }
                } else if (msg.what == FINISH_GET_STREAM_FAV_SELLER_ITEMS) {
                    mFavoriteSellerItems.addAll(slingStoneItems);
                }

            } else {
                new StringBuilder("onHandleMessage; invalid result = ").append(msg.obj);
                if (msg.what == FINISH_GET_STREAM_SLINGSTONE_ITEMS && mStreamSlingStoneParam != null) {
                    mStreamSlingStoneParam.setEnabled(false);
                }
            }

            // An empty result on tab 1 while signed out shows the sign-in prompt. Otherwise the
            // current seller is marked used. Example: with 3 favorite sellers that all come back
            // empty, the third empty result makes the param exhausted and the tab reports failure;
            // before that, the tab is told to go on loading.
            if (ArrayUtils.isEmpty(slingStoneItems)) { // the result is null or empty
                if (msg.what == FINISH_GET_STREAM_FAV_SELLER_ITEMS && !ECAccountUtils.isLogin()) {
                    targetFragment.onFailGetStreamItems();
                    showNoFavoriteSellers();
                } else {
                    if (msg.what == FINISH_GET_STREAM_SLINGSTONE_ITEMS) {
                        param = mStreamSlingStoneParam;
                    } else {
                        param = mStreamFavoriteParam;
                    }
                    if (param == null) {
                        // Debug builds crash here; release builds fail the tab and stop.
                        if (ECAuctionApplication.isDebugBuild()) {
                            throw new NullPointerException("msg.what=" + msg.what + ", msg.obj=" + msg.obj);
                        } else {
                            new StringBuilder("param is null; msg.what=").append(msg.what)
                                    .append(", msg.obj=").append(msg.obj);
                            new Exception();
                            stopEntryAnimationIfNeed();
                            targetFragment.onFailGetStreamItems();
                            return;
                        }
                    }
                    param.markCurrentUsed();
                    if (param.isExhausted()) {
                        stopEntryAnimationIfNeed();
                        targetFragment.onFailGetStreamItems();

                        // The no-result view appears only when no seller produced items earlier;
                        // earlier items stay on screen.
                        if (msg.what == FINISH_GET_STREAM_FAV_SELLER_ITEMS && mFavoriteSellerItems.isEmpty()) {
                            new ECBaseFragment.NoResultViewBuilder(targetFragment).setTitle(2131297280)
                                    .setDrawableResId(2130838115).show();
                        }

                    } else {
                        targetFragment.onFinishGetStreamItems();
                    }
                }
                stopEntryAnimationIfNeed();
                // The older activity was told here that the stream finished loading; the current
                // activity ends its splash on its own, so there is nothing to tell it.
                return;
            }

            if (FINISH_GET_STREAM_SLINGSTONE_ITEMS == msg.what) {
                mSlingStoneSellerItems.isEmpty();
            }

            if (FINISH_GET_STREAM_FAV_SELLER_ITEMS == msg.what) {
                mFavoriteSellerItems.isEmpty();
            }
            // Non-empty results unlock the tabs and may hide the loading animation before the list
            // is refreshed.
            stopEntryAnimationIfNeed();

            // fill missing avatars from the cached ones
            updateProfileImages(null);
            targetFragment.onFinishGetStreamItems();
            break;

        case FINISH_GET_PROFILE_IMAGES:
            if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                @SuppressWarnings("unchecked")
                ArrayList<ECBadge> badges = (ArrayList<ECBadge>) msg.obj;
                // New badges go into the cache, and their avatars are copied into items that lack
                // one.
                updateProfileImages(badges);
            }
            break;
        case FINISH_BATCH_ADD_FAVORITE_SELLERS: // after the picked sellers were added
            mAddFavoriteSellerTask = null;
            // After the picked sellers are added, the id list is read back from the server. The
            // result comes back as FINISH_GET_FAVORITE_SELLERS.
            mGetFavoriteSellersTask = new GetFavoriteSellersTask(mHandler, FINISH_GET_FAVORITE_SELLERS,
                    GetFavoriteSellersTask.TaskPurpose.GetFavoriteSellersId);
            mGetFavoriteSellersTask.executeOnExecutor(mExecutorService);
            break;
        case FINISH_GET_FAVORITE_SELLERS:
            mGetFavoriteSellersTask = null;
            // Cleared first, so a null or id-less response leaves tab 1 with no sellers and shows
            // the no-favorites view.
            mFavoriteSellerEcid = null;
            ECFavoriteSellerIdList idListWithoutOrder = (ECFavoriteSellerIdList) msg.obj;
            if (idListWithoutOrder != null && idListWithoutOrder.getEcid() != null) {
                mFavoriteSellerEcid = new ArrayList<String>(idListWithoutOrder.getEcid());
                // Dropping the param makes startGetStreamItems(1) build a fresh one around the new
                // list.
                mStreamFavoriteParam = null;
            }

            if (ArrayUtils.isEmpty(mFavoriteSellerEcid)) {
                stopEntryAnimationIfNeed();
                getFragment(1).onFailGetStreamItems();
                showNoFavoriteSellers();
            } else {
                startGetStreamItems(1);
                startGetProfileImagesTask(mFavoriteSellerEcid);
            }

            break;
        default:
            break;
        }

        FlurryTracker.leaveBreadcrumb("Finish MainFeed.onHandleMessage; msg=" + msg.what);
    }

    public void popFragment(int enterAnimation, int outAnimation) {
        // The animation arguments are not passed on. When the feed is on top again, the action
        // bar, title, child visibility and scroll timing are restored.
        super.popFragment();
        ECSuperFragment topFragment = getTopFragment();
        ECAuctionActivity mainActivity = (ECAuctionActivity) getActivity();
        new StringBuilder("popFragment; topFragment=").append(topFragment);
        if (topFragment instanceof ECMainFeedFragment) {
            if (mainActivity != null) {
                mainActivity.getActionBarController().restoreInitialState();
                mainActivity.setTitle(getTitle());
                notifyChildVisibilityChange(true);
            }

            showActionBar(true);
            logScrollEventStart();
        }
    }

    @Subscribe
    public void onEvent(ECEventObject eventObj) {
        // Events that arrive while detached from an activity are ignored.
        ECEventObject.EcEventType type = eventObj.getEventType();
        new StringBuilder("onEvent; eventType = ").append(type);
        ECAuctionActivity mainActivity = (ECAuctionActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        Object payload = eventObj.getPayload();
        if (ECEventObject.EcEventType.STREAM_SELLER_RESULTS.equals(type)) {
            ECAuctionApplication.isFirstLaunch = false;
            PreferenceUtils.setNotFirstTimeLaunch();
            // The sticky event is removed so it is not delivered again on the next registration.
            EventBus.getDefault().removeStickyEvent(eventObj);
            new StringBuilder("Get seller picker results: ").append(payload);

            mainActivity.getActionBarController().restoreInitialState();
            showActionBar(true);

            mSlingStoneSellerEcid = null;
            mSlingStoneSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
            ECMainFeedContentFragment slingStoneFragment = getFragment(0);
            slingStoneFragment.startAppendingItems();

            @SuppressWarnings("unchecked")
            // we are casting the type to ArrayList<String>
            ArrayList<String> temp = (ArrayList<String>) payload;
            // With no picked sellers, tab 1 loads with a null id list, which starts a favorite id
            // fetch. With picks, they are added on the server, and the chain continues through
            // FINISH_BATCH_ADD_FAVORITE_SELLERS.
            if (ArrayUtils.isEmpty(temp)) {
                mFavoriteSellerEcid = null;
                startGetStreamItems(1);
            } else {
                mViewPager.setCurrentItem(1);
                mFavoriteSellerEcid = new ArrayList<String>(temp);
                mAddFavoriteSellerTask = new AddRemoveFavoriteSellerTask(mHandler, FINISH_BATCH_ADD_FAVORITE_SELLERS,
                        temp);
                mAddFavoriteSellerTask.executeOnExecutor(mExecutorService);
            }

        } else if (ECEventObject.EcEventType.STREAM_CATEGORY_RESULTS.equals(type)) {
            new StringBuilder("Get category picker results: ").append(payload);

            mainActivity.getActionBarController().restoreInitialState();
            showActionBar(true);

            mSlingStoneSellerEcid = null;
            mSlingStoneSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
            ECMainFeedContentFragment slingStoneFragment = getFragment(0);
            slingStoneFragment.startAppendingItems();

            // On first launch the welcome flow ends here. Tab 1 loads when signed in and shows the
            // sign-in prompt when not; later launches just switch to tab 0.
            if (PreferenceUtils.isFirstTimeLaunch()) {
                PreferenceUtils.setNotFirstTimeLaunch();
                ECAuctionApplication.isFirstLaunch = false;

                if (ECAccountUtils.isLogin()) {
                    mFavoriteSellerEcid = null;
                    startGetStreamItems(1);
                } else {
                    showNoFavoriteSellers();
                }

            } else {
                mViewPager.setCurrentItem(0);
            }

        } else if (ECEventObject.EcEventType.FINISH_SIGN_IN.equals(type)) {

            // Runs only after the welcome flow. Resetting the params also empties their seller
            // lists. The empty favorite list makes startGetStreamItems(1) fetch the new account's
            // favorites from the server.
            if (!PreferenceUtils.isFirstTimeLaunch() || ECAuctionActivity.hasShownWelcome()) {
                if (mStreamSlingStoneParam != null) {
                    mStreamSlingStoneParam.reset();
                }
                if (mStreamFavoriteParam != null) {
                    mStreamFavoriteParam.reset();
                }
                mSlingStoneSellerEcid = null;
                mSlingStoneSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
                if (getFragment(0) != null) {
                    getFragment(0).restoredLoadMoreLayout();
                    startGetStreamItems(0);
                    getFragment(0).startAppendingItems();
                }
                mFavoriteSellerEcid = new ArrayList<String>();
                mFavoriteSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
                if (getFragment(1) != null) {
                    getFragment(1).restoredLoadMoreLayout();
                    startGetStreamItems(1);
                    getFragment(1).startAppendingItems();
                }
            }

        } else if (ECEventObject.EcEventType.FINISH_SIGN_OUT.equals(type)) {
            // Tab 0 reloads, while tab 1 is emptied and left showing the sign-in prompt.
            cancelAllTasks();
            mSlingStoneSellerEcid = null;
            mSlingStoneSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
            if (mStreamSlingStoneParam != null) {
                mStreamSlingStoneParam.reset();
            }
            if (mStreamFavoriteParam != null) {
                mStreamFavoriteParam.reset();
            }
            if (getFragment(0) != null) {
                startGetStreamItems(0);
                getFragment(0).restoredLoadMoreLayout();
                getFragment(0).startAppendingItems();
            }
            mFavoriteSellerEcid = new ArrayList<String>();
            mFavoriteSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
            if (getFragment(1) != null) {
                getFragment(1).restoredLoadMoreLayout();
                getFragment(1).onFailGetStreamItems();
            }
            showNoFavoriteSellers();

        } else if (ECEventObject.EcEventType.FINISH_ADD_AND_REMOVE_FAVORITE_SELLERS_TASK.equals(type)) {

            mFavoriteSellerItems = new ArrayList<ECMainFeedFragment$StreamItem>();
            // The list from the favorites manager is copied into the fragment's own list. When the
            // manager returns null, the previous list is kept.
            java.util.List<String> favoriteSellers = FavoriteSellersManager.getInstance().getDataList();
            if (favoriteSellers != null) {
                mFavoriteSellerEcid = new ArrayList<String>(favoriteSellers);
            }
            if (!PreferenceUtils.isFirstTimeLaunch() && getFragment(1) != null) {
                getFragment(1).startAppendingItems();
                // refresh the favorite sellers tab
                mStreamTabEventListener.setTabLoading(1, true);
            }
            startGetProfileImagesTask(mFavoriteSellerEcid);

        } else if (ECEventObject.EcEventType.FINISH_GET_WSSID.equals(type)) {
            // Sends the follow that was waiting for sign-in, then clears it so the request is sent
            // only once.
            if (!TextUtils.isEmpty(mItemIdWaitForAddFollowed)) {
                AddRemoveFollowedItemsTask task = new AddRemoveFollowedItemsTask(mItemIdWaitForAddFollowed, true);
                task.executeOnExecutor(mExecutorService);
                mItemIdWaitForAddFollowed = null;
            }
        }

    }

    /**
     * Returns null, rather than throwing, for an index at or past the end or for a tab other than
     * 0 or 1.
     */
    protected ECMainFeedFragment$StreamItem getFeedItem(int tabIndex, int i) {
        ECMainFeedFragment$StreamItem feedItem = null;

        if (tabIndex == 0) { // category tab
            if (i >= mSlingStoneSellerItems.size()) {
                new StringBuilder("getFeedItem; categ_seller index out of bound !!!! index=").append(i);
            } else {
                feedItem = mSlingStoneSellerItems.get(i);
            }
        } else if (tabIndex == 1) {
            if (i >= mFavoriteSellerItems.size()) {
                new StringBuilder("getFeedItem; fav_seller index out of bound !!!! index=").append(i);
            } else {
                feedItem = mFavoriteSellerItems.get(i);
            }
        }
        return feedItem;
    }

    protected void onFeedItemClick(int tabIndex, int index) {
        new StringBuilder("onFeedItemClick; ").append(index);
        ECAuctionActivity mainActivity = (ECAuctionActivity) getActivity();
        // Rapid repeated clicks and clicks while detached are ignored.
        if (mainActivity == null || FastClickUtils.isFastClick()) {
            return;
        }
        ECMainFeedFragment$StreamItem feedItem = getFeedItem(tabIndex, index);
        if (feedItem == null) {
            new StringBuilder("onFeedItemClick; item is null. index=").append(index);
            return;
        }
        if (tabIndex == 0) { // category tab
            // Tab 0 clicks also log the stream's model id; the value is null before any stream
            // response.
            String seed = mStreamSlingStoneParam == null ? null : mStreamSlingStoneParam.modelId;
            FlurryTracker.logEvent("discover_item_click",
                    new ECEventParams().setIdAndName(feedItem.id, feedItem.title).withPosition(index)
                            .setModelId(seed));
        } else {
            FlurryTracker.logEvent("sellersupdate_item_click",
                    new ECEventParams().setIdAndName(feedItem.id, feedItem.title).withPosition(index));
        }
        // Scroll timing for the current tab is closed before the product page covers the feed.
        logScrollEventEnd();

        ECProductItemFragment fragment = ECProductItemFragment.newInstance(feedItem.id, feedItem.sellerId,
                feedItem.sellerName,
                feedItem.positiveRating, feedItem.title, feedItem.offTime, feedItem.price, 0);
        mainActivity.pushFragment(fragment, 2130968608, 2130968609, 2130968621, 2130968622);

    }

    @Override
    public void onTapOnSameTab(int position) {
        getFragment(position).scrollToTop();
    }

    @Override
    protected void onScrollToTop() {
        super.onScrollToTop();
        int currentItem = mViewPager.getCurrentItem();
        ECMainFeedContentFragment fragment = getFragment(currentItem);
        if (fragment != null && fragment.isFragmentValid()) {
            fragment.scrollToTop();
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
        // The previous tab's scroll timing is closed and the selected tab's timing is opened.
        if (position == 0) {
            String seed = mStreamSlingStoneParam == null ? null : mStreamSlingStoneParam.modelId;
            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_DISCOVER, "discover_view_classic",
                    new ECEventParams().setModelId(seed));
            logScrollEventEnd(1);
            logScrollEventStart(0);
        } else if (1 == position) {
            FlurryTracker.logEvent(FlurryTracker.EVENT_SELLERS_UPDATE_VIEW, new ECEventParams());
            logScrollEventEnd(0);
            logScrollEventStart(1);

        }
    }

    final ECMainFeedContentFragment getFragment(int pager) {
        // Returns null for a tab the adapter has not created yet.
        return (ECMainFeedContentFragment) mPagerAdapter.getExistingFragment(pager);
    }

    @Override
    protected int getContainerId() {
        return R.id.discovery_stream_fragment_container;
    }

    final void startGetStreamItems(int tabIndex) {

        FlurryTracker.leaveBreadcrumb("MainFeed.startGetStreamItems; tab=" + tabIndex);
        if (mExecutorService == null) {
            return;
        }

        if (tabIndex == 0) {
            // The id list and param are created lazily, the param with page size 8. Any running
            // fetch is cancelled, and a new one starts only while the param reports more pages.
            if (mSlingStoneSellerEcid == null) {
                mSlingStoneSellerEcid = new ArrayList<String>();
            }
            if (mStreamSlingStoneParam == null) {
                mStreamSlingStoneParam = new ECMainFeedFragment$StreamApiParam(mSlingStoneSellerEcid, 8);
            }
            if (mGetSlingStoneTask != null) {
                mGetSlingStoneTask.cancelAndRemoveMessage(true);
            }
            FlurryTracker.leaveBreadcrumb("MainFeed; start get cat items.");
            if (mStreamSlingStoneParam.hasMorePages()) {
                // A feature flag selects the bucketed stream name.
                String streamName = FeatureControlUtils.isEnableSlingStoneBuyDeboost() ? "ec_auc_stream_bucket"
                        : "ec_auc_stream";
                mGetSlingStoneTask = new ECMainFeedFragment$GetSlingStoneTask(mHandler,
                        FINISH_GET_STREAM_SLINGSTONE_ITEMS, mSlingStoneSellerEcid, streamName);
                mGetSlingStoneTask.executeOnExecutor(mExecutorService,
                        new ECMainFeedFragment$StreamApiParam[] {mStreamSlingStoneParam});
            }
        } else if (tabIndex == 1) {

            if (mGetFavSellerItemsTask != null) {
                mGetFavSellerItemsTask.cancelAndRemoveMessage(true);
                mGetFavSellerItemsTask = null;
            }

            // With ids, one seller is fetched per call, 3 listings at a time. Without ids, the
            // favorite id list is fetched first, and its result comes back into this method
            // through onHandleMessage.
            if (!ArrayUtils.isEmpty(mFavoriteSellerEcid)) {
                if (mStreamFavoriteParam == null) {
                    mStreamFavoriteParam = new ECMainFeedFragment$StreamApiParam(mFavoriteSellerEcid, 3);
                }
                FlurryTracker.leaveBreadcrumb("MainFeed; start get fav items.");
                mGetFavSellerItemsTask = new ECMainFeedFragment$GetFavSellerItemTask(mHandler,
                        FINISH_GET_STREAM_FAV_SELLER_ITEMS);
                mGetFavSellerItemsTask.executeOnExecutor(mExecutorService,
                        new ECMainFeedFragment$StreamApiParam[] {mStreamFavoriteParam});
            } else {
                if (mGetFavoriteSellersTask != null) {
                    mGetFavoriteSellersTask.cancelAndRemoveMessage(true);
                    mGetFavoriteSellersTask = null;
                }
                FlurryTracker.leaveBreadcrumb("MainFeed; start get fav sellers.");
                mGetFavoriteSellersTask = new GetFavoriteSellersTask(mHandler, FINISH_GET_FAVORITE_SELLERS,
                        GetFavoriteSellersTask.TaskPurpose.GetFavoriteSellersId);
                mGetFavoriteSellersTask.executeOnExecutor(mExecutorService);

            }

        }
    }

    final void startGetProfileImagesTask(ArrayList<String> items) {
        if (ArrayUtils.isEmpty(items)) {
            return;
        }
        if (mEcidToAvatarUrl == null) {
            mEcidToAvatarUrl = new HashMap<String, String>();
        }

        ArrayList<String> ecid = new ArrayList<String>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Skips nulls, the text "null" in any letter case, and ids already cached. Example:
            // [a, null, "NULL", b] with a cached sends only [b].
            if (items.get(i) != null && !items.get(i).toLowerCase().equals("null")
                    && mEcidToAvatarUrl.get(items.get(i)) == null) {
                ecid.add(items.get(i));
            }
        }
        if (ArrayUtils.isEmpty(ecid)) {
            return;
        }

        ECMainFeedFragment$GetProfileImagesTask task = new ECMainFeedFragment$GetProfileImagesTask(mHandler,
                FINISH_GET_PROFILE_IMAGES);
        // The task takes an ArrayList array, so the single id list is wrapped in a one-element
        // array.
        task.executeOnExecutor(mExecutorService, new ArrayList[] {ecid});

    }

    /**
     * Called with null after each stream result, which applies the cache to newly added items.
     * Only items with an empty avatarUrl are filled, so existing URLs are kept.
     */
    private void updateProfileImages(ArrayList<ECBadge> badges) {

        if (mEcidToAvatarUrl == null) {
            mEcidToAvatarUrl = new HashMap<String, String>();
        }
        for (int i = 0; i < ArrayUtils.sizeOf(badges); i++) {
            String ecid = badges.get(i).getEcid();
            if (!TextUtils.isEmpty(ecid)) {
                mEcidToAvatarUrl.put(ecid, badges.get(i).getAvatar());
            }
        }

        for (int i = 0; i < ArrayUtils.sizeOf(mSlingStoneSellerItems); i++) {
            if (TextUtils.isEmpty(mSlingStoneSellerItems.get(i).avatarUrl)) {
                mSlingStoneSellerItems.get(i).avatarUrl = mEcidToAvatarUrl.get(mSlingStoneSellerItems.get(i).sellerId);
            }
        }
        for (int i = 0; i < ArrayUtils.sizeOf(mFavoriteSellerItems); i++) {
            if (TextUtils.isEmpty(mFavoriteSellerItems.get(i).avatarUrl)) {
                mFavoriteSellerItems.get(i).avatarUrl = mEcidToAvatarUrl.get(mFavoriteSellerItems.get(i).sellerId);
            }
        }
    }

    private void stopEntryAnimationIfNeed() {
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) ViewUtils.findViewById(getView(), R.id.tabs);
        // Tabs and paging are always unlocked; the loading animation is hidden only when the
        // current tab has no fetch in flight.
        indicator.setTabsClickable(true);
        mViewPager.setPagingEnabled(true);
        if (mLoadingAnimation != null && mLoadingAnimation.isShowing()) {

            boolean needStopEntryAnimation = false;

            if (mViewPager.getCurrentItem() == 0) {
                needStopEntryAnimation = mGetSlingStoneTask == null;
            } else {
                // Example: on tab 1 while the favorite id fetch is still pending, the animation
                // stays visible.
                needStopEntryAnimation = mGetFavSellerItemsTask == null
                        && mAddFavoriteSellerTask == null && mGetFavoriteSellersTask == null;
            }
            if (needStopEntryAnimation && getTopFragment() instanceof ECMainFeedFragment) {
                mLoadingAnimation.hide();
            }

        }
    }

    private void cancelAllTasks() {
        if (mGetFavSellerItemsTask != null) {
            mGetFavSellerItemsTask.cancelAndRemoveMessage(true);
            mGetFavSellerItemsTask = null;
        }
        if (mAddFavoriteSellerTask != null) {
            mAddFavoriteSellerTask.cancelAndRemoveMessage(true);
            mAddFavoriteSellerTask = null;
        }
        if (mGetFavoriteSellersTask != null) {
            mGetFavoriteSellersTask.cancelAndRemoveMessage(true);
            mGetFavoriteSellersTask = null;
        }

        if (mExecutorService != null) {
            // purge drops cancelled futures from the pool's queue.
            mExecutorService.purge();
        }

        if (mGetSlingStoneTask != null) {
            mGetSlingStoneTask.cancelAndRemoveMessage(true);
            mGetSlingStoneTask = null;
        }
    }

    final void showNoFavoriteSellers() {
        ECMainFeedContentFragment favFragment = getFragment(1);
        // Signed-in users see an empty state; signed-out users see a prompt with a sign-in button.
        if (ECAccountUtils.isLogin()) {
            new ECBaseFragment.NoResultViewBuilder(favFragment).setTitle(2131298322)
                    .setDrawableResId(2130838047).show();
        } else {
            new ECBaseFragment.NoResultViewBuilder(favFragment).setTitle(2131298323)
                    .setDrawableResId(2130838197)
                    .setActionButtonText(
                            2131297084,
                            new FavoriteSignInClickListener(this)).show();
        }
    }

    final String getGuid() {
        return ECAccountUtils.getActiveAccountGuid();
    }

    @Override
    protected void logScreen() {
        // Nothing is logged while another fragment is pushed on top of the feed.
        if (!(getTopFragment() instanceof ECMainFeedFragment)) {
            return;
        }

        int front = mViewPager.getCurrentItem();
        if (front == 0) {
            String seed = mStreamSlingStoneParam == null ? null : mStreamSlingStoneParam.modelId;
            FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_DISCOVER, "discover_view_classic",
                    new ECEventParams().setModelId(seed));
        } else if (1 == front) {
            FlurryTracker.logEvent(FlurryTracker.EVENT_SELLERS_UPDATE_VIEW, new ECEventParams());
        }
    }

    final void logScrollEventStart() {
        if (mViewPager != null) {
            int front = mViewPager.getCurrentItem();
            if (front == 0) {
                logScrollEventStart(0);
            } else {
                logScrollEventStart(1);
            }
        }
    }

    private void logScrollEventStart(int front) {
        if (front == 0) {
            if (getFragment(0) != null) {
                getFragment(0).resetVisibleItemIndex();
            }
            ECSuperFlurryTracker.INSTANCE.logTimeEventStart("discover_item_scroll", new ECEventParams());
        } else if (1 == front) {
            if (getFragment(1) != null) {
                getFragment(1).resetVisibleItemIndex();
            }
            ECSuperFlurryTracker.INSTANCE.logTimeEventStart("sellersupdate_item_scroll", new ECEventParams());
        }
    }

    final void logScrollEventEnd() {
        if (mViewPager != null) {
            int front = mViewPager.getCurrentItem();
            if (front == 0) {
                logScrollEventEnd(0);
            } else {
                logScrollEventEnd(1);
            }
        }
    }

    private void logScrollEventEnd(int front) {
        int uniqueCount = 0;
        int totalCount = 0;
        if (getFragment(front) != null) {
            // Negative view counts are logged as 0.
            totalCount = getFragment(front).getTotalViewCount() < 0 ? 0 : getFragment(front).getTotalViewCount();
            uniqueCount = getFragment(front).getUniqueViewCount() < 0 ? 0 : getFragment(front).getUniqueViewCount();
        }
        if (front == 0) {
            String seed = mStreamSlingStoneParam == null ? null : mStreamSlingStoneParam.modelId;
            ECSuperFlurryTracker.INSTANCE.logTimeEventEnd("discover_item_scroll", new ECEventParams()
                    .setNumViews(uniqueCount, totalCount)
                    .setModelId(seed));
        } else if (1 == front) {
            ECSuperFlurryTracker.INSTANCE.logTimeEventEnd("sellersupdate_item_scroll",
                    new ECEventParams().setNumViews(uniqueCount, totalCount));
        }
    }
}
