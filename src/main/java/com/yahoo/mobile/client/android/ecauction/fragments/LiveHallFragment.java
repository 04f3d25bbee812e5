package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager.InfinitePagerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveHallBannerAdapter;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveHallViewPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveHallBinding;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner;
import com.yahoo.mobile.client.android.ecauction.presenter.LiveHallPresenter;
import com.yahoo.mobile.client.android.libs.auction.ui.InfiniteViewPager;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LiveHallView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveHallFragment extends ECBaseFragment implements LiveHallView, SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    private static final int THROTTLE_TIME_MS = 300;
    private static final int INDEX_OF_TAB_LATEST_LIVES = 1;

    private boolean mIsEnableSwipeRefresh;

    private AucFragmentLiveHallBinding mBinding;

    SwipeRefreshLayout mSwipeRefreshLayout;
    AppBarLayout mAppbarLayout;
    ViewPager mFragmentViewPager;
    InfiniteViewPager mBannerInfiniteViewPager;
    TabLayout mTabsTl;

    private LiveHallPresenter mPresenter;
    private LiveHallViewPagerAdapter mLiveHallViewPagerAdapter;
    private LiveHallBannerAdapter mLiveHallBannerAdapter;
    private InfinitePagerAdapter mBannerInfiniteAdapter;
    private CompositeDisposable mBannerAnimationCompositeDisposable = new CompositeDisposable();
    private Disposable mSwipeRefreshEnableDisposable;

    public static LiveHallFragment newInstance(){
        return new LiveHallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnableSearchMenu(false);

        mPresenter = new LiveHallPresenter();
        mLiveHallBannerAdapter = new LiveHallBannerAdapter(mPresenter);
        mBannerInfiniteAdapter = new InfinitePagerAdapter(mLiveHallBannerAdapter);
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
        mFragmentViewPager = mBinding.viewPagerFragment;
        mBannerInfiniteViewPager = mBinding.viewPagerLiveHallBanner;
        mTabsTl = mBinding.tlTabs;

        mPresenter.attachView(this);

        mTabsTl.setupWithViewPager(mFragmentViewPager);
        mTabsTl.addOnTabSelectedListener(this);

        setupSwipeRefresh();
        setupBanner();
    }

    private void setupBanner() {
        mBannerInfiniteViewPager.setAdapter(mBannerInfiniteAdapter);
        mBannerInfiniteViewPager.enableSelectionIndicator(true);

        mBannerInfiniteViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mBannerInfiniteAdapter.getRealCount() == 0) {
                    return;
                }

                // The infinite adapter reports positions beyond the real banner count, so the
                // modulo maps them back; e.g. with 3 banners, position 7 becomes banner 1. The
                // zero check above keeps this from dividing by zero.
                int realPosition = position % mBannerInfiniteAdapter.getRealCount();
                mPresenter.onBannerChanged(realPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mIsEnableSwipeRefresh = true;

        PublishSubject<Boolean> scrollChangedBackToLastItemSubject = PublishSubject.create();
        mAppbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(scrollChangedBackToLastItemSubject, appBarLayout, verticalOffset));

        // Offset events arrive on every pixel of scroll; throttleLast keeps at most one per 300 ms
        // and distinctUntilChanged drops repeats, so the refresh layout is toggled only when the
        // app bar crosses fully expanded.
        mSwipeRefreshEnableDisposable = scrollChangedBackToLastItemSubject.
                throttleLast(THROTTLE_TIME_MS, TimeUnit.MILLISECONDS).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backToLastItemEvent -> {
                    applySwipeRefreshEnabled(backToLastItemEvent);
                });
    }

    private void onAppBarOffsetChanged(PublishSubject<Boolean> backToLastItemEvent, AppBarLayout appBarLayout, int verticalOffset) {
        // The flag is updated right away, unthrottled, so onRefreshComplete can restore the latest
        // state even if a throttled event was skipped during a refresh.
        mIsEnableSwipeRefresh = verticalOffset == 0;
        backToLastItemEvent.onNext(verticalOffset == 0);
    }

    private void applySwipeRefreshEnabled(Boolean isBackToLastItemEvent) throws Exception {
        // The enabled state is left alone while a refresh runs; onRefreshComplete applies the
        // pending value afterwards.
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
        if (tabs != null && !ArrayUtils.isEmpty(tabs.getCategories())) {
            mLiveHallViewPagerAdapter.addCategoryTabs(tabs.getCategories());
        }
    }

    @Override
    public void initRecyclerView(ECLiveCategories tabs) {
        mLiveHallViewPagerAdapter = new LiveHallViewPagerAdapter(
                getChildFragmentManager(), getContext());
        mFragmentViewPager.setAdapter(mLiveHallViewPagerAdapter);
        // The pager opens on the latest-lives tab, at index 1, rather than the first tab.
        mFragmentViewPager.setCurrentItem(INDEX_OF_TAB_LATEST_LIVES);
        addCategoryTabs(tabs);
    }

    @Override
    public void updateBanner(List<LiveHallBanner> dataList) {
        mLiveHallBannerAdapter.setBannerItems(dataList);
        // Any running carousel animation is stopped before a new one may be started, so two timers
        // never drive the pager at once.
        mBannerAnimationCompositeDisposable.clear();

        // The banner adapter gets the data even after the view is destroyed; only view work is
        // skipped.
        if (mBannerInfiniteViewPager == null) {
            return;
        }
        final int bannerNumber = ArrayUtils.getLengthSafe(dataList);

        if (ArrayUtils.isEmpty(dataList)) {
            mBannerInfiniteViewPager.setVisibility(View.GONE);
        } else {
            mPresenter.onBannerChanged(mBannerInfiniteViewPager.getCurrentItem());

            // The app bar is expanded without animation so the newly shown banner is visible at
            // once.
            mAppbarLayout.setExpanded(true, false);
            mBannerInfiniteViewPager.setVisibility(View.VISIBLE);
            mBannerInfiniteAdapter.notifyDataSetChanged();
            // The field is replaced by the new disposable, so the next clear() and onStop() cancel
            // this animation.
            mBannerAnimationCompositeDisposable = ViewUtils.setCmsCarouselAnimation(mBannerInfiniteViewPager, bannerNumber);
        }
    }

    @Override
    public void showError(Throwable ex) {
        ErrorHandleUtils.errorHandling(ex, getActivity(), LiveHallFragment.class.getSimpleName());
    }

    @Override
    public void onRefresh() {
        // The adapter exists only between initRecyclerView and onDestroyView, so a refresh before
        // data arrives does nothing.
        if (mLiveHallViewPagerAdapter != null) {
            mPresenter.onRefresh(mLiveHallViewPagerAdapter.refreshableFragments.get(mFragmentViewPager.getCurrentItem()));
        }
    }

    @Override
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-applies the app bar state that was held back while refreshing: swipe-to-refresh stays
        // enabled only if the app bar is fully expanded.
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
        mPresenter.startPresenting();
    }

    @Override
    public void onStop() {
        mPresenter.stopPresenting();
        // The carousel timer is stopped with the presenter so it does not keep running while the
        // fragment is hidden.
        mBannerAnimationCompositeDisposable.clear();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before view references are cleared, so later presenter
        // callbacks do not reach released views.
        mPresenter.detachView();
        mLiveHallViewPagerAdapter = null;

        if (mSwipeRefreshEnableDisposable != null) {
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
        // Tab text is a CharSequence; the cast assumes it is a String, and a tab without text is
        // logged as an empty name.
        String tabName = tab.getText() != null ? (String) tab.getText() : "";
        mPresenter.logTabSelected(tabName);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
