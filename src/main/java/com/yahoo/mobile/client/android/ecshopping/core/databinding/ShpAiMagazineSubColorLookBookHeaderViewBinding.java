/*
 * Wraps one inflated sub-color look book header layout whose root is a MaterialCardView. inflate
 * loads the layout and bind finds four required children by id, casts the root, and passes
 * everything to the private constructor. Callers read the public final fields rather than
 * searching the tree. A missing child stops bind with a NullPointerException naming its id. A root
 * of the wrong type stops it with a ClassCastException, but only if the divider, main view and
 * number are all found.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpAiMagazineSubColorLookBookHeaderViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View aiMagazineColorLookBookRowHeaderViewDivider;

  @NonNull
  public final RelativeLayout aiMagazineColorLookBookRowHeaderViewMainview;

  @NonNull
  public final TextView aiMagazineColorLookBookRowHeaderViewNumber;

  /**
   * Same object as rootView, set from the one cast inside bind.
   */
  @NonNull
  public final MaterialCardView aiMagazineColorLookBookRowHeaderViewRootview;

  @NonNull
  public final TextView aiMagazineColorLookBookRowHeaderViewTitle;

  private ShpAiMagazineSubColorLookBookHeaderViewBinding(@NonNull MaterialCardView rootView,
      @NonNull View aiMagazineColorLookBookRowHeaderViewDivider,
      @NonNull RelativeLayout aiMagazineColorLookBookRowHeaderViewMainview,
      @NonNull TextView aiMagazineColorLookBookRowHeaderViewNumber,
      @NonNull MaterialCardView aiMagazineColorLookBookRowHeaderViewRootview,
      @NonNull TextView aiMagazineColorLookBookRowHeaderViewTitle) {
    this.rootView = rootView;
    this.aiMagazineColorLookBookRowHeaderViewDivider = aiMagazineColorLookBookRowHeaderViewDivider;
    this.aiMagazineColorLookBookRowHeaderViewMainview = aiMagazineColorLookBookRowHeaderViewMainview;
    this.aiMagazineColorLookBookRowHeaderViewNumber = aiMagazineColorLookBookRowHeaderViewNumber;
    this.aiMagazineColorLookBookRowHeaderViewRootview = aiMagazineColorLookBookRowHeaderViewRootview;
    this.aiMagazineColorLookBookRowHeaderViewTitle = aiMagazineColorLookBookRowHeaderViewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpAiMagazineSubColorLookBookHeaderViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the returned root is not attached anywhere until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpAiMagazineSubColorLookBookHeaderViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while parent still supplies layout params. addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_ai_magazine_sub_color_look_book_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpAiMagazineSubColorLookBookHeaderViewBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // Each lookup stores its id here first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.ai_magazine_color_look_book_row_header_view_divider;
      // Children are checked in a fixed order and the first miss ends the scan, so only one
      // missing id is ever reported.
      View aiMagazineColorLookBookRowHeaderViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorLookBookRowHeaderViewDivider == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_look_book_row_header_view_mainview;
      RelativeLayout aiMagazineColorLookBookRowHeaderViewMainview = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorLookBookRowHeaderViewMainview == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_look_book_row_header_view_number;
      TextView aiMagazineColorLookBookRowHeaderViewNumber = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorLookBookRowHeaderViewNumber == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a MaterialCardView fails here after
      // the divider, main view and number are found but before the title is checked, so such a
      // root that also lacks a title raises ClassCastException rather than the missing-view error.
      MaterialCardView aiMagazineColorLookBookRowHeaderViewRootview = (MaterialCardView) rootView;

      id = R.id.ai_magazine_color_look_book_row_header_view_title;
      TextView aiMagazineColorLookBookRowHeaderViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorLookBookRowHeaderViewTitle == null) {
        break missingId;
      }

      return new ShpAiMagazineSubColorLookBookHeaderViewBinding((MaterialCardView) rootView,
          aiMagazineColorLookBookRowHeaderViewDivider, aiMagazineColorLookBookRowHeaderViewMainview,
          aiMagazineColorLookBookRowHeaderViewNumber, aiMagazineColorLookBookRowHeaderViewRootview,
          aiMagazineColorLookBookRowHeaderViewTitle);
    }
    // Reached only through a break. The resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
