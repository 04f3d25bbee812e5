/*
 * A dialog fragment lists apps that can receive a share item, plus up to four registered service
 * providers, in a list or grid layout chosen by theme. newInstance stores the item and theme in
 * the arguments. onCreate reads them back, builds a themed inflater, and creates a ShareAssist
 * holding the activity, the item and the custom-item map. onCreateView inflates the layout and
 * gives it the providers. onResume asks the package manager for SEND handlers matching the item's
 * type and passes them to the layout through ShareAssist. Clicks return through
 * onServiceProviderClicked, and show and cancel are reported to Analytics.
 */
package com.yahoo.android.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.android.sharing.layout.ShareDialogLayout;
import com.yahoo.android.sharing.layout.ShareGridLayout;
import com.yahoo.android.sharing.layout.ShareLayout;
import com.yahoo.android.sharing.layout.ShareLayout.ServiceProviderClickListener;
import com.yahoo.android.sharing.provider.AppServiceProvider;
import com.yahoo.android.sharing.provider.ServiceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialogFragment extends DialogFragment implements ServiceProviderClickListener {

  private static final String TAG = "ShareDialogFragment";
  protected static final String ARG_THEME = "com.yahoo.android.sharing.ShareDialogFragment.THEME";
  protected static final String ARG_BEAN = "com.yahoo.android.sharing.ShareDialogFragment.BEAN";

  public static final int THEME_LIGHT = R2.StyleRes.Theme_Sharing_Light;
  public static final int THEME_DARK = R2.StyleRes.Theme_Sharing_Dark;
  public static final int THEME_DEFAULT = THEME_LIGHT;

  public static final int THEME_GRID_LIGHT = R2.StyleRes.Theme_Sharing_Grid_Light;
  public static final int THEME_GRID_DARK = R2.StyleRes.Theme_Sharing_Grid_Dark;

  /**
   * Cap enforced by registerServiceProvider; the fifth registration returns false.
   */
  private static final int SPI_MAX_ITEMS = 4;

  private int mThemeId;
  private ShareLayout mShareDialogLayout;

  private LayoutInflater mInflater;
  private Context mThemedContext;

  private ShareAssist mYShareAssist;

  private List<ServiceProvider> mServiceProviders = new ArrayList<ServiceProvider>();
  /**
   * Filled by addCustomShareItem and shared with ShareAssist, which exposes it as customShareItems
   * for click handling.
   */
  private final Map<String, ShareAppInfo> mCustomShareItemsMap = new HashMap<String, ShareAppInfo>();

  private boolean mShareThisApp;
  private Drawable mShareImageTitle;

  /**
   * Replaced in onCreate by the item stored in the arguments.
   */
  private ShareAppInfo mShareItemBean = new ShareAppInfo();

  public static ShareDialogFragment newInstance(final ShareAppInfo bean) {
    return newInstance(bean, THEME_DEFAULT);
  }

  public static ShareDialogFragment newInstance(final ShareAppInfo bean, final int themeId) {
    final Bundle args = new Bundle();
    // The item and theme go into the arguments, so a recreated fragment reads them back in
    // onCreate.
    args.putSerializable(ARG_BEAN, bean);
    args.putInt(ARG_THEME, themeId);

    final ShareDialogFragment share = new ShareDialogFragment();
    share.setArguments(args);
    return share;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    mThemeId = args.getInt(ARG_THEME);
    mShareItemBean = (ShareAppInfo) args.getSerializable(ARG_BEAN);
    initThemedContextAndInflater(getActivity().getLayoutInflater());

    // initialize
    mYShareAssist = new ShareAssist(getActivity(), mShareItemBean, mCustomShareItemsMap);
    // Keeps this instance, with its providers and ShareAssist, across configuration changes;
    // onDestroyView depends on this.
    setRetainInstance(true);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  private boolean initThemedContextAndInflater(LayoutInflater layoutInflater) {
    // Any id other than the four known themes falls back to THEME_DEFAULT before it is used for
    // the themed context.
    if (mThemeId != THEME_LIGHT && mThemeId != THEME_DARK && mThemeId != THEME_GRID_LIGHT && mThemeId
        != THEME_GRID_DARK) {
      mThemeId = THEME_DEFAULT;
    }
    if (layoutInflater == null) {
      if (getActivity() == null) {
        // Returns without touching mInflater, which keeps its previous value or stays null.
        return false;
      }
      layoutInflater = LayoutInflater.from(getActivity());
    }

    // Clone the inflater so we then inflate supported views
    mThemedContext = new ContextThemeWrapper(layoutInflater.getContext(), mThemeId);
    mInflater = layoutInflater.cloneInContext(mThemedContext);
    return true;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {

    // Rerun with the framework-supplied inflater so the themed context follows the current
    // activity after recreation.
    initThemedContextAndInflater(inflater);

    final View layoutView;
    // Themes other than the two grid themes use the list layout; the grid layout also takes a
    // subtitle and an optional image title.
    if (mThemeId != THEME_GRID_LIGHT && mThemeId != THEME_GRID_DARK) {
      mShareDialogLayout = (ShareDialogLayout) mInflater.inflate(R2.LayoutRes.share_dialog_layout, container, false);
      mShareDialogLayout.setTitle(mShareItemBean.title);
      mShareDialogLayout.setServiceProviders(mServiceProviders, this);
      layoutView = (ShareDialogLayout) mShareDialogLayout;
    } else {
      mShareDialogLayout = (ShareGridLayout) mInflater.inflate(R2.LayoutRes.share_grid_layout, container, false);
      mShareDialogLayout.setTitle(mShareItemBean.title);
      ((ShareGridLayout) mShareDialogLayout).setSubTitle(mShareItemBean.subTitle);
      mShareDialogLayout.setServiceProviders(mServiceProviders, this);
      // The image title is set only when the share-this-app flag is on.
      if (mShareThisApp) {
        ((ShareGridLayout) mShareDialogLayout).setShareImageTitle(mShareImageTitle);
      }
      layoutView = (View) mShareDialogLayout;
    }
    return layoutView;
  }

  @Override
  public void onDestroyView() {
    // retain our fragment across configuration changes
    if (getDialog() != null && getRetainInstance()) {
      // Clearing the dismiss message keeps the retained dialog from being dismissed while its view
      // is torn down on a configuration change.
      getDialog().setDismissMessage(null);
    }
    if (mYShareAssist.listener != null) {
      // Cleared so ShareAssist keeps no callback into the destroyed view.
      mYShareAssist.listener = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onServiceProviderClicked(final ServiceProvider target) {
    if (target instanceof AppServiceProvider) {
      // App providers close the dialog before sharing; other providers leave it open.
      dismiss();
    }
    if (target != null) {
      target.setContext(mYShareAssist.context);
      ShareAppInfo item = mYShareAssist.shareItem;
      // app providers may have a custom share item registered under their key
      if (target instanceof AppServiceProvider) {
        final String key = ((AppServiceProvider) target).appItem.key;
        // A custom item replaces the default share item only when one is registered under the
        // app's key.
        if (mYShareAssist.customShareItems.get(key) != null) {
          item = mYShareAssist.customShareItems.get(key);
        }
      }
      target.share(item);
    }
  }

  public boolean registerServiceProvider(final ServiceProvider serviceProvider) {
    if (mServiceProviders.size() < SPI_MAX_ITEMS) {
      mServiceProviders.add(serviceProvider);
      return true;
    }
    return false;
  }

  public static String saveImageToStorage(final Bitmap bmp, final String filename,
      final Bitmap.CompressFormat format, final int quality) {
    FileOutputStream os = null;
    File file = null;
    // The empty string is what callers get back when writing fails.
    String fileUri = "";
    try {
      final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      file = new File(path, filename);
      // FileOutputStream creates the file or truncates an existing one with the same name.
      os = new FileOutputStream(file);

      bmp.compress(format, quality, os);
      os.flush();

      // get the URI of the saved path
      fileUri = "file://" + file.getAbsolutePath();
    } catch (final IOException e) {
      // failure leaves the empty URI
      e.getMessage();
    } finally {
      if (os != null) {
        try {
          // Closing in finally releases the stream even when compress or flush throws.
          os.close();
        } catch (final IOException e) {
          // ignore
        }
      }
    }
    return fileUri;
  }

  @Override
  public void onResume() {
    super.onResume();
    // query apps based on the share item
    final Intent intent = new Intent("android.intent.action.SEND");
    // ShareImageInfo items query JPEG handlers and all other items query plain-text handlers, so
    // the app list matches the content.
    if (mYShareAssist.shareItem instanceof ShareImageInfo) {
      intent.setType("image/jpeg");
    } else {
      intent.setType("text/plain");
    }
    // Runs on every resume, so the app list is rebuilt each time the dialog comes back.
    mYShareAssist.setResolveInfos(mYShareAssist.context.getPackageManager().queryIntentActivities(intent, 0));
    getDialog();
    // Depends on mShareDialogLayout, which onCreateView assigns before the fragment resumes.
    mYShareAssist.bindLayout(mShareDialogLayout, this);
    mShareDialogLayout.setShareItems(mYShareAssist.getShareItems(), this);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    return new Dialog(getActivity(), R2.StyleRes.Widget_Sharing_DialogLayout_NoTitle);
  }

  // Analytics hooks
  @Override
  public int show(final FragmentTransaction transaction, final String tag) {
    // Both show overloads log the show event before the dialog is added.
    Analytics.logShowEvent();
    return super.show(transaction, tag);
  }

  @Override
  public void show(final FragmentManager manager, final String tag) {
    Analytics.logShowEvent();
    super.show(manager, tag);
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // Uses the package-private CANCEL name, because Analytics has no public cancel method.
    Analytics.sendEvent(Analytics.CANCEL, null, null, null);
    super.onCancel(dialog);
  }
  // end analytics

  private void setShareThisApp(final boolean val, final Drawable imageTitle) {
    mShareThisApp = val;
    mShareImageTitle = imageTitle;
  }

  public void addCustomShareItem(final String mime, final ShareAppInfo item) {
    if ((mime != null) && (item != null)) {
      // A null MIME type or item is ignored, and a repeated MIME type replaces the earlier item.
      mCustomShareItemsMap.put(mime, item);
    }
  }

}
