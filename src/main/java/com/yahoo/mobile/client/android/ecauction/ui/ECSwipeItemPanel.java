package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe item: title (size in sp), colours, icon and width in pixels.
 */
public class ECSwipeItemPanel {
    public final Context context;
    public String title;
    public int titleSize;
    public int titleColor;
    public Drawable background;
    public Drawable icon;
    public int width;

    public ECSwipeItemPanel(Context context) {
        this.context = context;
    }
}
