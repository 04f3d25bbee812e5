/*
 * Holds the spoken parts of one row; AdapterHelper.bindView fills these fields and joins them into
 * a content description.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.res.Resources;

public class AccessibilityDescriptionBuilder {
    final Resources resources;
    CharSequence title;
    CharSequence text;
    CharSequence badge;
    boolean selected;
    CharSequence hint;

    public AccessibilityDescriptionBuilder(Resources resources) {
        this.resources = resources;
    }

}
