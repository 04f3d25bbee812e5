/*
 * Builds apps-section settings from partner resources: default apps are hidden, and the More Apps
 * toggle and partner name are read from resources. The section key keeps its default.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;

/**
 * Handy tool for generating an AppsSectionCustomization based upon the
 * partner resources.
 */
public class PartnerAppsCustomization {
    public static AppsSectionCustomization forPartner(Context context) {
        final AppsSectionCustomization custom = new AppsSectionCustomization();
        custom.defaultAppsShown = false;
        custom.moreAppsEnabled = context.getResources().getBoolean(R.bool.SB_PARTNER_MORE_APPS_ENABLED);
        custom.partnerName = context.getString(R.string.SB_PARTNER_NAME);
        return custom;
    }
}
