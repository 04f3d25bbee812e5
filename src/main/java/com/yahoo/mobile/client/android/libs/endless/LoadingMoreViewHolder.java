/*
 * Holds the footer row that EndlessAdapter binds at its last position, and switches that row and
 * its progress view between shown-and-animating and hidden-and-stopped.
 */
package com.yahoo.mobile.client.android.libs.endless;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class LoadingMoreViewHolder extends BaseViewHolder {
    private final View mLoadingView;
    private final View mProgressView;

    public LoadingMoreViewHolder(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
        mLoadingView = itemView.findViewById(R.id.endless_loadingView);
        // The progress view is searched for only inside endless_loadingView, so the layout must
        // nest it there.
        mProgressView = mLoadingView.findViewById(R.id.endless_progressView);
    }

    public void hide() {
        // GONE collapses the row, so a list with no more data keeps no blank footer space.
        itemView.setVisibility(View.GONE);
        if (mProgressView instanceof AnimatedProgressView) {
            ((AnimatedProgressView) mProgressView).stopProgressAnimation();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
        if (mProgressView instanceof AnimatedProgressView) {
            ((AnimatedProgressView) mProgressView).startProgressAnimation();
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }
}
