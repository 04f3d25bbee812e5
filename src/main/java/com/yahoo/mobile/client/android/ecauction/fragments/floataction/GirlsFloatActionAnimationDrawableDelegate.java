/*
 * Supplies the float action's animation drawable by picking one of four girl drawables from the
 * number stored in preferences, through the base class's getAnimationDrawableId hook.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.content.Context;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

public class GirlsFloatActionAnimationDrawableDelegate extends AbsFloatActionAnimationDrawable {
    public GirlsFloatActionAnimationDrawableDelegate(Context context) {
        super(context);
    }

    @Override
    final int getAnimationDrawableId() {
        int girlResId;
        switch (PreferenceUtils.getGirlNumber()) {
            case 1:
                girlResId = R.drawable.float_action_girls_one;
                break;
            case 2:
                girlResId = R.drawable.float_action_girls_two;
                break;
            case 3:
                girlResId = R.drawable.float_action_girls_three;
                break;
            // Any stored number other than 1, 2 or 3, such as 0 or 7, falls back to the fourth
            // drawable.
            default:
                girlResId = R.drawable.float_action_girls_four;
                break;
        }
        return girlResId;
    }
}
