/*
 * Moves store collections saved in a temporary local database to the server. Each saved store id
 * is inserted into the collection through the client, and then the temporary table is cleared.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection;
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempStoreCollectionDao;

import java.util.List;

public class InsertFromTempStoreCollectionTask extends ECAsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {

        TempStoreCollectionDao tempStoreCollectionDao = ECStoreApplication.getTempDatabase().storeCollectionDao();

        List<TempStoreCollection> tempStoreCollectionList = tempStoreCollectionDao.getStoreCollections();

        if (tempStoreCollectionList != null && !tempStoreCollectionList.isEmpty()) {

            for (TempStoreCollection tempStoreCollection : tempStoreCollectionList) {
                // Null rows are skipped rather than stopping the loop.
                if (tempStoreCollection != null) {
                    client.insertStoreIntoCollection(tempStoreCollection.getStoreId());
                }
            }

            // Clearing happens after every row was sent, whatever each insert returned; when there
            // are no rows, nothing is cleared.
            tempStoreCollectionDao.removeAllStoreCollections();
        }

        return null;
    }
}
