/*
 * Adds one button per named store category of an item to a container, placing them ahead of an
 * all-products button, and passes taps on to an optional outer listener. Every click goes first
 * through mHandleRelatedCategoryClickListener, which looks up the outer listener at click time. As
 * a result setOnRelatedCategoryClickListener can be called before or after binding, and clicks
 * that arrive while no listener is set are dropped. The category buttons are built at most once
 * per holder, guarded by mIsStoreCategoriesAdded, so later binds do not refresh them even for
 * another product. Before building, any views tagged "storeCategoryButton" are removed from their
 * parents.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategories;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.List;

public class ProductRelatedCategoriesViewHolder extends BaseViewHolder {

    public final LinearLayout relatedCategoryContainer;
    public final Button allProductsButton;
    /**
     * Becomes true after the first bind that finds store categories, even if no button could be
     * added; from then on bindViewHolder does nothing.
     */
    private boolean mIsStoreCategoriesAdded;
    private OnRelatedCategoryClickListener mOnRelatedCategoryClickListener;
    /**
     * A fixed wrapper that forwards to whatever outer listener is current and ignores clicks while
     * that listener is null.
     */
    private final OnRelatedCategoryClickListener mHandleRelatedCategoryClickListener = new
            OnRelatedCategoryClickListener() {

                @Override
                public void onRelatedAllCategoriesClicked(
                        ProductRelatedCategoriesViewHolder viewHolder) {
                    if (mOnRelatedCategoryClickListener != null) {
                        mOnRelatedCategoryClickListener.onRelatedAllCategoriesClicked(ProductRelatedCategoriesViewHolder.this);
                    }
                }

                @Override
                public void onRelatedCategoryClicked(String storeId, String categoryId) {
                    if (mOnRelatedCategoryClickListener != null) {
                        mOnRelatedCategoryClickListener.onRelatedCategoryClicked(storeId,
                                categoryId);
                    }
                }
            };

    public ProductRelatedCategoriesViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_product_related_categories, parent);
        relatedCategoryContainer = (LinearLayout) itemView.findViewById(R.id
                .productitem_related_category_container);
        allProductsButton = (Button) itemView.findViewById(R.id.productitem_bt_all_products);
        // The all-products tap goes through the wrapper and passes this holder along.
        allProductsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandleRelatedCategoryClickListener.onRelatedAllCategoriesClicked(ProductRelatedCategoriesViewHolder.this);
            }
        });
    }

    public void bindViewHolder(@Nullable final ItemPageProduct itemPageProduct) {
        if (itemPageProduct != null && itemPageProduct.productDetail != null) {
            ECStoreCategories ecStoreCategories = itemPageProduct.getStoreCategories();
            if (ecStoreCategories != null && ecStoreCategories.getStoreCategory() != null &&
                    !mIsStoreCategoriesAdded && relatedCategoryContainer != null) {
                // Removes buttons left by an earlier build; each one is detached from whatever
                // parent holds it.
                List<View> storeCategoryButtons = ViewUtils.findViewsByTag(
                        relatedCategoryContainer, "storeCategoryButton");
                if (storeCategoryButtons != null && !storeCategoryButtons.isEmpty()) {
                    for (View button : storeCategoryButtons) {
                        if (button != null && button.getParent() != null) {
                            ((ViewGroup) button.getParent()).removeView(button);
                        }
                    }
                }

                // This is -1 when the all-products button is not a direct child; then nothing is
                // added, but the guard flag is still set below.
                final int allProductsButtonIndex = relatedCategoryContainer.indexOfChild
                        (allProductsButton);
                // Views are inflated with the application context rather than the item view's
                // context.
                Context context = ECStoreApplication.getContext();
                final LayoutInflater inflater = LayoutInflater.from(context);
                if (allProductsButtonIndex > -1 && context != null) {
                    final List<ECStoreCategory> categories = itemPageProduct.getStoreCategories()
                            .getStoreCategory();
                    ECStoreCategory category;
                    // Each view is inserted at the same fixed index, so later categories go in
                    // front of earlier ones. For example, with index 0 and categories A, B, C, the
                    // order becomes [A, All], then [B, A, All], then [C, B, A, All].
                    for (int i = 0, size = categories.size(); i < size; i++) {
                        category = categories.get(i);
                        // Null categories and categories without a name are skipped.
                        if (category != null && !TextUtils.isEmpty(category.getName())) {

                            // Kept as final for the click listener; the store id, by contrast, is
                            // read from productDetail only when the button is clicked.
                            final String storeCategoryId = category.getStoreCategoryId();
                            View categoryView = inflater.inflate(R.layout.sto_item_productitem_category,
                                    relatedCategoryContainer, false);
                            Button relatedCategoryButton = (Button) categoryView.findViewById(R.id.related_category);
                            if (relatedCategoryButton != null) {
                                // The tag is what the removal step above searches for.
                                relatedCategoryButton.setTag("storeCategoryButton");
                                // The category name is treated as HTML.
                                relatedCategoryButton.setText(StringUtils.fromHtml(category.getName()));
                                relatedCategoryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mHandleRelatedCategoryClickListener
                                                .onRelatedCategoryClicked(itemPageProduct.productDetail.getStoreIdOrNull(), storeCategoryId);
                                    }
                                });
                                relatedCategoryContainer.addView(categoryView, allProductsButtonIndex);
                            } // if (relatedCategoryButton != null)
                        } // if (category != null && !TextUtils.isEmpty(category.name))
                    } // for each category
                } // if (allProductsButtonIndex > -1 && context != null)
                // Set even when the index was -1 or the context was null, so those cases are never
                // retried.
                mIsStoreCategoriesAdded = true;
            } // if (ecStoreCategories != null && ecStoreCategories.storeCategory != null && !mIsStoreCategoriesAdded)
        } // if (itemPageProduct != null && itemPageProduct.productDetail != null)
    }

    /**
     * The listener can be replaced or cleared at any time, because the wrapper reads this field on
     * each click.
     */
    public void setOnRelatedCategoryClickListener(OnRelatedCategoryClickListener onRelatedCategoryClickListener) {
        mOnRelatedCategoryClickListener = onRelatedCategoryClickListener;
    }

    /**
     * The clicks this older holder reports.
     */
    public interface OnRelatedCategoryClickListener {
        /**
         * Receives this holder when the all-products button is tapped.
         */
        void onRelatedAllCategoriesClicked(ProductRelatedCategoriesViewHolder viewHolder);

        /**
         * storeId comes from getStoreIdOrNull, so it may be null.
         */
        void onRelatedCategoryClicked(String storeId, String storeCategoryId);
    }
}
