/*
 * Fetches details for one product id in the background and passes the result, which may be null,
 * to a weakly held listener on the main thread.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;

import java.lang.ref.WeakReference;

public class GetProductDetailTask extends ECAsyncTask<String, Void, ECProductDetails> {

    private final WeakReference<OnGetProductDetailLoadedListener> mListenerRef;

    public GetProductDetailTask(final OnGetProductDetailLoadedListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected ECProductDetails doInBackground(String... strings) {
        // execute must be given at least one string, and only the first is used as the product id.
        return client.getProductDetails(strings[0]);
    }

    @Override
    protected void onPostExecute(ECProductDetails ecProductDetails) {
        super.onPostExecute(ecProductDetails);

        // A listener that has already been collected is skipped silently.
        final OnGetProductDetailLoadedListener listener = mListenerRef.get();
        if(listener != null) {
            listener.onProductDetailLoaded(ecProductDetails);
        }
    }

    public interface OnGetProductDetailLoadedListener {
        void onProductDetailLoaded(@Nullable ECProductDetails productDetails);
    }

}
