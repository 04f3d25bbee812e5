/*
 * Builds the query for a promotion price calculation from a shopping cart and fetches the result
 * in the background. The constructor takes a snapshot of the cart's items. doInBackground folds
 * duplicate product and spec pairs into counts, joins them into three parallel comma lists and
 * stores those in fields. It then sends them with the store and promotion ids, and onPostExecute
 * reuses the same fields to log a failure when no usable result came back.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.libs.ecmix.utils.StringUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetReckonResultTask extends ECAsyncTask<Void, Void, ECReckonResult> {

    private List<ECShoppingCart.ECShoppingCartItem> mItemList;
    private String mStoreId;
    private String mPromotionId;
    private String mProductIds;
    private String mSpecIds;
    private String mQuantities;

    public GetReckonResultTask(OnTaskCompletedListener<ECReckonResult> listener, String storeId, String promoId, ECShoppingCart shoppingCart) {

        super(listener);

        mStoreId = storeId;
        mPromotionId = promoId;
        // A new list is taken, so items added to or removed from the cart after construction do
        // not change what is sent.
        mItemList = new ArrayList<>(shoppingCart.getAllProductList());
    }

    @Override
    protected ECReckonResult doInBackground(Void... params) {

        // On an empty cart no request is made, the three joined fields stay null and null is
        // returned, which onPostExecute then logs as a failure.
        if (!mItemList.isEmpty()) {

            Map<String, Integer> map = new HashMap<>();

            for (ECShoppingCart.ECShoppingCartItem item : mItemList) {

                // Identical product and spec pairs share one key, so each key's count is that
                // pair's quantity; for example, items A/s1, A/s1 and B/s2 give A_s1→2 and B_s2→1.
                String key = String.format("%s_%s", item.getProduct().getProductId(), item.getSpecId());

                Integer value = map.get(key);

                if (value == null) {
                    map.put(key, 1);
                } else {
                    map.put(key, value + 1);
                }
            }

            List<String> productList = new ArrayList<>();
            List<String> specList = new ArrayList<>();
            List<String> quantityList = new ArrayList<>();

            // Each entry adds to all three lists at once, so index i in every list refers to the
            // same pair, but the order across pairs follows the map, not the cart; the example
            // above yields "A,B", "s1,s2" and "2,1", or the same lists in reverse order.
            for (Map.Entry entry : map.entrySet()) {
                String[] part = ((String)entry.getKey()).split("_");
                productList.add(part[0]);
                specList.add(part[1]);
                quantityList.add(((Integer)entry.getValue()).toString());
            }

            mProductIds = StringUtilsKt.join(productList, ",");
            mSpecIds = StringUtilsKt.join(specList, ",");
            mQuantities = StringUtilsKt.join(quantityList, ",");

            return client.getReckonByPromotions(mStoreId, mPromotionId, mProductIds, mSpecIds, mQuantities);
        }

        return null;
    }

    @Override
    protected void onPostExecute(ECReckonResult result) {

        super.onPostExecute(result);

        // A result whose inner reckon result is null is logged as a failure as well.
        if (result == null || result.getReckonResult() == null) {
            SplunkTracker.INSTANCE.logGetReckonResultFail(mStoreId, mPromotionId, mProductIds, mSpecIds, mQuantities);
        }
    }
}
