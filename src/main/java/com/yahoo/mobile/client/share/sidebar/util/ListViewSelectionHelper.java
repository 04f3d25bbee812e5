package com.yahoo.mobile.client.share.sidebar.util;

import android.widget.ListView;

/**
 * Keeps the single checked row of a sidebar list: the sidebar shows its selected item as the
 * list's checked row.
 */
public final class ListViewSelectionHelper {

    private ListViewSelectionHelper() {
    }

    public static void setCheckedPosition(final ListView listView, final int position) {
        if (position == ListView.INVALID_POSITION) {
            clearCheckedPosition(listView);
            return;
        }
        listView.setItemChecked(position, true);
    }

    public static void clearCheckedPosition(final ListView listView) {
        final int checked = listView.getCheckedItemPosition();
        if (checked != ListView.INVALID_POSITION) {
            listView.setItemChecked(checked, false);
        }
    }

    public static void setSelection(final ListView listView, final int position) {
        setCheckedPosition(listView, position);
    }

    public static void select(final ListView listView, final int position) {
        setCheckedPosition(listView, position);
    }

    public static void clearSelection(final ListView listView) {
        listView.clearChoices();
        // clearChoices leaves the rows drawn as they were until the next layout
        listView.requestLayout();
    }
}
