package com.yahoo.mobile.client.share.sidebar;

/**
 * Told when the edit button in the header of an editable section is tapped.
 */
public interface OnSectionEditListener {

    public void onSectionEdit(SidebarMenuSection section);
}
