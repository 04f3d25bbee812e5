/*
 * Callback reporting that a seller's like status changed, with a suggested flag and a weakly held
 * like-status listener.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment;
import com.yahoo.mobile.client.android.monocle.model.MNCSeller;

import java.lang.ref.WeakReference;

public interface OnStoreLikeChangedListener {
    void onStoreLikeChanged(MNCSeller seller, boolean likeStatus, boolean suggested, WeakReference<MonocleEnvironment.IMNCLikeStatusListener> listener );
}
