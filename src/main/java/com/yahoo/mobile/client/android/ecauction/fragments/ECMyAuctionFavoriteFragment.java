/*
 * Shows a paged list of favorite sellers inside a scrolling tab, loading in two stages: a count
 * request, then pages of 20 sellers. Background tasks run on a single-thread executor and report
 * through the fragment's handler to onHandleMessage, which updates mListItems, the page counters
 * and the no-result view. The endless adapter asks mListDataStatusListener whether data is
 * complete and calls startLoadMoreItems, which picks the count or page request from
 * mFavoriteSellersCount, mCurrentPage and mTargetPageCount. Pull-to-refresh, EventBus events and
 * tab refreshes reset those counters and start over, and a tab refresh gets its result through
 * postRefreshEvent. Tapping a heart adds a favorite at once, or removes one after a confirm
 * dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECBaseAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ECEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo;
import com.yahoo.mobile.client.android.ecauction.tasks.AddRemoveFavoriteSellerTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetFavoriteSellersTask;
import com.yahoo.mobile.client.android.ecauction.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton.OnSelectChangeListener;
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderWrapperChildFragment;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECThreadFactory;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;

import rx.functions.Func2;
import rx.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own list scroll and item click listener, and as the refresh listener whose onRefresh
 * restarts loading from the count request.
 */
public class ECMyAuctionFavoriteFragment extends ScrollTabHolderWrapperChildFragment<ListView> implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private static final String TAG = ECMyAuctionFavoriteFragment.class.getSimpleName();

    /**
     * Argument key for the tab position, read in onCreate and passed back in onChildScroll so the
     * parent knows which child scrolled.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Handler message codes: 1 carries the total count as an Integer, 2 carries an ArrayList of
     * sellers for one page; a null obj from either is handled as a failed load.
     */
    private static final int MSG_GET_FAVORITE_SELLERS_COUNT_COMPLETE = 1;
    private static final int MSG_GET_FAVORITE_SELLERS_COMPLETE = 2;

    /**
     * Only one is kept: startLoadMoreItems cancels the previous task before starting another, and
     * onHandleMessage drops the reference when any result arrives.
     */
    private YQLAsyncTask<Void, Void, Object> mGetFavoriteSellersTask = null;	// task currently running for this fragment

    private int mPosition;

    private ListView mListView;
    private ArrayList<ECSellerInfo> mListItems;
    private ECEndlessAdapter mAdapter;
    /**
     * mCurrentPage counts pages of 20 already appended, mTargetPageCount is count / 20 + 1, and
     * mFavoriteSellersCount of -1 means the count is not loaded yet. Example: a count of 45 gives
     * 45 / 20 + 1 = 3 pages, fetched at offsets 0, 20 and 40.
     */
    private int mCurrentPage = 0;
    private int mTargetPageCount = 0;
    private int mFavoriteSellersCount = -1;
    private View mNoResultView;
    /**
     * Single worker thread, so seller loads and add/remove requests run one at a time in
     * submission order; cancelAllTasks replaces it with a fresh one.
     */
    private ExecutorService mExecutorService = null;
    /**
     * Cached in onScroll and returned by getFirstVisiblePosition.
     */
    private int mFirstVisiblePosition;
    /**
     * Created anew by each onTabRefresh and completed and cleared by postRefreshEvent, so each tab
     * refresh receives one result.
     */
    private Subject<Boolean, Boolean> mRefreshEventSubject;

    /**
     * Stores the tab position in the arguments Bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static ECMyAuctionFavoriteFragment newInstance(int position) {
        ECMyAuctionFavoriteFragment f = new ECMyAuctionFavoriteFragment();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and executor are created here, not in onCreateView, so loaded sellers and the
        // task pool outlive view re-creation until onDestroy.
        mPosition = getArguments().getInt(ARG_POSITION);
        mListItems = new ArrayList<ECSellerInfo>();
        mExecutorService = Executors.newSingleThreadExecutor(new ECThreadFactory("pool-myauction-favorite"));

        // EventBus throws when the same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ecmyauc_favorite, container,
                false);

        mNoResultView = ViewUtils.findViewById(rootView, R.id.no_result_view);
        ((TextView) ViewUtils.findViewById(mNoResultView, R.id.no_result_text)).setText(R.string.no_favorite_store);

        mListView = (ListView) ViewUtils.findViewById(rootView, R.id.myauction_favorite_listview);
        mListView.setOnItemClickListener(this);

        // The placeholder becomes list position 0, so seller rows are offset by the header count
        // in onItemClick and adjustScroll targets position 1.
        FrameLayout placeHolderView = (FrameLayout) inflater.inflate(R.layout.myauction_header_placeholder, mListView, false);
        placeHolderView.setBackgroundResource(R.color.product_list_item_background_color);
        mListView.addHeaderView(placeHolderView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The row adapter keeps a reference to mListItems itself, so appending to mListItems and
        // notifying the adapter updates the rows without copying.
        FavoriteSellersAdapter adapter = new FavoriteSellersAdapter(mListItems, mOnSelectChangeListener);

        // The endless adapter wraps the row adapter and consults mListDataStatusListener to decide
        // whether to load more.
        mAdapter = new ECEndlessAdapter(getActivity(), adapter, mListDataStatusListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // Let the adapter re-check the listener's data state before the first load.
        mAdapter.onDataReady();

        int scrollableHeight = getScrollableHeight();
        new ECBaseFragment.NoResultViewBuilder(this).setOffset(scrollableHeight / 2);
    }

    @Override
    public void onDestroyView() {
        LeakUtils.release(mListView);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping pending messages and posted runnables first keeps a late task result or a
        // queued onRefresh from touching mListItems after it is nulled below.
        mHandler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Besides cancelling the running task, this shuts the executor down and creates a new one.
        cancelAllTasks();

        if(null != mAdapter) {
            mAdapter.setRefreshCompleteListener(null);
        }

        // After this, mListItems is null; the state check at the top of onHandleMessage must run
        // before any use of it.
        mListItems = null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        // check state
        if(isDetached() || isRemoving() || getActivity() == null) {
            return;
        }

        // Any arriving result means the current task is done, so the next startLoadMoreItems has
        // nothing to cancel.
        mGetFavoriteSellersTask = null;

        // A null result from either request stops appending so the endless adapter stops asking,
        // shows the empty state only if nothing was loaded, and reports failure to a waiting tab
        // refresh.
        if (msg.obj == null) {
            if (mListItems.isEmpty()) {
                showNoResultView();
            }

            mAdapter.stopAppending();
            updateListViewFooterHeight();
            postRefreshEvent(false);
        } else {
            switch (msg.what) {
                case MSG_GET_FAVORITE_SELLERS_COUNT_COMPLETE:
                    mFavoriteSellersCount = (int) msg.obj;

                    new StringBuilder("Total count of favorite sellers: ").append(mFavoriteSellersCount);

                    if(mFavoriteSellersCount > 0) {
                        mCurrentPage = 0;
                        // Example: a count of 45 gives 3 pages; a count of 40 also gives 3, the
                        // last requested at offset 40.
                        mTargetPageCount = mFavoriteSellersCount / 20 + 1;

                        // Requests the first page straight away rather than waiting for the
                        // adapter to ask.
                        mListDataStatusListener.startLoadMoreItems();
                    } else {
                        // A count of zero or less clears rows left from an earlier load and still
                        // reports the refresh as successful.
                        mListItems.clear();
                        showNoResultView();

                        postRefreshEvent(true);
                    }

                    break;

                case MSG_GET_FAVORITE_SELLERS_COMPLETE:
                    // The first page after a reset replaces the old rows, which stay visible until
                    // now; scrolling to the top first keeps the list from sitting at an old
                    // offset.
                    if (mCurrentPage == 0) {
                        mListView.setSelection(0);
                        mListItems.clear();
                    }

                    ArrayList<ECSellerInfo> results = (ArrayList<ECSellerInfo>) msg.obj;
                    mListItems.addAll(results);
                    // Incremented after appending, so the next request starts at offset
                    // mCurrentPage * 20.
                    mCurrentPage++;

                    // Lets the endless adapter re-check isDataReady now that mCurrentPage has
                    // moved; once it reaches mTargetPageCount the adapter treats the data as
                    // complete.
                    mAdapter.onDataReady();

                    if (ArrayUtils.isEmpty(mListItems)) {
                        showNoResultView();
                    } else {
                        hideNoResultView();
                        updateListViewFooterHeight();
                        mAdapter.notifyDataSetChanged();
                    }

                    // Reported after every page, but postRefreshEvent emits only once per subject,
                    // so only the first page after a tab refresh completes it.
                    postRefreshEvent(true);

                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // Subtracts the placeholder header, so a tap on the header gives -1 and is ignored.
        position = position - listView.getHeaderViewsCount();

        if (position >= 0) {
            final String ecid = mListItems.get(position).getEcid();

            // Tracking and navigation are skipped when isFastClick reports a rapid repeat tap.
            if (!FastClickUtils.isFastClick()) {
                // A null title is logged as null rather than as text.
                String storeName = mListItems.get(position).getTitle() != null ? mListItems.get(position).getTitle().toString() : null;
                FlurryTracker.logEvent("myaccount_sellers_click", new ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS).setTarget(mListItems.get(position).getEcid(), storeName));

                ECAuctionActivity mainActivity = (ECAuctionActivity) getActivity();
                if (mainActivity != null) {
                    // Opens the booth fragment for the tapped seller's ecid.
                    ECFragmentNavigator.push(mainActivity, ECMyAuctionBoothFragment.newInstance(ecid), R.anim.enter, R.anim.pop_enter, R.anim.pop_exit);
                }
            }
        }
    }

    /**
     * Both event types trigger onRefresh on the handler's thread; an update event jumps to the
     * front of the queue, while a login switch waits behind pending handler work.
     */
    @Subscribe
    public void onEvent(ECEventObject obj) {
        ECEventObject.EcEventType eventType = obj.getEventType();

        if(isFragmentValid()) {
            if(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_PAGE.equals(eventType)) {
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            } else if(ECEventObject.EcEventType.REFRESH_FAVORITE_SELLERS_PAGE_AFTER_SWITCH_LOGIN.equals(eventType)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        }
    }

    @Override
    protected ListView getContainerView() {
        return mListView;
    }

    /**
     * When the list is at its top, places row 1, the first seller after the placeholder,
     * scrollHeight pixels from the top so the list lines up with the parent's scroll position.
     */
    @SuppressLint("NewApi")
    @Override
    public void adjustScroll(int scrollHeight) {
        if (mListView.getFirstVisiblePosition() <= 0) {
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    /**
     * Records the first visible position and reports this tab's scroll offset to the parent
     * listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();

        if (mParentListener != null) {
            mParentListener.onChildScroll(mPosition, getScrollY(mListView));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    /**
     * Returns to the count-unknown state so startLoadMoreItems issues the count request first;
     * restartAppending re-enables loading that stopAppending may have turned off. Existing rows
     * remain until the first page arrives.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 0;
        mTargetPageCount = 0;
        mFavoriteSellersCount = -1;

        mAdapter.restartAppending();
        mListDataStatusListener.startLoadMoreItems();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void adjustActionbarStyle() {
    }

    @Override
    public void onHiddenChanged(boolean b) {
    }

    /**
     * With a network, builds the heart-icon empty state and shows it only if no sellers are
     * loaded; without one, shows the refresh button instead. Either way, appending stops and the
     * footer is resized.
     */
    private void showNoResultView() {
        if (NetworkUtils.isNetworkAvailable()) {
            ECBaseFragment.NoResultViewBuilder builder = new ECBaseFragment.NoResultViewBuilder(this);
            builder.setDrawableResId(R.drawable.icon_add_heart);
            builder.setTitle(R.string.no_favorite_store);
            boolean checkIsSearchResult = ArrayUtils.isEmpty(mListItems);
            if (checkIsSearchResult) {
                builder.show(true);
            }
        } else {
            showRefreshBtnView(true);
        }

        mAdapter.onDataReady();
        mAdapter.stopAppending();
        updateListViewFooterHeight();
    }

    /**
     * The first call adds a fake footer coloured like the rows; later calls resize the existing
     * one through the base class.
     */
    @Override
    protected void updateListViewFooterHeight() {
        if(mListView.getFooterViewsCount() == 0) {
            addFakeListViewFooter();

            if (null != mFooterView) {
                mFooterView.setBackgroundResource(R.color.product_list_item_background_color);
            }
        } else {
            super.updateListViewFooterHeight();
        }
    }

    /**
     * Acts only when the ecid is among the loaded sellers: sends the add or remove request on the
     * executor, adjusts the local count, records the new state in FavoriteSellersManager so
     * getView redraws the heart, and posts a cache update event. The seller stays in mListItems
     * either way.
     */
    private void addFavoriteSeller(boolean addFavorite, String ecid) {
        for(ECSellerInfo sellerInfo : mListItems) {
            if(ecid.equals(sellerInfo.getEcid())) {
                AddRemoveFavoriteSellerTask addRemoveFavoriteSellerTask = new AddRemoveFavoriteSellerTask(ecid, addFavorite);
                addRemoveFavoriteSellerTask.updatePage = false;
                addRemoveFavoriteSellerTask.executeOnExecutor(mExecutorService);

                if(addFavorite) {
                    mFavoriteSellersCount++;
                } else {
                    mFavoriteSellersCount--;
                }

                FavoriteSellersManager.getInstance().setItem(ecid, addFavorite);

                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_CACHE));

                break;
            }
        }
    }

    /**
     * Data counts as ready once the count is known and every target page is fetched. Example:
     * count -1 is not ready; count 45 with mCurrentPage 3 and mTargetPageCount 3 is ready.
     */
    private final ListDataStatusListener mListDataStatusListener = new ListDataStatusListener() {

        @Override
        public boolean isDataReady() {
            return mFavoriteSellersCount >= 0 && mCurrentPage >= mTargetPageCount;
        }

        @Override
        public void startLoadMoreItems() {
            // Keeps at most one load in flight by cancelling the earlier one.
            if(null != mGetFavoriteSellersTask) {
                mGetFavoriteSellersTask.cancel(true);
                mGetFavoriteSellersTask = null;
            }

            if(mFavoriteSellersCount < 0) {
                mGetFavoriteSellersTask = new GetFavoriteSellersTask(
                        mHandler,
                        MSG_GET_FAVORITE_SELLERS_COUNT_COMPLETE,
                        GetFavoriteSellersTask.TaskPurpose.GetFavoriteSellersCount);
            } else if(mCurrentPage < mTargetPageCount) {
                mGetFavoriteSellersTask = new GetFavoriteSellersTask(
                        mHandler,
                        MSG_GET_FAVORITE_SELLERS_COMPLETE,
                        GetFavoriteSellersTask.TaskPurpose.GetFavoriteSellers,
                        mCurrentPage * 20,
                        20);
            } else {
                mGetFavoriteSellersTask = null;

                if(ECAuctionApplication.isDebugMode()) {
                    throw new RuntimeException(String.format("Could it be happened? size=%d, count=%d", mListItems.size(), mFavoriteSellersCount));
                }
            }

            // When no request is started, failure is still reported so a waiting tab refresh
            // completes.
            if(null != mGetFavoriteSellersTask) {
                mGetFavoriteSellersTask.executeOnExecutor(mExecutorService);
            } else {
                postRefreshEvent(false);
            }
        }
    };

    /**
     * Static, and holding the select listener through a WeakReference, so the adapter keeps no
     * strong reference to the listener.
     */
    private static class FavoriteSellersAdapter extends ECBaseAdapter {

        private WeakReference<OnSelectChangeListener> listenerRef = null;
        private ArrayList<ECSellerInfo> sellers;

        public FavoriteSellersAdapter(ArrayList<ECSellerInfo> sellers, OnSelectChangeListener listener){
            this.sellers = sellers;
            listenerRef = new WeakReference<OnSelectChangeListener>(listener);
        }

        @Override
        public int getCount() {
            return ArrayUtils.size(sellers);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();

            if (view == null) {
                // Reuses a recycled row when given one; otherwise inflates a new row.
                view = LayoutInflater.from(context).inflate(R.layout.listitem_myauction_favorite, parent, false);
            }

            ECSellerInfo item = sellers.get(position);

            TextView titleTxt = ViewHolder.get(view, R.id.myauction_favorite_title);
            TextView ratingTxt = ViewHolder.get(view, R.id.myauction_favorite_score);
            TextView followedCntTxt = ViewHolder.get(view, R.id.myauction_favorite_number);
            ECAnimScaleBounceButton btnFavor = ViewHolder.get(view, R.id.myauction_favorite_heart);
            View textPostfix = ViewHolder.get(view, R.id.myauction_favorite_number_postfix);

            // Falls back to the ecid when the seller has no title.
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleTxt.setText(item.getTitle());
            } else {
                titleTxt.setText(item.getEcid());
            }

            int rating = item.getRating();
            // A negative rating hides the rating text.
            if (rating >= 0) {
                ratingTxt.setText(context.getString(R.string.myauction_rating_number, rating));
                ratingTxt.setVisibility(View.VISIBLE);
            } else {
                ratingTxt.setVisibility(View.GONE);
            }

            // The follower count and its suffix are always hidden in this list.
            followedCntTxt.setVisibility(View.GONE);
            textPostfix.setVisibility(View.GONE);
            followedCntTxt.setText("0");

            // The heart state comes from FavoriteSellersManager, not from the item, so the setItem
            // plus notifyDataSetChanged in addFavoriteSeller redraws it. setBelonger passes the
            // ecid that the listener receives.
            boolean isFavorite = FavoriteSellersManager.getInstance().hasItem(item.getEcid());
            if (isFavorite) {
                btnFavor.setImageResource(R.drawable.icon_heart);
            } else {
                btnFavor.setImageResource(R.drawable.icon_heart_empty);
            }
            btnFavor.setSelected(isFavorite);
            btnFavor.setBelonger(item.getEcid());
            // If the weakly held listener has been collected, get returns null and the button gets
            // no listener.
            btnFavor.setOnSelectChangeListener(listenerRef.get());

            return view;
        }
    }

    /**
     * Monitor when ecid status changed.
     */
    private ECAnimScaleBounceButton.OnSelectChangeListener mOnSelectChangeListener = new ECAnimScaleBounceButton.OnSelectChangeListener() {

        @Override
        public void onSelectChange(final View view, boolean isSelected, final String ecid) {
            // Ignores events with an empty ecid or when the fragment has no activity.
            if (!TextUtils.isEmpty(ecid) && getActivity() != null) {
                if (!isSelected) {
                    FlurryTracker.logEvent("myaccount_favorite_click",
                            new ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS).setTarget(ecid, null, "remove"));
                } else {
                    FlurryTracker.logEvent("myaccount_favorite_click",
                            new ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS).setTarget(ecid, null, "add"));
                }

                // Removal waits for confirmation, and cancelling restores the selected state;
                // adding takes effect immediately.
                if(!isSelected) {
                    new ECDialogBuilder(getContext())
                            .setMessage(R.string.myauction_favorite_double_check)
                            .setCancelable(true)
                            .setPositiveButton(R.string.myauction_favorite_double_check_confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addFavoriteSeller(false, ecid);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.myauction_favorite_double_check_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    view.setSelected(true);
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    addFavoriteSeller(true, ecid);
                }
            }
        }
    };

    /**
     * shutdownNow interrupts running work; a fresh executor is created so later loads and
     * add/remove requests still have one.
     */
    private void cancelAllTasks() {
        if (mGetFavoriteSellersTask != null) {
            mGetFavoriteSellersTask.cancel(true);
            mGetFavoriteSellersTask = null;
        }

        if (null != mExecutorService) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        mExecutorService = Executors.newSingleThreadExecutor(new ECThreadFactory("pool-myauction-favorite"));
    }

    @Override
    protected void onRefreshPage() {
        onRefresh();
    }

    /**
     * Zips a new refresh subject with a callable that calls refreshPage, so the result is the
     * status from the next postRefreshEvent. Runs on the io scheduler and is converted to an
     * RxJava 2 Observable through the interop library.
     */
    @Override
    public io.reactivex.Observable<Boolean> onTabRefresh() {
        mRefreshEventSubject = rx.subjects.PublishSubject.create();
        return hu.akarnokd.rxjava.interop.RxJavaInterop.toV2Observable(rx.Observable.zip(
                mRefreshEventSubject.asObservable(),
                rx.Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        refreshPage();
                        return null;
                    }
                }),
                new Func2<Boolean, Boolean, Boolean>() {

                    @Override
                    public Boolean call(Boolean status, Boolean obj) {
                        return status;
                    }
                })
        .subscribeOn(rx.schedulers.Schedulers.io()));
    }

    /**
     * Emits once, completes and clears the subject, so later load events are ignored until the
     * next onTabRefresh.
     */
    private void postRefreshEvent(boolean success) {
        if(mRefreshEventSubject != null) {
            mRefreshEventSubject.onNext(success);
            mRefreshEventSubject.onCompleted();
            mRefreshEventSubject = null;
        }
    }
}
