/*
 * Shows the signed-in user's followed live hosts as a paged, pull-to-refresh list with a follow
 * button on each row. Pages come from ApiClient.getFavoriteLiveHosts and are applied on the main
 * thread by onHostsLoaded, which either replaces the list (during a refresh) or appends to it. The
 * adapter always reserves one trailing row; binding that row while more pages may exist asks the
 * fragment, through FollowedHostsListener.onLoadMore, for the page at the adapter's nextOffset.
 * Follow changes come back through onFollowStatusChanged, which adjusts the host's follower count
 * and redraws its row if it is on screen.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.mobile.client.android.ecauction.AucEnvironment;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucAllFollowedHostsFragmentBinding;
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager;
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHosts;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FollowedHostsFragment extends ECBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {

    private static final String TAG = FollowedHostsFragment.class.getSimpleName();

    private AucAllFollowedHostsFragmentBinding mBinding;
    /**
     * Total number of followed hosts reported by the last page that had pagination; stays -1 until
     * then, which onViewCreated uses to tell whether the count text can be restored.
     */
    private int mTotalResult = -1;

    TextView mHostsCountTv;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mHostListRv;

    /**
     * Kept across view re-creation: onDestroyView drops only the views, so a new view reuses this
     * adapter and its loaded hosts.
     */
    private FollowedHostsAdapter mHostAdapter;

    /**
     * Runs on the main thread for each loaded page. With the swipe spinner showing, the page
     * replaces the whole list; otherwise it is appended, and offset must equal the current list
     * size for the insert notification to match. For example, 20 loaded hosts plus a 20-host page
     * at offset 20 inserts rows 20 to 39.
     */
    private void onHostsLoaded(int offset, ECLiveHosts liveHosts) throws Exception {
        if (mHostsCountTv != null && liveHosts.getPagination() != null) {
            mTotalResult = liveHosts.getPagination().getResultsTotal();
            mHostsCountTv.setText(getString(R.string.auc_myauction_host_count, mTotalResult));
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mHostAdapter.setFollowedHosts(liveHosts.getHosts());
            mSwipeRefreshLayout.setRefreshing(false);
            mHostAdapter.notifyDataSetChanged();
        } else {
            mHostAdapter.getHostList().addAll(liveHosts.getHosts());
            mHostAdapter.notifyItemRangeInserted(offset, liveHosts.getHosts().size());
        }
        if (liveHosts.getPagination() != null) {
            // A next offset of 0 marks the last page and switches the trailing row from loader to
            // footer.
            mHostAdapter.needLoadMore(liveHosts.getPagination().getNextOffset());
            // The trailing row sits at index hosts.size(), so this rebinds it as loader or footer.
            // Rebinding a loader after isLoading was reset is what requests the following page.
            mHostAdapter.notifyItemChanged(mHostAdapter.getHostList().size());
        }

    }

    /**
     * Wraps the suspending API call in a Single, observes on the main thread, and logs failures
     * through LogErrorConsumer without touching the list or the refresh spinner. The subscription
     * is added to compositeDisposable.
     */
    private void fetchHostApi(int offset) {
        final Disposable favoriteList = RxSingleKt.<ECLiveHosts>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getFavoriteLiveHosts(offset, continuation)).toObservable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(liveHosts -> onHostsLoaded(offset, liveHosts), new LogErrorConsumer(TAG));
        compositeDisposable.add(favoriteList);
    }

    public static FollowedHostsFragment newInstance() {
        return new FollowedHostsFragment();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.auc_live_hosts_list_title);
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_FAVORITES_BROADCAST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearchMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = AucAllFollowedHostsFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (mHostAdapter != null) {
            mHostAdapter.setFollowedHostsListener(null);
            mHostAdapter.clearFollowTask();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        mHostsCountTv = null;
        mSwipeRefreshLayout = null;
        mHostListRv = null;
        mBinding = null;

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        fetchHostApi(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHostsCountTv = mBinding.hostCountTv;
        mSwipeRefreshLayout = mBinding.swipeRefresh;
        mHostListRv = mBinding.hostsListRv;

        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHostListRv.setLayoutManager(linearLayoutManager);
        mHostListRv.addItemDecoration(new LinearItemDecoration(
                R.dimen.auc_divider_width, RecyclerView.VERTICAL, false));
        // The first view builds the adapter, whose empty list shows the full-screen loader and
        // starts the first fetch when bound. A re-created view with a known total clears isLoading
        // so the trailing loader can request again, and restores the count text.
        if (mHostAdapter == null) {
            mHostAdapter = new FollowedHostsAdapter(getActivity(), this);
        } else if (mTotalResult >= 0) {
            mHostAdapter.isLoading = false;
            mHostsCountTv.setText(getString(R.string.auc_myauction_host_count, mTotalResult));
        }

        mHostListRv.setAdapter(mHostAdapter);
        mHostAdapter.setFollowedHostsListener(new FollowedHostsAdapter.FollowedHostsListener() {

            @Override
            public void onHostClick(ECLiveHost host) {
                // Hosts with no id are ignored because the profile screen is opened by id.
                if (host == null || TextUtils.isEmpty(host.getId())) {
                    return;
                }
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Navigation happens only when the activity exists and has a navigation
                    // controller; otherwise the click does nothing.
                    final NavigationController navigationController = NavigationControllerKt.findNavigationController(activity);
                    if (navigationController != null) {
                        NavigationControllerCompat.pushChildFragment(navigationController, ECMyAuctionLiveProfileFragment.newInstance(host.getId()));
                    }
                }
            }

            @Override
            public void onLoadMore() {
                // Reads the adapter's nextOffset, which needLoadMore set from the last page's
                // pagination.
                fetchHostApi(mHostAdapter.nextOffset);
            }
        });
    }

    @Override
    public void onClicked(@Nullable FollowCapsuleButton button, boolean willBeFollowed, @Nullable ECLiveHost eventObject) {

    }

    @Override
    public void onFollowStatusChanged(@Nullable FollowCapsuleButton button, boolean isFollowed, boolean noCountAdd, ECLiveHost eventObject) {
        if (!isFragmentValid() || eventObject == null || mHostAdapter == null) {
            return;
        }

        final int position = mHostAdapter.getHostPosition(eventObject);
        if (position < 0) {
            return;
        }

        if (!noCountAdd) {
            eventObject.setAppFollowerCount(eventObject.getAppFollowerCount() + (isFollowed ? 1 : -1));
        }
        final FollowedHostsAdapter.HostViewHolder hostViewHolder = (FollowedHostsAdapter.HostViewHolder) mHostListRv.findViewHolderForAdapterPosition(position);
        if (hostViewHolder != null) {
            hostViewHolder.updateFollowStatus(isFollowed, eventObject.getAppFollowerCount());
        }
    }

    /**
     * Rows 0 to size-1 are hosts and row size is the single trailing row, so an empty list has
     * exactly one row. isLoading stops the same page being requested twice while the trailing
     * loader is rebound.
     */
    private static class FollowedHostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HOST = 0;
        private static final int TYPE_LOAD_MORE = 1;
        private static final int TYPE_FOOTER = 2;
        private static final int TYPE_LOAD_MORE_FULLSCREEN = 3;
        private static final int FOOTER_COUNT = 1;
        private final AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> mFollowEventListener;

        /**
         * Holds the follow delegate of each host row created so clearFollowTask can clear them
         * all.
         */
        private final HashSet<BoothFollowEventDelegate<ECLiveHost>> mFollowDelegates = new HashSet<>();
        private final FragmentActivity mFragmentActivity;
        private List<ECLiveHost> followedHosts = new ArrayList<>();
        private FollowedHostsListener followedHostsListener;
        private boolean enableLoadMore = true;
        private boolean isLoading = false;
        /**
         * Starts at 0 with load-more enabled, so the first request asks for offset 0.
         */
        private int nextOffset = 0;

        void clearFollowTask() {
            for (BoothFollowEventDelegate<ECLiveHost> delegate : mFollowDelegates) {
                delegate.clear();
            }
            mFollowDelegates.clear();
        }

        List<ECLiveHost> getHostList() {
            return followedHosts;
        }

        /**
         * Uses ECLiveHost equality; returns -1 when the host is not in the list.
         */
        int getHostPosition(ECLiveHost host) {
            return followedHosts.indexOf(host);
        }

        @Override
        public int getItemCount() {
            return followedHosts.size() + FOOTER_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // With an empty list and more pages possible, every position is the full-screen
            // loader. Binding it starts the first fetch.
            if (ArrayUtils.isEmpty(followedHosts) && enableLoadMore) {
                return TYPE_LOAD_MORE_FULLSCREEN;
            }  if (position == (followedHosts.size())) {
                if (enableLoadMore) {
                    return TYPE_LOAD_MORE;
                } else {
                    return TYPE_FOOTER;
                }
            } else {
                return TYPE_HOST;
            }
        }

        /**
         * Also clears isLoading, so the next bind of the trailing loader may fetch again.
         */
        void needLoadMore(int nextOffset) {
            this.nextOffset = nextOffset;
            enableLoadMore = nextOffset != 0;
            isLoading = false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both loader types share the trigger: the first bind fetches and later binds wait
            // until needLoadMore clears isLoading.
            switch (holder.getItemViewType()) {
                case TYPE_HOST:
                    HostViewHolder hostViewHolder = (HostViewHolder) holder;
                    hostViewHolder.bind(followedHosts.get(position));
                    break;
                case TYPE_LOAD_MORE:
                case TYPE_LOAD_MORE_FULLSCREEN:
                    if (!isLoading && followedHostsListener != null) {
                        followedHostsListener.onLoadMore();
                    }
                    // Set even when no listener is attached, so such a bind does not fetch later
                    // on its own.
                    isLoading = true;
                default:
                    break;
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            switch (i) {
                case TYPE_FOOTER:
                    View footerView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.auc_more_host_button, viewGroup, false);
                    return new FooterViewHolder(footerView);
                case TYPE_LOAD_MORE:
                    View loadMoreLayout = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.auc_loading_loadmore, viewGroup, false);
                    return new LoadingLayoutViewHolder(loadMoreLayout);
                case TYPE_LOAD_MORE_FULLSCREEN:
                    View loadMoreFullScreenLayout = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.auc_loading_default, viewGroup, false);
                    return new LoadingLayoutViewHolder(loadMoreFullScreenLayout);
                // Any other type is a host row; its follow delegate is recorded so it can be
                // cleared when the list is replaced or the view is destroyed.
                default:
                    final HostViewHolder hostViewHolder = new HostViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.auc_all_followed_hosts_list_item, viewGroup, false),
                            followedHostsListener, mFragmentActivity, mFollowEventListener);
                    mFollowDelegates.add(hostViewHolder.followEventDelegate);
                    return hostViewHolder;
            }
        }

        /**
         * Replaces the list object itself, so later appends in onHostsLoaded go into this new
         * list, and clears the recorded follow delegates.
         */
        void setFollowedHosts(List<ECLiveHost> followedHosts) {
            this.followedHosts = followedHosts;
            clearFollowTask();
        }

        void setFollowedHostsListener(FollowedHostsListener followedHostsListener) {
            this.followedHostsListener = followedHostsListener;
        }

        private FollowedHostsAdapter(FragmentActivity fragmentActivity, AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> followEventListener) {
            mFragmentActivity = fragmentActivity;
            mFollowEventListener = followEventListener;
        }

        /**
         * Holds one host row; the listener and follow event listener are fixed when the holder is
         * created, while the host changes with each bind.
         */
        static class HostViewHolder extends RecyclerView.ViewHolder {

            private final ImageView hostImageIV;
            private final TextView hostName;
            private final TextView hostLikeCount;
            private final FollowCapsuleButton hostFollowBtn;
            private final FollowedHostsListener followedHostsListener;
            private final BoothFollowEventDelegate<ECLiveHost> followEventDelegate;
            private ECLiveHost liveHost;

            HostViewHolder(View itemView, FollowedHostsListener followedHostsListener, FragmentActivity fragmentActivity, AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> followEventListener) {
                super(itemView);

                hostImageIV = itemView.findViewById(R.id.iv_host_list_profile);
                hostName = itemView.findViewById(R.id.tv_host_list_name);
                hostLikeCount = itemView.findViewById(R.id.tv_host_list_follow_count);
                hostFollowBtn = itemView.findViewById(R.id.fcb_host_list_follow);
                this.followedHostsListener = followedHostsListener;

                // Card clicks go through FastClickUtils and report the host from the most recent
                // bind.
                FastClickUtils.fastClicks(itemView)
                        .subscribe(this::onCardClick);

                // Builds the follow button's delegate, which asks for confirmation before
                // unfollowing, shows a toast on success and reports results to the fragment
                // through followEventListener.
                BoothFollowEventDelegate.Builder<ECLiveHost> followEventBuilder = new BoothFollowEventDelegate.Builder<>(
                        fragmentActivity,
                        hostFollowBtn,
                        null,
                        null
                );
                followEventBuilder.onFollowEventListener(followEventListener)
                        .confirmRemoveMessage(fragmentActivity.getString(R.string.auc_myauction_follow_host_double_check));
                followEventDelegate = followEventBuilder.build();
                followEventDelegate.setSuccessToastMsg(R.string.auc_live_follow_successful);

                hostFollowBtn.setEventListener(followEventDelegate);

            }

            private void onCardClick(Object o) throws Exception {
                if (followedHostsListener != null) {
                    followedHostsListener.onHostClick(liveHost);
                }
            }

            /**
             * Loads a circle-cropped image (a null URL when the host has no intro image), takes
             * follow state from FavoriteSellersManager and the count from the host, then points
             * the delegate at this host so button taps act on it.
             */
            public void bind(ECLiveHost liveHost) {
                this.liveHost = liveHost;
                hostName.setText(liveHost.getName());
                final UriImageView.Config config = new UriImageView.Config();
                config.setEnableCircleCrop(true);
                AucEnvironment.getConfig().getImageLoader()
                        .loadImage(liveHost.getIntroImage() == null ? null : liveHost.getIntroImage().getImageUrlByRule("resize00"), hostImageIV, config, null);
                updateFollowStatus(FavoriteSellersManager.getInstance().hasSeller(liveHost.getId()),
                        this.liveHost.getAppFollowerCount());
                followEventDelegate.setFollowTargetInfo(liveHost, liveHost.getId());
            }

            /**
             * Does nothing before the first bind, since no host is set yet.
             */
            void updateFollowStatus(boolean isFollowed, int followerCount) {
                if (liveHost != null) {
                    hostFollowBtn.setFollowed(isFollowed);
                    hostLikeCount.setText(ResourceResolverKt.string(R.string.auc_live_hosts_list_follow_count, String.valueOf(followerCount)));
                }
            }

        }

        static class FooterViewHolder extends RecyclerView.ViewHolder {

            FooterViewHolder(View itemView) {
                super(itemView);

            }
        }

        static class LoadingLayoutViewHolder extends RecyclerView.ViewHolder {

            LoadingLayoutViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Implemented in onViewCreated: onHostClick opens the host profile and onLoadMore fetches
         * the next page.
         */
        interface FollowedHostsListener {
            void onHostClick(ECLiveHost liveHost);

            void onLoadMore();

        }

    }
}
