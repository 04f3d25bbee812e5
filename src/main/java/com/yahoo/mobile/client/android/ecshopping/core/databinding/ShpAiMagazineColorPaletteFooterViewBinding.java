/*
 * Wraps one inflated color palette footer layout. inflate loads the layout resource, and bind
 * looks up six required child views by id and passes them, with the RelativeLayout root, to the
 * private constructor. Callers then read the public final fields instead of searching the view
 * tree again. Every field is set once in the constructor, so a binding stays tied to the one view
 * tree it was built from. A missing child makes bind throw a NullPointerException naming that id,
 * and a root that is not a RelativeLayout makes it throw a ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpAiMagazineColorPaletteFooterViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View aiMagazineColorPaletteFooterColor01;

  @NonNull
  public final View aiMagazineColorPaletteFooterColor02;

  @NonNull
  public final View aiMagazineColorPaletteFooterColor03;

  @NonNull
  public final View aiMagazineColorPaletteFooterColor04;

  @NonNull
  public final View aiMagazineColorPaletteFooterColorDarkBackground;

  @NonNull
  public final MaterialTextView aiMagazineColorPaletteFooterShowMoreColorTitle;

  /**
   * Holds the same object as rootView, because bind fills both from the one cast of the root, so
   * this field does not refer to a separate view.
   */
  @NonNull
  public final RelativeLayout aiMagazinePaletteFooterViewRootview;

  private ShpAiMagazineColorPaletteFooterViewBinding(@NonNull RelativeLayout rootView,
      @NonNull View aiMagazineColorPaletteFooterColor01,
      @NonNull View aiMagazineColorPaletteFooterColor02,
      @NonNull View aiMagazineColorPaletteFooterColor03,
      @NonNull View aiMagazineColorPaletteFooterColor04,
      @NonNull View aiMagazineColorPaletteFooterColorDarkBackground,
      @NonNull MaterialTextView aiMagazineColorPaletteFooterShowMoreColorTitle,
      @NonNull RelativeLayout aiMagazinePaletteFooterViewRootview) {
    this.rootView = rootView;
    this.aiMagazineColorPaletteFooterColor01 = aiMagazineColorPaletteFooterColor01;
    this.aiMagazineColorPaletteFooterColor02 = aiMagazineColorPaletteFooterColor02;
    this.aiMagazineColorPaletteFooterColor03 = aiMagazineColorPaletteFooterColor03;
    this.aiMagazineColorPaletteFooterColor04 = aiMagazineColorPaletteFooterColor04;
    this.aiMagazineColorPaletteFooterColorDarkBackground = aiMagazineColorPaletteFooterColorDarkBackground;
    this.aiMagazineColorPaletteFooterShowMoreColorTitle = aiMagazineColorPaletteFooterShowMoreColorTitle;
    this.aiMagazinePaletteFooterViewRootview = aiMagazinePaletteFooterViewRootview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpAiMagazineColorPaletteFooterViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout attributes on the layout's root element get no parent to
    // build layout params from; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpAiMagazineColorPaletteFooterViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view; passing parent still lets it
    // build layout params for the root. Attaching is left to addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_ai_magazine_color_palette_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the freshly inflated root rather than parent, so the search covers only this layout's
    // own views.
    return bind(root);
  }

  @NonNull
  public static ShpAiMagazineColorPaletteFooterViewBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found, and
    // the error message below reports that id.
    missingId: {
      id = R.id.ai_magazine_color_palette_footer_color_01;
      // findChildViewById searches the descendants of rootView. Lookups run in a fixed order and
      // the first miss ends the scan, so a layout lacking both color 02 and color 04 reports only
      // color 02.
      View aiMagazineColorPaletteFooterColor01 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterColor01 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_footer_color_02;
      View aiMagazineColorPaletteFooterColor02 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterColor02 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_footer_color_03;
      View aiMagazineColorPaletteFooterColor03 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterColor03 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_footer_color_04;
      View aiMagazineColorPaletteFooterColor04 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterColor04 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_footer_color_dark_background;
      View aiMagazineColorPaletteFooterColorDarkBackground = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterColorDarkBackground == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_footer_show_more_color_title;
      MaterialTextView aiMagazineColorPaletteFooterShowMoreColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteFooterShowMoreColorTitle == null) {
        break missingId;
      }

      // Cast only after every child is found, so a wrong root type is reported as a
      // ClassCastException only when no child view is missing.
      RelativeLayout aiMagazinePaletteFooterViewRootview = (RelativeLayout) rootView;

      return new ShpAiMagazineColorPaletteFooterViewBinding((RelativeLayout) rootView,
          aiMagazineColorPaletteFooterColor01, aiMagazineColorPaletteFooterColor02,
          aiMagazineColorPaletteFooterColor03, aiMagazineColorPaletteFooterColor04,
          aiMagazineColorPaletteFooterColorDarkBackground,
          aiMagazineColorPaletteFooterShowMoreColorTitle, aiMagazinePaletteFooterViewRootview);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
