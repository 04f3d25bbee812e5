/*
 * Lists the items of one section for edit mode as a BaseAdapter, with one row per item in the
 * current order of section.items. Each row shows the item's title2 and icon, plus the accessory
 * icon as a move handle when the item's edit config allows moving. The list is read directly on
 * each call, so a reorder such as moveItem appears the next time rows are bound.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;

import java.util.Collections;

/**
 * Sidebar Adapter for edit mode, listing the items of one section. The accessory icon
 * is shown when the item's edit config allows moving it.
 *
 */
public class SidebarEditModeAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final SidebarMenuSection section;

    public SidebarEditModeAdapter(Context context, LayoutInflater inflater, SidebarMenuSection section) {
        // Every method reads section.items, so a null section is refused here rather than failing
        // later.
        if (section == null) {
            throw new IllegalArgumentException("Section is null");
        }
        this.context = context;
        this.inflater = inflater;
        this.section = section;
    }

    @Override
    public int getCount() {
        // The unmodifiable wrapper only reads the list; the count equals items.size().
        return Collections.unmodifiableList(section.items).size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public final SidebarMenuItem getItemAt(int position) {
        return Collections.unmodifiableList(section.items).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's itemId.
        return getItemAt(position).itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SidebarMenuItem item = getItemAt(position);

        View view = convertView;
        // New rows are inflated without a parent; recycled rows reuse their cached holder.
        if (view == null) {
            // Construct the root edit mode adapter view component from the layout XML
            view = inflater.inflate(R.layout.sidebar_menu_item_edit_mode, null);
        }

        MenuItemViewHolder viewHolder = MenuItemViewHolder.from(view);
        viewHolder.title.setText(item.title2);
        if (item.getIcon() != null) {
            viewHolder.icon.setImageDrawable(item.getIcon());
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else if (item.getIconRes() != -1) {
            viewHolder.icon.setImageResource(item.getIconRes());
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image stops a recycled row from showing an old icon, and INVISIBLE
            // keeps the icon's space so titles stay aligned.
            viewHolder.icon.setImageDrawable(null);
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        if (viewHolder.accessoryIcon != null) {
            // getEditConfig falls back to the nearest ancestor's config; when there is none, or
            // movable is false, the handle is GONE.
            EditModeConfig config = item.getEditConfig();
            viewHolder.accessoryIcon.setVisibility(config != null && config.movable ? View.VISIBLE : View.GONE);
        }

        // Gives the row the item's id, so code holding only the view can tell which item it shows.
        view.setId(item.itemId);
        return view;
    }
}
