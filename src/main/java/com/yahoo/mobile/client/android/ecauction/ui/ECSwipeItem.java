/*
 * Holds a context and a list of swipe panels that starts empty and is filled by callers through
 * the public field.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ECSwipeItem {
    public ECSwipeItem(Context p_context) {
        context = p_context;
        panels = new ArrayList<ECSwipeItemPanel>();
    }

    public List<ECSwipeItemPanel> panels;

    Context context;
}
