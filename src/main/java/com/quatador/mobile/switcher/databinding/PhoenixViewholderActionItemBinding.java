/*
 * Wraps the action-item row layout as a binding that holds its root RelativeLayout and three
 * required children: a bottom divider, an icon and a menu-item text. Callers get an instance
 * either from inflate, which builds the layout and hands it to bind, or from bind directly on a
 * view that is already inflated. bind finds every child once, so later code reads the public
 * fields instead of searching the view tree again. It fails fast with a NullPointerException
 * naming the first child id it cannot find.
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

public final class PhoenixViewholderActionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View yahooAccountDividerBottom;

  @NonNull
  public final AppCompatImageView yahooAccountImgIcon;

  @NonNull
  public final TextView yahooAccountTxtMenuItem;

  /**
   * Private so that instances come only from bind, after every child has been found non-null.
   */
  private PhoenixViewholderActionItemBinding(@NonNull RelativeLayout rootView,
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

  /**
   * Inflates with no parent, so the row gets no parent layout params and is not attached; callers
   * attach it themselves.
   */
  @NonNull
  public static PhoenixViewholderActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixViewholderActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view. The optional addView below does the attaching, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.phoenix_viewholder_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixViewholderActionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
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

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException instead
      // of the missing-view error.
      return new PhoenixViewholderActionItemBinding((RelativeLayout) rootView,
          yahooAccountDividerBottom, yahooAccountImgIcon, yahooAccountTxtMenuItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
