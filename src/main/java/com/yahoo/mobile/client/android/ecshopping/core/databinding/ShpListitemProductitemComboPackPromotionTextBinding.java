/*
 * Gives typed access to the combo-pack promotion text row, a LinearLayout root holding a divider
 * view and a title TextView, so callers avoid repeated id lookups. Both inflate methods end in
 * bind, and bind can also be called on a view already inflated from this layout. Because bind
 * checks every child before calling the private constructor, a built binding holds no null view
 * field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemComboPackPromotionTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way in, and it passes views only after each lookup returned
   * non-null.
   */
  private ShpListitemProductitemComboPackPromotionTextBinding(@NonNull LinearLayout rootView,
      @NonNull View divider, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemComboPackPromotionTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflated root receives no layout params from a parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemComboPackPromotionTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // while the view stays detached, and the attach is then done by hand below; when
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_combo_pack_promotion_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemComboPackPromotionTextBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view that
    // was not found; lookups run divider first, then title.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects this layout's root to be a LinearLayout; a root of another type throws
      // ClassCastException here.
      return new ShpListitemProductitemComboPackPromotionTextBinding((LinearLayout) rootView,
          divider, title);
    }
    // For example, if title is missing, getResourceName returns a name such as <package>:id/title,
    // and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
