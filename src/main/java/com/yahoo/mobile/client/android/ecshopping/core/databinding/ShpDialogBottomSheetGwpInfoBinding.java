/*
 * Binds the shp_dialog_bottom_sheet_gwp_info layout, whose ConstraintLayout root holds a title, a
 * close icon, a divider, a list and a bottom bar. Unlike the other fields, bottomBar is a nested
 * ShpDialogBottomSheetGwpBottomBarBinding rather than a view; it is built by running that class's
 * bind on the view found under the bottom_bar id. inflate passes the new root to bind, which
 * checks each required child and throws on the first one missing, so a returned holder has every
 * field set. bottomSheet and getRoot refer to the same root object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpDialogBottomSheetGwpInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * To reach the bottom bar's root view, use bottomBar.getRoot(); its buttons are fields of this
   * nested binding.
   */
  @NonNull
  public final ShpDialogBottomSheetGwpBottomBarBinding bottomBar;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerview;

  private ShpDialogBottomSheetGwpInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpDialogBottomSheetGwpBottomBarBinding bottomBar,
      @NonNull ConstraintLayout bottomSheet, @NonNull ImageView close,
      @NonNull TextView dialogTitle, @NonNull View divider, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetGwpInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetGwpInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_gwp_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetGwpInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      // The view is looked up as a plain View because the nested binding does its own typed cast
      // and lookups.
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // The nested bind runs before close and the later views are checked. A button missing inside
      // the bottom bar is therefore reported, under its own id, ahead of a missing close or title
      // here. The nested bind also throws ClassCastException if the bottom_bar view is not a
      // LinearLayout.
      ShpDialogBottomSheetGwpBottomBarBinding bindingBottomBar = ShpDialogBottomSheetGwpBottomBarBinding.bind(bottomBar);

      // There is no lookup here: the root itself serves as bottomSheet. The cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetGwpInfoBinding((ConstraintLayout) rootView, bindingBottomBar,
          bottomSheet, close, dialogTitle, divider, recyclerview);
    }
    // For example, if divider is missing, the bottom bar, close and dialog_title lookups succeed,
    // and the break leaves id equal to R.id.divider. Its resource name then appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
