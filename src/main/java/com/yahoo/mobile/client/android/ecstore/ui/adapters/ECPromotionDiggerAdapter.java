/*
 * Loads promotion feed cards for a category (id "0" when none is given) and a filter, paging by a
 * next-token that the server returns. On the first load after construction or refresh, when the
 * token is null, cacheInBackground runs a sub-category request and a feed request on a cached
 * thread pool and waits on a latch counting 2; later loads fetch only the feed, on the calling
 * thread. Both jobs write into mCachedFeeds and mCachedCategories, which appendCachedData reads
 * and then sets to null. The first append fixes mTotalItems: -1 when either request failed, which
 * shows no cards and ends paging. Header cards (categories, filters, tutorial, tag toggle) are
 * added only on that first append, ahead of the feed items.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.yahoo.mobile.client.android.ecstore.listener.IFilter;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener;
import com.yahoo.mobile.client.android.ecstore.models.Category;
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds;
import com.yahoo.mobile.client.android.ecstore.models.ReminderType;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerTutorialViewHolder;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A double layer (endless data - product collection - product) which adapts promotion digger feeds data to the view.
 */
public class ECPromotionDiggerAdapter extends EndlessAdapter {

    private final String mCategoryId;
    private final PromotionDiggerDataAdapter mDataAdapter = (PromotionDiggerDataAdapter) getDataAdapter();

    private DiggerFeeds mCachedFeeds;
    private List<IProductListCategory> mCachedCategories;
    /**
     * Null means the next load is a first load, which selects the parallel fetch; a null value
     * after a page also makes hasMoreData stop.
     */
    private String mNextToken;
    private WeakReference<OnDataReadyListener> mOnDataReadyListenerRef;
    /**
     * Null until the first append after a refresh; -1 marks a failed first load.
     */
    private Integer mTotalItems;

    public ECPromotionDiggerAdapter(String categoryId, String filterId, boolean onlyShopActivity) {
        super(new PromotionDiggerDataAdapter(filterId));
        mDataAdapter.mOnlyShopActivity = onlyShopActivity;
        mCategoryId = (TextUtils.isEmpty(categoryId)) ? "0" : categoryId;
    }

    /**
     * Every throwable is caught, so the latch is always counted down; on failure mCachedFeeds
     * keeps its prior value, which is null after each append.
     */
    private Runnable createGetFeedsJob(final CountDownLatch countDownLatch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    mCachedFeeds = new ECStoreClientAdapter().getPromotionDiggerFeeds(mNextToken, mCategoryId,
                            mDataAdapter.getFilterId(), mDataAdapter.mOnlyShopActivity);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // The continuation load passes no latch and runs this job directly.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        };
    }

    /**
     * Writes mCachedCategories only when the response is non-null, so an empty response list still
     * counts as success in appendCachedData.
     */
    private Runnable createGetSubCategoriesJob(final CountDownLatch countDownLatch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    List<Category> subCategories
                            = new ECStoreClientAdapter().getSubCategories(mCategoryId, true);
                    if (subCategories != null) {
                        mCachedCategories = new ArrayList<>();
                        // Only categories of level 2 or lower are kept.
                        for (Category category : subCategories) {
                            // Categories with no level or a non-numeric level are skipped
                            // silently; for example level "2" is kept and "3" is dropped.
                            if (category.level != null) {
                                try {
                                    if (Integer.parseInt(category.level) <= 2) {
                                        // Each kept entry is a method reference, so the list
                                        // element returns that category's product-list name.
                                        mCachedCategories.add(category::getCategoryNameForProductList);
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        };
    }

    @Override
    protected void appendCachedData() {
        // A refresh discards all rows, headers included, because they are rebuilt below.
        if (isRefreshing()) {
            mDataAdapter.clear();
            notifyDataSetChanged();
        }

        // Taken after any clearing so the insert notice covers only rows added by this call.
        int startRange = getItemCount();
        if (mTotalItems == null) {
            if (mCachedCategories != null && mCachedFeeds != null) {
                mTotalItems = mCachedFeeds.totalItems;
            } else {
                // Failed to retrieve required data, don't show any cards.
                mTotalItems = -1;
            }
            if (mOnDataReadyListenerRef != null) {
                OnDataReadyListener dataReadyListener = mOnDataReadyListenerRef.get();
                if (dataReadyListener != null) {
                    dataReadyListener.onDataReady(mTotalItems);
                }
            }

            // Header cards are added only for a successful first load, before any feed items.
            if (mTotalItems >= 0) {
                if (mCachedCategories != null && !mCachedCategories.isEmpty()) {
                    mDataAdapter.addCategories(mCachedCategories);
                }
                mDataAdapter.addFilters();

                // Show the digger tutorial card if the reminder hasn't been acknowledged yet.
                if ("all".equals(mDataAdapter.getFilterId())
                        && !PreferenceUtils.getReminderAcknowledged(ReminderType.DIGGER_TUTORIAL, false)) {
                    mDataAdapter.addTutorialCard();
                }

                // Only show the tag card for the promotion discount filter.
                if ("promotion_discount".equals(mDataAdapter.getFilterId())) {
                    mDataAdapter.addTagToggle();
                }
            }
        }

        // A page with no items shows a no-result card instead of feed cards.
        if (mTotalItems >= 0 && mCachedFeeds != null) {
            if (mCachedFeeds.items != null && !mCachedFeeds.items.isEmpty()) {
                List<Object> items = new ArrayList<>();
                items.addAll(mCachedFeeds.items);
                mDataAdapter.addAll(items);
            } else {
                mDataAdapter.addNoResultCard();
            }

            // A null next offset ends paging through hasMoreData.
            mNextToken = mCachedFeeds.nextOffset;
        }

        // Example: 3 header cards plus 20 feed items added to an empty list notifies an insert at
        // 0 of 23 rows.
        if (getItemCount() - startRange > 0) {
            notifyItemRangeInserted(startRange, getItemCount() - startRange);
        }

        // Cleared so the next append sees only data from the next fetch.
        mCachedCategories = null;
        mCachedFeeds = null;
    }

    @Override
    protected boolean cacheInBackground() throws Throwable {
        if (mNextToken == null) {
            // First time data loading: fetch sub categories and feeds in parallel.
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            final ExecutorService executorService = Executors.newCachedThreadPool();
            executorService.execute(createGetSubCategoriesJob(countDownLatch));
            executorService.execute(createGetFeedsJob(countDownLatch));
            try {
                // On interrupt the stack trace is printed and loading continues with whatever the
                // jobs have written so far.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Shutting down lets the pool's threads end once their jobs finish, since no further
            // tasks are submitted.
            executorService.shutdown();
        } else {
            // Continuous data loading. In this stage we only need to load product list.
            createGetFeedsJob(null).run();
        }
        // Always reports success; failed requests show up as null fields that appendCachedData
        // turns into mTotalItems of -1 or skipped items.
        return true;
    }

    @Override
    protected boolean hasMoreData() {
        // Paging continues until the first append has run and then as long as the server returns a
        // next token.
        return mTotalItems == null || mNextToken != null;
    }

    /**
     * Refreshes every row recorded in the data adapter's coupon-to-position map.
     */
    public void notifyAllCouponCardsChanged() {
        for (Map.Entry<String, Integer> entry : mDataAdapter.mCouponIdToCardIndexMap.entrySet()) {
            notifyItemChanged(entry.getValue());
        }
    }

    public void notifyCouponCardChanged(final String couponId) {
        final Integer cardIndex = mDataAdapter.mCouponIdToCardIndexMap.get(couponId);
        if (cardIndex != null) {
            notifyItemChanged(cardIndex);
        }
    }

    @Override
    protected void onPreRefreshData() {
        // Resetting both makes the next load take the first-load path and rebuild the header
        // cards.
        mTotalItems = null;
        mNextToken = null;
    }

    public void removeTutorialCard() {
        // Does nothing once the tutorial holder has been released by the weak reference.
        if (mDataAdapter.mTutorialViewHolderRef != null) {
            DiggerTutorialViewHolder tutorialViewHolder = mDataAdapter.mTutorialViewHolderRef.get();
            if (tutorialViewHolder != null) {
                mDataAdapter.remove(tutorialViewHolder.getAdapterPosition());
                notifyItemRemoved(tutorialViewHolder.getAdapterPosition());
            }
        }
    }

    public void setFilter(IFilter filter) {
        mDataAdapter.mCheckedFilter = filter;
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        mOnDataReadyListenerRef = new WeakReference<>(listener);
    }

    public void setOnFilterCheckedListener(OnFilterCheckedListener onFilterCheckedListener) {
        mDataAdapter.mOnFilterCheckedListenerRef = new WeakReference<>(onFilterCheckedListener);
    }

    public void setOnSubCategoriesClickListener(OnSubCategoriesClickListener onSubCategoriesClickListener) {
        mDataAdapter.mOnSubCategoriesClickListenerRef = new WeakReference<>(onSubCategoriesClickListener);
    }

    public void setOnTagToggleChangeListener(CompoundButton.OnCheckedChangeListener onTagToggleChangeListener) {
        mDataAdapter.mOnTagToggleChangeListenerRef = new WeakReference<>(onTagToggleChangeListener);
    }

    /**
     * The feed job reads this flag each time it runs, so the change applies from the next fetch.
     */
    public void setOnlyShopActivity(boolean onlyShopActivity) {
        mDataAdapter.mOnlyShopActivity = onlyShopActivity;
    }
}
