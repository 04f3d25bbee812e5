/*
 * Adapts a RecyclerView that lists new-arrival hits, optionally followed by one trailing
 * recommended-seller row. Hit rows are created and bound by a
 * NewArrivalsFromFavoriteSellersDelegate, which also holds the seller logos and the like task. The
 * recommended row is only an empty placeholder view. Like events are matched to hits by listing id
 * and return the position to refresh. Data setters do not notify, so callers must refresh the view
 * themselves.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.presenter.AllNewArrivalsFromFavoriteSellersFragmentPresenter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AllNewArrivalsAdapter extends BaseRecyclerViewAdapter<AllNewArrivalsAdapter.AllNewArrivalsViewHolder> {

    /**
     * Limits view-type ints to the two constants below so lint can check getItemViewType and
     * onCreateViewHolder.
     */
    @IntDef(value = {
            NEW_ARRIVALS,
            RECOMMENDED_SELLER_MODULE
    })
    @interface NewArrivalsAdapterType {
    }

    public static class AllNewArrivalsViewHolder extends RecyclerView.ViewHolder {

        public AllNewArrivalsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty hooks that the adapter calls on attach and detach, so holder subclasses can
         * override them.
         */
        public void onViewAttachedToWindow() {

        }

        public void onViewDetachedFromWindow() {

        }
    }

    private static final int NEW_ARRIVALS = 0;
    private static final int RECOMMENDED_SELLER_MODULE = 1;

    /**
     * Null until appendNewArrivals or updateNewArrivals runs; every read checks for null or uses
     * getLengthSafe.
     */
    private ArrayList<ECHit> mNewArrivals;
    /**
     * When true, getItemCount adds exactly one row after the hits.
     */
    private boolean mShowRecommendedSellerModule = false;
    private final NewArrivalsFromFavoriteSellersDelegate mNewArrivalsFromFavoriteSellersDelegate;

    public AllNewArrivalsAdapter(@NonNull FragmentActivity activity,
                                 @NonNull AllNewArrivalsFromFavoriteSellersFragmentPresenter presenter) {
        mNewArrivalsFromFavoriteSellersDelegate = new NewArrivalsFromFavoriteSellersDelegate(activity, presenter);
    }

    private boolean isShowRecommendedSellerModule() {
        return mShowRecommendedSellerModule;
    }

    /**
     * Creates the list on first use and appends; a null argument adds nothing but still leaves a
     * non-null empty list.
     */
    public void appendNewArrivals(ArrayList<ECHit> newArrivals) {
        if (mNewArrivals == null) {
            mNewArrivals = new ArrayList<>();
        }
        if (newArrivals != null) {
            mNewArrivals.addAll(newArrivals);
        }
    }

    public void clearLikeTask() {
        mNewArrivalsFromFavoriteSellersDelegate.clearLikeTask();
    }

    @Override
    public int getItemCount() {
        // Example: 5 hits with the module shown give 6 rows; positions 0 to 4 are hits and 5 is
        // the module.
        return ArrayUtils.getLengthSafe(mNewArrivals) + getRecommendedModuleSize();
    }

    @NewArrivalsAdapterType
    @Override
    public int getItemViewType(int position) {

        // Any position past the hits is the module row; with no hits and the module shown,
        // position 0 is the module.
        if (position < ArrayUtils.getLengthSafe(mNewArrivals)) {
            return NEW_ARRIVALS;
        }

        return RECOMMENDED_SELLER_MODULE;
    }

    /**
     * Returns -1 when there is no list or no equal hit, since indexOf compares with equals.
     */
    public int getPositionByHit(ECHit hit) {
        if (mNewArrivals == null) {
            return -1;
        }

        return mNewArrivals.indexOf(hit);
    }

    @UiThread
    public int getRecommendedModuleSize() {
        return isShowRecommendedSellerModule() ? 1 : 0;
    }

    @UiThread
    public int onLikeUpdateEvent(LikeEventPayload payload){
        // Finds the first hit whose non-empty id equals the payload's listing id. It copies the
        // like count only when that count is 0 or more, but still returns the position. Example: a
        // match at index 2 with count -1 returns 2 and leaves the count unchanged. It returns -1
        // when nothing matches.
        int pos = -1;

        if(mNewArrivals!=null) {
            for (int i = 0; i < mNewArrivals.size(); i++) {
                ECHit hit = mNewArrivals.get(i);
                // Hits with a null or empty id are skipped, so they never match.
                if (!TextUtils.isEmpty(hit.getId())) {
                    if (hit.getId().equals(payload.getListingId())) {
                        if (payload.getLikeCount() >= 0) {
                            hit.setLikeCount(payload.getLikeCount());
                        }
                        pos = i;
                        break;
                    }

                }
            }

        }
        return pos;
    }

    public void setShowRecommendedSellerModule(boolean showRecommendedSellerModule) {
        // Does not notify; the row count changes only on the next refresh.
        mShowRecommendedSellerModule = showRecommendedSellerModule;
    }

    public void updateNewArrivals(@NonNull ArrayList<ECHit> newArrivals) {
        // Keeps the caller's list by reference, replacing any appended hits.
        mNewArrivals = newArrivals;
    }

    public void updateSellerLogos(@NonNull ConcurrentHashMap<String, String> newSellerLogos) {
        mNewArrivalsFromFavoriteSellersDelegate.setSellerLogos(newSellerLogos);
    }

    @Override
    public void onBindViewHolder(@NonNull AllNewArrivalsViewHolder holder, int position) {
        ECHit hit;
        //noinspection SwitchIntDef
        switch (getItemViewType(position)) {
            // The module row is a blank View, so it has nothing to bind.
            case RECOMMENDED_SELLER_MODULE:
                break;
            case NEW_ARRIVALS:
                // Safe here because NEW_ARRIVALS is returned only for positions below the list
                // size.
                hit = mNewArrivals.get(position);
                mNewArrivalsFromFavoriteSellersDelegate.onBindViewHolder(hit, holder);
                break;
            default:
                throw new IllegalStateException("unknown view type");
        }
    }


    @NonNull
    @Override
    public AllNewArrivalsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @NewArrivalsAdapterType int viewType) {
        switch (viewType) {
            case RECOMMENDED_SELLER_MODULE:
                return new AllNewArrivalsViewHolder(new View(parent.getContext()));
            case NEW_ARRIVALS:
                return mNewArrivalsFromFavoriteSellersDelegate.onCreateViewHolder(parent);
        }
        // Reached only for a view type other than the two constants.
        throw new IllegalArgumentException("unknown view type");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AllNewArrivalsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AllNewArrivalsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    /**
     * Contract for the object that creates and binds hit rows for this adapter.
     */
    public abstract static class AllNewArrivalsAdapterDelegate<T> {
        @NonNull
        public abstract AllNewArrivalsViewHolder onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(T item, @NonNull RecyclerView.ViewHolder holder);
    }
}
