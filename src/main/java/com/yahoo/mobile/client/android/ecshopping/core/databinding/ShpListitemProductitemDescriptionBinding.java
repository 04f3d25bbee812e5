/*
 * Gives typed access to the product description row: a ConstraintLayout root with title and
 * description text views and a watch-all image. Both inflate methods end in bind, and bind can
 * also wrap a view already inflated from this layout. It resolves the three children in order and
 * builds the binding only when all are found; otherwise it throws naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView desc;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView watchAll;

  /**
   * Private; bind is the sole caller and supplies only views it has checked for null.
   */
  private ShpListitemProductitemDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView desc, @NonNull AppCompatTextView title,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.desc = desc;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload inflates without a parent, so the root gets no parent layout params until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for parent; the
    // addView below performs the attach and requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id on the first missing child; the order
    // is desc, title, watch_all.
    missingId: {
      id = R.id.desc;
      AppCompatTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // Only reached when all three views were found; the cast expects the root to be a
      // ConstraintLayout.
      return new ShpListitemProductitemDescriptionBinding((ConstraintLayout) rootView, desc, title,
          watchAll);
    }
    // A missing watch-all image, for instance, produces a name such as <package>:id/watch_all in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
