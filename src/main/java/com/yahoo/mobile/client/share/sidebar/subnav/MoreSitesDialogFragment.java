/*
 * Shows a cancelable list dialog of sidebar menu items and reports a tapped item to an analytics
 * event and to a registered listener. newInstance packs the items and a theme id into the argument
 * bundle, onCreate reads the item list back from it, and onCreateDialog builds an AlertDialog
 * whose adapter and click handler both index into that same list. On API 14 and above the dialog
 * uses a ContextThemeWrapper built once from the stored theme id, while older versions use the
 * activity directly. A tap on a row only dismisses the dialog unless setOnMenuItemClickListener
 * was called first.
 */
package com.yahoo.mobile.client.share.sidebar.subnav;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SubItemsDialogAdapter;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MoreSitesDialogFragment extends DialogFragment {
    private static final String TAG = "MoreSitesDialogFragment";
    /**
     * Filled in onCreate from the arguments, in adapter order, so a row index from the dialog is
     * also an index into this list.
     */
    private List<SidebarMenuItem> items;
    /**
     * Built once by initThemedContext and reused by later dialog creations on this fragment.
     */
    private Context themedContext;
    /**
     * Not stored in the arguments, so it stays null until the setter is called on this instance.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    public static MoreSitesDialogFragment newInstance(List<SidebarMenuItem> items, int theme) {
        MoreSitesDialogFragment f = new MoreSitesDialogFragment();
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so any List is copied into one, and every
        // item must be Parcelable.
        args.putParcelableArrayList("items", new ArrayList<>(items));
        args.putInt("themeId", theme);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, as they do for fragments made by newInstance.
        items = getArguments().getParcelableArrayList("items");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context activity = getActivity();
        AlertDialog.Builder builder;
        Context tmpThemedContext;
        // Below API 11 the plain builder is used, from 11 to 13 the traditional-theme builder, and
        // from 14 on a builder over the themed wrapper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                tmpThemedContext = activity;
                builder = new AlertDialog.Builder(tmpThemedContext);
            } else {
                tmpThemedContext = activity;
                builder = newAlertDialogBuilderApi17(tmpThemedContext);
            }
        } else {
            // initThemedContext returns false only when the fragment has no activity, so this
            // throws for a detached fragment.
            if (!initThemedContext()) {
                throw new IllegalStateException("Themed context is not set");
            }
            builder = new AlertDialog.Builder(themedContext);
            tmpThemedContext = themedContext;
        }


        // An effectively final copy lets the anonymous adapter setup capture the context picked in
        // the branches above.
        final Context fThemedContext = tmpThemedContext;
        builder.setTitle(getString(R.string.sidebar_more_sites)).setCancelable(true).setNegativeButton(
                android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                }).setAdapter(new SubItemsDialogAdapter(fThemedContext, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The index comes straight from the adapter row, so it matches the order of the
                // list passed to the adapter.
                final SidebarMenuItem item = items.get(which);
                if (onMenuItemClickListener != null) {
                    Analytics analytics = Analytics.getInstance();
                    if (analytics.enabled) {
                        String appName = Analytics.Dest.BROWSER.toString();
                        Analytics.ItemTrackingInfo info = item.getTrackingInfo();
                        // The dialog row overwrites the stored position, so tapping the third row
                        // sends sb_pos 2.
                        info.position = which;
                        // The item label is sent as the app value and the browser destination
                        // string as the destination.
                        analytics.sendEvent(Analytics.SIDEBAR_APP_LAUNCH, info, Analytics.Action.TAP, info.label, appName);
                    }
                    onMenuItemClickListener.onItemClick(item);
                }
                // Runs whether or not a listener is set, so every row tap closes the dialog.
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * The two-argument builder constructor exists only from API 11, and this helper is called only
     * on the API 11 to 13 branch.
     */
    @TargetApi(17)
   private AlertDialog.Builder newAlertDialogBuilderApi17(Context activity) {
        return new AlertDialog.Builder(activity, AlertDialog.THEME_TRADITIONAL);
    }

    /**
     * Returns true when a themed context is cached or was just built, and false only when no
     * activity is attached.
     */
    private boolean initThemedContext() {
        if (themedContext != null) {
            return true;
        } else {
            if (getActivity() == null) {
                return false;
            } else {
                // The default theme is used when there are no arguments or the themeId key is
                // missing.
                int theme = SidebarMenuFragment.THEME_DEFAULT;
                Bundle args = getArguments();
                if (args != null) {
                    theme = args.getInt("themeId", SidebarMenuFragment.THEME_DEFAULT);
                }
                themedContext = new ContextThemeWrapper(getActivity(), theme);
                return true;
            }
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
