package com.yahoo.mobile.client.share.sidebar.gui;

import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;

/*
* Hosting application can implement to respond to events from sidebar view.
*/
public interface SidebarMenuViewHost {

    /*
        Response for presenting the "More sites" dialog.

        @param checkableItem
    */
    void showMoreSitesDialog(SidebarMenuItem checkableItem);

    /*
        Response for showing dialog launcher options to share the app with others.

        @param shareAppInfo
     */
    void showShareThisAppDialog(ShareAppInfo shareAppInfo);

    /*
        Response for clicking on the edit button adjacent to a section in edit mode.

        @param editableSection
     */
    void showEditModeDialog(SidebarMenuSection editableSection);
}
