/*
 * Converts EYC Applications and Sites responses into SidebarMenuItem lists held in appItems,
 * linkItems and siteItems, which the listeners fill and EYCTask reads. Each build step skips
 * entries that lack a target or url or an id, stores the id in title2 and the server order in
 * extraValue, and sorts with SideBarMenuItemOrderComparator by order and then id. App entries
 * become items labelled with their target. Link entries become items whose extraText is a URL
 * carrying referer, os and installedapps query parameters. Referral entries produce no item, but
 * their installed codes feed that installedapps parameter.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Market;
import com.yahoo.mobile.client.share.eyc.model.Site;
import com.yahoo.mobile.client.share.eyc.model.Sites;
import com.yahoo.mobile.client.share.sidebar.AppManager;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds sidebar menu items from the EYC API responses
 */
public class EYCResultBuilder {

    /**
     * Featured items, from applications tagged "sb"; EYCTask merges them into the section first.
     */
    final List<SidebarMenuItem> appItems = new ArrayList<SidebarMenuItem>();
    /**
     * Application items that are not featured, with the host package's item removed.
     */
    final List<SidebarMenuItem> linkItems = new ArrayList<SidebarMenuItem>();
    /**
     * Site items that EYCTask nests as children of a single "more sites" item.
     */
    final List<SidebarMenuItem> siteItems = new ArrayList<SidebarMenuItem>();
    /**
     * When one of these flags is false, the matching list is still cleared on a non-empty response
     * but never refilled.
     */
    final boolean includeApps;
    final boolean includeLinks;
    private final boolean includeSites;
    private final Context context;
    /**
     * Read once from the context; it selects the own-package item to drop and the referer value
     * for Link URLs.
     */
    private final String packageName;

    /**
     * One static list shared by every instance and returned when there is nothing to build, so
     * callers must not add to it or remove from it.
     */
    protected static final List<SidebarMenuItem> emptyItems = new ArrayList<SidebarMenuItem>();

    public EYCResultBuilder(Context context, boolean includeApps, boolean includeLinks,
            boolean includeSites) {
        this.context = context;
        this.packageName = context.getPackageName();

        this.includeApps = includeApps;
        this.includeLinks = includeLinks;
        this.includeSites = includeSites;
    }

    public final void buildSites(Sites sites) {
        // Only a non-null Sites with a non-empty list replaces siteItems; otherwise the previous
        // sites stay.
        if (sites != null && !sites.siteList.isEmpty()) {
            siteItems.clear();
            if (includeSites) {
                List<SidebarMenuItem> result = new ArrayList<SidebarMenuItem>();
                for (Site site : sites.siteList) {
                    Set<String> siteIds = new HashSet<String>();
                    SidebarMenuItem item = null;
                    // A site missing either its url or its id produces no item.
                    if (!Util.isEmpty(site.url) && !Util.isEmpty(site.getId())) {
                        String url = site.url.trim();
                        String id = site.getId().trim();
                        if (!siteIds.contains(id)) {
                            siteIds.add(id);
                            item = new SidebarMenuItem(null);
                            item.title2 = id;
                            if (!Util.isEmpty(site.getName())) {
                                item.trackingName = site.getName().trim();
                            } else {
                                // When the site has no name, the trimmed id doubles as the
                                // tracking name.
                                item.trackingName = id;
                            }
                            item.extraText = url;
                            item.label = "";
                            // The server order, sorted ascending below with ties broken by title2.
                            item.extraValue = site.getOrder();
                        }
                    }
                    if (item != null) {
                        result.add(item);
                    }
                }

                // Example: orders 2, 1, 1 with ids "b", "c", "a" sort to a(1), c(1), b(2).
                Collections.sort(result, new SideBarMenuItemOrderComparator());
                siteItems.addAll(result);
            }
        }
    }

    /**
     * Returns a new sorted list of items for applications tagged "sb", or the shared emptyItems
     * when apps is null or has no applications. appIds is shared across the loop, so a later "sb"
     * application whose id was already seen yields no item.
     */
    final List<SidebarMenuItem> buildFeaturedItems(Applications apps) {
        if (apps != null && !Util.isEmptyList(apps.applicationList)) {
            String marketIconPrefix = getIconUrl(apps.market);

            List<SidebarMenuItem> result = new ArrayList<SidebarMenuItem>();
            Set<String> appIds = new HashSet<String>();
            // Only applications tagged "sb" are featured
            for (Application application : apps.applicationList) {
                if (application.hasTag("sb")) {
                    SidebarMenuItem item =
                            createAppItem(marketIconPrefix, application, appIds, apps);
                    if (item != null) {
                        item.extraValue = application.getOrder();
                        result.add(item);
                    }
                }
            }

            Collections.sort(result, new SideBarMenuItemOrderComparator());
            return result;
        }

        return emptyItems;
    }

    /**
     * Builds items for applications of any tag, keeping only those createAppItem returns; the
     * result is sorted, or the shared emptyItems when there are no applications.
     */
    final List<SidebarMenuItem> buildAppItems(Applications apps) {
        if (apps != null && !Util.isEmptyList(apps.applicationList)) {
            List<SidebarMenuItem> result = new ArrayList<SidebarMenuItem>();

            String marketIconPrefix = getIconUrl(apps.market);
            for (Application application : apps.applicationList) {
                SidebarMenuItem item =
                        createAppItem(marketIconPrefix, application, new HashSet<String>(), apps);
                if (item != null) {
                    result.add(item);
                }
            }

            Collections.sort(result, new SideBarMenuItemOrderComparator());
            return result;
        }

        return emptyItems;
    }

    /**
     * Returns null when target or id is empty, when the id is already in appIds (it is added
     * otherwise), or for the Referral type. Every other case returns a non-clickable item that has
     * a placeholder icon, a linkUrl built from the icon URL when one is present, and extraValue
     * set to the order. A type other than App, Link or Referral leaves label and extraText unset.
     */
    private SidebarMenuItem createAppItem(String marketIconPrefix, Application application,
            Set<String> appIds, Applications apps) {
        // Only set while scanning for "Link" types below; it holds the target of this
        // application.
        String lastLink = null; // Target of this "Link" application

        if (Util.isEmpty(application.target) || Util.isEmpty(application.getId())) {
            return null;
        }

        String id = application.getId();
        if (appIds.contains(id)) {
            return null;
        }

        appIds.add(id);

        // The trimmed target becomes the label only for the App type.
        String label = application.target.trim();

        SidebarMenuItem item = new SidebarMenuItem(null);
        item.title2 = id;

        if (!Util.isEmpty(application.launchUrl)) {
            String rawScheme = application.launchUrl;
            String androidLoginScheme = null;

            if (!Util.isEmpty(rawScheme) && rawScheme.contains("://")) {
                androidLoginScheme = rawScheme.substring(0, rawScheme.indexOf("://"));
            }

            item.trackingName = androidLoginScheme;
        } else {
            if (!Util.isEmpty(application.getName())) {
                item.trackingName = application.getName().trim();
            } else {
                item.trackingName = id;
            }
        }

        // Placeholder icon until the real one is loaded
        Drawable d = context.getResources().getDrawable(R.drawable.sidebar_icon_placeholder);
        item.setIcon(d);

        if (application.getType().equalsIgnoreCase("App")) {
            // Install the app
            item.extraText = "";
            item.label = label;
        } else if (application.getType().equalsIgnoreCase("Link")) {
            // Link to a page
            item.itemId = R.id.sidebar_item_app_with_link;

            // Gathers the codes of every Referral application in the whole response whose target
            // package is installed, no matter where it sits in the list.
            ArrayList<String> installedApps = new ArrayList<String>();
            for (Application app : apps.applicationList) {
                if (app.getType().equalsIgnoreCase("Referral") && context != null
                        && AppManager.isInstalled(context, app.target)) {
                    installedApps.add(app.getCode());
                }

                // Matched by identity, so lastLink ends as this application's own target; it stays
                // null if application is not one of apps.applicationList.
                lastLink = app == application ? app.target : lastLink;
            }

            // Remains empty when no target was found.
            String link = "";
            if (lastLink != null) {
                Uri uri = Uri.parse(lastLink);
                Uri.Builder builder = uri.buildUpon();

                String referer = "";
                if (context != null && packageName != null) {
                    Resources res = context.getResources();

                    // The referer takes one of two fixed values when the host package equals one
                    // of two package names from string resources; otherwise it is empty but still
                    // appended.
                    boolean isATTLiveApp =
                            packageName.equalsIgnoreCase(res
                                    .getString(R.string.sb_pkg_att_live_app));
                    boolean isATTMailApp =
                            packageName.equalsIgnoreCase(res
                                    .getString(R.string.sb_pkg_att_mail_app));

                    if (isATTLiveApp) {
                        referer = "attLiveApp";
                    } else if (isATTMailApp) {
                        referer = "attMailApp";
                    }
                }
                builder.appendQueryParameter("referer", referer);
                builder.appendQueryParameter("os", "android");
                StringBuilder installedApps1 = new StringBuilder();

                // Joins the codes with "_"; no codes produces an empty installedapps value.
                if (!installedApps.isEmpty()) {
                    installedApps1.append(installedApps.get(0));
                    for (int i = 1; i < installedApps.size(); ++i) {
                        installedApps1.append("_").append(installedApps.get(i));
                    }
                }

                builder.appendQueryParameter("installedapps", installedApps1.toString());
                link = builder.build().toString();
            }
            item.extraText = link;
            // Link items keep an empty label, so they are told apart by their extraText URL.
            item.label = "";

        } else if (application.getType().equalsIgnoreCase("Referral")) {
            // Referral applications are not shown as items
            return null;
        }

        // Items are not clickable
        item.clickable = false;
        String url = application.getIconUrl();
        if (!Util.isEmpty(url)) {
            url = url.trim();

            // Prefix non-http(s) URLs with the market icon URL
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) && !Util.isEmpty(marketIconPrefix)) {
                url = marketIconPrefix.trim() + url;
            }
            item.setLinkUrl(url);
        }

        // Used as the sort order of the items
        item.extraValue = application.getOrder();
        return item;
    }

    /**
     * Removes items in place through the iterator, so the list must support removal. A null
     * packageName removes items whose label is null instead.
     */
    final void removeOwnPackage(List<SidebarMenuItem> menuItems) {
        for (Iterator<SidebarMenuItem> iter = menuItems.iterator(); iter.hasNext();) {
            SidebarMenuItem item = iter.next();
            if (packageName == null ? item.label == null : packageName.equals(item.label)) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the market's "iconURL" attribute, or null when the market or its attributes are
     * absent.
     */
    private static String getIconUrl(Market market) {
        String marketIconUrl = null;
        if (market != null) {
            Map<String, String> attrs = market.attributes;
            if (attrs != null) {
                marketIconUrl = attrs.get("iconURL");
            }
        }
        return marketIconUrl;
    }

    /**
     * Sorts ascending by extraValue and breaks ties by title2, with a null title2 first; for
     * example (1,"b") comes before (2,"a"), and (3,null) comes before (3,"a").
     */
    @SuppressWarnings("unchecked")
    protected static class SideBarMenuItemOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            SidebarMenuItem a = (SidebarMenuItem) o1;
            SidebarMenuItem b = (SidebarMenuItem) o2;

            if (a.extraValue != b.extraValue) {
                return a.extraValue - b.extraValue;
            } else {
                if (a.title2 == null && b.title2 == null) {
                    return 0;
                }

                if (a.title2 != null && b.title2 == null) {
                    return 1;
                }

                if (a.title2 == null && b.title2 != null) {
                    return -1;
                }

                // Equal orders fall back to String order of the ids.
                return a.title2.compareTo(b.title2);
            }
        }

    }

    /**
     * Returns true when any item in items has the same label as item, and false for a null list.
     * Labels alone are compared, so any two items with empty labels count as a match.
     */
    static boolean containsItem(List<SidebarMenuItem> items, SidebarMenuItem item) {
        if (items != null) {
            for (SidebarMenuItem i : items) {
                if (item.label.equals(i.label)) {
                    return true;
                }
            }

        }

        return false;
    }

}
