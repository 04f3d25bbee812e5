/*
 * Binds the pic-collage list item: a ConstraintLayout root and a single ECSuperImageView. Both
 * inflate overloads end in bind. bind confirms the image exists before the private constructor
 * stores it and the root in final fields.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_deals_ai_magazine_pic_collage.
 */
public final class ShpListitemDealsAiMagazinePicCollageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView picCollage;

  private ShpListitemDealsAiMagazinePicCollageBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView picCollage) {
    this.rootView = rootView;
    this.picCollage = picCollage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root is left detached.
   */
  @NonNull
  public static ShpListitemDealsAiMagazinePicCollageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches. The root is attached through addView only when requested, and that
   * needs a non-null parent to avoid NullPointerException.
   */
  @NonNull
  public static ShpListitemDealsAiMagazinePicCollageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_ai_magazine_pic_collage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the labeled block either returns a binding or exits with id equal to
   * R.id.pic_collage.
   */
  @NonNull
  public static ShpListitemDealsAiMagazinePicCollageBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.pic_collage;
      ECSuperImageView picCollage = ViewBindings.findChildViewById(rootView, id);
      if (picCollage == null) {
        break missingId;
      }

      return new ShpListitemDealsAiMagazinePicCollageBinding((ConstraintLayout) rootView, picCollage);
    }
    // The only name this can report is pic_collage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
