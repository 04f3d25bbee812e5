/*
 * Typed view holder for sto_item_cart_list_item: a FrameLayout root with an item-count TextView
 * and a store-name TextView. inflate builds the view tree and bind checks both children. bind
 * returns a binding only when both are present; otherwise it throws with the missing view's
 * resource name.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemCartListItemBinding implements ViewBinding {
  /**
   * The root is private; callers reach it through getRoot, which returns it typed as FrameLayout
   * rather than View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cartItemCount;

  @NonNull
  public final TextView cartStoreName;

  private StoItemCartListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cartItemCount, @NonNull TextView cartStoreName) {
    this.rootView = rootView;
    this.cartItemCount = cartItemCount;
    this.cartStoreName = cartStoreName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCartListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCartListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true the root is added afterwards, so
    // the binding still wraps the inflated root.
    View root = inflater.inflate(R.layout.sto_item_cart_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCartListItemBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.cart_item_count;
      // cart_item_count is checked before cart_store_name, so when both are absent the message
      // names cart_item_count.
      TextView cartItemCount = ViewBindings.findChildViewById(rootView, id);
      if (cartItemCount == null) {
        break missingId;
      }

      id = R.id.cart_store_name;
      TextView cartStoreName = ViewBindings.findChildViewById(rootView, id);
      if (cartStoreName == null) {
        break missingId;
      }

      // This cast requires a FrameLayout root; a layout with a different root type fails here even
      // if both children exist.
      return new StoItemCartListItemBinding((FrameLayout) rootView, cartItemCount, cartStoreName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views raise NullPointerException, not a custom exception type, so callers that catch
    // errors must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
