/*
 * Finds the loading-more footer layout by following the theme's endlessStyle attribute to a style
 * resource, then reading that style's layout attribute.
 */
package com.yahoo.mobile.client.android.libs.endless;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class StyleUtils {

    private static TypedArray getStyle(Context context) {
        // default: get from theme activity
        TypedValue themeValue = new TypedValue();
        TypedArray themeAttributes = context.obtainStyledAttributes(themeValue.data, new int[]{R.attr.endlessStyle});
        if (themeAttributes == null) {
            return null;
        }

        // -1 marks an unset attribute, and the resId > 0 check below then returns null instead of
        // reading a style.
        int resId = themeAttributes.getResourceId(0, -1);
        themeAttributes.recycle();

        return resId > 0 ? context.getTheme().obtainStyledAttributes(resId, R.styleable.EndlessAdapter) : null;
    }

    /**
     * Throws rather than returning -1, so a theme without the attribute fails as soon as the
     * footer holder is created.
     */
    static int obtainLoadingMoreLayoutResId(Context context) {
        // default: get from theme activity
        int resId = -1;
        TypedArray attributes = getStyle(context);
        if (attributes != null) {
            resId = attributes.getResourceId(R.styleable.EndlessAdapter_endlessLoadingMoreLayoutResourceId, -1);
            // The array from getStyle is recycled here, because the caller owns it once it is
            // returned.
            attributes.recycle();
        }

        // A negative id covers both a theme without endlessStyle and a style without the layout
        // attribute.
        if (resId < 0) {
            throw new IllegalStateException("Not found 'endlessLoadingMoreLayoutResourceId', did you forget to add it in style.xml? For example:\n" +
                    "<style name=\"MyActivityTheme\" parent=\"Theme.AppCompat\">\n" +
                    "    <item name=\"endlessStyle\">@style/MyEndlessStyle</item>\n" +
                    "</style>\n" +
                    "<style name=\"MyEndlessStyle\">\n" +
                    "    <item name=\"endlessLoadingMoreLayoutResourceId\">@layout/endless_loading_more</item>\n" +
                    "</style>");
        }

        return resId;
    }
}
