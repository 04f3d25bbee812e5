/*
 * Loads the city and district collection through the client in the background, using a checkout
 * flag chosen at construction, and reports it to a weakly held GetCityTaskListener. The listener
 * is called only with a non-null result, only if the task was not cancelled and only if the
 * listener has not been collected.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;

import java.lang.ref.WeakReference;

public class GetCityTask extends ECAsyncTask<String, Void, ECCityDistrictCollection> {

    /**
     * Held weakly so a listener can be collected while the task runs; in that case it is simply
     * not called.
     */
    private WeakReference<GetCityTaskListener> mListenerRef;
    private volatile boolean mIsForCheckout;

    public GetCityTask(GetCityTaskListener listener) {
        this(false, listener);
    }

    public GetCityTask(boolean isForCheckout, GetCityTaskListener listener) {
        mIsForCheckout = isForCheckout;
        mListenerRef = new WeakReference<GetCityTaskListener>(listener);
    }

    @Override
    protected ECCityDistrictCollection doInBackground(String... params) {
        return client.getCityDistrictCollection(mIsForCheckout);
    }

    @Override
    protected void onPostExecute(ECCityDistrictCollection cityCollection) {
        super.onPostExecute(cityCollection);

        if (cityCollection != null
                && mListenerRef != null && mListenerRef.get() != null
                && !isCancelled()) {
            mListenerRef.get().onGetCityTaskCompleted(cityCollection);
        }
    }

    public interface GetCityTaskListener {
        void onGetCityTaskCompleted(@NonNull ECCityDistrictCollection cityDistricts);
    }
}
