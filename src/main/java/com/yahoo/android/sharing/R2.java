/*
 * Gathers the app's resource ids for the share sheet's code in one place, grouped by kind in
 * nested classes. Each field holds the id of the field with the same name in the app's R class.
 */
package com.yahoo.android.sharing;

import com.yahoo.mobile.client.android.ecauction.R;

/**
 * The resources of the share sheet, by kind.
 */
public final class R2 {

    /**
     * The class only holds the nested classes and is never instantiated.
     */
    private R2() {
    }

    /**
     * View ids; ShareListAdapter finds the row icon through shareItemIcon here.
     */
    public static final class Id {
        public static final int appGrid = R.id.appGrid;
        public static final int contentActionLayer = R.id.contentActionLayer;
        public static final int innerShareDialogLayout = R.id.innerShareDialogLayout;
        public static final int serviceProviderIcon = R.id.serviceProviderIcon;
        public static final int serviceProviderInnerLayout = R.id.serviceProviderInnerLayout;
        public static final int serviceProviderLabel = R.id.serviceProviderLabel;
        public static final int shareItemIcon = R.id.shareItemIcon;
        public static final int shareItemName = R.id.shareItemName;
        public static final int shareList = R.id.shareList;
        public static final int shareSubTitleView = R.id.shareSubTitleView;
        public static final int shareTitleView = R.id.shareTitleView;
    }

    /**
     * Layout ids to inflate for the sheet, its rows and its grid cells.
     */
    public static final class LayoutRes {
        public static final int footer_layout = R.layout.footer_layout;
        public static final int service_provider_item = R.layout.service_provider_item;
        public static final int share_dialog_layout = R.layout.share_dialog_layout;
        public static final int share_grid_item = R.layout.share_grid_item;
        public static final int share_grid_layout = R.layout.share_grid_layout;
        public static final int share_list_item = R.layout.share_list_item;
    }

    /**
     * These are ids of integer resources, not the integers themselves; read the numbers with
     * Resources.getInteger.
     */
    public static final class IntegerRes {
        public static final int sharing_dialog_height = R.integer.sharing_dialog_height;
        public static final int sharing_dialog_width = R.integer.sharing_dialog_width;
        public static final int sharing_grid_dialog_height = R.integer.sharing_grid_dialog_height;
        public static final int sharing_grid_dialog_width = R.integer.sharing_grid_dialog_width;
        public static final int sharing_item_threshold = R.integer.sharing_item_threshold;
    }

    /**
     * Ids of dimension resources; Resources.getDimension or getDimensionPixelSize turns them into
     * sizes for the current screen.
     */
    public static final class DimenRes {
        public static final int innerDialogHeight = R.dimen.innerDialogHeight;
        public static final int innerDialogWidth = R.dimen.innerDialogWidth;
        public static final int shareBasePadding = R.dimen.shareBasePadding;
    }

    /**
     * Style and theme ids, used in the sheet by their resource names.
     */
    public static final class StyleRes {
        public static final int Theme_Sharing_Dark = R.style.Theme_Sharing_Dark;
        public static final int Theme_Sharing_Grid_Dark = R.style.Theme_Sharing_Grid_Dark;
        public static final int Theme_Sharing_Grid_Light = R.style.Theme_Sharing_Grid_Light;
        public static final int Theme_Sharing_Light = R.style.Theme_Sharing_Light;
        public static final int Widget_Sharing_DialogLayout_NoTitle = R.style.Widget_Sharing_DialogLayout_NoTitle;
    }
}
