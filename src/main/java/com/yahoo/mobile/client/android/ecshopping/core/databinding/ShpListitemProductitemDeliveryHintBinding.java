/*
 * Gives typed access to the delivery hint row: a ConstraintLayout root with title, delivery time
 * and disclaimer text views plus an info icon. The inflate methods create the view and pass it to
 * bind, which also accepts a view already inflated from this layout. bind finds the four children
 * in order and builds the binding only when all are present; otherwise it throws with the first
 * missing id.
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
public final class ShpListitemProductitemDeliveryHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deliveryTime;

  @NonNull
  public final AppCompatTextView disclaimer;

  @NonNull
  public final ImageView icInfo;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; instances are created only by bind, after every child has been found.
   */
  private ShpListitemProductitemDeliveryHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deliveryTime, @NonNull AppCompatTextView disclaimer,
      @NonNull ImageView icInfo, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.deliveryTime = deliveryTime;
    this.disclaimer = disclaimer;
    this.icInfo = icInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemDeliveryHintBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller is responsible for adding getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemDeliveryHintBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater give the root layout params for parent;
    // the addView below attaches it and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_delivery_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemDeliveryHintBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that a break leaves it on the first child that was not
    // found; the order is delivery time, disclaimer, icon, title.
    missingId: {
      id = R.id.delivery_time;
      AppCompatTextView deliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTime == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      AppCompatTextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.ic_info;
      ImageView icInfo = ViewBindings.findChildViewById(rootView, id);
      if (icInfo == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast expects the layout root to be a
      // ConstraintLayout.
      return new ShpListitemProductitemDeliveryHintBinding((ConstraintLayout) rootView,
          deliveryTime, disclaimer, icInfo, title);
    }
    // A missing icon, for example, yields a name such as <package>:id/ic_info at the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
