/*
 * Fetches the store introduction in the background for the listener handed to the base task; it
 * needs no input and keeps no state.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro;

public class GetStoreIntroTask extends ECAsyncTask<Void, Void, StoreIntro> {

    public GetStoreIntroTask(OnTaskCompletedListener<StoreIntro> listener) {
        super(listener);
    }

    @Override
    protected StoreIntro doInBackground(Void... params) {
        return client.getStoreIntro();
    }
}
