/*
 * Fetches a store's payment and shipping settings, saving a complete answer in preferences and,
 * when useCache is set, falling back to that saved copy on an incomplete one.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

import java.util.ArrayList;

public class GetAllStoreSettingTask extends YQLAsyncTask {
    private String storeId;
    private boolean useCache;

    @Override
    protected Object doInBackground(Object... params) {
        ECAllStoreSetting result = client.getAllStoreSetting(storeId);
        // A null result, or one whose payment or shipping list is empty, counts as incomplete;
        // without useCache it is returned as is, possibly null.
        if (result == null || ArrayUtils.isEmpty(result.getPayment()) || ArrayUtils.isEmpty(result.getShipping())) {
            if (useCache) {
                result = PreferenceUtils.getAllStoreSettingCache();
                // With no saved copy either, an empty settings object with two empty lists is
                // returned, so callers never get null when useCache is true.
                if (result == null) {
                    result = new ECAllStoreSetting();
                    result.setShipping(new ArrayList<>());
                    result.setPayment(new ArrayList<>());
                }
            }
        } else {
            // Only complete results overwrite the saved copy.
            PreferenceUtils.setAllStoreSettingCache(result);
        }
        return result;
    }

    public GetAllStoreSettingTask(Handler handler, int requestCode, String storeId, boolean useCache) {
        super(handler, requestCode);
        this.storeId = storeId;
        this.useCache = useCache;
    }
}
