/*
 * Binds the special add-on layout, whose ConstraintLayout root also serves as its container, to
 * typed fields for a description text, a header and a list box. bind checks those three children
 * in that order and wraps the header in its own binding. It stops at the first missing child with
 * an exception naming its ID, so a returned binding has every field non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageSpecialAddonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout productitemAddonContainer;

  @NonNull
  public final TextView productitemAddonDesc;

  @NonNull
  public final ShpListitemHeaderWithBubbleBinding productitemAddonHeader;

  @NonNull
  public final LinearLayout productitemAddonListbox;

  private ShpLayoutItemPageSpecialAddonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout productitemAddonContainer, @NonNull TextView productitemAddonDesc,
      @NonNull ShpListitemHeaderWithBubbleBinding productitemAddonHeader,
      @NonNull LinearLayout productitemAddonListbox) {
    this.rootView = rootView;
    this.productitemAddonContainer = productitemAddonContainer;
    this.productitemAddonDesc = productitemAddonDesc;
    this.productitemAddonHeader = productitemAddonHeader;
    this.productitemAddonListbox = productitemAddonListbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageSpecialAddonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached, and the inflater has no parent to build its layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageSpecialAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, never by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_special_addon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageSpecialAddonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any ID is
      // checked.
      ConstraintLayout productitemAddonContainer = (ConstraintLayout) rootView;

      id = R.id.productitem_addon_desc;
      TextView productitemAddonDesc = ViewBindings.findChildViewById(rootView, id);
      if (productitemAddonDesc == null) {
        break missingId;
      }

      id = R.id.productitem_addon_header;
      View productitemAddonHeader = ViewBindings.findChildViewById(rootView, id);
      if (productitemAddonHeader == null) {
        break missingId;
      }
      // The header's own bind runs before the list box lookup, so a view missing inside the header
      // is reported first.
      ShpListitemHeaderWithBubbleBinding binding_productitemAddonHeader = ShpListitemHeaderWithBubbleBinding.bind(productitemAddonHeader);

      id = R.id.productitem_addon_listbox;
      LinearLayout productitemAddonListbox = ViewBindings.findChildViewById(rootView, id);
      if (productitemAddonListbox == null) {
        break missingId;
      }

      return new ShpLayoutItemPageSpecialAddonBinding((ConstraintLayout) rootView,
          productitemAddonContainer, productitemAddonDesc, binding_productitemAddonHeader,
          productitemAddonListbox);
    }
    // id is the ID whose lookup returned null; with the description and header present but no list
    // box, the message names productitem_addon_listbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
