/*
 * Supplies the fixed float_action_slot drawable for the float action through the base class's
 * getAnimationDrawableId hook, with no dependence on preferences or state.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.content.Context;

import com.yahoo.mobile.client.android.ecauction.R;

public class SlotFloatActionAnimationDrawableDelegate extends AbsFloatActionAnimationDrawable {

    public SlotFloatActionAnimationDrawableDelegate(Context context) {
        super(context);
    }

    @Override
    final int getAnimationDrawableId() {
        return R.drawable.float_action_slot;
    }
}
