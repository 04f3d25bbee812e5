/*
 * Plain data holder for one footer popup menu row: icon URL, numeric id, title and subtitle. Its
 * constructors fill common combinations of these, and id stays -1 when a constructor does not set
 * it.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Data structure for menu items in popup footer menu.
 */
public class FooterPopupMenuItem {
    public String iconUrl;

    public int id = -1;

    public String title;

    public String subtitle;

    public FooterPopupMenuItem() {}

    public FooterPopupMenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public FooterPopupMenuItem(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public FooterPopupMenuItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
