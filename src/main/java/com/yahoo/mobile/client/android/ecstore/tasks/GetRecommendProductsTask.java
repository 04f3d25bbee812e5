/*
 * Fetches products viewed together with a given product, up to a requested count, and wraps each
 * one as a SearchSdkProduct tagged with its position. Null is returned when the lookup gives
 * nothing or an empty list.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct;
import com.yahoo.mobile.client.android.ecstore.util.ArrayUtils;
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendProductsTask extends ECAsyncTask<Void, Void, List<SearchSdkProduct>> {

    private final String mProductId;
    private final int mCount;

    public GetRecommendProductsTask(String productId, int count, OnTaskCompletedListener<List<SearchSdkProduct>> listener) {
        super(listener);

        mProductId = productId;
        mCount = count;
    }

    @Override
    protected List<SearchSdkProduct> doInBackground(Void... params) {
        MNCPrismResult prismResult = client.getViewAlsoView(mProductId, mCount);
        if (prismResult == null) {
            return null;
        }

        List<MNCProduct> products = prismResult.getProducts();

        if (ArrayUtils.isEmpty(products)) {
            return null;

        } else {
            List<SearchSdkProduct> ads = new ArrayList<>();

            // A product whose conversion throws is logged and skipped while the rest still go
            // through. The position stays the index in the source list, so with three products and
            // the second failing, the results carry positions 0 and 2.
            for (int i = 0; i < products.size(); i++) {
                try {
                    SearchSdkProduct productAd = new SearchSdkProduct(products.get(i));
                    productAd.setAdsPosition(i);
                    ads.add(productAd);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            return ads;
        }
    }

}
