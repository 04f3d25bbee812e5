package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.share.sidebar.util.CheckableHelper;

/**
 * A {@link RelativeLayout} that implements {@link Checkable}. Before Honeycomb
 * the checked state is kept by a helper and applied to its children.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * Null from Honeycomb on, so this view then is never checked and setChecked and toggle do
     * nothing.
     */
    private CheckableHelper helper;

    /**
     * A constructor that can be called to programmatically create layouts.
     *
     * @param context a fully formed Context
     */
    public CheckableRelativeLayout(final Context context) {
        super(context);
        this.initHelper();
    }

    /**
     * A constructor that can be called from an XML file.
     *
     * @param context a fully formed Context
     * @param attrs attributes defined in XML
     */
    public CheckableRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initHelper();
    }

    private void initHelper() {
        // Only older platforms get a helper; newer ones keep the plain RelativeLayout drawable
        // state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.helper = new CheckableHelper();
            this.refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return this.helper != null && this.helper.checked;
    }

    @Override
    public void setChecked(final boolean checked) {
        if (this.helper != null) {
            this.helper.setChildrenChecked(this, checked);
        }
    }

    @Override
    public void toggle() {
        if (this.helper != null) {
            this.helper.toggleChildren(this);
        }
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        if (this.helper == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        // Extra room is reserved for the checked states before mergeDrawableStates copies them
        // into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace +
                CheckableHelper.CHECKED_STATE_SET.length);
        if (this.helper.checked) {
            mergeDrawableStates(drawableState, CheckableHelper.CHECKED_STATE_SET);
        }
        return drawableState;
    }

}
