/*
 * Runs the store-collection delete, then reports the outcome as an unlike (isLike false) to the
 * delegate that started it. The seller and the status-listener reference pass through unchanged.
 * The listener is held weakly, so a collected listener means the completion is dropped.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromStoreCollectionTask;
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeStatusListener;
import com.yahoo.mobile.client.android.monocle.model.MNCSeller;

import java.lang.ref.WeakReference;

class UnlikeStoreTask extends DeleteFromStoreCollectionTask {
    private final MNCSeller mSeller;
    private final WeakReference<IMNCLikeStatusListener> mDelegateRef;
    /**
     * Weak, so the task does not keep the listener alive; a collected listener means the result
     * goes unreported.
     */
    private final WeakReference<OnStoreLikeChangedListener> mListenerRef;

    UnlikeStoreTask(
            MNCSeller seller,
            WeakReference<IMNCLikeStatusListener> delegateRef,
            OnStoreLikeChangedListener listener
    ) {
        mSeller = seller;
        mDelegateRef = delegateRef;
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // The parent's post-execute handling runs first; only then is the listener notified.
        super.onPostExecute(result);

        final OnStoreLikeChangedListener listener = mListenerRef.get();
        if (listener != null) {
            // false selects the delegate's unlike-store map for removing this seller's entry.
            listener.onStoreLikeChanged(mSeller, false, result, mDelegateRef);
        }
    }
}
