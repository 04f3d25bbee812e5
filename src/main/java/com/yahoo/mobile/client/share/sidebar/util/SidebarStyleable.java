/*
 * Reads sidebar theme attributes from a context's current theme. getIcon maps known menu item ids
 * to SidebarTheme attribute indices through a static map filled on first use, then resolves the
 * drawable through getDrawableAttr. Each attribute helper obtains the SidebarTheme attribute
 * array, reads one value with a fallback and recycles the array before returning.
 * getListOverlayTop builds on getResourceIdAttr to turn a dimension reference into pixels.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.yahoo.mobile.client.share.sidebar.R;

public class SidebarStyleable {
    /**
     * Shared by every call and filled only once, the first time getIcon finds it empty.
     */
    private static final SparseIntArray iconMap = new SparseIntArray();

    public static Drawable getIcon(final Context context, final int itemId) {
        if (iconMap.size() <= 0) {
            iconMap.put(R.id.sidebar_item_settings, R.styleable.SidebarTheme_sidebarSettingsIcon);
            iconMap.put(R.id.sidebar_item_help, R.styleable.SidebarTheme_sidebarHelpIcon);
            iconMap.put(R.id.sidebar_item_send_feedback, R.styleable.SidebarTheme_sidebarSendFeedbackIcon);
            iconMap.put(R.id.sidebar_item_share_this_app, R.styleable.SidebarTheme_sidebarShareIcon);
            iconMap.put(R.id.sidebar_item_rate_this_app, R.styleable.SidebarTheme_sidebarRateIcon);
            // The show less and show more items map to the same theme attribute, so they get the
            // same icon.
            iconMap.put(R.id.sidebar_item_show_less, R.styleable.SidebarTheme_sidebarItemShowIcon);
            iconMap.put(R.id.sidebar_item_show_more, R.styleable.SidebarTheme_sidebarItemShowIcon);
            iconMap.put(R.id.sidebar_item_identity_popup_manage, R.styleable.SidebarTheme_sidebarIdentityPopupManage);
            iconMap.put(R.id.sidebar_item_identity_popup_signout, R.styleable.SidebarTheme_sidebarIdentityPopupSignOut);
         }

        int index = iconMap.indexOfKey(itemId);
        // An item id missing from the map gives null instead of reading any attribute.
        return index >= 0 ? getDrawableAttr(context, iconMap.valueAt(index)) : null;
    }

    public static Drawable getDrawableAttr(Context context, int styleableId) {
        Drawable ret = null;
        // The attribute array is recycled right after the single read, so it is never used after
        // this method returns.
        TypedArray sbTheme = context.obtainStyledAttributes(R.styleable.SidebarTheme);
        if (sbTheme != null) {
            ret = sbTheme.getDrawable(styleableId);
            sbTheme.recycle();
        }
        return ret;
    }

    public static int getResourceIdAttr(Context context, int styleableId) {
        int ret = -1;
        TypedArray sbTheme = context.obtainStyledAttributes(R.styleable.SidebarTheme);
        if (sbTheme != null) {
            // Gives -1 when the attribute is unset or not a resource reference, and also when the
            // array is null.
            ret = sbTheme.getResourceId(styleableId, -1);
            sbTheme.recycle();
        }
        return ret;
    }

    public static boolean getBooleanAttr(Context context, int styleableId) {
        // Falls back to true both when the array is null and when the attribute is unset.
        boolean ret = true;
        TypedArray sbTheme = context.obtainStyledAttributes(R.styleable.SidebarTheme);
        if (sbTheme != null) {
            ret = sbTheme.getBoolean(styleableId, true);
            sbTheme.recycle();
        }
        return ret;
    }

    public static int getListOverlayTop(Context context) {
        int ret = 0;
        int resId = getResourceIdAttr(context, R.styleable.SidebarTheme_sidebarListViewOverlayTop);
        // With no resource reference the offset stays 0; otherwise the dimension is converted to
        // whole pixels for the context's display.
        if (resId != -1) {
            ret = context.getResources().getDimensionPixelSize(resId);
        }
        return ret;
    }
}
