/*
 * Binds the welcome screen's tree: a ConstraintLayout root, a button and a ShpViewPager, found by
 * id in bind after inflate creates the tree. rootLayout is not looked up but is the root itself,
 * so it and getRoot() return the same object. Any missing child makes bind throw a
 * NullPointerException naming it, so no field is ever null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager;

public final class ShpActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton ignoreButton;

  /**
   * Same object as rootView, set by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ShpViewPager viewPager;

  private ShpActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton ignoreButton, @NonNull ConstraintLayout rootLayout,
      @NonNull ShpViewPager viewPager) {
    this.rootView = rootView;
    this.ignoreButton = ignoreButton;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. Attaching is done below only when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // ignore_button is checked first, so if it and view_pager are both missing, only
      // ignore_button is named.
      id = R.id.ignore_button;
      MaterialButton ignoreButton = ViewBindings.findChildViewById(rootView, id);
      if (ignoreButton == null) {
        break missingId;
      }

      // This cast runs between the two lookups. A root that is not a ConstraintLayout, with
      // ignore_button present, throws ClassCastException before view_pager is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.view_pager;
      ShpViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ShpActivityWelcomeBinding((ConstraintLayout) rootView, ignoreButton, rootLayout,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
