/*
 * Binds the shp_dialog_bottom_sheet_itempage_spec layout, a FrameLayout root holding a close icon
 * and a ShpSpecChooserView. inflate builds the tree and passes the root to bind. bind finds both
 * children by id and throws if either is missing. The root doubles as the public bottomSheet
 * field, so that field and getRoot return the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserView;

public final class ShpDialogBottomSheetItempageSpecBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final AppCompatImageView close;

  /**
   * The view under spec_chooser_view must be a ShpSpecChooserView or one of its subclasses. The
   * generic result of findChildViewById is cast on assignment, which throws ClassCastException for
   * any other type.
   */
  @NonNull
  public final ShpSpecChooserView specChooserView;

  private ShpDialogBottomSheetItempageSpecBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull AppCompatImageView close,
      @NonNull ShpSpecChooserView specChooserView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.specChooserView = specChooserView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetItempageSpecBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetItempageSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; attaching happens separately and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_itempage_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetItempageSpecBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before missing children are checked. id is assigned only by the
      // lookups, and every break follows one of them, so id is always set when the block is left.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.spec_chooser_view;
      ShpSpecChooserView specChooserView = ViewBindings.findChildViewById(rootView, id);
      if (specChooserView == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetItempageSpecBinding((FrameLayout) rootView, bottomSheet, close,
          specChooserView);
    }
    // If close is missing, it is named even when spec_chooser_view is also absent, because close
    // is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
