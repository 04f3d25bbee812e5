package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A list row that holds the row's content view with an ECSwipeItemView beside it on the right;
 * swiping left slides the content over and reveals the panel buttons.
 */
public class ECSwipeItemLayout extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    private static final int ANIMATION_DURATION = 350;

    /** Holds the scroller that animates the row open or closed. */
    public static class PanelScroller {
        public final OverScroller scroller;

        PanelScroller(Context context, Interpolator interpolator) {
            scroller = interpolator != null ? new OverScroller(context, interpolator) : new OverScroller(context);
        }
    }

    public final PanelScroller closeScroller;
    public final PanelScroller openScroller;
    public int state = STATE_CLOSE;

    private final View contentView;
    private final ECSwipeItemView panelView;
    private int downX;
    private int baseX;
    private int position;

    public ECSwipeItemLayout(View contentView, ECSwipeItemView panelView,
                             Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.panelView = panelView;
        closeScroller = new PanelScroller(getContext(), closeInterpolator);
        openScroller = new PanelScroller(getContext(), openInterpolator);

        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        panelView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(panelView);
    }

    public View getContentView() {
        return contentView;
    }

    public ECSwipeItemView getPanelView() {
        return panelView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        panelView.setPosition(position);
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * Follows a horizontal swipe handed over by the list; on release the row settles open when
     * it was pulled over half the panel width, closed otherwise.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dis = (int) (downX - event.getX());
                if (state == STATE_OPEN) {
                    dis += panelView.getWidth();
                }
                swipe(dis);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downX - event.getX() > panelView.getWidth() / 2f
                    || (state == STATE_OPEN && event.getX() - downX < panelView.getWidth() / 2f)) {
                    smoothOpenPanel();
                } else {
                    smoothClosePanel();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Slides the content left by dis pixels (0 = closed, panel width = fully open). */
    public void swipe(int dis) {
        if (dis > panelView.getWidth()) {
            dis = panelView.getWidth();
        }
        if (dis < 0) {
            dis = 0;
        }
        contentView.layout(-dis, contentView.getTop(), contentView.getWidth() - dis, getMeasuredHeight());
        panelView.layout(contentView.getWidth() - dis, panelView.getTop(),
            contentView.getWidth() + panelView.getWidth() - dis, panelView.getBottom());
    }

    @Override
    public void computeScroll() {
        if (state == STATE_OPEN) {
            if (openScroller.scroller.computeScrollOffset()) {
                swipe(openScroller.scroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.scroller.computeScrollOffset()) {
                swipe(baseX - closeScroller.scroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void smoothClosePanel() {
        state = STATE_CLOSE;
        baseX = -contentView.getLeft();
        closeScroller.scroller.startScroll(0, 0, baseX, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    public void smoothOpenPanel() {
        state = STATE_OPEN;
        int from = -contentView.getLeft();
        openScroller.scroller.startScroll(from, 0, panelView.getWidth() - from, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    public void closePanel() {
        if (closeScroller.scroller.computeScrollOffset()) {
            closeScroller.scroller.abortAnimation();
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            swipe(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        panelView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        panelView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + panelView.getMeasuredWidth(),
            contentView.getMeasuredHeight());
    }
}
