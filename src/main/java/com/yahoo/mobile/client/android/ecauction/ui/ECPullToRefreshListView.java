/*
 * Pull-to-refresh wrapper around an ECListView that builds the inner list with the id
 * android.R.id.list and applies an optional selector drawable from XML. setNoResultView installs a
 * touch listener on the wrapper. The listener fades a "no result" view out as the header is pulled
 * past half its height, and restores it when the finger lifts or the gesture is cancelled.
 * Empty-view calls on the inner list are sent to the wrapper, and the wrapper sets them back on
 * the list through setEmptyViewInternal.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.yahoo.mobile.client.android.ecauction.R;

public class ECPullToRefreshListView extends PullToRefreshAdapterViewBase<ECListView> {
    // mNoResultView fades out while the user pulls this listView
    View mNoResultView;
    public ECPullToRefreshListView(Context context) {
        super(context);
    }

    public ECPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public ECPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ECListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner class is needed so the list can take part in the library's empty-view handling
        // and can absorb draw errors.
        final ECListView lv = new InternalListView(context, attrs);

        // Set it to this so it can be used in ListActivity/ListFragment
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        lv.setId(android.R.id.list);
        // The selector is applied only if the attribute is present and resolves to a drawable;
        // otherwise the list keeps its default selector.
        if (a.hasValue(1)) {
            // selector drawable for the list
            Drawable selector = a.getDrawable(1);
            if (selector != null) {
                lv.setSelector(selector);
            }
        }

        // The TypedArray is recycled once its values have been read, before the list is returned.
        a.recycle();

        return lv;
    }

    public void setNoResultView(View noResultView){
        this.mNoResultView = noResultView;
        // Both thresholds are captured when this method is called, so a later change in header
        // height is not reflected in the fade.
        final int halfHeaderHeight = getHeaderHeight()/2;
        final int headerHeight = getHeaderHeight();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (mNoResultView != null) {
                    // On release, alpha is restored after a 200 ms delay if the view has no
                    // animation; if its animation has ended, that animation is restarted instead.
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                        if (mNoResultView.getAlpha() != 1.0f) {
                            if (mNoResultView.getAnimation() == null) {
                                mNoResultView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNoResultView.setAlpha(1.0f);
                                    }
                                }, 200);
                            } else if (mNoResultView.getAnimation().hasEnded()) {
                                mNoResultView.getAnimation().startNow();
                            }
                        }
                    }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        // Pulling down scrolls the wrapper to a negative Y, so negating it gives
                        // the pull distance in pixels.
                        final int scrollY = -v.getScrollY();
                        if ( scrollY >= halfHeaderHeight ){
                            final int absScrollY = scrollY > headerHeight ? headerHeight:scrollY;
                            // With a header of 100 px, half is 50: a 75 px pull gives 1 - 25/50 =
                            // 0.5, and any pull of 100 px or more is clamped and gives 0. Pulls
                            // under 50 px leave alpha unchanged.
                            float alpha = 1f - ((float)(absScrollY -  halfHeaderHeight)/(headerHeight - halfHeaderHeight));
                            mNoResultView.setAlpha(alpha);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the normal pull and scroll
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Empty-view calls from list code go to the wrapper, and the wrapper installs the view on the
     * list itself through setEmptyViewInternal.
     */
    class InternalListView extends ECListView implements EmptyViewMethodAccessor {

        private boolean mAddedLvFooter = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            ECPullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public void draw(Canvas canvas) {
            // Any exception thrown while drawing is printed and does not propagate, so that
            // frame's drawing is just cut short.
            try {
                super.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
