/*
 * Chooses the float action for a theme promo from its type string: "cms" gives a CmsFloatAction,
 * "link" a LinkFloatAction, and any other type null, so callers must check for null before calling
 * execute.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;

public class FloatActionManager {
    private final ECThemePromo themePromo;

    public FloatActionManager(@NonNull ECThemePromo promo) {
        themePromo = promo;
    }

    public FloatAction getAction() {
        FloatAction floatAction;
        // The match is exact and case-sensitive, and a null type throws NullPointerException from
        // the string switch.
        switch (themePromo.getType()) {
            case "cms":
                floatAction = new CmsFloatAction(themePromo);
                break;
            case "link":
                floatAction = new LinkFloatAction(themePromo);
                break;
            default:
                floatAction = null;
        }
        return floatAction;
    }
}
