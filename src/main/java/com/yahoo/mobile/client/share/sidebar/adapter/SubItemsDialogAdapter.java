/*
 * Shows dialog sub-items as one-line rows using the platform's simple_list_item_1 layout. Each
 * row's text and view ID come from its item.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.List;

/**
 * The {@link android.widget.Adapter} for sub-menu items that are dialog-based.
 *
 */
public class SubItemsDialogAdapter extends ArrayAdapter<SidebarMenuItem> {

    public SubItemsDialogAdapter(Context context, List<SidebarMenuItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final SidebarMenuItem item = getItem(pos);
        // The superclass inflates or reuses the row and fills in default text. That text is then
        // replaced with title2, and the row's ID is set to itemId.
        final TextView view = ((TextView) super.getView(pos, convertView, parent));
        view.setText(item.title2);
        view.setId(item.itemId);
        return view;
    }
}
