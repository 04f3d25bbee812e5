package com.yahoo.mobile.client.share.sidebar.eyc;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.List;

/**
 * Loads the logos of the given menu items.
 */
public interface IconFetcher {

    void loadLogos(List<SidebarMenuItem> items);
}
