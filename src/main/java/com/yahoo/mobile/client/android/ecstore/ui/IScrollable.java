package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * A view (or a helper attached to one) that reports its vertical scroll position to a listener.
 */
public interface IScrollable {

    interface OnScrollListener {
        void onScrollBegin(IScrollable scrollable, int scrollX, int scrollY);

        void onScroll(IScrollable scrollable, int scrollX, int scrollY);

        void onScrollEnd(IScrollable scrollable, int scrollX, int scrollY, float velocityY);

        void onOverScrolled(boolean overScrolled);
    }

    OnScrollListener getOnScrollListener();

    void setOnScrollListener(OnScrollListener onScrollListener);

    int getScrollY();

    boolean isScrollEnabled();
}
