/*
 * Header row above a product list showing a filter status line, a store shortcut, a backfill
 * reminder and a sub-category list. All of these are driven by one ProductListHeaderData through
 * `bindViewHolder`. The two listener setters return this for chaining. The base holder's save and
 * restore hooks keep the category list's layout manager state in a Bundle under one key.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory;
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.StoSubCategoriesLayout;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.List;

public class ProductListHeaderViewHolder extends BaseViewHolder {
    /**
     * Key for the category list's layout manager state inside the Bundle this holder saves and
     * restores.
     */
    private static final String KEY_CATEGORY_LIST_STATE = "category_list_state";

    /**
     * Found once in the constructor; each bind changes only text and visibility on these views.
     */
    private final StoSubCategoriesLayout mProductSubCategoriesLayout;
    private final View mStatusContainerView;
    private final View mStoreShortcutContainerView;
    private final View mStoreShortcutButton;
    private final View mBackFillReminderView;
    private final TextView mBackFillReminderText;
    private final TextView mStatusText;

    public ProductListHeaderViewHolder(final ViewGroup parent) {
        super(R.layout.sto_item_header_sub_category_cluster, parent);

        mProductSubCategoriesLayout = (StoSubCategoriesLayout) itemView.findViewById(R.id.product_category_list);
        mStatusContainerView = itemView.findViewById(R.id.state_container);
        mStatusText = (TextView) itemView.findViewById(R.id.filter_state);
        mStoreShortcutContainerView = itemView.findViewById(R.id.store_shortcut_container);
        mStoreShortcutButton = itemView.findViewById(R.id.btn_store_shortcut);
        mBackFillReminderView = itemView.findViewById(R.id.backfill_reminder);
        mBackFillReminderText = (TextView) itemView.findViewById(R.id.backfill_reminder_text);
    }

    public void bindViewHolder(final ProductListAdapter.ProductListHeaderData productListHeaderData) {
        // Update status text.
        if (!TextUtils.isEmpty(productListHeaderData.statusRowText)) {
            // Status text is replaced only when non-empty. Empty text hides the container in the
            // next step, so stale text is never shown.
            mStatusText.setText(productListHeaderData.statusRowText);
        }

        // Update status row and container visibility.
        if (TextUtils.isEmpty(productListHeaderData.statusRowText) || !productListHeaderData.isStatusVisible) {
            mStatusContainerView.setVisibility(View.GONE);
        } else {
            mStatusContainerView.setVisibility(View.VISIBLE);
        }

        // Driven by the flag alone; the button's click listener is attached separately through
        // `setStoreShortcutClickListener`.
        mStoreShortcutContainerView.setVisibility(productListHeaderData.isStoreShortcutVisible ? View.VISIBLE : View.GONE);

        mBackFillReminderView.setVisibility(productListHeaderData.isBackFillReminderVisible ? View.VISIBLE : View.GONE);

        // Empty reminder text leaves the earlier text, which is still shown if
        // `isBackFillReminderVisible` is true.
        if (!TextUtils.isEmpty(productListHeaderData.backFillReminderText)) {
            mBackFillReminderText.setText(productListHeaderData.backFillReminderText);
        }

        // Show / hide categories.
        final List<IProductListCategory> categoryList = productListHeaderData.categoryList;
        // The list shows only when it is non-null, non-empty and `isCategoryVisible` is true. An
        // empty list with the flag on is hidden, and `setCategories` is skipped whenever the list
        // is hidden.
        if (categoryList != null && !categoryList.isEmpty()
                && productListHeaderData.isCategoryVisible) {
            mProductSubCategoriesLayout.setCategories(productListHeaderData.categoryList);
            mProductSubCategoriesLayout.setVisibility(View.VISIBLE);
        } else {
            mProductSubCategoriesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected Bundle getSavedState() {
        final Bundle state = new Bundle();
        // Saves the category list's layout manager state; a null layout manager here throws
        // NullPointerException.
        state.putParcelable(KEY_CATEGORY_LIST_STATE,
                mProductSubCategoriesLayout.getBinding().categoryList.getLayoutManager().onSaveInstanceState());
        return state;
    }

    @Override
    protected void restoreState(@NonNull final Bundle savedInstanceState) {
        // Reads back the same key; a Bundle without it passes null to `onRestoreInstanceState`.
        mProductSubCategoriesLayout.getBinding().categoryList.getLayoutManager()
                .onRestoreInstanceState(savedInstanceState.getParcelable(KEY_CATEGORY_LIST_STATE));
    }

    /**
     * Sets the sub-categories layout's own OnSubCategoriesClickListener, not a View click listener
     * on the row, and returns this for chaining.
     */
    public ProductListHeaderViewHolder setOnClickListener(final OnSubCategoriesClickListener listener) {
        mProductSubCategoriesLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * Only the shortcut button gets this listener, not its container, and the method returns this
     * for chaining.
     */
    public ProductListHeaderViewHolder setStoreShortcutClickListener(final View.OnClickListener listener) {
        mStoreShortcutButton.setOnClickListener(listener);
        return this;
    }
}
