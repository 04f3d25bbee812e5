/*
 * Holds the products of a batch-delete list, keeping their order in a list of ids, the product
 * objects in a map keyed by id, and the ticked ids in a set. Each row is bound by
 * BatchDeleteProductViewHolder from its product, the shared city-district collection and the
 * selection set. None of the methods that change the data notify the RecyclerView, so callers must
 * do that themselves.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BatchDeleteProductViewHolder;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProductCollectionBatchDeleteListDataAdapter extends BaseDataAdapter {

    public ECCityDistrictCollection mCityDistrictCollection;
    /**
     * Gives row order by id. The map holds one product per id, so a repeated id in this list shows
     * the most recently stored product.
     */
    private List<String> mProductIdList = new ArrayList<>();
    private Map<String, ECProduct> mIdToProductMap = new HashMap<>();
    /**
     * Neither clear nor remove touches this set, so ids can stay selected after their products
     * leave the list.
     */
    private Set<String> mSelectedProductList = new HashSet<>();

    @Override
    public Object getData(int i) {
        String productId = mProductIdList.get(i);
        return mIdToProductMap.get(productId);
    }

    @Override
    public int getItemCount() {
        return mProductIdList.size();
    }

    public void insert(ECProduct product, int index) {
        mProductIdList.add(index, product.getProductId());
        mIdToProductMap.put(product.getProductId(), product);
    }

    public void remove(ECProduct product) {
        // This calls List.remove(Object), which drops the first matching id string rather than an
        // index.
        mProductIdList.remove(product.getProductId());
        mIdToProductMap.remove(product.getProductId());
    }

    public int addAll(List<ECProduct> productList, boolean skipDup) {
        int count = 0;
        for (ECProduct product : productList) {
            // With skipDup, ids already stored are skipped: holding A and adding [A, B] adds only
            // B and returns 1. Without it, A would appear twice in the list.
            if (!skipDup || !mIdToProductMap.containsKey(product.getProductId())) {
                mProductIdList.add(product.getProductId());
                mIdToProductMap.put(product.getProductId(), product);
                count++;
            }
        }
        return count;
    }

    public int getSelectedItemCount() {
        return mSelectedProductList.size();
    }

    public List<ECProduct> getSelectedProducts() {
        List<ECProduct> result = new ArrayList<>();
        for (String key : mSelectedProductList) {
            // Follows the set's hash order, not the row order shown on screen.
            result.add(mIdToProductMap.get(key));
        }

        return result;
    }

    public void clear() {
        mProductIdList.clear();
        mIdToProductMap.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);

        ((BatchDeleteProductViewHolder) holder).bindTo((ECProduct) getData(i), mCityDistrictCollection, mSelectedProductList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.sto_item_product_collection_batch_delete, parent, false);
        return new BatchDeleteProductViewHolder(view);
    }

    public void toggleSelectedItem(ECProduct product) {
        // Each call flips the id between selected and unselected.
        if (!mSelectedProductList.contains(product.getProductId())) {
            mSelectedProductList.add(product.getProductId());
        } else {
            mSelectedProductList.remove(product.getProductId());
        }
    }
}
