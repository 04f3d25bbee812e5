/*
 * Runs the product-collection delete, then reports the outcome as an unlike (isLike false) to the
 * delegate that started it. The product and the status-listener reference pass through unchanged.
 * The listener is held weakly, so a collected listener means the completion is dropped.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromProductCollectionTask;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeStatusListener;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

import java.lang.ref.WeakReference;

class UnlikeProductTask extends DeleteFromProductCollectionTask {
    private final MNCProduct mProduct;
    private final WeakReference<IMNCLikeStatusListener> mDelegateRef;
    /**
     * Weak, so a pending task does not keep the listener alive; if it has been collected,
     * onPostExecute reports nothing.
     */
    private final WeakReference<OnProductLikeChangedListener> mListenerRef;

    UnlikeProductTask(
            MNCProduct product,
            WeakReference<IMNCLikeStatusListener> delegateRef,
            OnProductLikeChangedListener listener
    ) {
        mProduct = product;
        mDelegateRef = delegateRef;
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The parent's post-execute handling runs before the listener is told the result.
        super.onPostExecute(result);

        final OnProductLikeChangedListener listener = mListenerRef.get();
        if (listener != null) {
            // false marks this as an unlike, so the delegate removes the entry from its
            // unlike-product map.
            listener.onProductLikeChanged(mProduct, false, result, mDelegateRef);
        }
    }
}
