/*
 * Gives a selectable grid cell a background that shows the theme's accent colour while the item
 * view is activated, and nothing otherwise. setSelected only switches the activated state, and the
 * state-list background follows that state with no further drawing code.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.R;

public class MultiSelectionHolder extends MultiSelectorBindingHolder implements SelectableHolder {

    private Drawable background;

    public MultiSelectionHolder(View itemView, MultiSelector multiSelector) {
        super(itemView, multiSelector);

        Context context = itemView.getContext();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);

        // Accent color while activated, no background otherwise
        ColorDrawable colorDrawable = new ColorDrawable(typedValue.data);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_activated}, colorDrawable);
        // The wildcard entry is added after the activated entry because StateListDrawable uses the
        // first entry that matches. If it came first, it would match every state and the accent
        // colour would never show.
        drawable.addState(StateSet.WILD_CARD, null);

        setSelectionBackground(drawable);
    }

    @Override
    public final void setSelected(boolean isSelected) {
        itemView.setActivated(isSelected);

    }

    public final void setSelectionBackground(Drawable background) {
        this.background = background;
        itemView.setBackground(this.background);
    }

}
