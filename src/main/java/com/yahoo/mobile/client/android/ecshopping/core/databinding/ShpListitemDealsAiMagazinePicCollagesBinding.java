/*
 * Binds the pic-collages list item: a ConstraintLayout root holding a RecyclerView and a TextView.
 * Both inflate overloads lead to bind. bind finds the RecyclerView first and the TextView second,
 * and builds the instance only when both exist.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_listitem_deals_ai_magazine_pic_collages.
 */
public final class ShpListitemDealsAiMagazinePicCollagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView picCollages;

  @NonNull
  public final TextView watchAll;

  private ShpListitemDealsAiMagazinePicCollagesBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView picCollages, @NonNull TextView watchAll) {
    this.rootView = rootView;
    this.picCollages = picCollages;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsAiMagazinePicCollagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned root is the item layout, then adds it to
   * parent if asked. attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static ShpListitemDealsAiMagazinePicCollagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If the view under pic_collages is of another class, the RecyclerView assignment fails with
   * ClassCastException.
   */
  @NonNull
  public static ShpListitemDealsAiMagazinePicCollagesBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.pic_collages;
      RecyclerView picCollages = ViewBindings.findChildViewById(rootView, id);
      if (picCollages == null) {
        break missingId;
      }

      id = R.id.watch_all;
      TextView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      return new ShpListitemDealsAiMagazinePicCollagesBinding((ConstraintLayout) rootView, picCollages, watchAll);
    }
    // If pic_collages exists but watch_all does not, id is R.id.watch_all here and that name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
