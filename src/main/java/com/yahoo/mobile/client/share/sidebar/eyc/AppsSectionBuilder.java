package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Merges EYC items into the "Apps" section of the sidebar menu
 */
public class AppsSectionBuilder {
    String partnerName = "yahoo";
    final Context context;
    final ASidebarMenu menu;
    AtomicBoolean appsLoaded = new AtomicBoolean(false);
    AtomicBoolean linkAppsLoaded = new AtomicBoolean(false);

    public AppsSectionBuilder(Context context, ASidebarMenu menu, String partnerName) {
        this.context = context;
        if (partnerName != null) {
            this.partnerName = partnerName;
        }
        this.menu = menu;
    }

    /**
     * Merge the items into the section. An existing item with the same label is replaced in place,
     * other items are added.
     */
    final void mergeItems(SidebarMenuSection section, List<SidebarMenuItem> itemsToMerge) {
        // Items whose label equals this app's package name are skipped, so the app never lists
        // itself; with no package name every item is skipped.
        String packageName = context.getPackageName();
        for (SidebarMenuItem i : itemsToMerge) {
            if (Util.isEmpty(i.label) && Util.isEmpty(i.extraText)) {
                // there is no info what to display then
                continue;
            }

            // skip the app's own package
            if (packageName == null || packageName.equals(i.label)) {
                continue;
            }

            boolean found = false;
            // Walks a read-only view so the lookup cannot modify the list; the removal below goes
            // through the section's own iterator.
            List<SidebarMenuItem> linkItemsList = Collections.unmodifiableList(section.items);
            for (SidebarMenuItem n : linkItemsList) {
                // Purposely not testing extraText
                if (n.label != null && n.label.equals(i.label)) {
                    found = true;

                    Iterator<SidebarMenuItem> iter = section.items.iterator();
                    int index = 0;
                    while (iter.hasNext()) {
                        SidebarMenuItem s = iter.next();
                        // Matched by identity, so the replacement lands exactly where the old item
                        // was, e.g. an old item at index 2 is replaced at index 2.
                        if (s == n) {
                            iter.remove();

                            // Transfer the old item's order value to the new item and insert it
                            // at the same index
                            i.extraValue = n.extraValue;
                            section.items.add(index, i);
                            i.setMenu(section.menu);
                            i.setParent(section);
                            break;
                        }
                        index++;
                    }
                    // Only the first item with a matching label is replaced.
                    break;
                }
            }

            if (!found) {
                // Unmatched items are appended through the section so it sets the item's menu and
                // section itself.
                section.addItem(i);
            }
        }
    }
}
