/*
 * Fetches the category path for a category id and returns it wrapped with that id and, when given,
 * a caller-chosen key. The two constructors differ only in whether the key is set.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;

public class GetCategoryPathTask extends YQLAsyncTask {

    private String categoryId;
    private String key;

    @Override
    protected Object doInBackground(Object... params) {
        final ECCategories result = client.getCategoryPath(categoryId);
        final DataModelWrapper<ECCategories> resultDataModel = new DataModelWrapper<ECCategories>(result);
        resultDataModel.addParameter("category_id", categoryId);
        // With the three-argument constructor the key stays null and is skipped here; an empty key
        // is skipped too, so receivers see no key entry in either case.
        if (!TextUtils.isEmpty(key)) {
            resultDataModel.addParameter("key", key);
        }
        return resultDataModel;
    }

    public GetCategoryPathTask(Handler handler, int requestCode, String categoryId) {
        super(handler, requestCode);
        this.categoryId = categoryId;
    }

    public GetCategoryPathTask(Handler handler, int requestCode, String categoryId, String key) {
        super(handler, requestCode);
        this.categoryId = categoryId;
        this.key = key;
    }
}
