/*
 * Binds the shp_dialog_bottom_sheet_redeem_point_campaign layout, a ConstraintLayout root with two
 * ComposeView hosts, a title, a close icon and a divider. inflate builds the views and hands the
 * root to bind. bind searches for each required child in a fixed order and throws on the first one
 * it cannot find, so a returned holder has all fields non-null. The root serves both as the value
 * getRoot returns and as the public bottomSheet field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpDialogBottomSheetRedeemPointCampaignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This ComposeView is found under the bottom_bar id, separate from composeView below.
   */
  @NonNull
  public final ComposeView bottomBar;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageView close;

  /**
   * A second ComposeView, under the compose_view id, distinct from bottomBar.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider;

  private ShpDialogBottomSheetRedeemPointCampaignBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView bottomBar, @NonNull ConstraintLayout bottomSheet,
      @NonNull ImageView close, @NonNull ComposeView composeView, @NonNull TextView dialogTitle,
      @NonNull View divider) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.composeView = composeView;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetRedeemPointCampaignBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent: no container layout params, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetRedeemPointCampaignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_redeem_point_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetRedeemPointCampaignBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup writes its id before searching, so a break leaves id on the first missing view,
    // in this order: bottom_bar, close, compose_view, dialog_title, divider.
    missingId: {
      id = R.id.bottom_bar;
      ComposeView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The root stands in as bottomSheet with no lookup. The cast throws ClassCastException
      // unless the root is a ConstraintLayout.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetRedeemPointCampaignBinding((ConstraintLayout) rootView,
          bottomBar, bottomSheet, close, composeView, dialogTitle, divider);
    }
    // For example, if both compose_view and divider are missing, compose_view is checked first, so
    // the break happens there and only that id's resource name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
