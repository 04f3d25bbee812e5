/*
 * Drives a landing page list of mixed modules by handing each RecyclerView callback to a delegate
 * chosen by view type. The ListAdapter diffs each submitted UIModule list, and each module's view
 * type id picks a delegate from a sparse map that the constructor fills once. That delegate
 * creates, binds, attaches and detaches the row's holder. Four delegates are also kept in fields
 * so outside calls can reach them directly: pending-delete state for prism stream rows, broadcast
 * unread counts, and view teardown. Helper checks tell callers which module type sits at given
 * positions, and the presenter passed in is told whenever a new list is committed.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsAnyDoorDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsBannerDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsCouponDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsFlashSalesDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCoaPreventionDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageEditorPickedBiddingProductsDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFlashNewsDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFollowedSellersFeedDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageMostViewedCategoriesDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismStreamTitleDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageRecommendedCategoriesDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageTrendingHotKeywordsDelegate;
import com.yahoo.mobile.client.android.ecauction.models.UIModule;
import com.yahoo.mobile.client.android.ecauction.presenter.LandingPageFragmentPresenter;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration;
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LandingPageAdapter
    extends ListAdapter<UIModule<?>, AucLandingPageAdapter.LandingPageViewHolder>
    implements ConfigurableAdapter {
    /**
     * View type ids, compared with UIModule.getViewTypeId() and used as keys of the delegate map.
     * Every constant below is registered in the constructor, and all values are distinct; a
     * repeated value would make the later put replace the earlier delegate.
     */
    public static final int RECOMMENDED_CATEGORIES = 10;

    public static final int CMS_BANNER = 100;
    public static final int CMS_ANY_DOOR = 101;
    public static final int CMS_FLASH_SALE = 102;

    public static final int PRISM_POPULAR_ITEMS = 200;

    public static final int HOT_LIVE_ROOM = 400;

    public static final int NEW_ARRIVALS_FROM_FAVORITE_SELLERS = 600;

    public static final int PRISM_STREAM_ITEMS_TITLE = 800;
    public static final int PRISM_STREAM_ITEMS = 801;

    public static final int BUYEE = 501;
    public static final int FLASH_NEWS = 502;

    public static final int MOST_VIEW_CATEGORIES = 900;

    public static final int TRENDING_HOT_KEYWORD = 550;

    public static final int EDITOR_PICKED_BIDDING_PRODUCTS = 750;

    public static final int COA_PREVENTION = 999;

    public static final int FOLLOWED_SELLERS_FEEDS = 650;

    public static final int CMS_COUPON = 111;

    // The delegates are the current landing page delegates, shared with AucLandingPageAdapter.
    private final SparseArrayCompat<AucLandingPageAdapter.LandingPageAdapterDelegate> mAdapterDelegates =
        new SparseArrayCompat<>();

    /**
     * One instance serves for the adapter's lifetime: it is handed to the prism stream delegate in
     * the constructor and returned by getConfiguration, so both refer to the same object.
     */
    private final AdapterConfiguration mAdapterConfiguration = new AdapterConfiguration();

    @NonNull
    @Override
    public AdapterConfiguration getConfiguration() {
        return mAdapterConfiguration;
    }

    private final ListChangedListener mListChangedListener;
    /**
     * These four delegates are also in the map, but are kept here because methods below call
     * members that only their own types have.
     */
    private final LandingPagePrismStreamDelegate mLandingPagePrismStreamItemDelegate;
    private final LandingPageEditorPickedBiddingProductsDelegate mLandingPageEditorPickedBiddingProductsDelegate;
    private final LandingPageTrendingHotKeywordsDelegate mLandingPageTrendingHotKeywordsDelegate;
    private final LandingPageFollowedSellersFeedDelegate mLandingPageFollowedSellersFeedDelegate;

    /**
     * The presenter is stored as the ListChangedListener, so it must implement that interface. The
     * lifecycle LiveData reaches only the followed-sellers delegate, and the prism stream delegate
     * is the only one built with the configuration and an inflater created from the application
     * context.
     */
    @SuppressWarnings("unchecked")
    public LandingPageAdapter(LiveData<LifecycleOwner> lifecycleOwner,
                              LandingPageFragmentPresenter listChangedListener,
                              @NonNull DiffUtil.ItemCallback<UIModule<?>> diffCallback) {
        super(diffCallback);
        mListChangedListener = listChangedListener;
        mLandingPagePrismStreamItemDelegate =
            new LandingPagePrismStreamDelegate(getConfiguration(),
                new AucItemInflaterFactory().create(ECAuctionApplication.getAppContext()));
        mLandingPageEditorPickedBiddingProductsDelegate =
            new LandingPageEditorPickedBiddingProductsDelegate(listChangedListener);
        mLandingPageTrendingHotKeywordsDelegate =
            new LandingPageTrendingHotKeywordsDelegate(listChangedListener);
        mLandingPageFollowedSellersFeedDelegate =
            new LandingPageFollowedSellersFeedDelegate(lifecycleOwner, listChangedListener);

        mAdapterDelegates.put(CMS_BANNER,
            new LandingPageCmsBannerDelegate(listChangedListener));
        mAdapterDelegates.put(CMS_ANY_DOOR,
            new LandingPageCmsAnyDoorDelegate(listChangedListener));
        mAdapterDelegates.put(PRISM_POPULAR_ITEMS,
            new LandingPagePrismPopularItemsDelegate(listChangedListener));
        mAdapterDelegates.put(HOT_LIVE_ROOM,
            new LandingPageHotLiveRoomDelegate(listChangedListener));
        mAdapterDelegates.put(NEW_ARRIVALS_FROM_FAVORITE_SELLERS,
            new LandingPageNewArrivalsFromSellersDelegate(listChangedListener));
        mAdapterDelegates.put(PRISM_STREAM_ITEMS_TITLE,
            new LandingPagePrismStreamTitleDelegate());
        mAdapterDelegates.put(PRISM_STREAM_ITEMS,
            mLandingPagePrismStreamItemDelegate);
        mAdapterDelegates.put(MOST_VIEW_CATEGORIES,
            new LandingPageMostViewedCategoriesDelegate(listChangedListener));
        mAdapterDelegates.put(RECOMMENDED_CATEGORIES,
            new LandingPageRecommendedCategoriesDelegate(listChangedListener));
        mAdapterDelegates.put(EDITOR_PICKED_BIDDING_PRODUCTS,
            mLandingPageEditorPickedBiddingProductsDelegate);
        mAdapterDelegates.put(TRENDING_HOT_KEYWORD,
            mLandingPageTrendingHotKeywordsDelegate);
        mAdapterDelegates.put(BUYEE,
            new LandingPageBuyeeDelegate(listChangedListener));
        mAdapterDelegates.put(CMS_FLASH_SALE,
            new LandingPageCmsFlashSalesDelegate(listChangedListener));
        mAdapterDelegates.put(FLASH_NEWS,
            new LandingPageFlashNewsDelegate(listChangedListener));
        mAdapterDelegates.put(COA_PREVENTION,
            new LandingPageCoaPreventionDelegate());
        mAdapterDelegates.put(CMS_COUPON,
            new LandingPageCmsCouponDelegate(listChangedListener));
        mAdapterDelegates.put(FOLLOWED_SELLERS_FEEDS,
            mLandingPageFollowedSellersFeedDelegate);
    }

    @Override
    public int getItemViewType(int position) {
        // The module's own id is the view type, so it later selects the delegate in
        // onCreateViewHolder and the attach and detach calls.
        return getItem(position).getViewTypeId();
    }

    /**
     * True when either of the first two entries is a valid position holding a prism stream row.
     * For example, {5, -1} gives true if item 5 is PRISM_STREAM_ITEMS, since -1 is
     * RecyclerView.NO_POSITION and that entry is skipped. An empty array gives false.
     */
    public boolean isPrismStreamItemType(int[] position) {
        return position.length != 0
            && ((position[0] != RecyclerView.NO_POSITION
            && getItemViewType(position[0]) == PRISM_STREAM_ITEMS) || (
            position[1] != RecyclerView.NO_POSITION
                && getItemViewType(position[1]) == PRISM_STREAM_ITEMS));
    }

    /**
     * Stricter than isPrismStreamItemType: both entries must be valid and both must be prism
     * stream rows, e.g. {8, 9} with items 8 and 9 both PRISM_STREAM_ITEMS.
     */
    public boolean isFirstRowOfPrismStream(int[] position) {
        return position[0] != RecyclerView.NO_POSITION
            && position[1] != RecyclerView.NO_POSITION
            && getItemViewType(position[0]) == PRISM_STREAM_ITEMS
            && getItemViewType(position[1]) == PRISM_STREAM_ITEMS;
    }

    public boolean isEditorPickedBiddingProductsType(@IntRange(from = 0) int position) {
        // The bound check runs first so that getItem is never asked for a position past the end of
        // the current list. Negative input is excluded by the IntRange precondition, not by this
        // code.
        return position < getItemCount()
            && getItemViewType(position) == EDITOR_PICKED_BIDDING_PRODUCTS;
    }

    public boolean isTrendingHotKeywordType(int[] position) {
        // Requires both entries to name the same valid position, e.g. {3, 3} with item 3 a
        // trending keyword module; {3, 4} gives false even if item 3 matches.
        return position[0] == position[1]
            && position[0] != RecyclerView.NO_POSITION
            && getItemViewType(position[0]) == TRENDING_HOT_KEYWORD;
    }

    /**
     * Same single-position rule as isTrendingHotKeywordType, checked against the flash sale type.
     */
    public boolean isFlashSalesType(int[] position) {
        return position[0] == position[1]
            && position[0] != RecyclerView.NO_POSITION
            && getItemViewType(position[0]) == CMS_FLASH_SALE;
    }

    /**
     * Same single-position rule, checked against the new-arrivals-from-favorite-sellers type.
     */
    public boolean isFavoriteSellerType(int[] position) {
        return position[0] == position[1]
            && position[0] != RecyclerView.NO_POSITION
            && getItemViewType(position[0]) == NEW_ARRIVALS_FROM_FAVORITE_SELLERS;
    }

    /**
     * Moves the pending-delete mark on prism stream rows and asks the endless adapter to redraw
     * only the affected rows. For example, moving from 4 to 7 notifies 4 and then 7, so both
     * rebind against the new value; moving from 4 to NO_POSITION notifies only 4. Setting the
     * value it already holds returns early without any notify.
     */
    public void setDeletePendingPrismStreamItemAdapterPosition(int adapterPosition, RecyclerViewEndlessAdapter<AucLandingPageAdapter.LandingPageViewHolder, LandingPageAdapter> endlessAdapter) {
        final int prePendingToDeleteAdapterPosition = mLandingPagePrismStreamItemDelegate.getPendingToDeleteItemAdapterPosition();
        if (prePendingToDeleteAdapterPosition == adapterPosition) {
            return;
        }

        mLandingPagePrismStreamItemDelegate.setPendingToDeleteItemAdapterPosition(
            adapterPosition);

        if (prePendingToDeleteAdapterPosition != RecyclerView.NO_POSITION) {
            endlessAdapter.notifyItemChanged(prePendingToDeleteAdapterPosition);
        }

        if (adapterPosition != RecyclerView.NO_POSITION) {
            endlessAdapter.notifyItemChanged(adapterPosition);
        }
    }

    /**
     * Forwarded to the followed-sellers delegate only; no other delegate sees unread counts.
     */
    public void onTotalUnreadBroadcastChannelCountUpdated(int count) {
        mLandingPageFollowedSellersFeedDelegate.onUnreadCountUpdated(count);
    }

    /**
     * The payload index is passed through unchanged to the followed-sellers delegate.
     */
    public void onBroadcastChannelLoaded(int payloadIndex) {
        mLandingPageFollowedSellersFeedDelegate.onNotifyBroadcastChannelLoaded(payloadIndex);
    }

    /**
     * notify data set was changed and data source is reloading
     */
    public void onDataRefreshing() {
        // Every registered delegate is notified. SparseArrayCompat keeps its keys sorted, so the
        // calls run in ascending view type order, from RECOMMENDED_CATEGORIES (10) to
        // COA_PREVENTION (999).
        for (int i = 0; i < mAdapterDelegates.size(); i++) {
            final int key = mAdapterDelegates.keyAt(i);
            mAdapterDelegates.get(key).onDataRefreshing();
        }
    }

    /**
     * Only the editor-picked delegate is told the view is gone (the trending keywords delegate
     * has no teardown any more). The others receive no teardown call from here.
     */
    public void onDestroyView() {
        mLandingPageEditorPickedBiddingProductsDelegate.onDestroyView();
    }

    @Override
    public void submitList(List<UIModule<?>> list) {
        // Cleared before the diff starts, since a stored position refers to the old list and could
        // point at a different item once rows shift in the new one.
        mLandingPagePrismStreamItemDelegate.setPendingToDeleteItemAdapterPosition(RecyclerView.NO_POSITION);
        super.submitList(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCurrentListChanged(@NonNull List<UIModule<?>> previousList, @NonNull List<UIModule<?>> currentList) {
        // ListAdapter calls this after a submitted list has been committed, so the presenter sees
        // the current list, not the one still being diffed.
        mListChangedListener.onChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull AucLandingPageAdapter.LandingPageViewHolder holder, int position) {
        // Binding is only as strict as the map lookup: a module whose id has no delegate is
        // skipped silently and its holder is left unbound.
        final UIModule<?> item = getItem(position);
        final AucLandingPageAdapter.LandingPageAdapterDelegate delegate =
            mAdapterDelegates.get(item.getViewTypeId());
        if (delegate == null) {
            return;
        }
        delegate.onBindViewHolder(item, holder);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public AucLandingPageAdapter.LandingPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final AucLandingPageAdapter.LandingPageAdapterDelegate delegate =
            mAdapterDelegates.get(viewType);
        // Unlike binding, an unknown type is a hard failure here, because a holder must be
        // returned and no delegate exists to build it.
        if (delegate == null) {
            throw new IllegalArgumentException("unknown view type");
        }
        return delegate.onCreateViewHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AucLandingPageAdapter.LandingPageViewHolder holder) {
        // The superclass call runs first; the delegate is then found from the holder's own view
        // type, the same key its creation used.
        super.onViewAttachedToWindow(holder);
        final AucLandingPageAdapter.LandingPageAdapterDelegate delegate =
            mAdapterDelegates.get(holder.getItemViewType());
        if (delegate == null) {
            return;
        }
        delegate.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AucLandingPageAdapter.LandingPageViewHolder holder) {
        // Mirrors onViewAttachedToWindow, and holders whose type has no delegate are ignored.
        super.onViewDetachedFromWindow(holder);

        final AucLandingPageAdapter.LandingPageAdapterDelegate delegate =
            mAdapterDelegates.get(holder.getItemViewType());
        if (delegate == null) {
            return;
        }
        delegate.onViewDetachedFromWindow(holder);
    }

    /**
     * Implemented by the presenter handed to the constructor and called once per committed list.
     */
    public interface ListChangedListener {
        void onChanged();
    }

    /**
     * Contract for one module type: build its holder, bind an item of type T, react to attach and
     * detach, and reset on a data refresh. onDataRefreshing is the one member that reaches all
     * registered delegates at once.
     */
    public interface LandingPageAdapterDelegate<T> {
        @NonNull
        LandingPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

        void onBindViewHolder(@NonNull T item, @NonNull RecyclerView.ViewHolder viewHolder);

        void onViewAttachedToWindow(@NonNull LandingPageViewHolder holder);

        void onViewDetachedFromWindow(@NonNull LandingPageViewHolder holder);

        void onDataRefreshing();
    }

    @SuppressWarnings("WeakerAccess")
    public static class LandingPageViewHolder extends RecyclerView.ViewHolder {
        public LandingPageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Full span is set only when the view already carries StaggeredGridLayoutManager layout params
     * at construction time; with any other params, or none, the row keeps its normal span.
     */
    public static class FullSpanLandingPageViewHolder extends LandingPageViewHolder {
        public FullSpanLandingPageViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams())
                    .setFullSpan(true);
            }
        }
    }

    /**
     * Source retention means the marker is discarded when the class is compiled.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LandingPageAdapterType {

    }
}
