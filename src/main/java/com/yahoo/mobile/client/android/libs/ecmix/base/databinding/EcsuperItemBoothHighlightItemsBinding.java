/*
 * Exposes six FrameLayout item containers and two Space views from the
 * ecsuper_item_booth_highlight_items layout, rooted in a ConstraintLayout. The inflate overloads
 * produce the root view and pass it to bind. bind searches for the eight children one by one in a
 * fixed order and either builds the holder with all of them or throws on the first one that is
 * absent. Callers can then fill the containers through the public fields without any further
 * lookups.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * This generated class is used to bind to the UI view layout resource R.layout.ecsuper_item_booth_highlight_items
 * when using view binding to access the views.
 */
public final class EcsuperItemBoothHighlightItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six containers are numbered to match the item_container_1 to item_container_6 IDs they are
   * read from in bind.
   */
  @NonNull
  public final FrameLayout itemContainer1;

  @NonNull
  public final FrameLayout itemContainer2;

  @NonNull
  public final FrameLayout itemContainer3;

  @NonNull
  public final FrameLayout itemContainer4;

  @NonNull
  public final FrameLayout itemContainer5;

  @NonNull
  public final FrameLayout itemContainer6;

  /**
   * Looked up last, after all six containers, so a missing space is reported only when every
   * container was found.
   */
  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  private EcsuperItemBoothHighlightItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout itemContainer1, @NonNull FrameLayout itemContainer2,
      @NonNull FrameLayout itemContainer3, @NonNull FrameLayout itemContainer4,
      @NonNull FrameLayout itemContainer5, @NonNull FrameLayout itemContainer6,
      @NonNull Space space1, @NonNull Space space2) {
    this.rootView = rootView;
    this.itemContainer1 = itemContainer1;
    this.itemContainer2 = itemContainer2;
    this.itemContainer3 = itemContainer3;
    this.itemContainer4 = itemContainer4;
    this.itemContainer5 = itemContainer5;
    this.itemContainer6 = itemContainer6;
    this.space1 = space1;
    this.space2 = space2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemBoothHighlightItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemBoothHighlightItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachment off lets the root get layout params from it. The
    // addView below then attaches it once, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ecsuper_item_booth_highlight_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemBoothHighlightItemsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookup order decides the error: if both item_container_3 and space_1 are absent, the block
    // breaks at item_container_3, and that is the ID reported.
    missingId: {
      id = R.id.item_container_1;
      FrameLayout itemContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer1 == null) {
        break missingId;
      }

      id = R.id.item_container_2;
      FrameLayout itemContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer2 == null) {
        break missingId;
      }

      id = R.id.item_container_3;
      FrameLayout itemContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer3 == null) {
        break missingId;
      }

      id = R.id.item_container_4;
      FrameLayout itemContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer4 == null) {
        break missingId;
      }

      id = R.id.item_container_5;
      FrameLayout itemContainer5 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer5 == null) {
        break missingId;
      }

      id = R.id.item_container_6;
      FrameLayout itemContainer6 = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer6 == null) {
        break missingId;
      }

      id = R.id.space_1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space_2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eight children are found, so a wrong
      // root type surfaces as ClassCastException here.
      return new EcsuperItemBoothHighlightItemsBinding((ConstraintLayout) rootView, itemContainer1,
          itemContainer2, itemContainer3, itemContainer4, itemContainer5, itemContainer6, space1,
          space2);
    }
    // getResourceName yields a name of the form package:type/entry for id, which is the ID whose
    // lookup just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
