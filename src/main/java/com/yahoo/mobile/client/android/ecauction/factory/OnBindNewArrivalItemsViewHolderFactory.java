/*
 * Chooses how a new-arrivals block is bound from how many items it holds: each count from one to
 * five maps to its own bind delegate, built with the given click listener. The factory holds no
 * state and is reached through its single INSTANCE, since the constructor is private.
 */
package com.yahoo.mobile.client.android.ecauction.factory;

import androidx.compose.runtime.internal.StabilityInferred;

import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.OnBindDoubleItemsViewHolderDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.OnBindQuadrupleItemsViewHolderDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.OnBindQuintupleItemsViewHolderDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.OnBindSingleItemViewHolderDelegate;
import com.yahoo.mobile.client.android.ecauction.delegate.OnBindTripleItemsViewHolderDelegate;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class OnBindNewArrivalItemsViewHolderFactory {
    public static final int $stable = 0;

    @NotNull
    public static final OnBindNewArrivalItemsViewHolderFactory INSTANCE = new OnBindNewArrivalItemsViewHolderFactory();

    private OnBindNewArrivalItemsViewHolderFactory() {}

    /**
     * A null list counts as zero items. Zero, or more than five items, returns null, so the caller
     * must handle a missing delegate: three hits give the triple-items delegate, six give null.
     * The listener is passed on unchanged and may be null.
     */
    @Nullable
    public final LandingPageNewArrivalsFromSellersDelegate.OnBindViewHolderDelegate create(
        @Nullable List<ECHit> content,
        @Nullable final NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener onNewArrivalItemClickListener
    ) {
        // The size is read again in each branch, but every branch reads the same list, so at most
        // one can match.
        if ((content == null ? 0 : content.size()) == 1) {
            return new OnBindSingleItemViewHolderDelegate(onNewArrivalItemClickListener);
        } else if ((content == null ? 0 : content.size()) == 2) {
            return new OnBindDoubleItemsViewHolderDelegate(onNewArrivalItemClickListener);
        } else if ((content == null ? 0 : content.size()) == 3) {
            return new OnBindTripleItemsViewHolderDelegate(onNewArrivalItemClickListener);
        } else if ((content == null ? 0 : content.size()) == 4) {
            return new OnBindQuadrupleItemsViewHolderDelegate(onNewArrivalItemClickListener);
        } else if ((content == null ? 0 : content.size()) == 5) {
            return new OnBindQuintupleItemsViewHolderDelegate(onNewArrivalItemClickListener);
        } else {
            return null;
        }
    }
}
