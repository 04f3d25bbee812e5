/*
 * Binds the shp_listitem_bottom_sheep_shipment_expandable layout: a ConstraintLayout root with
 * content and title AppCompatTextViews and an expand AppCompatImageButton. inflate creates the
 * tree and passes it to bind. bind looks the children up in the order content, expand, title and
 * returns a holder only when all are present; otherwise it throws with the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheepShipmentExpandableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final AppCompatImageButton expand;

  @NonNull
  public final AppCompatTextView title;

  private ShpListitemBottomSheepShipmentExpandableBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull AppCompatImageButton expand,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.content = content;
    this.expand = expand;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentExpandableBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentExpandableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false obtains the parent's layout params yet returns this layout's root,
    // which bind then casts.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheep_shipment_expandable, parent,
        false);
    // Attaching is deferred to addView; attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentExpandableBinding bind(@NonNull View rootView) {
    int id;
    // Searches run in declaration order and break at the first miss. For example, if content is
    // missing, expand and title are never searched and R.id.content is reported.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.expand;
      // The button type is fixed by the assignment; a view with this id of another class fails
      // with ClassCastException, not the missing-id exception.
      AppCompatImageButton expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException for any other
      // type.
      return new ShpListitemBottomSheepShipmentExpandableBinding((ConstraintLayout) rootView,
          content, expand, title);
    }
    // Only reached through a break, so id names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
