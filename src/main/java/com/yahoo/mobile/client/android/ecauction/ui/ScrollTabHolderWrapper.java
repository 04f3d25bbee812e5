/*
 * Declares the two sides of a tabbed scroll setup: child pages that report scroll state and
 * refresh events, and a parent that receives child scroll callbacks.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import io.reactivex.Observable;

public class ScrollTabHolderWrapper {

    public interface ScrollTabChildHolder {

        void adjustScroll(int headerHeight);

        int getFirstVisiblePosition();

        Observable<Boolean> onTabRefresh();
    }

    public interface ScrollTabParentHolder {

        void onChildScroll(int firstVisiblePosition, int totalItems);
    }
}
