package com.yahoo.mobile.client.share.sidebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.android.sharing.ShareDialogFragment;
import com.yahoo.android.sharing.ShareAppInfo;
import com.yahoo.android.sharing.provider.DefaultShareServiceProvider;
import com.yahoo.mobile.client.share.eyc.EYCClient;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeDialogFragment;
import com.yahoo.mobile.client.share.sidebar.edit.impl.EditModeHandlerWrapper;
import com.yahoo.mobile.client.share.sidebar.eyc.AppsSectionBuilder;
import com.yahoo.mobile.client.share.sidebar.eyc.EYCTask;
import com.yahoo.mobile.client.share.sidebar.eyc.SidebarMenuDisplay;
import com.yahoo.mobile.client.share.sidebar.gui.ASidebarMenuView;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarComponent;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarMenuViewHost;
import com.yahoo.mobile.client.share.sidebar.subnav.MoreSitesDialogFragment;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.sidebar.util.XmlMenuParser;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SidebarMenuFragment extends Fragment implements SidebarMenuDisplay, SidebarComponent, SidebarMenuViewHost {
    static final String TAG = "Sidebar";

    public static final int THEME_LIGHT = R.style.Theme_Sidebar_Light;
    public static final int THEME_DARK = R.style.Theme_Sidebar_Dark;
    /**
     * Action bar overlay variant of {@link #THEME_LIGHT}.
     */
    public static final int THEME_LIGHT_ACTION_BAR_OVERLAY =
            R.style.Theme_Sidebar_Light_ActionBarOverlay;
    /**
     * Action bar overlay variant of {@link #THEME_DARK}.
     */
    public static final int THEME_DARK_ACTION_BAR_OVERLAY =
            R.style.Theme_Sidebar_Dark_ActionBarOverlay;
    public static final int THEME_DEFAULT = THEME_LIGHT;
    
    /**
     * Sidebar's default item ID when no item is selected
     * This is the exact same number as {@link android.widget.ListView#INVALID_POSITION}
     */
    public static final int NO_ITEM_ID_SELECTED = -1;

    private static final String MORE_SITES_DIALOG_FRAGMENT_TAG = "moreSitesDialog";
    private static final String EDIT_MODE_FRAGMENT_TAG = "editModeFragment";

    private static final String XML_MENU_FILE_NAME_CONSTANT = "xmlMenuFileName";
    private static final String XML_MENU_FILE_CONSTANT = "xmlMenuFile";
    private static final String XML_DATATYPE_CONSTANT = "xmlDataType";
    
    public static enum SideBarDataType {
        STRING,
        RAW
    }
    
    public static final String ARG_THEME_ID = "themeId";
    public static final String ARG_APPS_CUSTOM = "appsCustom";
    public static final String ARG_PARTNER_APPS_CUSTOM = "partnerAppsCustom";
    private static final String ARG_EYC_ENV = "eycEnv";
    private AppsSectionCustomization appsSectionCustom = new AppsSectionCustomization();
    private AppsSectionCustomization partnerAppsSectionCustom = new AppsSectionCustomization();

    // The menu to be shown in this fragment.
    private SidebarMenu menu;

    private Context appContext; // Application context.
    Context themedContext;
    LayoutInflater inflater;

    // The main view in this fragment.
    private ASidebarMenuView sidebarMenuFrame;

    // Sidebar layout handed on to the menu view
    private SidebarInterface sidebarLayout;

    // Listener for loaded sub menu items
    private SubMenuItemsLoadedListener subMenuItemsLoadedListener;

    // Listener for app item clicks
    private OnAppClickListener appListener;

    // Listener for footer clicks
    private OnFooterClickListener footerListener;

    // Listener for menu item accessory clicks
    private OnMenuItemAccessoryClickListener menuItemAccessoryListener;

    // Listener for menu item clicks
    private OnMenuItemClickListener menuItemListener;

    // Listener for menu item long clicks
    private OnMenuItemLongClickListener menuItemLongClickListener;

    private OnViewCreatedListener onViewCreatedListener = null;

    private boolean identityMenuEnabled;

    // EYC Task
    private EYCTask eycTask;
    private EYCTask eycPartnerTask;

    private int gravity = Gravity.START;

    private EYCClient eycClient;

    // Edit Mode Handler
    private EditModeHandler editModeHandler;

    /**
     * Clears only the client's cache. This does nothing before onCreate creates the client, or
     * after onResume drops it for a hidden menu.
     */
    public void clearEYCCache() {
        if (eycClient != null) {
            eycClient.ymcClient.cache.clearCache();
        }
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment} with {@link #THEME_DEFAULT} theme.
     *
     * @param context Used to read the partner apps customization.
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context) {
        return newInstance(context, THEME_DEFAULT);
    }

    public static SidebarMenuFragment newInstance(Context context, int themeId) {
        return newInstance(context, themeId, new AppsSectionCustomization());
    }

    public static SidebarMenuFragment newInstance(Context context, int themeId,
            AppsSectionCustomization appsSectionCustomization) {
        return newInstance(context, themeId, appsSectionCustomization, null);
    }

    public static SidebarMenuFragment newInstance(Context context, int themeId,
            AppsSectionCustomization appsSectionCustomization, String menuFile) {
        SidebarMenuFragment f = new SidebarMenuFragment();
        Bundle args = createBundle(context, themeId, appsSectionCustomization, menuFile);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment}.
     *
     * An abstract mechanism to get the XML file. This particularly allows the Sidebar to
     * access both asset and raw files based on the DataDype
     * {@link SideBarDataType.STRING asset, SideBarDataType.RAW raw}.
     *
     * @param context Used to read the partner apps customization.
     * @param themeId The theme to use with the sidebar menu's context.
     * @param appsSectionCustomization Specifies customizations to the Apps section.
     * @param resourceId The XML file resource.
     * @param dataType The DataTypeEnum
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context, int themeId,
            AppsSectionCustomization appsSectionCustomization, int resourceId,
            SideBarDataType dataType) {
        SidebarMenuFragment f = new SidebarMenuFragment();
        Bundle args = createBundle(context, themeId, appsSectionCustomization, resourceId,
                dataType);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment}.
     *
     * Reads the menu from the given asset file.
     *
     * @param context Used to read the partner apps customization.
     * @param xmlFileName The filename containing the XML data.
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context, String xmlFileName) {
        return newInstance(context, THEME_DEFAULT, xmlFileName);
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment} with {@link #THEME_DEFAULT} theme.
     *
     * An abstract mechanism to get the XML file. This particularly allows the Sidebar to
     * access both asset and raw files based on the DataDype
     * {@link SideBarDataType.STRING asset, SideBarDataType.RAW raw}.
     *
     * @param context Used to read the partner apps customization.
     * @param resourceId The file resource.
     * @param dataType The DataTypeEnum
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context, int resourceId,
                                                  SideBarDataType dataType) {
        return newInstance(context, THEME_DEFAULT, resourceId, dataType);
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment}.
     *
     * Reads the menu from the given asset file.
     *
     * @param context Used to read the partner apps customization.
     * @param themeId The theme to use with the sidebar menu's context.
     * @param xmlFileName The filename containing the XML data.
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context, int themeId, String xmlFileName) {
        SidebarMenuFragment f = new SidebarMenuFragment();
        Bundle args = createBundle(context, themeId, null, xmlFileName);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns a new instance of {@link SidebarMenuFragment}.
     *
     * An abstract mechanism to get the XML file. This particularly allows the Sidebar to
     * access both asset and raw files.
     *
     * @param context Used to read the partner apps customization.
     * @param themeId The theme to use with the sidebar menu's context.
     * @param resourceId The file resource.
     * @param dataType The DataType
     * @return A new instance of {@link SidebarMenuFragment}.
     */
    public static SidebarMenuFragment newInstance(Context context, int themeId, int resourceId,
            SideBarDataType dataType) {
        SidebarMenuFragment f = new SidebarMenuFragment();
        Bundle args = createBundle(context, themeId, null, resourceId, dataType);
        f.setArguments(args);
        return f;
    }

    public static Bundle createBundle(Context appContext, int themeId,
            AppsSectionCustomization appsSectionCustomization, String xmlFileName) {

        return createBundlePrivate(appContext, themeId, appsSectionCustomization,
                XML_MENU_FILE_NAME_CONSTANT, xmlFileName, SideBarDataType.STRING);
    }

    protected static Bundle createBundle(Context appContext, int themeId,
            AppsSectionCustomization appsSectionCustomization, int xmlFileResourceId,
            SideBarDataType dataType) {

        return createBundlePrivate(appContext, themeId, appsSectionCustomization,
                XML_MENU_FILE_CONSTANT, xmlFileResourceId, dataType);
    }

    private static Bundle createBundlePrivate(Context appContext, int themeId,
            AppsSectionCustomization appsSectionCustomization, String xmlFileRepresentation,
            Serializable xmlFileValue, SideBarDataType dataType) {

        Bundle args = new Bundle();
        // The partner customization is always read from the context, so a context is required even
        // when no apps customization is passed. A null apps customization stores nothing, and the
        // default is kept.
        args.putInt(ARG_THEME_ID, themeId);
        if (appsSectionCustomization != null) {
            args.putParcelable(ARG_APPS_CUSTOM, appsSectionCustomization);
        }
        args.putParcelable(ARG_PARTNER_APPS_CUSTOM,
                PartnerAppsCustomization.forPartner(appContext));
        // The file key and data type are stored only as a pair. A missing file name, a null value
        // or a null type stores neither, and no menu file is read.
        if (dataType != null && xmlFileRepresentation != null &&
                !xmlFileRepresentation.isEmpty() && xmlFileValue != null) {
            args.putSerializable(XML_DATATYPE_CONSTANT, dataType);
            args.putSerializable(xmlFileRepresentation, xmlFileValue);
        }

        return args;
    }

    @Override
    public Context getThemedContext() {
        return themedContext;
    }

    public LayoutInflater getThemedLayoutInflater() {
        return inflater;
    }

    /**
     * Set the menu to be shown in the SidebarMenuFragment.
     * <p/>
     * A menu parsed from the XML file in {@link #onCreate(android.os.Bundle)} replaces the
     * menu passed in here.
     *
     * @param menu The menu to show in this SidebarMenuFragment.
     */
    public void setSidebarMenu(SidebarMenu menu) {
        this.menu = menu;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setSidebarMenu(menu);
        }
        initializeEditModeFragmentAfterConfigurationChange();
    }

    /**
     * Refreshes the menu view. Call from the main thread.
     */
    @Override
    public void notifyMenuChanged() {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.notifyMenuChanged();
        }
        initializeEditModeFragmentAfterConfigurationChange();
    }

    /**
     * Sets the Sidebar layout that is handed on to the menu view.
     *
     * @param sidebarLayout the Sidebar layout that SidebarMenuFragment can see.
     */
    public void setSidebarLayout(final SidebarInterface sidebarLayout) {
        this.sidebarLayout = sidebarLayout;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setSidebarLayout(sidebarLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args.containsKey(ARG_APPS_CUSTOM)) {
            appsSectionCustom = args.getParcelable(ARG_APPS_CUSTOM);
        }

        if (args.containsKey(ARG_PARTNER_APPS_CUSTOM)) {
            partnerAppsSectionCustom = args.getParcelable(ARG_PARTNER_APPS_CUSTOM);
        }

        String menuFileName =
                args.getString(XML_MENU_FILE_NAME_CONSTANT);
        int menuFile = args.getInt(XML_MENU_FILE_CONSTANT, -1);
        SideBarDataType dataType =
                (SideBarDataType) args.getSerializable(XML_DATATYPE_CONSTANT);

        InputStream is = null;

        try {
            // A menu file is read only when a name or resource id was stored together with a data
            // type; createBundlePrivate stores both keys or neither. -1 is the "no raw resource"
            // marker, so resource id -1 cannot be loaded.
            if ((!Util.isEmpty(menuFileName) || menuFile != -1) && dataType != null) {
                XmlMenuParser parser = new XmlMenuParser();

                // The data type picks the source: STRING opens an asset by file name, RAW opens a
                // raw resource by id. A mismatch, such as RAW with only a file name, leaves the
                // stream null and keeps any menu set earlier.
                switch (dataType) {
                    case STRING:
                        if (!Util.isEmpty(menuFileName)) {
                            is = appContext.getAssets().open(menuFileName);
                        }
                        break;
                    case RAW:
                        if (menuFile != -1) {
                            is = appContext.getResources().openRawResource(menuFile);
                        }
                        break;
                    default:
                        break;
                }
                if (is != null) {
                    // A menu parsed here replaces one given to setSidebarMenu before onCreate.
                    // appContext is set in onAttach, which runs before onCreate, so it is not null
                    // here.
                    menu = parser.parseMenu(Xml.newPullParser(), is, appContext, appsSectionCustom);
                }

                // The client is created when nothing was parsed or the parsed menu is visible. A
                // parsed menu that is not visible gets no client, so onResume never fetches apps
                // for it.
                if (menu == null || menu.visible) {
                    eycClient = EYCClient.create(appContext);
                }
            }
        } catch (XmlPullParserException xppe) {
            eycClient = EYCClient.create(appContext);
        } catch (IOException ioe) {
            eycClient = EYCClient.create(appContext);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
    }

    /** Internal method to initialize themedContext and inflater. */
    private boolean initThemedContextAndInflater(LayoutInflater inflater) {

        // The themed context and inflater are built once and reused until onDestroy clears them.
        // Returns false only when no inflater is given and there is no activity yet.
        if (themedContext == null || this.inflater == null) {
            int themeIdFromArgs = getThemeIdFromArguments();
            if (inflater == null) {
                if (getActivity() == null) {
                    return false;
                }
                inflater = LayoutInflater.from(getActivity());
            }
            // The theme from the arguments wraps the caller's context, so the sidebar styles apply
            // without changing the host activity's theme.
            themedContext = new ContextThemeWrapper(inflater.getContext(), themeIdFromArgs);
            this.inflater = inflater.cloneInContext(themedContext);
        }

        return true;
    }

    /**
     * Sets the listener that is asked in {@link #onCreateView} whether the sidebar header and
     * footer are created.
     *
     * @param ovc The listener.
     */
    public void setOnViewCreatedListener(OnViewCreatedListener ovc) {
        onViewCreatedListener = ovc;
    }

    @Override
    @SuppressLint("NewAPI")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initThemedContextAndInflater(inflater);

        // The menu saved in onSaveInstanceState is restored before the view is built, so the view
        // shows the restored state.
        if (savedInstanceState != null) {
            if (menu != null) {
                menu.restoreState(savedInstanceState);
            }
            savedInstanceState.getBoolean("signedIn");
        }

        // add the Tools section if the menu has none yet
        if (menu != null && menu.findSection(R.id.sidebar_section_tools) == null) {
            menu.getToolsSection(themedContext, new boolean[] {true, true, true, true, true});
        }

        // Every listener and setting stored while there was no view is handed over here, so
        // setters called before onCreateView still take effect.
        sidebarMenuFrame = (ASidebarMenuView) this.inflater.inflate(R.layout.sidebar_menu, null);

        // The view we just inflated must be a subclass of ASidebarMenuView so that we
        // can initialize the menu into the view.
        sidebarMenuFrame.setViewHost(this);
        sidebarMenuFrame.setSidebarMenu(menu);
        sidebarMenuFrame.setOnMenuItemAccessoryClickListener(menuItemAccessoryListener);
        sidebarMenuFrame.setSidebarLayout(sidebarLayout);
        sidebarMenuFrame.setEditModeHandler(editModeHandler);
        sidebarMenuFrame.setGravity(gravity);
        sidebarMenuFrame.setOnAppClickListener(appListener);
        sidebarMenuFrame.setOnFooterClickListener(footerListener);
        sidebarMenuFrame.setOnMenuItemClickListener(menuItemListener);
        sidebarMenuFrame.setOnMenuItemLongClickListener(menuItemLongClickListener);
        sidebarMenuFrame.setSubMenuItemsLoadedListener(subMenuItemsLoadedListener);

        // XXX we should handle this more generically rather than assuming that exactly
        // one custom adapter is registered
        if (customMenuItemAdapter != null && customMenuItemIds != null &&
                customMenuItemIds.length > 0) {
            sidebarMenuFrame.registerMenuItemAdapter(customMenuItemAdapter, customMenuItemIds);
        }

        if (onViewCreatedListener != null) {
            // Status bar padding is added only when the listener wants both header and footer. An
            // identifier of 0 means the platform has no such dimension, and the padding is left as
            // it is.
            if (onViewCreatedListener.shouldCreateFooter()
                    && onViewCreatedListener.shouldCreateHeader()) {
                // Add the status bar height to the top padding.
                int topPadding = sidebarMenuFrame.getPaddingTop();
                int statusBarHeight = getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarHeight > 0) {
                    topPadding += getResources().getDimensionPixelSize(statusBarHeight);
                }

                int left = sidebarMenuFrame.getPaddingLeft();
                int right = sidebarMenuFrame.getPaddingRight();
                int bottom = sidebarMenuFrame.getPaddingBottom();
                sidebarMenuFrame.setInternalPaddings(left, topPadding, right, bottom);
            }
        }

        return sidebarMenuFrame;
    }

    @Override
    public void onDestroy() {
        themedContext = null;
        inflater = null;

        if (eycTask != null) {
            eycTask.cancel();
        }

        super.onDestroy();
    }

    public void setFitsSystemWindows(boolean value) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setFitsSystemWindows(value);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MoreSitesDialogFragment dialog = (MoreSitesDialogFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag(MORE_SITES_DIALOG_FRAGMENT_TAG);
        if (dialog != null) {
            initializeMoreSitesDialogFragment(dialog);
        }
        initializeEditModeFragmentAfterConfigurationChange();
    }

    /**
     * Hands the current menu and the edit mode handler to an edit mode dialog that is still
     * shown, e.g. after a configuration change.
     */
    private void initializeEditModeFragmentAfterConfigurationChange() {
        // Dialogs that survive a configuration change lose their menu section and handler. This
        // gives them back once both a menu and an activity exist, and does nothing otherwise.
        if (menu != null && getActivity() != null) {
            EditModeDialogFragment editModeFragment = (EditModeDialogFragment) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(EDIT_MODE_FRAGMENT_TAG);
            if (editModeFragment != null) {
                editModeFragment.restoreSectionFromNewMenu(menu);
                editModeFragment.setHandler(editModeHandler);
            }
        }
    }

    protected boolean executeEYCAsyncTask() {
        // Pending fetches are cancelled before any new ones start. This runs even when the
        // fragment is detached, so stale results cannot arrive after a failed restart.
        if (eycTask != null) {
            eycTask.cancel();
        }

        if (eycPartnerTask != null) {
            eycPartnerTask.cancel();
        }

        if (!isAdded()) {
            // Cannot execute tasks since fragment is not attached yet.
            return false;
        }

        // The partner fetch runs only for a partner name that is not blank and not "yahoo";
        // "yahoo" is served by the main fetch below. Both tasks share one client.
        if (partnerAppsSectionCustom.partnerName != null
                && !partnerAppsSectionCustom.partnerName.trim().equals("")
                && !partnerAppsSectionCustom.partnerName.equals("yahoo")) {
            eycPartnerTask = new EYCTask(this, eycClient);
            AppsSectionBuilder partnerBuilder = new AppsSectionBuilder(themedContext, menu,
                    partnerAppsSectionCustom.partnerName);
            eycPartnerTask.fetch(
                    partnerAppsSectionCustom.moreAppsEnabled,
                    partnerAppsSectionCustom.defaultAppsShown,
                    partnerAppsSectionCustom.partnerName,
                    partnerBuilder,
                    null);
        }

        eycTask = new EYCTask(this, eycClient);
        AppsSectionBuilder builder = new AppsSectionBuilder(themedContext, menu,
                appsSectionCustom.partnerName);
        Map<String, String> extras = null;
        // A null key or "sb" sends no extras. Any other key is sent as the "visibility" extra,
        // e.g. key "home" gives {"visibility": "home"}.
        if (appsSectionCustom.sectionKey != null
                && !"sb".equals(appsSectionCustom.sectionKey)) {
            extras = new HashMap<String, String>();
            extras.put("visibility", appsSectionCustom.sectionKey);
        }
        eycTask.fetch(
                appsSectionCustom.moreAppsEnabled,
                appsSectionCustom.defaultAppsShown,
                appsSectionCustom.partnerName,
                builder,
                extras);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.notifyMenuChanged();
        }

        // menu is dereferenced without a null check, so a fragment with no parsed or set menu must
        // not reach onResume. A hidden menu drops the client, which also stops later fetches.
        if (menu.visible && eycClient != null) {
            executeEYCAsyncTask();
        } else if (eycClient != null) {
            eycClient = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Show the MoreSites DialogFragment.
     */
    @Override
    public void showMoreSitesDialog(SidebarMenuItem item) {
        // Remove an existing dialog before showing a new one.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Any shown dialog with the same tag is removed in the same transaction, so at most one is
        // shown, and Back returns to the state before it.
        Fragment prev = getFragmentManager().findFragmentByTag(MORE_SITES_DIALOG_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create the dialog fragment
        int themeId = getThemeIdFromArguments();
        MoreSitesDialogFragment dialog = MoreSitesDialogFragment.newInstance(
                Collections.unmodifiableList(item.children), themeId);
        initializeMoreSitesDialogFragment(dialog);

        dialog.show(ft, MORE_SITES_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showEditModeDialog(SidebarMenuSection ss) {
        // Remove an existing dialog before showing a new one.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(EDIT_MODE_FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create the dialog fragment
        int themeId = getThemeIdFromArguments();
        EditModeDialogFragment dialog = EditModeDialogFragment.newInstance(themeId);
        dialog.setSection(ss);
        dialog.setHandler(editModeHandler);
        dialog.show(ft, EDIT_MODE_FRAGMENT_TAG);
    }

    @Override
    public void showShareThisAppDialog(ShareAppInfo appInfo) {
        ShareDialogFragment shareDialog =
                ShareDialogFragment.newInstance(appInfo,
                        SidebarStyleable.getResourceIdAttr(getThemedContext(),
                                R.styleable.SidebarTheme_sidebarShareTheme));
        shareDialog.registerServiceProvider(new DefaultShareServiceProvider());
        shareDialog.show(getFragmentManager(), "share_fragment");
    }

    /**
     * Returns the theme ID specified as an argument when the fragment was constructed.
     */
    private int getThemeIdFromArguments() {
        Bundle args = getArguments();
        // With no arguments, or no stored theme, THEME_DEFAULT is used.
        return (args != null) ? args.getInt(ARG_THEME_ID, THEME_DEFAULT) : THEME_DEFAULT;
    }

    private void initializeMoreSitesDialogFragment(MoreSitesDialogFragment dialog) {
        dialog.setOnMenuItemClickListener(menuItemListener);
    }

    /**
     * Save the state of the current {@link SidebarMenuFragment}.
     *
     * @param outState The bundle in which to store the state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // menu is dereferenced without a check, so a menu must exist whenever state is saved.
        menu.saveState(outState);

        // NO_ITEM_ID_SELECTED (-1) is stored when there is no view.
        int selectedIndex = sidebarMenuFrame != null
                ? sidebarMenuFrame.getSelectedPosition() : NO_ITEM_ID_SELECTED;
        outState.putInt("selected", selectedIndex);
    }

    public void setBadgeTextFor(int position, String text) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setBadgeTextFor(position, text);
        }
    }

    public void setAccessoryIconFor(int position, Drawable icon) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setAccessoryIconFor(position, icon);
        }
    }

    public void setAccessoryIconFor(int position, int resourceId) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setAccessoryIconFor(position, resourceId);
        }
    }

    /**
     * Both icon overloads are cleared, with a null drawable and resource -1, so neither kind of
     * icon is left showing.
     */
    public void clearAccessoryIconFor(int id) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setAccessoryIconFor(id, null);
            sidebarMenuFrame.setAccessoryIconFor(id, -1);
        }
    }

    public void clearBadgeTextFor(int id) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setBadgeTextFor(id, null);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemListener = listener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setOnMenuItemClickListener(listener);
        }
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        footerListener = listener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setOnFooterClickListener(listener);
        }
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return menuItemListener;
    }

    public void setOnMenuItemLongClickListener(OnMenuItemLongClickListener listener) {
        menuItemLongClickListener = listener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setOnMenuItemLongClickListener(listener);
        }
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        appListener = listener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setOnAppClickListener(listener);
        }
    }

    public void setOnMenuItemAccessoryClickListener(OnMenuItemAccessoryClickListener listener) {
        menuItemAccessoryListener = listener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setOnMenuItemAccessoryClickListener(listener);
        }
    }

    public void setSubMenuItemsLoadedListener(SubMenuItemsLoadedListener subMenuItemsLoadedListener) {
        this.subMenuItemsLoadedListener = subMenuItemsLoadedListener;
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setSubMenuItemsLoadedListener(subMenuItemsLoadedListener);
        }
    }

    public void setEditModeHandler(EditModeHandler handler) {
        if (handler == null) {
            editModeHandler = null;
        } else {
            // The wrapper refreshes the menu view before the caller's dismiss callback runs, so
            // the caller sees the edited menu. A handler set after onCreateView does not reach the
            // current view.
            editModeHandler = new EditModeHandlerWrapper(handler) {
                @Override
                public final void onEditModeDismissed(EditModeFragment f) {
                    SidebarMenuFragment.this.notifyMenuChanged();
                    super.onEditModeDismissed(f);
                }
            };
        }
    }

    public void scrollToTop() {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.listView.smoothScrollToPosition(0);
        }
    }

    public void removeSection(int sectionId) {
        if (sidebarMenuFrame != null) {
            ASidebarMenuView view = sidebarMenuFrame;
            if (view.menu == null) {
                throw new IllegalStateException("menu is null");
            }
            // Unknown ids and a missing menu throw instead of being ignored. When there is no
            // view, the call does nothing.
            SidebarMenuSection section = view.menu.findSection(sectionId);
            if (section == null) {
                throw new IllegalArgumentException("Can't find section with id " + sectionId);
            }
            int sectionPosition = view.menu.getSectionPosition(section);
            int rowCount = section.getRowCount();
            int checkedPosition = view.listView.getCheckedItemPosition();
            // Keep the checked row in place when rows above it go away.
            if (checkedPosition > sectionPosition + rowCount) {
                ListViewSelectionHelper.setSelection(view.listView, checkedPosition - rowCount);
            } else if (checkedPosition > sectionPosition) {
                ListViewSelectionHelper.clearSelection(view.listView);
            }
            view.menu.removeSection(sectionId);
            view.adapter.notifyDataSetChanged();
        }
    }

    public void addSection(SidebarMenuSection section) {
        if (sidebarMenuFrame != null) {
            ASidebarMenuView view = sidebarMenuFrame;
            if (view.menu == null) {
                throw new IllegalStateException("menu is null");
            }
            if (section == null) {
                throw new IllegalArgumentException("section must not be null");
            }
            // An id of 0 is always added, so several sections with id 0 may exist. A non-zero id
            // already in the menu makes the call a no-op.
            if (section.sectionId == 0 || view.menu.findSection(section.sectionId) == null) {
                view.menu.addSection(section);
                int sectionPosition = view.menu.getSectionPosition(section);
                int rowCount = section.getRowCount();
                int checkedPosition = view.listView.getCheckedItemPosition();
                // The checked index is read after the section is added, so a checked row at or
                // below the new section moves down by its row count. For example, checked 5 with a
                // 2-row section added at 3 becomes 7.
                if (checkedPosition > sectionPosition) {
                    ListViewSelectionHelper.setSelection(view.listView, rowCount + checkedPosition);
                }
                view.adapter.notifyDataSetChanged();
            }
        }
    }

    public void removeMenuItem(int menuItemId) {
        if (sidebarMenuFrame != null) {
            ASidebarMenuView view = sidebarMenuFrame;
            if (view.menu == null) {
                throw new IllegalStateException("menu is null");
            }
            int itemPosition = view.menu.getItemPosition(menuItemId);
            if (itemPosition < 0) {
                throw new IllegalArgumentException("Can't find menu item with id " + menuItemId);
            }
            int checkedPosition = view.listView.getCheckedItemPosition();
            // Rows are compared against itemPosition + 1, which makes the checked row equal to
            // itemPosition + 1 the removed item itself. That row is cleared, and rows past it move
            // up by one.
            if (checkedPosition > itemPosition + 1) {
                ListViewSelectionHelper.setSelection(view.listView, checkedPosition - 1);
            } else if (checkedPosition == itemPosition + 1) {
                ListViewSelectionHelper.clearSelection(view.listView);
            }
            for (SidebarMenuSection section : view.menu.sections) {
                if (section.removeItemById(menuItemId)) {
                    break;
                }
            }
            view.adapter.notifyDataSetChanged();
        }
    }

    public void addMenuItemToSection(int sectionId, SidebarMenuItem item) {
        if (sidebarMenuFrame != null) {
            ASidebarMenuView view = sidebarMenuFrame;
            if (view.menu == null) {
                throw new IllegalStateException("menu is null");
            }
            SidebarMenuSection section = view.menu.findSection(sectionId);
            if (section == null) {
                throw new IllegalArgumentException("Can't find section with id " + sectionId);
            }
            // As with sections, id 0 is always added, while a non-zero id already in the section
            // is ignored. The section position is read before addItem, and the item position after
            // it.
            if (item.itemId == 0 || section.indexOfId(item.itemId) < 0) {
                int sectionPosition = view.menu.getSectionPosition(section);
                section.addItem(item);
                int itemPosition = section.rowOf(item, true);
                int checkedPosition = view.listView.getCheckedItemPosition();
                // The item position is relative to its section, so the section position is added
                // to get the list index. A checked row past the new item moves down one.
                if (checkedPosition > itemPosition + sectionPosition) {
                    ListViewSelectionHelper.setSelection(view.listView, checkedPosition + 1);
                }
                view.adapter.notifyDataSetChanged();
            }
        }
    }

    public void setSelectedItem(int itemId) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.setSelectedItem(itemId);
        }
    }


    private MenuItemAdapter customMenuItemAdapter;
    private int[] customMenuItemIds;

    /**
     * With no view yet, the adapter is kept and registered in onCreateView. A later call replaces
     * the earlier one.
     */
    public void registerMenuItemAdapter(MenuItemAdapter adapter, int... itemIds) {
        if (sidebarMenuFrame != null) {
            sidebarMenuFrame.registerMenuItemAdapter(adapter, itemIds);
        } else {
            customMenuItemAdapter = adapter;
            customMenuItemIds = itemIds;
        }
    }

    /**
     * Gravity is applied only in onCreateView, so changing it later does not affect a view that
     * already exists.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public SidebarMenu getMenu() {
        // Once a view exists, its menu is returned; before that, the fragment's own field is
        // returned.
        if (sidebarMenuFrame != null) {
            return sidebarMenuFrame.getMenu();
        } else {
            return menu;
        }
    }

    public void resetSelected() {
        if (sidebarMenuFrame != null) {
            ASidebarMenuView view = sidebarMenuFrame;
            ListViewSelectionHelper.clearSelection(view.listView);
            if (view.menu != null) {
                view.clearSelectedItem();
            }
        }
    }

    public SidebarInterface getSidebarLayout() {
        if (sidebarMenuFrame != null) {
            return sidebarMenuFrame.getSidebarLayout();
        } else {
            return null;
        }
    }

    public ASidebarMenuView getSidebarMenuView() {
        return sidebarMenuFrame;
    }

    public int getGravity() {
        return gravity;
    }
}
