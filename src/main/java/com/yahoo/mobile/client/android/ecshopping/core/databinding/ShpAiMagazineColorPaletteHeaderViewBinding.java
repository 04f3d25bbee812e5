/*
 * Wraps one inflated color palette header layout whose root is a MaterialCardView. inflate loads
 * the layout and bind finds four required children by id, then passes them with the cast root to
 * the private constructor. The resulting public final fields give callers direct access to the
 * title, subtitle, slash text and inner RelativeLayout. The first child missing in lookup order
 * aborts bind with a NullPointerException naming its id.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpAiMagazineColorPaletteHeaderViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView aiMagazineColorPaletteHeaderViewSlash;

  @NonNull
  public final MaterialTextView aiMagazineColorPaletteHeaderViewTitle;

  @NonNull
  public final MaterialTextView aiMagazineColorPaletteHeaderViewTitleSubtitle;

  @NonNull
  public final RelativeLayout aiMagazinePaletteHeaderViewMainview;

  /**
   * Same object as rootView, since bind passes the single cast root for both constructor
   * arguments.
   */
  @NonNull
  public final MaterialCardView aiMagazinePaletteHeaderViewRootview;

  private ShpAiMagazineColorPaletteHeaderViewBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView aiMagazineColorPaletteHeaderViewSlash,
      @NonNull MaterialTextView aiMagazineColorPaletteHeaderViewTitle,
      @NonNull MaterialTextView aiMagazineColorPaletteHeaderViewTitleSubtitle,
      @NonNull RelativeLayout aiMagazinePaletteHeaderViewMainview,
      @NonNull MaterialCardView aiMagazinePaletteHeaderViewRootview) {
    this.rootView = rootView;
    this.aiMagazineColorPaletteHeaderViewSlash = aiMagazineColorPaletteHeaderViewSlash;
    this.aiMagazineColorPaletteHeaderViewTitle = aiMagazineColorPaletteHeaderViewTitle;
    this.aiMagazineColorPaletteHeaderViewTitleSubtitle = aiMagazineColorPaletteHeaderViewTitleSubtitle;
    this.aiMagazinePaletteHeaderViewMainview = aiMagazinePaletteHeaderViewMainview;
    this.aiMagazinePaletteHeaderViewRootview = aiMagazinePaletteHeaderViewRootview;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpAiMagazineColorPaletteHeaderViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller is responsible for adding getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpAiMagazineColorPaletteHeaderViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and parent is used only to build the root's layout
    // params. When attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.shp_ai_magazine_color_palette_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpAiMagazineColorPaletteHeaderViewBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // Each lookup first stores its id here, so a break leaves id naming the view that was absent.
    missingId: {
      id = R.id.ai_magazine_color_palette_header_view_slash;
      // The order of these checks decides which id is reported: if both the slash and the title
      // are missing, only the slash is named.
      MaterialTextView aiMagazineColorPaletteHeaderViewSlash = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteHeaderViewSlash == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_header_view_title;
      MaterialTextView aiMagazineColorPaletteHeaderViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteHeaderViewTitle == null) {
        break missingId;
      }

      id = R.id.ai_magazine_color_palette_header_view_title_subtitle;
      MaterialTextView aiMagazineColorPaletteHeaderViewTitleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineColorPaletteHeaderViewTitleSubtitle == null) {
        break missingId;
      }

      id = R.id.ai_magazine_palette_header_view_mainview;
      RelativeLayout aiMagazinePaletteHeaderViewMainview = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazinePaletteHeaderViewMainview == null) {
        break missingId;
      }

      // The cast runs after all four lookups succeed, so a root that is not a MaterialCardView
      // fails with a ClassCastException only when no child is missing.
      MaterialCardView aiMagazinePaletteHeaderViewRootview = (MaterialCardView) rootView;

      return new ShpAiMagazineColorPaletteHeaderViewBinding((MaterialCardView) rootView,
          aiMagazineColorPaletteHeaderViewSlash, aiMagazineColorPaletteHeaderViewTitle,
          aiMagazineColorPaletteHeaderViewTitleSubtitle, aiMagazinePaletteHeaderViewMainview,
          aiMagazinePaletteHeaderViewRootview);
    }
    // Reached only by a break. The resource name gives a readable id in the exception message
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
