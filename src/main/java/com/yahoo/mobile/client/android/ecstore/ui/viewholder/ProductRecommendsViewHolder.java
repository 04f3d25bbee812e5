/*
 * Shows a titled row of recommended products inside a recycler list, and hides both the title and
 * the row when the list is null or empty. The constructor keeps its three click listeners only
 * through weak references, so the holder does not keep them alive. Each time a different list
 * instance is bound, bindViewHolder passes on whichever listeners are still reachable, hands over
 * the products and, unless dividers are hidden, logs a display event to two trackers. The same
 * recommended-products layout is reported to the base holder as both its clickable and its
 * long-clickable recycler view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct;
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedProductsLayout;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener;
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder;
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductRecommendsViewHolder extends BaseViewHolder {

    private final RecommendedProductsLayout mProductLayout;
    private final View mTitleView;
    /**
     * The list last bound, kept so that binding the same list instance again skips the setup and
     * the display logging.
     */
    private List<SearchSdkProduct> mRecommendedProducts;

    /**
     * Weak references: get() returns null once a listener has been collected, and that null is
     * passed on to the layout as it is.
     */
    private WeakReference<View.OnClickListener> mOnSimilarButtonClickListenerRef;
    private WeakReference<OnClickViewHolderListener<MNCItemViewHolder>>
            mOnRecommendedProductClickListenerRef;
    private WeakReference<MNCMoreButton.OnMoreButtonClickListener>
            mOnMoreButtonClickListenerRef;

    public ProductRecommendsViewHolder(ViewGroup parent,
                                       View.OnClickListener onSimilarButtonClickListener,
                                       OnClickViewHolderListener<MNCItemViewHolder>
                                               onRecommendedProductClickListener,
                                       MNCMoreButton.OnMoreButtonClickListener
                                               onMoreButtonClickListener) {
        super(R.layout.sto_item_product_recommends, parent);
        mTitleView = itemView.findViewById(R.id.recommended_product_label);
        mProductLayout = (RecommendedProductsLayout) itemView.findViewById(R.id
                .recommended_product_view);

        mOnSimilarButtonClickListenerRef = new WeakReference<>(onSimilarButtonClickListener);
        mOnRecommendedProductClickListenerRef = new WeakReference<>(
                onRecommendedProductClickListener);
        mOnMoreButtonClickListenerRef = new WeakReference<>(onMoreButtonClickListener);
    }

    public void bindViewHolder(@Nullable ItemPageProduct product,
                               @Nullable List<SearchSdkProduct> searchSdkProducts,
                               boolean hideDividers) {

        if (searchSdkProducts == null || searchSdkProducts.isEmpty()) {
            mTitleView.setVisibility(View.GONE);
            mProductLayout.setVisibility(View.GONE);
        }
        else {
            // The check compares identity, not contents: a new list object with the same products
            // still rebinds and logs again.
            if (mRecommendedProducts == null || mRecommendedProducts != searchSdkProducts) {
                mRecommendedProducts = searchSdkProducts;
                mTitleView.setVisibility(View.VISIBLE);
                mProductLayout.setVisibility(View.VISIBLE);
                // Listeners are handed over before the products are set.
                if (mOnSimilarButtonClickListenerRef != null &&
                        mOnRecommendedProductClickListenerRef != null) {
                    // Any of the three values can be null if its listener has been collected.
                    mProductLayout.setOnProductClickListener(mOnSimilarButtonClickListenerRef.get(),
                            mOnRecommendedProductClickListenerRef.get(),
                            mOnMoreButtonClickListenerRef.get());
                }
                mProductLayout.setRecommendedProducts(searchSdkProducts);
                // hideDividers also switches off the display logging: events are sent only when it
                // is false.
                if (!hideDividers) {
                    // The screen name below needs the product detail, so nothing is logged without
                    // it.
                    if (!searchSdkProducts.isEmpty() && product != null && product.productDetail != null) {
                        YI13NTracker.INSTANCE.logEvent("display_module", new
                                ECEventParams("item_recs", null, null, null,
                                null, 0, 0, null));
                        // The screen name depends on the product class, with voucher items getting
                        // their own screen name, and the ccode comes from the first recommended
                        // product only.
                        FlurryTracker.logFlurryEvent("item_recommend_display", new ECFlurryParams()
                                .setScreenName((product.productDetail.getProductClassType() == ECProduct
                                        .ProductClass.VOUCHER) ?
                                        YI13NTracker.INSTANCE.getSCREENNAME_VOUCHER_ITEM() :
                                        YI13NTracker.INSTANCE.getSCREENNAME_ITEM_MAIN())
                                .withCcode(searchSdkProducts.get(0).getAdCcode())
                        );
                    }
                }
            }
        }
    }

    /**
     * The base holder gets the recommended-products layout as its clickable recycler view.
     */
    @Override
    protected RecyclerView getClickableRecyclerView() {
        return mProductLayout;
    }

    @Override
    protected RecyclerView getLongClickableRecyclerView() {
        return mProductLayout;
    }
}
