/*
 * Shows hits in two staggered columns, in a fragment that serves as the view for a presenter. The
 * presenter is built in onCreate and attached and started in onViewCreated. It then calls back
 * into the view methods below to append or replace hits, update seller logos, end a refresh, show
 * the no-result view or navigate. The hit adapter is wrapped by an endless adapter, and every
 * redraw goes through that wrapper. Like changes arrive through EventBus LIKE_UPDATE events,
 * subscribed from onCreate to onDestroy, and through updateLikeStatusByHit, which patches a
 * visible row in place.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;
import com.yahoo.mobile.client.android.ecauction.controller.NavigationControllerCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.controller.AucDeepLinkController;
import com.yahoo.mobile.client.android.ecauction.controller.AucDeepLinkControllerKtKt;
import com.yahoo.mobile.client.android.ecauction.adapters.AllNewArrivalsAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewStaggerEndlessAdapter;
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.presenter.AllNewArrivalsFromFavoriteSellersFragmentPresenter;
import com.yahoo.mobile.client.android.ecauction.runnable.FavoriteSellerDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.view.AllNewArrivalsFromFavoriteSellersFragmentView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ECAllNewArrivalsFromFavoriteSellersFragment extends ECBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AllNewArrivalsFromFavoriteSellersFragmentView {
    /**
     * Set by ButterKnife in onCreateView and set back to null by the posted unbind, so code that
     * can run after the view is gone checks these for null, as the scroll listener and
     * updateLikeStatusByHit do.
     */
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view_content) RecyclerView mContentRv;

    private AllNewArrivalsFromFavoriteSellersFragmentPresenter mPresenter;
    private AllNewArrivalsAdapter mAdapter;
    /**
     * Wraps mAdapter and is the adapter actually set on the RecyclerView, so change notifications
     * in this class go to it rather than to mAdapter.
     */
    private RecyclerViewEndlessAdapter mEndlessAdapter;
    private Unbinder mUnbinder;
    /**
     * Kept from onCreateOptionsMenu so the action view's click listener and setMenuVisibility can
     * reach the item; it stays null until the menu is created.
     */
    private MenuItem mManageMenuItem;

    /**
     * Created on first use in displayNoResultView, which onCreate already calls with false.
     */
    private NoResultViewBuilder mNoResultViewBuilder;

    public static ECAllNewArrivalsFromFavoriteSellersFragment newInstance() {
        return new ECAllNewArrivalsFromFavoriteSellersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);
        setHasOptionsMenu(true);

        // Order matters here: both adapters take the presenter, so it must exist first, and the
        // endless adapter wraps the hit adapter built just before it.
        mPresenter = new AllNewArrivalsFromFavoriteSellersFragmentPresenter();
        mAdapter = new AllNewArrivalsAdapter(requireActivity(), mPresenter);
        mEndlessAdapter = new RecyclerViewStaggerEndlessAdapter(mAdapter, mPresenter);
        // Runs before any view exists; it only builds the no-result builder and asks it not to
        // show.
        displayNoResultView(false);

        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // repeat registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_new_arrivals_from_favorite_sellers, container, false);
        // The Unbinder is kept so onDestroyView can null the bound fields afterwards.
        mUnbinder = ButterKnife.bind(this, root);
        setUpRecyclerView();
        return root;
    }

    private void setUpRecyclerView() {
        // Spacing uses the common_margin_s dimension; no header rows are reported, and footer rows
        // are counted by the provider below.
        mContentRv.addItemDecoration(new StaggeredItemDecoration(
                R.dimen.common_margin_s,
                new StaggeredItemDecoration.HeaderFooterCountProvider() {
                    @Override
                    public int getHeaderCount() {
                        return 0;
                    }

                    @Override
                    public int getFooterCount() {
                        // Decoration spacing counts only hits, so the module row after them gets
                        // no grid spacing.
                        return mAdapter.getRecommendedModuleSize();
                    }
                }
        ));
        // Two vertical columns; the scroll listener below casts the layout manager back to this
        // type.
        mContentRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mContentRv.setAdapter(mEndlessAdapter);

        mContentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Decorations are recomputed only once scrolling settles, not on every frame; the
                // null check covers a scroll callback that arrives after the fields are unbound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mContentRv != null) {
                    mContentRv.invalidateItemDecorations();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // The presenter takes the smallest first position and the largest last position
                // across both columns, for example firsts {4,5} and lasts {9,8} give 4..9.
                mPresenter.onRecyclerViewScroll(layoutManager);
            }
        });

        // With no item animator, the notifyItemChanged calls made for like updates redraw a row
        // without a change animation.
        mContentRv.setItemAnimator(null);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.powder_blue);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching before startPresenting lets the presenter call the view methods as soon as it
        // starts.
        mPresenter.attachView(this);
        mPresenter.startPresenting();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_fragment_all_new_arrivals, menu);

        final MenuItem favoriteSellersMenuItem = menu.findItem(R.id.menu_seller_management);
        mManageMenuItem = favoriteSellersMenuItem;
        // A menu item with an action view does not get the normal item click, so the listener
        // below forwards taps to onOptionsItemSelected itself.
        MenuItemCompat.setActionView(favoriteSellersMenuItem, R.layout.menu_item_seller_management);

        View actionView = favoriteSellersMenuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onOptionsItemSelected(mManageMenuItem);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_seller_management:
                // The click is tracked and passed to the presenter only while the fragment has a
                // view, yet the item is reported as handled either way.
                if (getView() != null) {
                    FlurryTracker.logEvent("sellersupdate_options_click", new ECEventParams[0]);
                    mPresenter.onSellerManagementClick();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Appending resumes whenever the fragment becomes visible and stops in onStop, paired with
        // the scroll start and end logging; onStop logs first and calls super last.
        mEndlessAdapter.restartAppending(true);
        mPresenter.logScrollStartEvent();
    }

    @Override
    public void onStop() {
        mPresenter.logScrollEndEvent();
        mEndlessAdapter.stopAppending();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Listeners and the adapter are removed first, so no list callback reaches the presenter
        // after it is stopped and detached.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mContentRv.setAdapter(null);
        mContentRv.clearOnScrollListeners();
        mAdapter.clearLikeTask();
        mPresenter.stopPresenting();
        mPresenter.detachView();
        // Unbinding is posted to the handler instead of run now, so the bound fields stay set
        // until this method and super.onDestroyView have returned; anything later sees them as
        // null.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mUnbinder.unbind();
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate, so events keep arriving while only the view is
        // destroyed; onEvent touches just the adapters, which live as long as the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The presenter ends the refresh later through onRefreshComplete, which restarts
        // appending, redraws and stops the spinner.
        mPresenter.onRefresh();
        // Hides the recommended module before redrawing, so the list shows its loading state
        // until the presenter sends new data.
        mAdapter.setShowRecommendedSellerModule(false);
        mEndlessAdapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return getString(R.string.new_arrivals_from_my_favorite_sellers);
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SELLERS_UPDATE);
    }

    public void onFinishLoadingItem() {
    }

    @Override
    public void appendNewArrivalsFromFavoriteSellers(final ArrayList<ECHit> items) {
        // Both methods hand hits to the hit adapter and then tell the endless adapter its pending
        // load is done; they differ only in which hit adapter method they call.
        mAdapter.appendNewArrivals(items);
        mEndlessAdapter.onDataReady();
    }

    @Override
    public void updateNewArrivalsFromFavoriteSellers(final ArrayList<ECHit> items) {
        mAdapter.updateNewArrivals(items);
        mEndlessAdapter.onDataReady();
    }

    @Override
    public void showFragment(ECBaseFragment fragment) {
        // Pushes the fragment as a child of the navigation controller found from the host
        // activity.
        NavigationControllerCompat.pushChildFragment(NavigationControllerKt.findNavigationController(getActivity()), fragment);
    }

    @Override
    public void onRefreshComplete() {
        mEndlessAdapter.restartAppending(true);
        mEndlessAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSellerLogosUpdated(final ConcurrentHashMap<String, String> sellerIconsHashMap) {
        mAdapter.updateSellerLogos(sellerIconsHashMap);
        mEndlessAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFavoriteSellersFragment() {
        // Nothing happens when the activity has no deep-link controller; the cast assumes the host
        // is an ECAuctionActivity.
        final AucDeepLinkController controller = AucDeepLinkControllerKtKt.findDeepLinkController(getActivity());
        if (controller != null) {
            controller.runDeepLinkRunnable(new FavoriteSellerDeepLinkRunnable((ECAuctionActivity) getActivity(), true));
        }
    }

    @Override
    public void updateLikeStatusByHit(@NonNull ECHit hit, boolean isLiked) {
        // Returns early when the fragment is no longer valid, when the views are unbound, or when
        // the adapter reports a negative position because the hit is not in the list.
        if (!isFragmentValid() || mContentRv == null) {
            return;
        }
        final int position = mAdapter.getPositionByHit(hit);
        if (position < 0) {
            return;
        }
        // Only a holder that is laid out and of the new-arrival type is patched in place, with the
        // like count passed through getThousandCountString; a row without a holder gets no update
        // here.
        RecyclerView.ViewHolder vh = mContentRv.findViewHolderForAdapterPosition(position);
        if (vh instanceof NewArrivalsFromFavoriteSellersDelegate.ViewHolder) {
            ((NewArrivalsFromFavoriteSellersDelegate.ViewHolder) vh).updateLikeStatus(hit.getId(), isLiked,
                    StringUtils.getThousandCountString(hit.getLikeCount()));
        }
    }

    @Override
    public void displayNoResultView(final boolean isVisible) {
        if (mNoResultViewBuilder == null) {
            mNoResultViewBuilder = new NoResultViewBuilder(this);
        }
        // The title is chosen on each call: the system-error text when a network is available, the
        // network-error text when it is not.
        mNoResultViewBuilder.setTitle(NetworkUtils.isNetworkAvailable()
                ? R.string.error_system_error
                : R.string.mainpost_post_network_error);
        mNoResultViewBuilder.setMainLayoutId(R.id.swipe_refresh);
        // Retry calls the presenter's onRefresh directly, without the module hiding and redraw
        // done in this fragment's onRefresh.
        mNoResultViewBuilder.setActionButtonText(R.string.internet_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRefresh();
            }
        }).show(isVisible);
    }

    @Subscribe
    public void onEvent(ECEventObject event) {
        ECEventObject.EcEventType eventType = event.getEventType();
        Object payload = event.getPayload();
        switch (eventType) {
            case LIKE_UPDATE:
                if (payload instanceof LikeEventPayload) {
                    LikeEventPayload likePayload = (LikeEventPayload) payload;
                    // The adapter returns the changed hit's position, or a negative number when no
                    // hit matched, and only a real position is redrawn; other event types and
                    // payloads are ignored.
                    int modifiedHitPosition = mAdapter.onLikeUpdateEvent(likePayload);
                    if (modifiedHitPosition >= 0) {
                        mEndlessAdapter.notifyItemChanged(modifiedHitPosition);
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides its menu, including the seller-management item through
        // the override below.
        setMenuVisibility(!hidden);
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The item is null until the options menu is created, so calls made before that only reach
        // super.
        if (mManageMenuItem != null) {
            mManageMenuItem.setVisible(menuVisible);
        }
    }
}
