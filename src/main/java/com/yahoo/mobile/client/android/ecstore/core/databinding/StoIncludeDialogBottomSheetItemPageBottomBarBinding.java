/*
 * Binds the two capsule buttons of the item page bottom bar, whose root is a LinearLayout. bind
 * finds left_button, then right_button, under the root. The first one not found is reported
 * through a NullPointerException carrying its resource name, and the holder is built only when
 * both exist.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class StoIncludeDialogBottomSheetItemPageBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CapsuleButton leftButton;

  @NonNull
  public final CapsuleButton rightButton;

  private StoIncludeDialogBottomSheetItemPageBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull CapsuleButton leftButton, @NonNull CapsuleButton rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeDialogBottomSheetItemPageBottomBarBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeDialogBottomSheetItemPageBottomBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so the returned view is the layout root that bind
    // expects; the addView below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_include_dialog_bottom_sheet_item_page_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeDialogBottomSheetItemPageBottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both buttons are absent, the error names
      // left_button.
      id = R.id.left_button;
      CapsuleButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      CapsuleButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to pass.
      return new StoIncludeDialogBottomSheetItemPageBottomBarBinding((LinearLayout) rootView,
          leftButton, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
