/*
 * Binds a flagship-store section whose ConstraintLayout root holds a divider, a store list, a
 * title, a title background image and a watch-all label. inflate creates the tree and hands it to
 * bind, which takes the root itself as discoveryFlagshipStores and looks up the other five
 * children in order. The binding is built only when every lookup succeeds; otherwise the first
 * missing id is named in a NullPointerException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsFlagshipStoreBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

/** The root layout itself. */
@NonNull
public final ConstraintLayout discoveryFlagshipStores;

@NonNull
public final View divider;

/** The recycler view of flagship stores. */
@NonNull
public final ShpRecyclerView rvFlagshipStore;

@NonNull
public final TextView title;

@NonNull
public final ECSuperImageView titleBackground;

@NonNull
public final TextView watchAll;

private ShpListitemDealsFlagshipStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout discoveryFlagshipStores, @NonNull View divider,
      @NonNull ShpRecyclerView rvFlagshipStore, @NonNull TextView title,
      @NonNull ECSuperImageView titleBackground, @NonNull TextView watchAll) {
this.rootView = rootView;
this.discoveryFlagshipStores = discoveryFlagshipStores;
this.divider = divider;
this.rvFlagshipStore = rvFlagshipStore;
this.title = title;
this.titleBackground = titleBackground;
this.watchAll = watchAll;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsFlagshipStoreBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsFlagshipStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the addView below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_listitem_deals_flagship_store, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsFlagshipStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  missingId: {
    // The root is used directly for this field, with no lookup and no null check, so it cannot
    // trigger the missing-view error; a root that is not a ConstraintLayout throws
    // ClassCastException here, before any child is searched.
    ConstraintLayout discoveryFlagshipStores = (ConstraintLayout) rootView;

    // The order divider, rv_flagship_store, title, title_background, watch_all decides which id is
    // reported when several are absent.
    id = R.id.divider;
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) {
        break missingId;
      }

    id = R.id.rv_flagship_store;
    ShpRecyclerView rvFlagshipStore = ViewBindings.findChildViewById(rootView, id);
    if (rvFlagshipStore == null) {
        break missingId;
      }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
        break missingId;
      }

    id = R.id.title_background;
    ECSuperImageView titleBackground = ViewBindings.findChildViewById(rootView, id);
    if (titleBackground == null) {
        break missingId;
      }

    id = R.id.watch_all;
    TextView watchAll = ViewBindings.findChildViewById(rootView, id);
    if (watchAll == null) {
        break missingId;
      }

    // rootView is passed twice, as the root and as discoveryFlagshipStores, so both fields refer
    // to the same view.
    return new ShpListitemDealsFlagshipStoreBinding((ConstraintLayout) rootView,
        discoveryFlagshipStores, divider, rvFlagshipStore, title, titleBackground, watchAll);
  }
// Reached only through a break, with id naming the failed lookup, turned into its resource name
// for the message.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
