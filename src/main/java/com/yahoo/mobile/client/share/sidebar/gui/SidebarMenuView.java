/*
 * A concrete sidebar menu view that adds nothing of its own; each of the three standard Android
 * view constructors passes its arguments unchanged to ASidebarMenuView.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.util.AttributeSet;

/*
    Sidebar view.
 */
public class SidebarMenuView extends ASidebarMenuView {

    public SidebarMenuView(final Context context) {
        super(context);
    }

    public SidebarMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SidebarMenuView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
