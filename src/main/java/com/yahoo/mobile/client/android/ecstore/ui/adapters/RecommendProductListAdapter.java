/*
 * Shows SearchSdkProduct entries as grid product items, with an MNCItemInflater creating and
 * binding every holder. onCreateViewHolder attaches one set of listeners to each holder.
 * onBindViewHolder then tags the holder's views with the current product and holder, so those
 * listeners can find what was clicked after recycling. Item, image, similar-button and more-button
 * clicks are forwarded to outside listeners held by weak references, and clicks are dropped while
 * a listener is unset or collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct;
import com.yahoo.mobile.client.android.ecstore.search.SearchSdkProductImagesClickListener;
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;
import com.yahoo.mobile.client.android.monocle.MNCAppProperty;
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater;
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder;
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder;
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode;
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton;

import java.lang.ref.WeakReference;

public class RecommendProductListAdapter extends ArrayDataAdapter<SearchSdkProduct> {

    /**
     * Passed to the inflater so items are built for this app property.
     */
    private static final MNCAppProperty PROPERTY = MNCAppProperty.Store;

    /**
     * One condition object, created once, is passed to every bind.
     */
    private final MNCSearchConditionData mConditionData = new MNCSearchConditionData();

    private final MNCItemInflater mItemInflater;

    private final SearchSdkProductImagesClickListener mOnProductImagesClickListener;

    /**
     * Fixed to Grid, so every holder is created in grid display mode.
     */
    private final MNCDisplayMode mDisplayMode = MNCDisplayMode.Grid;

    private WeakReference<MNCMoreButton.OnMoreButtonClickListener> mOnMoreButtonClickListenerRef;

    private WeakReference<OnClickViewHolderListener<MNCItemViewHolder>> mOnRecommendedProductClickListenerRef;

    private WeakReference<View.OnClickListener> mOnSimilarButtonClickListenerRef;

    /**
     * Field initializers run before the constructor body, so mRecommendedProductClicked is already
     * set here although it is declared later. Image taps therefore route to the same handler as
     * item taps. The themed wrapper applies only to inflated items.
     */
    public RecommendProductListAdapter(@NonNull Context context) {
        Context themedContext = new ContextThemeWrapper(context, R.style.Theme_ECStore_Monocle_Light);
        mItemInflater = new MNCItemInflater(themedContext, PROPERTY);
        mOnProductImagesClickListener = new SearchSdkProductImagesClickListener(context, mRecommendedProductClicked);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        super.onBindViewHolder(viewHolder, position);

        if (viewHolder instanceof MNCItemViewHolder) {

            MNCItemViewHolder holder = (MNCItemViewHolder) viewHolder;

            SearchSdkProduct product = getData(position);
            final MNCProduct mncProduct = product.getMncProduct();

            mItemInflater.bindProductItemViewHolder(
                    holder, mncProduct, mConditionData, null);

            // mRecommendedProductClicked reads the endless_clickedViewHolder tag back, so an item
            // must be bound before its click can be resolved.
            holder.itemView.setTag(R.id.endless_adapterData, product);
            holder.itemView.setTag(R.id.endless_clickedViewHolder, holder);

            // like button
            holder.likeButton.setTag(R.id.endless_clickedViewHolder, holder);

            // grid image
            if (holder instanceof MNCGridItemViewHolder) {
                ((MNCGridItemViewHolder) holder).imageRecyclerView.setTag(R.id.endless_clickedViewHolder, holder);
            }

            // similar button
            View similarButton = holder.similarButton;
            // The tags are set only when the holder has a similar button.
            if (similarButton != null) {
                similarButton.setTag(R.id.endless_adapterData, product);
                similarButton.setTag(R.id.endless_clickedViewHolder, holder);
            }

            // A new listener is attached on each bind, replacing the previous one. It forwards the
            // product captured from this bind rather than the moreButtonProduct argument, and it
            // looks up the outside listener at click time.
            holder.moreButton.setOnMoreButtonClickListener(new MNCMoreButton.OnMoreButtonClickListener() {
                @Override
                public void onMoreButtonClicked(@NonNull MNCProduct moreButtonProduct,
                                                @NonNull MNCMoreButtonAction action) {
                    if (mOnMoreButtonClickListenerRef != null) {
                        MNCMoreButton.OnMoreButtonClickListener listener
                                = mOnMoreButtonClickListenerRef.get();
                        if (listener != null) {
                            listener.onMoreButtonClicked(mncProduct, action);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MNCItemViewHolder viewHolder =
                mItemInflater.createProductItemViewHolder(parent, mDisplayMode, null);

        // item
        viewHolder.itemView.setOnClickListener(mRecommendedProductClicked);

        // similar button
        viewHolder.similarButton.setOnClickListener(mOnRecommendedProductSimilarButtonClickListener);

        // grid image
        if (viewHolder instanceof MNCGridItemViewHolder) {
            ((MNCGridItemViewHolder) viewHolder).imageRecyclerView.addOnItemTouchListener(mOnProductImagesClickListener);
        }

        return viewHolder;
    }

    /**
     * Reads the holder from the endless_clickedViewHolder tag set during bind. It passes the
     * clicked view's id, so the receiver can tell an item tap from an image tap.
     */
    private final View.OnClickListener mRecommendedProductClicked =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MNCItemViewHolder viewHolder  = (MNCItemViewHolder) v.getTag(R.id.endless_clickedViewHolder);
                    if (mOnRecommendedProductClickListenerRef != null) {
                        OnClickViewHolderListener<MNCItemViewHolder> listener =
                                mOnRecommendedProductClickListenerRef.get();
                        if (listener != null) {
                            listener.onViewHolderClicked(viewHolder, v.getId());
                        }
                    }
                }
            };

    /**
     * Passes the clicked view itself on, so the receiver can read the product and holder tags set
     * on it during bind.
     */
    private final View.OnClickListener mOnRecommendedProductSimilarButtonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSimilarButtonClickListenerRef != null) {
                        View.OnClickListener listener = mOnSimilarButtonClickListenerRef.get();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
            };

    /**
     * A listener held only here can be garbage-collected, so the caller must keep its own strong
     * reference. Passing null makes the reference empty and stops forwarding.
     */
    public void setOnMoreButtonClickListener(
            @Nullable MNCMoreButton.OnMoreButtonClickListener listener) {
        mOnMoreButtonClickListenerRef = new WeakReference<>(listener);
    }

    /**
     * Receives item and image taps with the bound MNCItemViewHolder and the clicked view's id.
     */
    public void setOnRecommendedProductClickListener(
            @Nullable OnClickViewHolderListener<MNCItemViewHolder> listener) {
        mOnRecommendedProductClickListenerRef = new WeakReference<>(listener);
    }

    /**
     * Receives similar-button clicks; it is weakly held like the other listeners.
     */
    public void setOnSimilarButtonClickListener(@NonNull View.OnClickListener listener) {
        mOnSimilarButtonClickListenerRef = new WeakReference<>(listener);
    }
}
