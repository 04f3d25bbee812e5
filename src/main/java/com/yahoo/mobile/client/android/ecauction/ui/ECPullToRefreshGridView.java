/*
 * A pull-to-refresh wrapper whose refreshable view is an ECGridView subclass. That grid sends
 * setEmptyView calls to the wrapper and offers setEmptyViewInternal as the route back to its own
 * superclass method. setNoResultView installs a touch listener that fades a given view out while
 * the content is pulled between half and all of the header height. On release or cancel the
 * listener restores that view's full opacity.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.yahoo.mobile.client.android.ecauction.R;

public class ECPullToRefreshGridView extends PullToRefreshAdapterViewBase<ECGridView> {
    
    static class InternalGridView extends ECGridView implements 
        EmptyViewMethodAccessor {
        
        /**
         * Set only by the three-argument constructor, which createRefreshableView uses.
         */
        private ECPullToRefreshGridView mECPullToRefreshGridView;
        
        public InternalGridView(Context context, AttributeSet attrs, ECPullToRefreshGridView pullToRefreshGridView) {
            super(context, attrs);
            mECPullToRefreshGridView = pullToRefreshGridView;
        }
        
        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Public calls are redirected to the wrapper; setEmptyViewInternal is the path to the
            // grid's own setEmptyView.
            mECPullToRefreshGridView.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
    
    private View mNoResultView;

    public ECPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECPullToRefreshGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public ECPullToRefreshGridView(Context context) {
        super(context);
    }

    @Override
    protected final ECGridView createRefreshableView(Context context, AttributeSet attrs) {
        ECGridView gridView = new InternalGridView(context, attrs, this);
        // A fixed id lets the inner grid be found by R.id.gridview.
        gridView.setId(R.id.gridview);
        return gridView;
    }
    
    public void setNoResultView(View noResultView) {
        mNoResultView = noResultView;
        // Both limits are fixed from the header height at the time of this call.
        final int FADE_IN_THRESHOLD = getHeaderHeight() / 2;
        final int FADE_IN_ENDPOINT = getHeaderHeight();
        // Replaces any touch listener set earlier on this view.
        setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mNoResultView != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Restores only when the view is at least partly faded.
                        if (mNoResultView.getAlpha() != 1f){
                            if(mNoResultView.getAnimation() == null) {
                                // Without an animation, alpha snaps back to 1 after 200 ms; a
                                // finished animation is restarted instead, and a running one is
                                // left alone.
                                mNoResultView.postDelayed(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        mNoResultView.setAlpha(1f);
                                    }
                                }, 200);
                            } else if(mNoResultView.getAnimation().hasEnded()){
                                mNoResultView.getAnimation().startNow();
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE){
                        // fade the no-result view out while the list is pulled past half the header height
                        int offSetY = -v.getScrollY();
                        // Example with a 100 px header: threshold 50, end 100, so a 75 px pull
                        // gives step 0.5 and alpha 0.5. Pulls past 100 clamp to alpha 0, and pulls
                        // under 50 leave alpha unchanged.
                        if(offSetY >= FADE_IN_THRESHOLD) {
                            offSetY = offSetY > FADE_IN_ENDPOINT ? FADE_IN_ENDPOINT : offSetY;
                            float step = (float)(offSetY - FADE_IN_THRESHOLD) / (FADE_IN_ENDPOINT - FADE_IN_THRESHOLD);
                            mNoResultView.setAlpha(1 - step);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the pull-to-refresh handling
                // still receives it.
                return false;
            }
        });
    }

}
