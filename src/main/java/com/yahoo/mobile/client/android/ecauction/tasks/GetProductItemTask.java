/*
 * Loads one product's detail by item id, with flags choosing whether images, shipping and options
 * are included. An empty id short-circuits to a null result without a request.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;

public class GetProductItemTask extends YQLAsyncTask {
    private String itemId;

    private boolean includeImages;

    private boolean includeShipping;

    private boolean includeOptions;

    public GetProductItemTask(Handler handler, int taskId, String itemId, boolean includeImages, boolean includeShipping) {
        // The five-argument form leaves includeOptions false.
        this(handler, taskId, itemId, includeImages, includeShipping, false);
    }

    public GetProductItemTask(Handler handler, int taskId, String itemId, boolean includeImages, boolean includeShipping,
            boolean includeOptions) {
        super(handler, taskId);
        this.itemId = itemId;
        this.includeImages = includeImages;
        this.includeShipping = includeShipping;
        this.includeOptions = includeOptions;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ECProductDetail productDetail = null;
        // TextUtils.isEmpty is true for both null and zero-length ids, so either case returns null
        // without calling the client.
        if (TextUtils.isEmpty(itemId)) {
            new Exception();
            productDetail = null;
        } else
            productDetail = client.getProductItem(itemId, includeImages, includeShipping, includeOptions);
        return productDetail;
    }

}
