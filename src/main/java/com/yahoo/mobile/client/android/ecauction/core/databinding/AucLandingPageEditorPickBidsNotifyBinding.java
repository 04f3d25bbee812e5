/*
 * Binds a small notice row for the editor-pick bids section of a landing page: a LinearLayout root
 * with an icon text and a message text. inflate creates the tree, and bind requires both text
 * views before building the holder.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageEditorPickBidsNotifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvModuleNotifyIcon;

  @NonNull
  public final TextView tvModuleNotifyMsg;

  private AucLandingPageEditorPickBidsNotifyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvModuleNotifyIcon, @NonNull TextView tvModuleNotifyMsg) {
    this.rootView = rootView;
    this.tvModuleNotifyIcon = tvModuleNotifyIcon;
    this.tvModuleNotifyMsg = tvModuleNotifyMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageEditorPickBidsNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageEditorPickBidsNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_landing_page_editor_pick_bids_notify, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageEditorPickBidsNotifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is checked first, then the message. id keeps the one currently searched, so if
      // both are absent the icon's id is the one reported.
      id = R.id.tv_module_notify_icon;
      TextView tvModuleNotifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvModuleNotifyIcon == null) {
        break missingId;
      }

      id = R.id.tv_module_notify_msg;
      TextView tvModuleNotifyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvModuleNotifyMsg == null) {
        break missingId;
      }

      // The root is cast here, after both lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view exception.
      return new AucLandingPageEditorPickBidsNotifyBinding((LinearLayout) rootView,
          tvModuleNotifyIcon, tvModuleNotifyMsg);
    }
    // Only a break reaches this line, and it turns the saved id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
