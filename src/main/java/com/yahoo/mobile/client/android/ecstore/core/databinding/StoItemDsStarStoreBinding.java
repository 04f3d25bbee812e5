/*
 * Binds the sto_item_ds_star_store layout, a FrameLayout holding two text lines and an
 * ECSuperImageView icon, to typed fields. Callers either use an inflate overload, which ends in
 * bind, or pass an already inflated root straight to bind. bind looks each child up by id once, so
 * later code reads the fields instead of searching the view tree again.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsStarStoreBinding implements ViewBinding {
  /**
   * Kept so getRoot can hand back the inflated FrameLayout itself; the three public fields are
   * views found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView starStore1stLineWord;

  @NonNull
  public final TextView starStore2ndLineWord;

  @NonNull
  public final ECSuperImageView starStoreIcon;

  private StoItemDsStarStoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView starStore1stLineWord, @NonNull TextView starStore2ndLineWord,
      @NonNull ECSuperImageView starStoreIcon) {
    this.rootView = rootView;
    this.starStore1stLineWord = starStore1stLineWord;
    this.starStore2ndLineWord = starStore2ndLineWord;
    this.starStoreIcon = starStoreIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsStarStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsStarStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root rather than parent, which is
    // what bind needs, while parent still supplies matching LayoutParams. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_ds_star_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsStarStoreBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the first absent id is the one reported: if both the second
      // line and the icon are missing, the message names star_store_2nd_line_word.
      id = R.id.star_store_1st_line_word;
      TextView starStore1stLineWord = ViewBindings.findChildViewById(rootView, id);
      if (starStore1stLineWord == null) {
        break missingId;
      }

      id = R.id.star_store_2nd_line_word;
      TextView starStore2ndLineWord = ViewBindings.findChildViewById(rootView, id);
      if (starStore2ndLineWord == null) {
        break missingId;
      }

      id = R.id.star_store_icon;
      ECSuperImageView starStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (starStoreIcon == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three children are found, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new StoItemDsStarStoreBinding((FrameLayout) rootView, starStore1stLineWord,
          starStore2ndLineWord, starStoreIcon);
    }
    // getResourceName gives the full name, of the form package:id/star_store_icon, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
