/*
 * Scroll view that, from each of its three constructors, registers the TabMenuScrollManager
 * singleton as its scroll listener, so that manager is told about this view's scrolling.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;

public class TabObservableScrollView extends ObservableScrollView {
    public TabObservableScrollView(Context context) {
        super(context);
        attachScrollManager();
    }

    public TabObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachScrollManager();
    }

    public TabObservableScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        attachScrollManager();
    }

    private void attachScrollManager() {
        TabMenuScrollManager tabManager = TabMenuScrollManager.getInstance();
        // If getInstance returns null, no listener is set and the view's scrolling is not
        // observed.
        if(tabManager != null)
            setOnScrollListener(tabManager);
    }
}
