/*
 * Concrete menu type; it declares no members beyond ASidebarMenu.
 */
package com.yahoo.mobile.client.share.sidebar;

public class SidebarMenu extends ASidebarMenu {
}
