/*
 * Caches the child views of a menu-item row in a keyed tag on the row itself, so each lookup
 * happens once per view. A field is null when the layout has no view with that id, which is why
 * callers check the badge and accessory views before use.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.R;

/**
 * ViewHolder pattern to reduce number of View.findViewById calls
 *
 */
public class MenuItemViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView badge;
    public final TextView accessory;
    public final TextView accessoryAlt;
    public final ImageView accessoryIcon;

    private MenuItemViewHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.menu_icon);
        title = (TextView) view.findViewById(R.id.menu_title);
        badge = (TextView) view.findViewById(R.id.badge_text);
        accessory = (TextView) view.findViewById(R.id.accessory);
        accessoryAlt = (TextView) view.findViewById(R.id.accessory_alt);
        accessoryIcon = (ImageView) view.findViewById(R.id.accessory_icon);
    }

    public static MenuItemViewHolder from(View view) {
        // The keyed tag leaves the view's plain tag free for other uses.
        MenuItemViewHolder holder = (MenuItemViewHolder) view.getTag(R.id.sidebar_tag_view_holder);
        if (holder == null) {
            holder = new MenuItemViewHolder(view);
            view.setTag(R.id.sidebar_tag_view_holder, holder);
        }
        return holder;
    }
}
