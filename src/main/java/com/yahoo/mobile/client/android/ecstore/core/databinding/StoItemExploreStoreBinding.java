/*
 * Binds sto_item_explore_store, whose RelativeLayout root is exposed both by getRoot and as
 * contentLayout, together with an ImageView and a description TextView found by id. inflate
 * creates the view detached, attaches it only when asked, and passes it to bind. bind throws
 * naming the first missing child.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemExploreStoreBinding implements ViewBinding {
  /**
   * The same object as contentLayout, since bind passes the root cast twice.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView exploreStore;

  @NonNull
  public final TextView exploreStoreDes;

  private StoItemExploreStoreBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView exploreStore,
      @NonNull TextView exploreStoreDes) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.exploreStore = exploreStore;
    this.exploreStoreDes = exploreStoreDes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemExploreStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemExploreStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than parent. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_explore_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemExploreStoreBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // contentLayout is the root itself, not a lookup. This cast runs before any child is
      // checked, so a non-RelativeLayout root throws ClassCastException rather than the
      // missing-view error.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // explore_store is checked before explore_store_des, so if both are missing the message
      // names explore_store.
      id = R.id.explore_store;
      ImageView exploreStore = ViewBindings.findChildViewById(rootView, id);
      if (exploreStore == null) {
        break missingId;
      }

      id = R.id.explore_store_des;
      TextView exploreStoreDes = ViewBindings.findChildViewById(rootView, id);
      if (exploreStoreDes == null) {
        break missingId;
      }

      return new StoItemExploreStoreBinding((RelativeLayout) rootView, contentLayout, exploreStore,
          exploreStoreDes);
    }
    // getResourceName converts whichever id was last assigned into its full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
