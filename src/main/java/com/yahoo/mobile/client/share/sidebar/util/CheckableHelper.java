/*
 * Stores a checked flag for a view group and pushes it to the group's direct Checkable children,
 * and CHECKED_STATE_SET holds the platform checked state for drawable-state use.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

public class CheckableHelper {

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked;

    public final void setChildrenChecked(ViewGroup parent, boolean checked)
    {
        CheckableHelper.this.checked = checked;
        // Refreshes the parent's drawable state after the flag changes, so its drawable state can
        // reflect the new value.
        parent.refreshDrawableState();

        final int childCount = parent.getChildCount();
        // Only direct children are visited, so Checkable views nested deeper are not changed.
        for (int i=0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            if (view instanceof Checkable) {
                Checkable checkable = Checkable.class.cast(view);
                checkable.setChecked(checked);
            }
        }
    }
    public final void toggleChildren(ViewGroup parent)
    {
        // Flips the stored flag rather than reading any child's state.
        setChildrenChecked(parent, !checked);
    }
}
