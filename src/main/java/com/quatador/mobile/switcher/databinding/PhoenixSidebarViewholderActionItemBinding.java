/*
 * Inflates or binds the sidebar action item layout and exposes its RelativeLayout root together
 * with a divider, an icon and a menu text view. Both inflate overloads end in bind. bind resolves
 * the three views in a fixed order and returns an instance only when all are present. Otherwise it
 * throws a NullPointerException carrying the first missing view's resource name.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixSidebarViewholderActionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View yahooAccountDividerBottom;

  @NonNull
  public final AppCompatImageView yahooAccountImgIcon;

  @NonNull
  public final TextView yahooAccountTxtMenuItem;

  private PhoenixSidebarViewholderActionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View yahooAccountDividerBottom, @NonNull AppCompatImageView yahooAccountImgIcon,
      @NonNull TextView yahooAccountTxtMenuItem) {
    this.rootView = rootView;
    this.yahooAccountDividerBottom = yahooAccountDividerBottom;
    this.yahooAccountImgIcon = yahooAccountImgIcon;
    this.yahooAccountTxtMenuItem = yahooAccountTxtMenuItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixSidebarViewholderActionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixSidebarViewholderActionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is the item's own layout root; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.phoenix_sidebar_viewholder_action_item, parent, false);
    // Attaching is done by hand; a true flag with a null parent fails here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixSidebarViewholderActionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id left at the view that failed, and the later lookups are
    // skipped.
    missingId: {
      id = R.id.yahoo_account_divider_bottom;
      View yahooAccountDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (yahooAccountDividerBottom == null) {
        break missingId;
      }

      id = R.id.yahoo_account_img_icon;
      AppCompatImageView yahooAccountImgIcon = ViewBindings.findChildViewById(rootView, id);
      if (yahooAccountImgIcon == null) {
        break missingId;
      }

      id = R.id.yahoo_account_txt_menu_item;
      TextView yahooAccountTxtMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (yahooAccountTxtMenuItem == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout, matching getRoot's return type.
      return new PhoenixSidebarViewholderActionItemBinding((RelativeLayout) rootView,
          yahooAccountDividerBottom, yahooAccountImgIcon, yahooAccountTxtMenuItem);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
