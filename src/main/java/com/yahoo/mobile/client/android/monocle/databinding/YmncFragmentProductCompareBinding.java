/*
 * Gives typed access to the views of the ymnc_fragment_product_compare layout under a
 * ConstraintLayout root. These include a toolbar, a close button, a loading frame, the library's
 * own TableLayout, and an empty view wrapped in a nested binding. Both inflate overloads build the
 * tree and call bind. bind looks up five children in a fixed order, wraps the empty view, and
 * returns a binding whose fields never change. A failed lookup ends in a NullPointerException
 * naming the resource id that was missing.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.databinding.YmncEmptyviewBinding;
import com.yahoo.mobile.client.android.monocle.view.TableLayout;

/**
 * Binding for the product comparison screen: toolbar with close button, the comparison table, and the loading and empty views.
 */
public final class YmncFragmentProductCompareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ymncCloseButton;

  /**
   * Built by YmncEmptyviewBinding.bind from the child found under ymnc_empty_view.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncEmptyView;

  @NonNull
  public final FrameLayout ymncLoadingView;

  /**
   * This TableLayout is the class imported from the library's view package, not
   * android.widget.TableLayout.
   */
  @NonNull
  public final TableLayout ymncTableLayout;

  @NonNull
  public final Toolbar ymncToolbar;

  private YmncFragmentProductCompareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ymncCloseButton, @NonNull YmncEmptyviewBinding ymncEmptyView, @NonNull FrameLayout ymncLoadingView, @NonNull TableLayout ymncTableLayout, @NonNull Toolbar ymncToolbar) {
    this.rootView = rootView;
    this.ymncCloseButton = ymncCloseButton;
    this.ymncEmptyView = ymncEmptyView;
    this.ymncLoadingView = ymncLoadingView;
    this.ymncTableLayout = ymncTableLayout;
    this.ymncToolbar = ymncToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentProductCompareBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentProductCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root of this layout comes back for bind, with parent
    // used only for layout params.
    View root = inflater.inflate(R.layout.ymnc_fragment_product_compare, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentProductCompareBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_close_button;
      ImageView ymncCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCloseButton == null) {
        break missingId;
      }

      id = R.id.ymnc_empty_view;
      View ymncEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncEmptyView == null) {
        break missingId;
      }
      // Wrapping happens before the later lookups, so a missing view inside the empty view is
      // reported even if later children are also absent.
      YmncEmptyviewBinding binding_ymncEmptyView = YmncEmptyviewBinding.bind(ymncEmptyView);

      id = R.id.ymnc_loading_view;
      FrameLayout ymncLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ymncLoadingView == null) {
        break missingId;
      }

      id = R.id.ymnc_table_layout;
      TableLayout ymncTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableLayout == null) {
        break missingId;
      }

      id = R.id.ymnc_toolbar;
      Toolbar ymncToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ymncToolbar == null) {
        break missingId;
      }

      // Every lookup passed; the root cast throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      return new YmncFragmentProductCompareBinding((ConstraintLayout) rootView, ymncCloseButton, binding_ymncEmptyView, ymncLoadingView, ymncTableLayout, ymncToolbar);
    }
    // For example, if only the toolbar is absent, four lookups succeed and id is R.id.ymnc_toolbar
    // when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
