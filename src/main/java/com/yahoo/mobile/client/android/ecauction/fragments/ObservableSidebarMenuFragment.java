/*
 * A sidebar menu fragment whose factory builds its arguments through
 * SidebarMenuFragment.createBundle from a context, a layout resource id and an experiment menu
 * name, passing null for the third argument. On devices older than Lollipop, onCreate calls
 * containsItem with the app security item id once the parent has created the menu, and only when
 * the menu is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;

public class ObservableSidebarMenuFragment extends SidebarMenuFragment {


    public static ObservableSidebarMenuFragment newInstance(final Context context, final int layoutResId,
            String menuNameForExperiment) {
        ObservableSidebarMenuFragment fragment = new ObservableSidebarMenuFragment();
        // The menu is not built here; the bundle carries what the parent needs to build it in
        // onCreate.
        Bundle args = SidebarMenuFragment.createBundle(context, layoutResId, null, menuNameForExperiment);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SDK 21 and later skip the menu call entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Remove the app security menu item if sdk is lower than 21.
            if (getMenu() != null) {
                // ASidebarMenu.containsItem removes the first item with this id.
                getMenu().containsItem(R.id.sidebar_item_yahoo_app_security);
            }
        }
    }
}
