package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

/**
 * Resolves theme attributes of the player widgets to the resources they point at.
 */
public final class ResourceResolver {

    private ResourceResolver() {
    }

    /**
     * The resource id the theme's attribute refers to, or 0 when the theme does not set the
     * attribute or sets it to a plain value rather than a resource.
     */
    public static int resolveThemeResourceId(@NonNull Resources.Theme theme, @AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        if (!theme.resolveAttribute(attr, typedValue, true)) {
            return 0;
        }
        return typedValue.resourceId;
    }
}
