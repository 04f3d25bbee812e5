/*
 * Drives an EYC fetch and puts the results into the sidebar. fetch builds a fresh EYCResultBuilder
 * and requests applications; when sites are wanted, it delivers cached sites at once and downloads
 * new ones when nothing is cached or the last fetch is at least ttl old. Each listener reports
 * through onResult, so onResult can run once per response. A successful onResult finds or creates
 * the apps or partner-apps section, merges app items and then link items, rebuilds the "more
 * sites" item holding the sites, and notifies the display. loadLogos fetches icons and redraws as
 * each one arrives, and cancel makes later successful results be ignored.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.share.eyc.DownloadSitesTask;
import com.yahoo.mobile.client.share.eyc.EYCClient;
import com.yahoo.mobile.client.share.eyc.EYCException;
import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.EYCLogoListener;
import com.yahoo.mobile.client.share.eyc.YMCClient;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Sites;
import com.yahoo.mobile.client.share.sidebar.ASidebarMenu;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Downloads and updates the UI with the EYC results. The related UI is located in
 * {@link AppsSectionBuilder}.
 */
public class EYCTask implements EYCCallback, IconFetcher {

    private final Context themedContext;
    private final SidebarMenuDisplay menuDisplay;
    private final EYCClient client;

    /**
     * Replaced on every fetch; onResult reads the builder that the latest fetch created.
     */
    private EYCResultBuilder resultBuilder;
    private AppsSectionBuilder appsSectionBuilder;
    /**
     * Set only by cancel; onResult then skips menu changes for successful results.
     */
    private boolean cancelled;
    private boolean finished;
    private boolean errored;

    public EYCTask(SidebarMenuDisplay menuDisplay, EYCClient client) {
        // Both collaborators are required, so a null argument throws at construction time.
        if (menuDisplay == null || client == null) {
            throw new NullPointerException("sidebar menu display and EYC client must not be null");
        }

        this.menuDisplay = menuDisplay;
        this.themedContext = menuDisplay.getThemedContext();

        this.client = client;
    }

    /**
     * Fetches the applications, and the sites if requested, of the partner. The results are merged
     * into the apps section of the menu once they arrive.
     * 
     * @param links
     *            include link items
     * @param sites
     *            include related sites
     */
    public final void fetch(boolean links, boolean sites, String partnerName,
            AppsSectionBuilder appsSectionBuilder, Map<String, String> nameValues) {
        if (partnerName == null) {
            partnerName = "yahoo";
        }

        this.appsSectionBuilder = appsSectionBuilder;
        // Featured apps are always included, and links and sites follow the caller's flags.
        this.resultBuilder = new EYCResultBuilder(this.themedContext, true, links, sites);

        EYCListener<Applications> listener =
                new EYCApplicationsListener(resultBuilder, this, partnerName);

        // The application request starts first, and its listener reports back through onResult.
        client.getApplications(listener, nameValues, partnerName);

        if (sites) {
            EYCListener<Sites> sitesListener = new EYCSitesListener(resultBuilder, this);
            YMCClient ymcClient = client.ymcClient;
            // Cached sites are looked up by partner name.
            Sites cachedSites = ymcClient.cache.sitesCache.get(partnerName);
            boolean servedFromCache = false;
            if (cachedSites != null) {
                new StringBuilder("Sites for the partner ").append(partnerName)
                        .append(" found in the in-memory cache. Return immediately the Sites.");
                // Cached sites are delivered synchronously, so onResult can run before fetch
                // returns.
                sitesListener.onSuccess(cachedSites);
                servedFromCache = true;
            }

            // Download again when the sites were never fetched or the cached ones expired
            Long lastFetch = ymcClient.cache.sitesTimestamps.get(partnerName);
            // Example: with a ttl of 3600000 and a last fetch 4000000 ms ago, the difference
            // reaches the ttl and a download starts.
            if (lastFetch == null
                    || System.currentTimeMillis() - lastFetch >= ymcClient.ttl) {
                NetworkInfo activeNetworkInfo =
                        ((ConnectivityManager) ymcClient.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    String url =
                            ymcClient.uriBuilder.buildUri("eycsites", partnerName, null).toString();
                    // Once cached sites have been delivered, the download gets no listener, so its
                    // result does not reach onResult; the last fetch time is passed as a string,
                    // or null when there was none.
                    new DownloadSitesTask(ymcClient.context, servedFromCache ? null : sitesListener,
                            partnerName, ymcClient.cache)
                            .execute(new String[] {url, lastFetch != null ? lastFetch.toString() : null});
                } else if (!servedFromCache) {
                    new EYCException("There is no connectivity");
                    // Offline with nothing cached, the sites request fails through onError, and
                    // onResult receives false.
                    sitesListener.onError();
                }
            }
        }
    }

    /**
     * Cancels the task. Results arriving later are ignored.
     */
    public final void cancel() {
        // Only later results are affected; requests that have already started keep running.
        cancelled = true;
        finished = true;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.sidebar.eyc.EYCCallback#onResult(boolean)
     */
    @Override
    public final void onResult(boolean success) {
        // A failure is recorded even after cancel, and it never changes the menu.
        if (!success) {
            errored = true;
            return;
        }
        if (cancelled) {
            return;
        }

        EYCResultBuilder resultBuilder = this.resultBuilder;
        // When all three lists are empty, the menu stays unchanged and the display is not
        // notified.
        boolean empty =
                resultBuilder.appItems.isEmpty() && resultBuilder.linkItems.isEmpty()
                        && resultBuilder.siteItems.isEmpty();
        if (empty) {
            // Nothing to show
            return;
        }

        if (this.menuDisplay.getMenu() == null || this.appsSectionBuilder == null) {
            // either the menu display has no menu or there is no apps section builder
            return;
        }

        ASidebarMenu menu = this.appsSectionBuilder.menu;
        Context context = this.appsSectionBuilder.context;
        SidebarMenuSection section = null;
        // The default partner uses the apps section at position 9998, and any other partner uses
        // the partner-apps section at 9997. Either section is created only when menu.appsEnabled
        // is set; otherwise section stays null and nothing is merged.
        if (this.appsSectionBuilder.partnerName.equals("yahoo")) {
            if (menu.appsEnabled) {
                section = menu.findSection(R.id.sidebar_section_apps);
                if (section == null) {
                    section = new SidebarMenuSection(menu);
                    section.title = context.getString(R.string.sidebar_apps);
                    section.sectionId = R.id.sidebar_section_apps;
                    section.position = 9998;
                    menu.addSection(section);
                }
            }
        } else {
            if (menu.appsEnabled) {
                section = menu.findSection(R.id.sidebar_section_partner_apps);
                if (section == null) {
                    section = new SidebarMenuSection(menu);
                    section.title = context.getString(R.string.sidebar_partner_apps_default);
                    section.sectionId = R.id.sidebar_section_partner_apps;
                    section.position = 9997;
                    menu.addSection(section);
                }
            }
            if (section != null
                    && !Util.isEmpty(context.getString(R.string.SB_PARTNER_DISPLAY_NAME))) {
                // A non-empty partner display name resource is formatted into the partner section
                // title.
                section.title = String.format(context.getString(R.string.sidebar_partner_apps),
                        context.getString(R.string.SB_PARTNER_DISPLAY_NAME));
            }
        }

        if (section != null) {
            List<SidebarMenuItem> itemsToMerge = resultBuilder.appItems;
            List<SidebarMenuItem> appItems = Collections.unmodifiableList(itemsToMerge);
            int appItemsSize = 0;
            // Apps go before links
            if (appItems != null && !appItems.isEmpty()) {

                // When there are featured items, the title switches to the generic apps title,
                // even for a partner section.
                section.title =
                        this.appsSectionBuilder.context.getString(R.string.sidebar_apps);

                appItemsSize = appItems.size();

                // getAndSet lets only the first result with app items handled by this
                // AppsSectionBuilder start icon loading.
                if (!this.appsSectionBuilder.appsLoaded.getAndSet(true)) {
                    // Load the icons only once
                    loadLogos(appItems);
                }
                // mergeItems replaces a same-label item in place and appends the others, so apps
                // land before links.
                this.appsSectionBuilder.mergeItems(section, appItems);
            }
            itemsToMerge = resultBuilder.linkItems;
            List<SidebarMenuItem> linkItems = Collections.unmodifiableList(itemsToMerge);
            if (linkItems != null && !linkItems.isEmpty()) {
                if (!this.appsSectionBuilder.linkAppsLoaded.getAndSet(true)) {
                    // Load the icons only once
                    loadLogos(linkItems);
                }
                this.appsSectionBuilder.mergeItems(section, linkItems);
            }

            itemsToMerge = resultBuilder.siteItems;
            List<SidebarMenuItem> siteItems = Collections.unmodifiableList(itemsToMerge);
            List<SidebarMenuItem> sites = siteItems;
            if (siteItems != null && !sites.isEmpty()) {

                // Any earlier "more sites" item is removed so that it can be rebuilt with the
                // current sites.
                boolean hasMoreSites = false;
                int itemId = R.id.sidebar_item_more_sites;
                for (SidebarMenuItem itemWalk : section.items) {
                    if (itemWalk.itemId == itemId) {
                        hasMoreSites = true;
                        break;
                    }
                }

                if (hasMoreSites) {
                    section.removeItemById(R.id.sidebar_item_more_sites);
                }

                List<SidebarMenuItem> sectionItems = Collections.unmodifiableList(section.items);
                // A section that would hold only the sites gets the sites title.
                if (sectionItems.isEmpty()) {
                    section.title =
                            this.appsSectionBuilder.context.getString(R.string.sidebar_sites);
                }

                SidebarMenuItem moreSitesItem = new SidebarMenuItem(section);

                moreSitesItem.itemId = R.id.sidebar_item_more_sites;
                moreSitesItem.setIcon(SidebarStyleable.getDrawableAttr(
                        this.appsSectionBuilder.context,
                        R.styleable.SidebarTheme_sidebarMoreSitesIcon));

                moreSitesItem.title2 =
                        this.appsSectionBuilder.context.getString(R.string.sidebar_more_sites);
                moreSitesItem.trackingName = Analytics.Dest.MORE_SITES.toString();
                // The sites become the children of the "more sites" item
                moreSitesItem.children.clear();
                if (sites != null) {
                    for (SidebarMenuItem siteItem : sites) {
                        // The sites become children, so they do not appear as direct items of the
                        // section.
                        moreSitesItem.addChild(siteItem);
                    }
                }

                moreSitesItem.extraValue = 999; // Keep last

                // Sites menu item is not clickable
                moreSitesItem.clickable = false;
                section.addItem(moreSitesItem);
            }
            // Show more after the app items when more than one other item follows them
            if (appItemsSize > 0
                    && Collections.unmodifiableList(section.items).size() > appItemsSize + 1) {
                // Example: with 3 app items and 5 section items, 5 > 4 and the start index becomes
                // 3; with 4 section items the start index is left unchanged.
                section.setShowStartIndex(appItemsSize);
            }
        }

        // This runs even when no section was found, as long as some list had items.
        this.menuDisplay.notifyMenuChanged();
        finished = true;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.share.sidebar.eyc.IconFetcher#loadLogos(java.util.List)
     */
    @Override
    public final void loadLogos(List<SidebarMenuItem> items) {
        // Starts one icon download per item that has a linkUrl, keyed by its label. On success the
        // bitmap replaces the item's icon and the display redraws; on error the icon is left
        // unchanged.
        if (items != null) {
            for (SidebarMenuItem item : items) {
                // These copies are final so that the anonymous listener below can capture them.
                final SidebarMenuItem item2 = item;
                final String linkUrl = item.linkUrl;
                if (linkUrl != null) {

                    EYCLogoListener logoListener = new EYCLogoListener() {

                        /*
                         * (non-Javadoc)
                         * @see com.yahoo.mobile.client.share.eyc.EYCLogoListener#onSuccess(android.graphics.Bitmap)
                         */
                        @Override
                        public final void onSuccess(Bitmap b) {
                            // The themed context's resources size the bitmap drawable for the
                            // current display.
                            Drawable icon =
                                    new BitmapDrawable(
                                            EYCTask.this.themedContext.getResources(), b);
                            item2.setIcon(icon);
                            EYCTask.this.menuDisplay.notifyMenuChanged();
                        }

                        @Override
                        public final void onError() {
                            new StringBuilder("Error getting icon at ").append(linkUrl);
                        }
                    };
                    client.loadIcon(item.label, linkUrl, logoListener);
                }
            }
        }
    }
}
