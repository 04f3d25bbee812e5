package com.yahoo.android.sharing.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yahoo.android.sharing.ShareAppInfo;

/**
 * A share target shown in the share sheet: it has an icon and a label, and shares an item when
 * clicked.
 */
public abstract class ServiceProvider {

    protected Context context;

    public void setContext(final Context context) {
        this.context = context;
    }

    /** Loads what the target shows (icon, label) before it is put in the sheet. */
    public void prepare(final Context context) {
        this.context = context;
    }

    public abstract Drawable getIcon();

    public abstract CharSequence getLabel();

    public abstract void share(ShareAppInfo item);
}
