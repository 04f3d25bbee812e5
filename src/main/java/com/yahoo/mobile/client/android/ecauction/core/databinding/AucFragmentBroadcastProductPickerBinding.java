/*
 * Exposes the views of the broadcast product picker layout as typed fields. Both inflate overloads
 * inflate the layout resource and pass the root to bind. bind looks up eight descendant views by
 * id in a fixed order and stops at the first one that is absent. When all are found, it wraps them
 * and the root in an instance whose fields never change afterwards. Callers either go through
 * inflate or call bind on a view already inflated from this layout, whose root must be a
 * ConstraintLayout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucSearchView;

public final class AucFragmentBroadcastProductPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBroadcastProductPickerOk;

  @NonNull
  public final ImageButton btnBroadcastProductPickerSearch;

  @NonNull
  public final FrameLayout containerFragmentSearch;

  @NonNull
  public final View dividerBroadcastProductPicker;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivBroadcastProductPickerClose;

  @NonNull
  public final AucSearchView searchViewBroadcastProductPicker;

  @NonNull
  public final TextView tvBroadcastProductPickerTitle;

  /**
   * Private, so instances come only from bind, after every view passed here has been found.
   */
  private AucFragmentBroadcastProductPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBroadcastProductPickerOk,
      @NonNull ImageButton btnBroadcastProductPickerSearch,
      @NonNull FrameLayout containerFragmentSearch, @NonNull View dividerBroadcastProductPicker,
      @NonNull ConstraintLayout header, @NonNull ImageView ivBroadcastProductPickerClose,
      @NonNull AucSearchView searchViewBroadcastProductPicker,
      @NonNull TextView tvBroadcastProductPickerTitle) {
    this.rootView = rootView;
    this.btnBroadcastProductPickerOk = btnBroadcastProductPickerOk;
    this.btnBroadcastProductPickerSearch = btnBroadcastProductPickerSearch;
    this.containerFragmentSearch = containerFragmentSearch;
    this.dividerBroadcastProductPicker = dividerBroadcastProductPicker;
    this.header = header;
    this.ivBroadcastProductPickerClose = ivBroadcastProductPickerClose;
    this.searchViewBroadcastProductPicker = searchViewBroadcastProductPicker;
    this.tvBroadcastProductPickerTitle = tvBroadcastProductPickerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBroadcastProductPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied until it is added to a
    // container with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBroadcastProductPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it. attachToRoot stays
    // false because a true value would make inflate return the parent instead of the inflated
    // root.
    View root = inflater.inflate(R.layout.auc_fragment_broadcast_product_picker, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBroadcastProductPickerBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so after a break it names the view that was not found.
    int id;
    // Each null check breaks out of this labelled block. The return inside it is reached only when
    // all eight lookups succeed.
    missingId: {
      id = R.id.btn_broadcast_product_picker_ok;
      // findChildViewById searches the root's children and their descendants, never the root
      // itself. If the root is not a ViewGroup, it returns null and the first id is reported
      // missing.
      Button btnBroadcastProductPickerOk = ViewBindings.findChildViewById(rootView, id);
      if (btnBroadcastProductPickerOk == null) {
        break missingId;
      }

      id = R.id.btn_broadcast_product_picker_search;
      ImageButton btnBroadcastProductPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnBroadcastProductPickerSearch == null) {
        break missingId;
      }

      id = R.id.container_fragment_search;
      FrameLayout containerFragmentSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSearch == null) {
        break missingId;
      }

      id = R.id.divider_broadcast_product_picker;
      View dividerBroadcastProductPicker = ViewBindings.findChildViewById(rootView, id);
      if (dividerBroadcastProductPicker == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_broadcast_product_picker_close;
      ImageView ivBroadcastProductPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBroadcastProductPickerClose == null) {
        break missingId;
      }

      id = R.id.search_view_broadcast_product_picker;
      AucSearchView searchViewBroadcastProductPicker = ViewBindings.findChildViewById(rootView, id);
      if (searchViewBroadcastProductPicker == null) {
        break missingId;
      }

      id = R.id.tv_broadcast_product_picker_title;
      TextView tvBroadcastProductPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcastProductPickerTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout, even though
      // every child was found.
      return new AucFragmentBroadcastProductPickerBinding((ConstraintLayout) rootView,
          btnBroadcastProductPickerOk, btnBroadcastProductPickerSearch, containerFragmentSearch,
          dividerBroadcastProductPicker, header, ivBroadcastProductPickerClose,
          searchViewBroadcastProductPicker, tvBroadcastProductPickerTitle);
    }
    // getResourceName returns the package:type/entry form. For example, if only the close icon is
    // absent, the message ends in id/iv_broadcast_product_picker_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
