/*
 * Fetches a store whose id arrives as the first execute argument and reports success or failure to
 * a listener. The listener is held only weakly, so the task does not keep it alive.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.GetStoreTaskListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;

import java.lang.ref.WeakReference;

public class GetStoreTask extends ECAsyncTask<String, Void, ECStore> {

    private WeakReference<GetStoreTaskListener> mGetStoreTaskListenerRef;

    public GetStoreTask(GetStoreTaskListener listener) {
        mGetStoreTaskListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected ECStore doInBackground(String... params) {

        // Only the first argument is read; executing with no arguments throws.
        return client.getStore(params[0]);
    }

    @Override
    protected void onPostExecute(ECStore store) {

        super.onPostExecute(store);

        GetStoreTaskListener listener = mGetStoreTaskListenerRef.get();
        if (listener != null) {
            // A null store is reported as a failure, and a listener that has been cleared gets no
            // call at all.
            if (store != null) {
                listener.onGetStoreTaskCompleted(store);
            } else {
                listener.onGetStoreTaskFail();
            }
        }
    }
}
