/*
 * Fetches CMS banners and live categories through ApiClient suspend calls wrapped as Rx Singles,
 * and caches each result when its Single succeeds; until then the getters return null. The banner
 * pipeline flattens the response, keeps only banners whose time is still ahead of the current
 * time, shuffles them and sorts them by order with CmsBannerComparator. Nothing is cached if a
 * Single fails or is never subscribed.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class is the data storage for LiveHall.
 */
public class LiveHallStore {

    private List<LiveHallBanner> mLiveHallBanners;
    private ECLiveCategories liveCategories;

    public Single<List<LiveHallBanner>> getCmsBannerFromApi() {
        return RxSingleKt.<List<LiveHallBanner>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getCmsLiveHallBanners(continuation))
                .toObservable()
                .flatMapIterable(it -> it)
                .filter(new Predicate<LiveHallBanner>() {
                    @Override
                    public boolean test(LiveHallBanner banner) throws Exception {
                        // Banners without a time are dropped, and so is a banner whose time equals
                        // the current time.
                        return  banner.getTime() != null && TimesUtils.getCurrentTime() < banner.getTime();
                    }
                })
                .toList()
                .map(new Function<List<LiveHallBanner>, List<LiveHallBanner>>() {
                    @Override
                    public List<LiveHallBanner> apply(@NonNull final List<LiveHallBanner> liveHallBanners) throws Exception {
                        // Sorting happens in place on the list produced by toList. The shuffle
                        // before the stable sort puts banners of equal order in random order.
                        Collections.shuffle(liveHallBanners);
                        Collections.sort(liveHallBanners, new CmsBannerComparator());
                        return liveHallBanners;
                    }
                })
                .doOnSuccess(liveHallBanners -> setLiveHallBanners(liveHallBanners));
    }

    private void setLiveHallBanners(final List<LiveHallBanner> liveHallBanners) throws Exception {
        mLiveHallBanners = liveHallBanners;
    }

    private void setLiveCategories(ECLiveCategories categories) throws Exception {
        liveCategories = categories;
    }

    public List<LiveHallBanner> getLiveHallBanners() {
        return mLiveHallBanners;
    }

    public ECLiveCategories getLiveHallCategories() {
        return liveCategories;
    }

    public Single<ECLiveCategories> getLiveHallCategoriesFromApi() {
        // The categories are cached only on success, through the doOnSuccess callback.
        return RxSingleKt.<ECLiveCategories>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getLiveCategories(continuation))
                .doOnSuccess(categories -> setLiveCategories(categories));
    }

    private static class CmsBannerComparator
            implements Comparator<LiveHallBanner> {
        private static final double RANDOM = 0.5;
        private static final int DECOMPOSITION = -1;
        /**
         * CARRY and DECOMPOSITION are the values compare returns for a larger and a smaller
         * priority.
         */
        private static final int CARRY = 1;
        private static final int LOWEST_ORDER_POSITION = 0;
        /**
         * A null or 0 order is ranked as 100, so such banners sort after orders 1 to 99, tie with
         * order 100, and come before any larger order.
         */
        private static final int LOWEST_ORDER_PRIORITY = 100;

        @Override
        public int compare(final LiveHallBanner liveHallBanner, final LiveHallBanner liveHallBanner1) {
            /*
             * For the CMS priority(order) rules, we let the priority(order) as 0 to set priority(order)
             * to be the lowest priority.
             * If priorities(orders) are the same outputs the result arbitrarily.
             */
            final int order = conversionPriority(liveHallBanner.getOrder() == null
                    ? LOWEST_ORDER_POSITION : liveHallBanner.getOrder());
            final int order1 = conversionPriority(liveHallBanner1.getOrder() == null
                    ? LOWEST_ORDER_POSITION : liveHallBanner1.getOrder());
            if (order == order1) {
                return 0;
            }
            // Sorts by ascending priority: orders 3, null, 1 and 100 give priorities 3, 100, 1 and
            // 100, so the result is 1, then 3, then the null and 100 banners in shuffled order.
            return order > order1 ? CARRY : DECOMPOSITION;
        }

        private int conversionPriority(final int order) {
            return order == LOWEST_ORDER_POSITION ? LOWEST_ORDER_PRIORITY : order;
        }
    }
}
