package com.yahoo.mobile.client.share.sidebar.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of the identity popup: a title with an optional subtitle, and either a ready icon or
 * the URL of one (the loaded icon is kept here once it arrives).
 */
public class IdentityHolder {
    public String title;
    public String subtitle;
    public Drawable icon;
    public String iconUrl;
    public Drawable loadedIcon;
}
