/*
 * Binds the views of the shp_dialog_bottom_sheet_container layout to typed fields. inflate builds
 * the view tree from the layout and passes its root to bind. bind looks up each required child by
 * id and builds the holder only when every one of them is found, so a returned object never has a
 * null field. The root LinearLayout is kept twice: as the private field that getRoot returns and
 * as the public bottomSheet field, so both always refer to the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpDialogBottomSheetContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView bottomBar;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView subTitle;

  @NonNull
  public final AppCompatTextView title;

  private ShpDialogBottomSheetContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView bottomBar, @NonNull LinearLayout bottomSheet,
      @NonNull AppCompatImageView close, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView subTitle, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomSheet = bottomSheet;
    this.close = close;
    this.recyclerView = recyclerView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpDialogBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpDialogBottomSheetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, because
    // attachToRoot is false here. Attaching is done separately below, so calling with
    // attachToParent true also needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_dialog_bottom_sheet_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpDialogBottomSheetContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id before it searches, so when a break leaves the block, id names the first
    // missing view in this order: bottom_bar, close, recycler_view, sub_title, title.
    missingId: {
      id = R.id.bottom_bar;
      ComposeView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // There is no lookup here: bottomSheet is the root itself. The cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sub_title;
      AppCompatTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpDialogBottomSheetContainerBinding((LinearLayout) rootView, bottomBar,
          bottomSheet, close, recyclerView, subTitle, title);
    }
    // For example, if sub_title is absent, the three lookups before it succeed and id still holds
    // R.id.sub_title at the break. Its resource name is then put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
