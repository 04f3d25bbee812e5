/*
 * Saves each given store id as a TempStoreCollection entry through the temporary database's DAO on
 * a background thread, and does nothing for a null or empty set. The set is held by reference, so
 * later changes by the caller are seen if they happen before the loop runs.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection;
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempStoreCollectionDao;

import java.util.Set;

public class AddTempStoreCollectionTask extends ECAsyncTask<Void, Void, Void> {

    private Set<String> mStoreIds;

    public AddTempStoreCollectionTask(Set<String> storeIds) {
        super();
        mStoreIds = storeIds;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(mStoreIds != null && !mStoreIds.isEmpty()) {
            TempStoreCollectionDao tempStoreCollectionDao = ECStoreApplication.getTempDatabase().storeCollectionDao();
            for(String storeId:mStoreIds) {
                TempStoreCollection storeCollection = new TempStoreCollection(storeId);
                tempStoreCollectionDao.addStoreCollection(storeCollection);
            }
        }
        return null;
    }
}
