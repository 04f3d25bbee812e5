package com.yahoo.mobile.client.share.account;

/**
 * Holds the theme the account screens are drawn with; 0 means the screens keep their default
 * theme.
 */
public final class ThemeManager {

    private static int themeId;

    private ThemeManager() {
    }

    public static int getThemeId() {
        return themeId;
    }
}
