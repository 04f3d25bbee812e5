/*
 * Binds the payment bottom-sheet row layout. inflate builds the tree from
 * R.layout.shp_listitem_bottom_sheet_payment, and bind finds the icon container and the title
 * under the ConstraintLayout root and keeps both in final fields. If the layout is missing either
 * id, bind throws a NullPointerException that names it, so a returned binding never holds null
 * views.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat iconContainer;

  @NonNull
  public final AppCompatTextView title;

  private ShpListitemBottomSheetPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat iconContainer, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater fit the root's layout params to it, while attaching is
    // left to addView. addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetPaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.icon_container;
      // findChildViewById searches below the root, skipping the root itself, and returns null when
      // the id is absent. The null check turns that into an exit from the block.
      LinearLayoutCompat iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpListitemBottomSheetPaymentBinding((ConstraintLayout) rootView, iconContainer,
          title);
    }
    // id still holds the last id tried, so for a layout that lacks only title, the message ends
    // with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
