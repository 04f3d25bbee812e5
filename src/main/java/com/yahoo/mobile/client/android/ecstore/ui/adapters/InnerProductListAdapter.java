/*
 * Feeds a RecyclerView with one header row followed by image-search product rows, where position 0
 * is always the header and row i shows product i-1. The header shows the search photo, the
 * category name, mProductsCount and a category strip. Its category taps and image taps come back
 * to this adapter, which passes them on through weakly held listeners and records the chosen
 * category index for the next header bind. Products are added with addAll, which reports
 * insertions shifted past the header. Product rows are bound through ProductViewHolder in grid
 * mode.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.Category;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ImageSearchResultHeaderLayout;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class InnerProductListAdapter extends BaseDataAdapter implements StoHorizontalScrollLayout.HorizontalScrollLayoutListener,
        AddProductCollectionButton.OnProductCollectionEventListener, View.OnClickListener {

    /**
     * Held weakly so the adapter does not keep the listener alive. No setter is shown, so it is
     * assigned directly by code in this package, and while it is null, category taps are not
     * passed on.
     */
    WeakReference<StoHorizontalScrollLayout.HorizontalScrollLayoutListener> mOnCategoryClickListenerRef;
    WeakReference<View.OnClickListener> mOnHeaderViewClickListenerRef;
    //Product Collects BUTTON Listener
    private WeakReference<ECImageSearchProductListAdapter.OnProductCollectionChangedListener> mOnProductCollectionChangedListenerRef;
    /**
     * Holds product rows only; the header is not stored here, which is why every position is
     * shifted by one against this list.
     */
    private final List<ImageSearchProducts.Product> mDataSet = new ArrayList<>();

    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_PRODUCT = 1;

    private String mCategoryName;
    private Uri mOriginPhotoUri;

    /**
     * Supplies the category list and selected index the header draws;
     * onHorizontalScrollLayoutItemClick overwrites the index on each tap.
     */
    final ECImageSearchProductListAdapter.ImageSearchHeaderData mHeaderData = new ECImageSearchProductListAdapter.ImageSearchHeaderData();

    /**
     * The count shown in the header, assigned by callers rather than taken from mDataSet, so it
     * can differ from getProductsCount.
     */
    public int mProductsCount;

    public InnerProductListAdapter(String categoryName, Uri originPhotoUri) {
        mCategoryName = categoryName;
        mOriginPhotoUri = originPhotoUri;
    }

    public void addAll(List<ImageSearchProducts.Product> productList) {
        // Null or empty input returns before any notify call, so no empty range is reported.
        if (productList == null || productList.isEmpty()) {
            return;
        }

        int startPosition = mDataSet.size();
        mDataSet.addAll(productList);

        // The range is shifted by the header, so with 2 products already held and 3 added it
        // reports positions 3 to 5, where the new rows sit.
        notifyItemRangeInserted(startPosition + 1, mDataSet.size() - startPosition);
    }

    /**
     * Sends no notification, so callers must refresh the RecyclerView themselves after clearing.
     */
    public void clear() {
        mDataSet.clear();
    }

    @Override
    public Object getData(int i) {
        // Position 0 is the header and has no data object, so callers get null here and must not
        // cast it to a product.
        if (i == 0) {
            return null;
        }

        return mDataSet.get(i - 1);
    }

    @Override
    public int getItemCount() {
        // Header + data
        return mDataSet.size() + 1;
    }

    public int getProductsCount() {
        return mDataSet.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);

        switch (getItemViewType(i)) {
            case VIEW_TYPE_HEADER: {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.headerLayoutView.setSearchImageUrl(mOriginPhotoUri);
                headerHolder.headerLayoutView.setCategoryName(mCategoryName);
                headerHolder.headerLayoutView.setProductCount(mProductsCount);
                // Missing categories become an empty list so the strip still updates. An
                // out-of-range index (for example -1, or 3 with three categories) passes null as
                // the selected id instead of throwing.
                List<Category> categories = mHeaderData.categories != null ? mHeaderData.categories : new ArrayList<Category>();
                int selectIndex = mHeaderData.categorySelectIndex;
                headerHolder.headerLayoutView.updateItems(categories,
                        selectIndex >= 0 && selectIndex < categories.size() ? categories.get(selectIndex).categoryId : null);
                break;
            }

            case VIEW_TYPE_PRODUCT: {

                // getData shifts by one, so row 1 binds mDataSet.get(0).
                ImageSearchProducts.Product product = (ImageSearchProducts.Product) getData((i));

                ((ProductViewHolder) holder).bindTo(product.product, null, false, false, false,
                                "items",
                                ProductViewHolder.ActionType.ADD_TO_FAVORITE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnHeaderViewClickListenerRef != null) {
            View.OnClickListener listener = mOnHeaderViewClickListenerRef.get();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                HeaderHolder holder = new HeaderHolder(inflater.inflate(R.layout.sto_item_image_search_result_header, parent, false));

                // Full span makes the header stretch across every column of a staggered grid; the
                // instanceof check skips this under other layout managers instead of failing the
                // cast.
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                    params.setFullSpan(true);
                }
                // Both header listeners point at this adapter, which forwards them in
                // onHorizontalScrollLayoutItemClick and onClick.
                holder.headerLayoutView.setOnItemClickListener(this);
                holder.headerLayoutView.getImageContainer().setOnClickListener(this);

                return holder;
            }

            case VIEW_TYPE_PRODUCT: {

                final View view = inflater.inflate(R.layout.sto_item_productlist_two_column, parent, false);
                ProductViewHolder holder = new ProductViewHolder(view, ECConstants.ListViewType.LIST_VIEW_TYPE_GRID);

                return holder;
            }

            // getItemViewType only yields the two types above, so this branch is reached only for
            // other view types.
            default: {
                return null;
            }

        }
    }

    @Override
    public void onHorizontalScrollLayoutItemClick(View view, Object data, int position) {
        if (mOnCategoryClickListenerRef != null) {
            StoHorizontalScrollLayout.HorizontalScrollLayoutListener listener = mOnCategoryClickListenerRef.get();
            if (listener != null) {
                listener.onHorizontalScrollLayoutItemClick(view, data, position);
            }
        }
        // Stored after forwarding, even with no listener set. No notify follows, so the header
        // shows the new selection only on its next bind.
        mHeaderData.categorySelectIndex = position;
    }

    // 購物清單新增/刪除時回傳此Method
    @Override
    public void onProductCollectionChanged(ECProduct product, boolean add) {

        if (mOnProductCollectionChangedListenerRef != null) {
            ECImageSearchProductListAdapter.OnProductCollectionChangedListener listener = mOnProductCollectionChangedListenerRef.get();
            if (listener != null) {
                listener.onProductCollectionChanged(product, add);
            }
        }
    }

    //
    // Public API
    //
    public void setOnProductCollectionChangedListener(ECImageSearchProductListAdapter.OnProductCollectionChangedListener listener) {
        // Replaces any earlier listener; because it is held weakly, the caller must keep its own
        // strong reference or events stop arriving.
        mOnProductCollectionChangedListenerRef = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int i) {
        return i == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_PRODUCT;
    }

    //
    // view holder
    //
    private static class HeaderHolder extends RecyclerView.ViewHolder {

        private ImageSearchResultHeaderLayout headerLayoutView;

        public HeaderHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so each bind reuses the same header view.
            headerLayoutView = itemView.findViewById(R.id.image_search_result_header_layout);
        }
    }
}
