/*
 * Fetches one category, with or without its path, and returns it wrapped with the requested id.
 * The withPath flag, false unless the four-argument constructor sets it, selects which client call
 * runs.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;

public class GetECCategoryTask extends YQLAsyncTask {

    private String categoryId;
    private boolean withPath = false;

    @Override
    protected Object doInBackground(Object... params) {
        // True calls getCategoryWithPath and false calls getCategory, both through
        // ECAuctionClient.getInstance() rather than the inherited client.
        final ECCategory result = withPath ? ECAuctionClient.getInstance().getCategoryWithPath(categoryId) : ECAuctionClient.getInstance().getCategory(categoryId);
        final DataModelWrapper<ECCategory> resultDataModel = new DataModelWrapper<ECCategory>(result);
        // The id rides along even when result is null, letting the receiver match the reply to the
        // category it asked for.
        resultDataModel.addParameter("categoryid_parameter", categoryId);
        return resultDataModel;
    }

    public GetECCategoryTask(Handler handler, int requestCode, String categoryId) {
        super(handler, requestCode);
        this.categoryId = categoryId;
    }

    public GetECCategoryTask(Handler handler, int requestCode, String categoryId, boolean withPath) {
        super(handler, requestCode);
        this.categoryId = categoryId;
        this.withPath = withPath;
    }
}
