/*
 * A FrameLayout that shows a SidebarMenu in a SidebarMenuListView and turns row taps into
 * analytics events, share dialogs, mini-browser pages, app launches or store pages, and listener
 * callbacks; accessory taps expand or collapse submenus in the list. setupMenu connects the menu,
 * adapter, footer and list listeners, and it does nothing until both listView (found in
 * onFinishInflate) and menu (given to setSidebarMenu) exist, whichever comes last. Listeners set
 * earlier are kept in fields and copied into footerManager, appManager and adapter when those
 * objects are built. selectedPosition holds the last absolute position given to setSelectedItem,
 * so notifyMenuChanged and submenu loads can select that row again.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yahoo.android.storedetect.AppStore;
import com.yahoo.android.storedetect.StoreDetect;
import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.mobile.client.share.sidebar.AppInfo;
import com.yahoo.mobile.client.share.sidebar.AppManager;
import com.yahoo.mobile.client.share.sidebar.MenuItemAdapter;
import com.yahoo.mobile.client.share.sidebar.OnAppClickListener;
import com.yahoo.mobile.client.share.sidebar.OnFooterClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemLongClickListener;
import com.yahoo.mobile.client.share.sidebar.OnSectionEditListener;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarInterface;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeHandlerWrapper;
import com.yahoo.mobile.client.share.sidebar.eyc.SidebarMenuDisplay;
import com.yahoo.mobile.client.share.sidebar.footer.FooterManager;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.ymobileminibrowser.YMobileMiniBrowserActivity;

import java.util.Collections;

/**
 * A common sidebar UI component that displays a sidebar menu.
 */
public abstract class ASidebarMenuView extends FrameLayout
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SidebarMenuDisplay, SidebarComponent {

    /**
     * Found in onFinishInflate from R.id.main_menu. setInternalPaddings, getSelectedPosition and
     * setSelectedItem use it directly, so they need inflation to have finished.
     */
    public SidebarMenuListView listView;
    /**
     * Built again on each setupMenu call, so it stays null while no menu has been set.
     */
    public SidebarMenuAdapter adapter;
    /**
     * Replaced on each setupMenu call. onDetachedFromWindow dismisses its dialog.
     */
    private FooterManager footerManager;

    /**
     * Set by setSidebarMenu. onItemClick and the setBadgeTextFor and setAccessoryIconFor methods
     * read it without a null check, so they need a menu first.
     */
    public SidebarMenu menu;
    // -1 means no item is selected.
    private int selectedPosition = -1;

    /**
     * Side passed to closeSidebarOnSide when a tap closes the sidebar. Only setGravity changes it.
     */
    private int gravity = Gravity.START;

    protected boolean stateFlag = false;

    /**
     * Shows the more-sites, share and edit-mode dialogs. Each of these calls is skipped while it
     * is null.
     */
    private SidebarMenuViewHost viewHost;
    private SidebarInterface sidebarLayout;
    private View dimmerView;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuItemLongClickListener menuItemLongClickListener;
    private SideBarMenuViewAccessoryClickListener accessoryClickListener;
    private OnFooterClickListener footerClickListener;
    private OnAppClickListener appClickListener;
    private AppManager appManager;
    private EditModeHandler editModeHandler;
    /**
     * Maps item ids to custom item adapters, with key 0 for an adapter registered without ids.
     * This same map is passed to every SidebarMenuAdapter that setupMenu builds.
     */
    private final SparseArray<MenuItemAdapter> menuAdapters = new SparseArray<MenuItemAdapter>();
    /**
     * Read from the theme in onFinishInflate. It decides only whether the zero-length fade is
     * started on the dimmer.
     */
    private boolean dimmerEnabled = true;
    /**
     * One instance for the whole life of the view, registered with listView in setupMenu.
     * setSubMenuItemsLoadedListener swaps only its inner listener, so the list never has to be
     * told about a new one.
     */
    private final ChainedSubMenuItemsLoadedListener subMenuListener =
            new ChainedSubMenuItemsLoadedListener();

    /**
     * Last values given to setInternalPaddings. The list view padding is set from these fields.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    // start and end are relative to the layout direction
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    /**
     * Code-only constructor. It inflates the include layout into this view and then calls
     * onFinishInflate itself, because that callback comes from XML inflation, which does not
     * happen here.
     */
    public ASidebarMenuView(final Context context) {
        super(context);
        this.getLayoutInflater().inflate(R.layout.sidebar_menu_include, this, true);
        onFinishInflate();
    }

    /**
     * XML constructors do not inflate anything. The layout XML must supply the children with the
     * main_menu and sidebar_dimmer ids that onFinishInflate looks up.
     */
    public ASidebarMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ASidebarMenuView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses left as start and right as end. In a left-to-right layout the two overloads then give
     * the same result.
     */
    public void setInternalPaddings(final int left, final int top, final int right, final int bottom) {
        setInternalPaddings(left, top, right, bottom, left, right);
    }

    /**
     * Pads the list view, not this FrameLayout. On API 17 and later start and end are used, so in
     * a right-to-left layout a call such as (8, 0, 16, 0, 8, 16) puts 8 on the right edge; older
     * versions always use left and right.
     */
    public void setInternalPaddings(final int left, final int top, final int right, final int bottom,
            final int paddingStart, final int paddingEnd) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        this.paddingTop = top;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            listView.setPaddingRelative(this.paddingStart, this.paddingTop,
                    this.paddingEnd, this.paddingBottom);
        } else {
            listView.setPadding(this.paddingLeft, this.paddingTop,
                    this.paddingRight, this.paddingBottom);
        }
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        // Both lookups must succeed for the rest of this method. The cast fails if main_menu is
        // not a SidebarMenuListView.
        this.listView = (SidebarMenuListView) this.findViewById(R.id.main_menu);
        this.dimmerView = this.findViewById(R.id.sidebar_dimmer);

        // Usually a no-op, because the menu comes later through setSidebarMenu. It only builds the
        // adapter if a menu was set before inflation finished.
        setupMenu();

        // Takes the app-click listener as it stands now. setOnAppClickListener updates
        // appManager.listener later.
        this.appManager = new AppManager(this.getContext(), appClickListener);

        // instantly fades the dimmer out and keeps it invisible
        Animation alphaToInvisibleAnimation = new AlphaAnimation(1f, 0f);
        // A zero duration with fillAfter leaves the dimmer at alpha 0 as soon as the animation
        // starts.
        alphaToInvisibleAnimation.setDuration(0);
        alphaToInvisibleAnimation.setFillAfter(true);

        dimmerEnabled = SidebarStyleable.getBooleanAttr(
                getThemedContext(), R.styleable.SidebarTheme_sidebarIdentityPopupDimmer);

        if (dimmerEnabled) {
            dimmerView.startAnimation(alphaToInvisibleAnimation);
        }

        // Hidden in every case, whether the themed dimmer is enabled or not.
        dimmerView.setVisibility(View.GONE);

        // setOnMenuItemAccessoryClickListener writes into this object, so it can only be called
        // after this line has run.
        this.accessoryClickListener = new SideBarMenuViewAccessoryClickListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes any dialog the footer opened, so it does not stay on screen after this view
        // leaves its window.
        if (footerManager != null) {
            FooterManager manager = footerManager;
            if (manager.dialog != null) {
                manager.dialog.dismiss();
            }
        }

        super.onDetachedFromWindow();
    }

    /**
     * Set the host that will handle host activity delegation and centralized dialog state persistence.
     *
     * @param viewHost The ViewHost.
     */
    public void setViewHost(final SidebarMenuViewHost viewHost) {
        this.viewHost = viewHost;
    }

    /**
     * @return the current {@link SidebarMenuViewHost}, if set.
     */
    public SidebarMenuViewHost getViewHost() {
        return this.viewHost;
    }

    @Override
    public Context getThemedContext() {
        return this.getContext();
    }

    public LayoutInflater getThemedLayoutInflater() {
        return this.getLayoutInflater();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Only taps coming from the sidebar list are handled. Other adapter views are ignored.
        if (!(parent instanceof SidebarMenuListView)) {
            return;
        }

        // Positions at or past the menu's item count are not menu items and are ignored, for
        // example rows the list adds after them such as a footer.
        if (position >= this.menu.getItemCount()) {
            return;
        }

        // The cast assumes every node below getItemCount is a SidebarMenuItem.
        final SidebarMenuItem item = (SidebarMenuItem) this.adapter.getNode(position);

        // The branches are checked in order: more sites, share, system status with a link,
        // identity with a listener, any item with a label, link item, then default. For example,
        // an app_with_link item that also has a label takes the label branch.
        if (item.itemId == R.id.sidebar_item_more_sites) {
            Analytics analytics = Analytics.getInstance();

            // More sites sends its own navigation event with the item label instead of calling
            // trackItemTap. It does not close the sidebar.
            if (analytics.enabled) {
                Analytics.ItemTrackingInfo info = item.getTrackingInfo();
                analytics.sendEvent(
                        "sbsdk_navigation",
                        info,
                        Analytics.Action.TAP,
                        null,
                        info.label);
            }

            if (this.viewHost != null) {
                this.viewHost.showMoreSitesDialog(item);
            }

        } else if (item.itemId == R.id.sidebar_item_share_this_app) {

            trackItemTap(item);

            final PackageManager packageManager = this.getContext().getPackageManager();
            // Stays empty if the label lookup fails, and the share summary is then empty too.
            String appName = "";
            try {
                CharSequence applicationLabel = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(this.getContext().getPackageName(), 0));
                // The application label fills the placeholder in the share body string.
                appName = String.format(this.getContext().getString(R.string.sidebar_share_this_app_body), applicationLabel);
            } catch (final PackageManager.NameNotFoundException e) {
                // Ignore. ApplicationInfo is guaranteed to exist.
            }

            final ShareAppInfo shareAppInfo = new ShareAppInfo();
            shareAppInfo.title = this.getContext().getString(R.string.sidebar_share_this_app_via);
            shareAppInfo.subject = this.getContext().getString(R.string.sidebar_share_this_app_subject);
            shareAppInfo.summary = appName;

            // Prefers the store that installed the app or one that is available on the device, and
            // falls back to Google when AppStore.find gives null. That store's web URL is
            // formatted into the share content.
            final AppStore appProvider = AppStore.find(StoreDetect.detectInstallerOrAvailableAppStore(this.getContext()));
            shareAppInfo.URL = this.getContext().getString(R.string.sidebar_share_this_app_content,
                    (appProvider == null ? AppStore.GOOGLE : appProvider).getWebUrl(this.getContext().getPackageName()));

            if (this.viewHost != null) {
                this.viewHost.showShareThisAppDialog(shareAppInfo);
            }

            // The sidebar closes only for visible items, and only when a sidebar layout has been
            // set.
            if (this.sidebarLayout != null && item.visible) {
                sidebarLayout.closeSidebarOnSide(this.gravity);
            }
        } else if (item.itemId == R.id.sidebar_item_system_status
                && item.extraText != null) {

            trackItemTap(item);

            this.getContext().startActivity(
                    YMobileMiniBrowserActivity.createIntent(
                            this.getContext(), item.extraText));

            if (this.sidebarLayout != null && item.visible) {
                sidebarLayout.closeSidebarOnSide(this.gravity);
            }
        } else if ((item == this.menu.getIdentity()
                    || item.itemId == R.id.sidebar_identity)
                && this.menuItemClickListener != null) {
            // Opens the menu through the listener. The sidebar stays open and no tap event is
            // sent.
            this.menuItemClickListener.onMenuOpened();
        } else if (!Util.isEmpty(item.label)) {
            final AppManager appManager = this.appManager;

            final String identifier = item.label;
            final String boundText = item.title2;
            String sidebarTemplateId = item.label;
            // Checks installation using the label as the identifier.
            final boolean isInstalled = AppManager.isInstalled(
                    appManager.context, sidebarTemplateId);

            final AppInfo appInfo = new AppInfo(
                    identifier,
                    boundText,
                    isInstalled,
                    item.getTrackingInfo());

            // Result codes sent to analytics: 1 means the app launched, 2 means the store app
            // opened, 3 means the store web page opened, and 0 means nothing could handle the
            // intent.
            if (appManager.listener == null) {
                Intent intent = appManager.context.getPackageManager()
                        .getLaunchIntentForPackage(appInfo.packageName);

                int result = 0;
                if (intent != null) {
                    // result code 1 = app launched
                    result = 1;
                    appManager.context.startActivity(intent);
                } else {
                    // result code 2 = not installed, opened in the store app
                    result = 2;
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The store is looked up once and cached on appManager, with the same Google
                    // fallback as the share branch, so later taps reuse it.
                    if (appManager.appProvider == null) {
                        appManager.appProvider = AppStore.find(StoreDetect.detectInstallerOrAvailableAppStore(appManager.context));
                        if (appManager.appProvider == null) {
                            appManager.appProvider = AppStore.GOOGLE;
                        }
                    }
                    Uri marketUri = appManager.appProvider.getIntentUri(appInfo.packageName);
                    intent.setData(marketUri);

                    // When no activity handles the store URI, the store web URL is used instead.
                    // For example, a device with a browser but no store app ends with result 3.
                    if (appManager.context.getPackageManager()
                            .queryIntentActivities(intent, 0).size() <= 0) {
                        Uri mobileUri = Uri.parse(
                                appManager.appProvider.getWebUrl(appInfo.packageName));
                        intent.setData(mobileUri);
                        // result code 3 = not installed, opened the store web page
                        result = 3;
                    }

                    // Checks again against the URI the intent now carries. It shows a toast and
                    // reports 0 only when even the web URL has no handler.
                    if (appManager.context.getPackageManager()
                            .queryIntentActivities(intent, 0).size() <= 0) {
                        Toast.makeText(appManager.context,
                                appManager.context.getText(R.string.no_handling_application_toast),
                                Toast.LENGTH_SHORT).show();
                        // result code 0 = nothing could handle the intent
                        result = 0;
                    } else {
                        appManager.context.startActivity(intent);
                    }
                }
                Analytics.getInstance().trackAppLaunch(appInfo.trackingInfo, result);
            }
        } else if (item.itemId == R.id.sidebar_item_app_with_link
                && !Util.isEmpty(item.extraText)) {
            this.getContext().startActivity(
                    YMobileMiniBrowserActivity.createIntent(
                            this.getContext(), item.extraText));

            // result code 3 = opened link in minibrowser
            Analytics.getInstance().trackAppLaunch(item.getTrackingInfo(), 3);
        } else {
            trackItemTap(item);

            // A clickable item clears the remembered selection, so a later notifyMenuChanged will
            // not select an earlier row again.
            if (item.clickable) {
                selectedPosition = -1;
            }

            this.adapter.notifyDataSetChanged();

            if (this.sidebarLayout != null && item.visible) {
                sidebarLayout.closeSidebarOnSide(this.gravity);
            }

            if (this.menuItemClickListener != null) {
                // Posting delays the callback until this tap handling has returned and the close
                // request has been made.
                this.post(new Runnable() {
                        @Override
                        public void run() {
                            ASidebarMenuView.this.menuItemClickListener.onItemClick(item);
                        }
                    });
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {

        // Returning true marks the long press as consumed, so the list takes no further action for
        // it.
        this.adapter.getNode(position);

        return true;
    }

    /**
     * Picks the event name from the item id. Settings, help, feedback, share and rate call
     * sendEvent whatever analytics.enabled holds, while the system-status and default branches
     * first check enabled and add an app name from pickAppName.
     */
    private static void trackItemTap(final SidebarMenuItem item) {
        final Analytics analytics = Analytics.getInstance();
        Analytics.ItemTrackingInfo info = item.getTrackingInfo();

        if (item.itemId == R.id.sidebar_item_settings) {
            analytics.sendEvent(
                    "sbsdk_show_settings",
                    info,
                    null,
                    null,
                    null);
        } else if (item.itemId == R.id.sidebar_item_help) {
            analytics.sendEvent(
                    "sbsdk_help",
                    info,
                    null,
                    null,
                    null);
        } else if (item.itemId == R.id.sidebar_item_send_feedback) {
            analytics.sendEvent(
                    "sbsdk_feedback",
                    info,
                    null,
                    null,
                    null);
        } else if (item.itemId == R.id.sidebar_item_share_this_app) {
            analytics.sendEvent(
                    "sbsdk_share",
                    info,
                    Analytics.Action.TAP,
                    null,
                    null);
        } else if (item.itemId == R.id.sidebar_item_rate_this_app) {
            analytics.sendEvent(
                    "sbsdk_rate",
                    info,
                    null,
                    null,
                    null);
        } else if (item.itemId == R.id.sidebar_item_system_status) {
            if (analytics.enabled) {
                info = item.getTrackingInfo();
                analytics.sendEvent(
                        "sbsdk_system_status",
                        info,
                        Analytics.Action.TAP,
                        null,
                        Analytics.pickAppName(info, item));
            }
        } else {
            if (analytics.enabled) {
                info = item.getTrackingInfo();
                analytics.sendEvent(
                        "sbsdk_in_product_navigation",
                        info,
                        Analytics.Action.TAP,
                        null,
                        Analytics.pickAppName(info, item));
            }
        }
    }

    /**
     * Does nothing while menu is null. Each run builds a new footer manager and adapter and copies
     * the stored listeners into them, so listeners set before this run still take effect.
     */
    private void setupMenu() {
        if (this.menu != null) {
            this.listView.setOnItemClickListener(this);
            this.listView.setOnItemLongClickListener(this);
            this.listView.setSubMenuItemsLoadedListener(subMenuListener);

            this.footerManager = new FooterManager(this.getContext(), this.getLayoutInflater(), this.menu);

            this.footerManager.setMenuItemClickListener(menuItemClickListener);
            this.footerManager.footerClickListener = this.footerClickListener;
            this.footerManager.setupAsFooter(this.listView);

            this.adapter = new SidebarMenuAdapter(this.getContext(), this.getLayoutInflater(),
                    this.menu, this.menuAdapters);
            this.adapter.accessoryClickListener = this.accessoryClickListener;
            // Tapping a section's edit control asks the host to show the edit-mode dialog for that
            // section.
            this.adapter.sectionEditListener = new OnSectionEditListener() {
                @Override
                public final void onSectionEdit(final SidebarMenuSection section) {
                    if(viewHost != null){
                        viewHost.showEditModeDialog(section);
                    }
                }
            };

            this.listView.setAdapter(this.adapter);

            // always have top padding set up correctly, even if dimmer not enabled
            if (this.menu.getIdentity() != null) {

                // Position 0 is measured as the identity row. It is measured at the view's exact
                // width with no height limit.
                View headerView = adapter.getView(0, null, null);
                if (headerView != null) {
                    headerView.measure(
                            View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    FrameLayout.LayoutParams params = FrameLayout.LayoutParams.class.cast(dimmerView.getLayoutParams());
                    params.topMargin = headerView.getMeasuredHeight() + SidebarStyleable.getListOverlayTop(getThemedContext());
                }
            }
        }
    }

    public FooterManager getFooterManager() {
        return this.footerManager;
    }

    public SidebarInterface getSidebarLayout() {
        return sidebarLayout;
    }

    /**
     * Null is ignored, so the layout cannot be cleared through this method.
     */
    public void setSidebarLayout(final SidebarInterface sidebarLayout) {
        if (sidebarLayout != null) {
            this.sidebarLayout = sidebarLayout;
        }
    }

    /**
     * Walks the items of each section and stops at the first one whose setBadgeText returns true.
     * The adapter is refreshed only when a match was found.
     */
    public void setBadgeTextFor(final int id, final String text) {
        boolean changed = false;
        for (final SidebarMenuSection section : this.menu.sections) {
            for (final SidebarMenuItem item : section.items) {
                if (item.setBadgeText(id, text)) {
                    changed = true;
                    break;
                }
            }
            if (changed) {
                break;
            }
        }
        if (changed) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same first-match search as setBadgeTextFor, here for a drawable accessory icon.
     */
    public void setAccessoryIconFor(final int id, final Drawable icon) {
        boolean changed = false;
        for (final SidebarMenuSection section : this.menu.sections) {
            for (final SidebarMenuItem item : section.items) {
                if (item.setAccessoryIcon(id, icon)) {
                    changed = true;
                    break;
                }
            }
            if (changed) {
                break;
            }
        }
        if (changed) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same first-match search, using an icon resource id instead of a drawable.
     */
    public void setAccessoryIconFor(final int id, final int iconResId) {
        boolean changed = false;
        for (final SidebarMenuSection section : this.menu.sections) {
            for (final SidebarMenuItem item : section.items) {
                if (item.setAccessoryIconResource(id, iconResId)) {
                    changed = true;
                    break;
                }
            }
            if (changed) {
                break;
            }
        }
        if (changed) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also passed to the current footer. A footer built later gets it in setupMenu.
     */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        if (this.footerManager != null) {
            this.footerManager.setMenuItemClickListener(listener);
        }
    }

    public void setOnFooterClickListener(final OnFooterClickListener listener) {
        this.footerClickListener = listener;
        if (this.footerManager != null) {
            this.footerManager.footerClickListener = listener;
        }
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return this.menuItemClickListener;
    }

    public void setOnMenuItemLongClickListener(final OnMenuItemLongClickListener listener) {
        this.menuItemLongClickListener = listener;
    }

    /**
     * Also pushed into an existing appManager. When one is set, the tap handler leaves app
     * launching for label items to that listener.
     */
    public void setOnAppClickListener(final OnAppClickListener listener) {
        this.appClickListener = listener;
        if (this.appManager != null) {
            this.appManager.listener = listener;
        }
    }

    /**
     * Only the inner listener changes. It is used when a tapped item cannot expand or collapse.
     */
    public void setOnMenuItemAccessoryClickListener(final OnMenuItemAccessoryClickListener listener) {
        this.accessoryClickListener.listener = listener;
        if (this.adapter != null) {
            this.adapter.accessoryClickListener = this.accessoryClickListener;
        }
    }

    public void setSubMenuItemsLoadedListener(final SubMenuItemsLoadedListener listener) {
        subMenuListener.listener = listener;
    }

    /**
     * The wrapper refreshes the menu through notifyMenuChanged before passing the dismissal on to
     * the given handler.
     */
    public void setEditModeHandler(final EditModeHandler handler) {
        if (handler == null) {
            this.editModeHandler = null;
        } else {
            this.editModeHandler = new EditModeHandlerWrapper(handler) {
                    @Override
                    public final void onEditModeDismissed(final EditModeFragment editModeFragment) {
                        notifyMenuChanged();
                        super.onEditModeDismissed(editModeFragment);
                    }
                };
        }
    }

    /**
     * Adds the system-status item every time a non-null menu is set. setupMenu runs only if
     * listView already exists, and passing null leaves the current adapter in place.
     */
    public void setSidebarMenu(final SidebarMenu menu) {
        this.menu = menu;
        if (this.menu != null) {
            this.menu.addSystemStatusItem(this.getThemedContext());

            if (this.listView != null) {
                this.setupMenu();
            }
        }
    }

    @Override
    public void notifyMenuChanged() {
        // Selects the remembered row again before the refresh, so the list keeps showing it after
        // the data changes.
        if (this.adapter != null) {
            if (this.selectedPosition != -1) {
                setSelectedItem(this.selectedPosition);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a position in the whole menu and maps it to a list row. A negative mapping clears the
     * list selection but keeps the absolute value, so a later submenu load or notifyMenuChanged
     * can select it once it maps to a row.
     */
    public void setSelectedItem(final int absolutePosition) {
        if (this.menu == null) {
            throw new IllegalStateException("menu is null");
        }

        this.selectedPosition = absolutePosition;

        final int position = this.menu.getItemPosition(absolutePosition);

        if (position >= 0) {
            ListViewSelectionHelper.select(this.listView, position);

        } else {
            ListViewSelectionHelper.clearSelection(this.listView);
        }
    }

    /**
     * A null adapter is ignored, and no ids stores it under key 0. Ids are stored in order, so for
     * ids (5, -1) id 5 is stored before the exception, and an id of 0 replaces the no-id entry.
     */
    public final void registerMenuItemAdapter(final MenuItemAdapter adapter,
            final int... itemIds) {
        if (adapter == null)
        {
            return;
        }
        if (itemIds == null || itemIds.length == 0)
        {
            this.menuAdapters.put(0, adapter);
            return;
        }
        for (final int itemId : itemIds)
        {
            if (itemId < 0)
            {
                throw new IllegalArgumentException("Custom menu IDs must be positive integers");
            }
            this.menuAdapters.put(itemId, adapter);
        }
    }

    /**
     * Sets only the side that taps close. It does not position any child view.
     */
    public void setGravity(final int sidebarGravity) {
        this.gravity = sidebarGravity;
    }

    /**
     * Gives the list row that is checked, not the absolute menu position kept in selectedPosition.
     */
    @SuppressLint("NewApi")
    public int getSelectedPosition() {
        return this.listView.getCheckedItemPosition();
    }

    /**
     * The identity row at the top of the list, or null while the menu has no identity or that row
     * is not shown.
     */
    public View getIdentityHeader() {
        // The identity row is child 0 only while the list is scrolled to its first row.
        if (this.menu == null || this.menu.getIdentity() == null || this.listView == null
                || this.listView.getFirstVisiblePosition() != 0) {
            return null;
        }
        return this.listView.getChildAt(0);
    }

    /**
     * Forgets the remembered selection, so that notifyMenuChanged does not restore it.
     */
    public void clearSelectedItem() {
        this.selectedPosition = -1;
    }

    @Override
    public SidebarMenu getMenu() {
        return this.menu;
    }

    /**
     * Implementation of OnMenuItemAccessoryClickListener that handles opening
     * and closing submenus, delegating the case where the view is not expandable
     * to an optional OnMenuItemAccessoryClickListener.
     */
    private class SideBarMenuViewAccessoryClickListener implements OnMenuItemAccessoryClickListener {
        /**
         * Optional listener for items that cannot be expanded. It starts as null.
         */
        private OnMenuItemAccessoryClickListener listener;

        private SideBarMenuViewAccessoryClickListener() {
            this.listener = null;
        }

        @Override
        public final void onAccessoryClick(final SidebarMenuItem item, final View accessoryView) {
            // Expanding or collapsing needs both the expandable flag and at least one child. In
            // every other case the tap goes to the outer listener, if one is set.
            if (item.expandable && !Util.isEmptyList(Collections.unmodifiableList(item.children))) {
                Analytics.getInstance();

                // A collapsed item expands and any other state collapses. The analytics flag is
                // true when expanding and false when collapsing.
                if (item.state == SidebarMenuItem.UIState.COLLAPSED) {

                    Analytics.getInstance().trackInProductNavigation(
                            item, true);

                    // mapIndex takes the accessory's row position and the currently checked row to
                    // work out the index passed to expandItem.
                    listView.expandItem(
                            item,
                            item.mapIndex(
                                    listView.getPositionForView(accessoryView),
                                    listView.getCheckedItemPosition()));
                } else {
                    Analytics.getInstance().trackInProductNavigation(
                            item, false);

                    listView.collapseItem(
                            item,
                            item.mapIndex(
                                    listView.getPositionForView(accessoryView),
                                    listView.getCheckedItemPosition()));
                }
            } else if (this.listener != null) {
                this.listener.onAccessoryClick(item, accessoryView);
            }
        }

    }

    /**
     * Restores the remembered selection after submenu rows load and change the row positions, then
     * calls the listener set through setSubMenuItemsLoadedListener, if any.
     */
    private class ChainedSubMenuItemsLoadedListener implements SubMenuItemsLoadedListener {
        SubMenuItemsLoadedListener listener;

        @Override
        public final void onSubMenuItemsLoaded() {
            if (selectedPosition != -1) {
                setSelectedItem(selectedPosition);
            }

            if (this.listener != null) {
                this.listener.onSubMenuItemsLoaded();
            }
        }
    }
}
