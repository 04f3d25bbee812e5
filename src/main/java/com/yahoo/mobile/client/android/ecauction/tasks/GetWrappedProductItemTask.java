/*
 * Loads a product's detail like the plain product task but returns it inside a DataModelWrapper.
 * The wrapper also carries a caller-supplied payload string under a fixed key, so a receiver gets
 * the product and its request context together.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;

public class GetWrappedProductItemTask extends YQLAsyncTask {

    private String itemId;

    private boolean includeImages;

    private boolean includeShipping;

    private boolean includeOptions;

    private String payloadValue;

    public GetWrappedProductItemTask(Handler handler, int taskId, String itemId, boolean includeImages,
            boolean includeShipping) {
        // The five-argument form sets includeOptions to false and the payload to null.
        this(handler, taskId, itemId, includeImages, includeShipping, false, null);
    }

    public GetWrappedProductItemTask(Handler handler, int taskId, String itemId, boolean includeImages,
            boolean includeShipping, boolean includeOptions, String payloadValue) {
        super(handler, taskId);
        this.itemId = itemId;
        this.includeImages = includeImages;
        this.includeShipping = includeShipping;
        this.includeOptions = includeOptions;
        this.payloadValue = payloadValue;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        DataModelWrapper dmw = null;

        // For a null or empty id no request is sent, but a wrapper around null is still built, so
        // the result itself is never null.
        if (TextUtils.isEmpty(itemId)) {
            new Exception();
            dmw = new DataModelWrapper(null);
        } else {
            ECProductDetail productDetail = client.getProductItem(itemId, includeImages, includeShipping,
                    includeOptions);

            dmw = new DataModelWrapper(productDetail);
        }
        // Runs in both branches, so the payload, even a null one, is attached whether or not a
        // product was fetched.
        dmw.addParameter("GetWrappedProductItemTask_Key", payloadValue);

        return dmw;
    }

}
