/*
 * Runs the live hall screen: a looping banner carousel sits above a tab strip and a pager of
 * live-listing pages, with pull-to-refresh. The presenter and banner adapters are created once in
 * onCreate. The presenter is attached in onViewCreated, after the view fields are bound, and then
 * drives the screen through the view callbacks: initRecyclerView builds the pager with a latest
 * tab followed by category tabs, and updateBanner feeds the carousel. Pull-to-refresh is allowed
 * only while the app bar is fully expanded, and app bar offset events pass through a throttled Rx
 * subject before they change the layout. onStart and onStop pair carousel animation with
 * presenting, and onDestroyView detaches the presenter, disposes the subscription and drops every
 * view reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveHallBannerAdapter;
import com.yahoo.mobile.client.android.ecauction.fragments.AucPopularLivesFragment;
import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHallBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner;
import com.yahoo.mobile.client.android.ecauction.presenter.LiveHallPresenter;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.view.LiveHallView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveHallFragment extends ECBaseFragment implements LiveHallView, SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    /**
     * Window in milliseconds over which app bar offset events are sampled before the swipe-refresh
     * enabled state changes.
     */
    private static final int THROTTLE_TIME_MS = 300;
    /**
     * Pager position of the latest tab, which is always added first in initRecyclerView.
     */
    private static final int INDEX_OF_TAB_LATEST_LIVES = 0;

    /**
     * Latest wanted swipe-refresh state, set on every offset change without throttling;
     * onRefreshComplete restores it because applySwipeRefreshEnabled skips changes during a
     * refresh.
     */
    private boolean mIsEnableSwipeRefresh;

    private AucFragmentLiveHallBinding mBinding;

    /**
     * View references copied from the binding in onViewCreated and set to null in onDestroyView.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    AppBarLayout mAppbarLayout;
    ViewPager2 mFragmentViewPager;
    InfiniteRVPager mBannerInfiniteViewPager;
    TabLayout mTabsTl;

    private LiveHallPresenter mPresenter;
    /**
     * Built anew for each view in initRecyclerView. It is null before that call and after
     * onDestroyView, which is why addCategoryTabs and onRefresh check it.
     */
    private ECSuperFragmentStateAdapter mLiveHallViewPagerAdapter;
    private AucLiveHallBannerAdapter mLiveHallBannerAdapter;
    /**
     * Wraps the banner adapter so the pager can loop. getRealItemCount gives the number of actual
     * banners.
     */
    private InfiniteRVPager.RVInfiniteAdapter<RecyclerView.ViewHolder> mBannerInfiniteAdapter;
    private Disposable mSwipeRefreshEnableDisposable;

    public static LiveHallFragment newInstance(){
        return new LiveHallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);

        // Created per fragment instance rather than per view, so the presenter and the banner
        // adapters outlive view recreation. The click listener forwards the banner and its index
        // to the presenter.
        mPresenter = new LiveHallPresenter();
        mLiveHallBannerAdapter = new AucLiveHallBannerAdapter();
        mLiveHallBannerAdapter.setBannerClickListener((banner, index) -> mPresenter.onBannerItemClicked(banner, index));
        mBannerInfiniteAdapter = new InfiniteRVPager.RVInfiniteAdapter<>(mLiveHallBannerAdapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mBinding = AucFragmentLiveHallBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = mBinding.swipeRefresh;
        mAppbarLayout = mBinding.appBar;
        mFragmentViewPager = mBinding.viewPager;
        mBannerInfiniteViewPager = mBinding.infinitePager;
        mTabsTl = mBinding.tabLayout;

        // Attached only after every view field is assigned, since presenter callbacks use them.
        mPresenter.attachView(this);

        mTabsTl.addOnTabSelectedListener(this);

        setupSwipeRefresh();
        setupBanner();
    }

    private void setupBanner() {
        mBannerInfiniteViewPager.setAdapter(mBannerInfiniteAdapter);
        mBannerInfiniteViewPager.setSelectionIndicatorEnabled(true);

        mBannerInfiniteViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports only once scrolling has settled and at least one real banner exists.
                // Mid-swipe positions and an empty carousel are ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || mBannerInfiniteAdapter.getRealItemCount() == 0) {
                    return;
                }
                // The pager reports the position inside the real banner list (null when unknown).
                Integer realPosition = mBannerInfiniteViewPager.getCurrentPosition();
                if (realPosition != null) {
                    mPresenter.onBannerChanged(realPosition);
                }
            }
        });
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mIsEnableSwipeRefresh = true;

        // Carries true when the app bar is fully expanded, meaning its offset is 0, and false
        // otherwise.
        PublishSubject<Boolean> scrollChangedBackToLastItemSubject = PublishSubject.create();
        mAppbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(scrollChangedBackToLastItemSubject, appBarLayout, verticalOffset));

        // throttleLast keeps the last value in each 300 ms window and distinctUntilChanged drops
        // repeats. For example, offsets -10, -40 and -80 within one window yield a single false,
        // and nothing more until the bar returns to 0. The result is observed on the main thread
        // because it touches the view.
        mSwipeRefreshEnableDisposable = scrollChangedBackToLastItemSubject.
                throttleLast(THROTTLE_TIME_MS, TimeUnit.MILLISECONDS).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backToLastItemEvent -> {
                    applySwipeRefreshEnabled(backToLastItemEvent);
                });
    }

    private void onAppBarOffsetChanged(PublishSubject<Boolean> backToLastItemEvent, AppBarLayout appBarLayout, int verticalOffset) {
        // Any negative offset means the app bar is at least partly collapsed, so refresh is
        // disallowed.
        mIsEnableSwipeRefresh = verticalOffset == 0;
        backToLastItemEvent.onNext(verticalOffset == 0);
    }

    private void applySwipeRefreshEnabled(Boolean isBackToLastItemEvent) throws Exception {
        // No change is made while a refresh is running. onRefreshComplete applies the latest
        // wanted state afterwards.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setEnabled(isBackToLastItemEvent);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.auc_live_hall_title);
    }

    @Override
    public void addCategoryTabs(ECLiveCategories tabs) {
        // Tabs are added once per pager adapter; later category emissions keep the tabs already added.
        if (tabs != null && !ArrayUtils.isEmpty(tabs.getCategories()) && mLiveHallViewPagerAdapter != null
                && mLiveHallViewPagerAdapter.getItemCount() == 1) {
            // Runs only when the adapter holds just the latest tab, so a second emission of
            // categories adds no duplicate tabs.
            for (ECLiveCategory category : tabs.getCategories()) {
                // Entries that are null or have id 0 are skipped, since id 0 is what the latest
                // tab passes to its page.
                if (category == null || category.getId() == 0) {
                    continue;
                }
                final int categoryId = category.getId();
                // A missing name gives an empty tab title rather than null.
                final String categoryName = category.getName() != null ? category.getName() : "";
                // Registers a factory for the page, capturing the category id and name.
                mLiveHallViewPagerAdapter.addTab(categoryName,
                        () -> AucPopularLivesFragment.Companion.newInstance(categoryId, categoryName));
            }
        }
    }

    @Override
    public void initRecyclerView(ECLiveCategories tabs) {
        // The adapter is bound to the child fragment manager and the view lifecycle, so its pages
        // follow this view and not the whole fragment.
        mLiveHallViewPagerAdapter = new ECSuperFragmentStateAdapter(getChildFragmentManager(),
                getViewLifecycleOwner().getLifecycle());
        final String latestTabName = getString(R.string.auc_live_hall_tab_latest);
        mLiveHallViewPagerAdapter.addTab(latestTabName,
                () -> AucPopularLivesFragment.Companion.newInstance(0, latestTabName));
        // Categories are added before setAdapter, while the count is still exactly 1, which
        // addCategoryTabs requires.
        addCategoryTabs(tabs);
        mFragmentViewPager.setAdapter(mLiveHallViewPagerAdapter);
        // A local copy lets the mediator's lambda keep reading this adapter after the field is set
        // to null in onDestroyView.
        final ECSuperFragmentStateAdapter pagerAdapter = mLiveHallViewPagerAdapter;
        // The mediator names each tab from the adapter's page title at the same position.
        new TabLayoutMediator(mTabsTl, mFragmentViewPager,
                (tab, position) -> tab.setText(pagerAdapter.getPageTitle(position))).attach();
        // The pager opens on the latest-lives tab, at index 0, which was added first.
        mFragmentViewPager.setCurrentItem(INDEX_OF_TAB_LATEST_LIVES);
    }

    @Override
    public void updateBanner(List<LiveHallBanner> dataList) {
        // The adapter is always updated, with null turned into an empty list, even when the view
        // is already gone.
        mLiveHallBannerAdapter.setBannerItems(dataList != null ? dataList : Collections.<LiveHallBanner>emptyList());

        // The pager reference is null after onDestroyView.
        if (mBannerInfiniteViewPager == null) {
            return;
        }

        // A null or empty list hides the carousel entirely.
        if (ArrayUtils.isEmpty(dataList)) {
            mBannerInfiniteViewPager.setVisibility(View.GONE);
        } else {
            // Reports the pager's current real position, or 0 when it is unknown, so the presenter
            // hears about the banner shown first.
            Integer currentPosition = mBannerInfiniteViewPager.getCurrentPosition();
            mPresenter.onBannerChanged(currentPosition != null ? currentPosition : 0);

            // Expands the app bar without animation so the newly shown banner is visible.
            mAppbarLayout.setExpanded(true, false);
            mBannerInfiniteViewPager.setVisibility(View.VISIBLE);
            // Setting the adapter again rebinds the pages and starts on the first real banner.
            mBannerInfiniteViewPager.setAdapter(mBannerInfiniteAdapter);
            // The pager runs (and on detach stops) its own carousel timer; a new call replaces the
            // running one.
            mBannerInfiniteViewPager.setCarouselAnimation();
        }
    }

    @Override
    public void showError(Throwable ex) {
        // Errors are handed to the shared handler with this class's simple name as the tag.
        ErrorHandleUtils.errorHandling(ex, getActivity(), LiveHallFragment.class.getSimpleName());
    }

    @Override
    public void onRefresh() {
        // Only the visible page is refreshed, and only when it implements SingleRefreshable.
        // Otherwise nothing is forwarded to the presenter.
        if (mLiveHallViewPagerAdapter != null) {
            Fragment fragment = mLiveHallViewPagerAdapter.findFragment(mFragmentViewPager.getCurrentItem());
            if (fragment instanceof SingleRefreshable) {
                mPresenter.onRefresh((SingleRefreshable) fragment);
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        // Stops the spinner, then restores the enabled state from the latest offset, which
        // applySwipeRefreshEnabled may have skipped during the refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mSwipeRefreshLayout.isEnabled() != mIsEnableSwipeRefresh) {
            mSwipeRefreshLayout.setEnabled(mIsEnableSwipeRefresh);
        }
    }

    @Override
    public void showFragment(Fragment targetFragment) {
        executeDeepLinkChildFragment(targetFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The carousel animates only between onStart and onStop.
        if (mBannerInfiniteViewPager != null) {
            mBannerInfiniteViewPager.setEnableCarouselAnimation(true);
        }
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        // Stopping runs in reverse order: presenting ends before the carousel animation is
        // disabled.
        mPresenter.stopPresenting();
        if (mBannerInfiniteViewPager != null) {
            mBannerInfiniteViewPager.setEnableCarouselAnimation(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and the pager adapter dropped before the view fields are
        // cleared.
        mPresenter.detachView();
        mLiveHallViewPagerAdapter = null;

        if (mSwipeRefreshEnableDisposable != null) {
            // Ends the throttled subscription, whose subscriber touches the swipe layout being
            // released.
            mSwipeRefreshEnableDisposable.dispose();
        }

        mSwipeRefreshLayout = null;
        mAppbarLayout = null;
        mFragmentViewPager = null;
        mBannerInfiniteViewPager = null;
        mTabsTl = null;

        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        // Tab text is cast to String for logging, and a tab without text logs an empty name.
        String tabName = tab.getText() != null ? (String) tab.getText() : "";
        mPresenter.logTabSelected(tabName);
    }

    /**
     * Unselect and reselect events need no handling.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
