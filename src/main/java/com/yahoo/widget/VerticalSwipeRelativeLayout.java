package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of a {@link VerticalSwipeLayout}: the one child given in XML, which the layout drags
 * up to show its button underneath.
 */
public class VerticalSwipeRelativeLayout extends RelativeLayout {

    public VerticalSwipeRelativeLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSwipeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
