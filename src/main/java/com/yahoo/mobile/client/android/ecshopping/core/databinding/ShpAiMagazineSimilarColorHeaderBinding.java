/*
 * Binds the similar-color header layout into a caller-supplied parent rather than building a
 * standalone root. inflate adds the layout's views straight into parent, and bind then searches
 * that parent for eight required children. Because the root is whatever view is passed to bind,
 * after inflate getRoot returns the parent container itself, not a view the layout created.
 * References to the eight children are kept in public final fields set once by the private
 * constructor. The first child missing in lookup order aborts bind with a NullPointerException
 * naming its id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpAiMagazineSimilarColorHeaderBinding implements ViewBinding {
  /**
   * Typed as plain View because bind accepts any view as root and never casts it; when built
   * through inflate this is the parent container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View aiMagazineSimilarColorHeaderDecorationBackground;

  @NonNull
  public final View aiMagazineSimilarColorHeaderSolidBackground;

  @NonNull
  public final MaterialTextView aiMagazineSimilarColorHeaderTitle;

  @NonNull
  public final ECSuperImageView aiMagazineSimilarColorHeaderTopImage1;

  @NonNull
  public final ECSuperImageView aiMagazineSimilarColorHeaderTopImage2;

  @NonNull
  public final ECSuperImageView aiMagazineSimilarColorHeaderTopImage3;

  @NonNull
  public final ECSuperImageView aiMagazineSimilarColorHeaderTopImage4;

  @NonNull
  public final MaterialCardView similarColorCardView;

  private ShpAiMagazineSimilarColorHeaderBinding(@NonNull View rootView,
      @NonNull View aiMagazineSimilarColorHeaderDecorationBackground,
      @NonNull View aiMagazineSimilarColorHeaderSolidBackground,
      @NonNull MaterialTextView aiMagazineSimilarColorHeaderTitle,
      @NonNull ECSuperImageView aiMagazineSimilarColorHeaderTopImage1,
      @NonNull ECSuperImageView aiMagazineSimilarColorHeaderTopImage2,
      @NonNull ECSuperImageView aiMagazineSimilarColorHeaderTopImage3,
      @NonNull ECSuperImageView aiMagazineSimilarColorHeaderTopImage4,
      @NonNull MaterialCardView similarColorCardView) {
    this.rootView = rootView;
    this.aiMagazineSimilarColorHeaderDecorationBackground = aiMagazineSimilarColorHeaderDecorationBackground;
    this.aiMagazineSimilarColorHeaderSolidBackground = aiMagazineSimilarColorHeaderSolidBackground;
    this.aiMagazineSimilarColorHeaderTitle = aiMagazineSimilarColorHeaderTitle;
    this.aiMagazineSimilarColorHeaderTopImage1 = aiMagazineSimilarColorHeaderTopImage1;
    this.aiMagazineSimilarColorHeaderTopImage2 = aiMagazineSimilarColorHeaderTopImage2;
    this.aiMagazineSimilarColorHeaderTopImage3 = aiMagazineSimilarColorHeaderTopImage3;
    this.aiMagazineSimilarColorHeaderTopImage4 = aiMagazineSimilarColorHeaderTopImage4;
    this.similarColorCardView = similarColorCardView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpAiMagazineSimilarColorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so this test fails fast with a message naming the
    // argument before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. Its return value is ignored
    // because parent itself is bound next.
    inflater.inflate(R.layout.shp_ai_magazine_similar_color_header, parent);
    // Lookups search all of parent's descendants, so they must run after the inflate call above
    // has added the new views.
    return bind(parent);
  }

  @NonNull
  public static ShpAiMagazineSimilarColorHeaderBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with the current id is missing.
    int id;
    // id is overwritten before every lookup, so after a break it names the child that could not be
    // found.
    missingId: {
      id = R.id.ai_magazine_similar_color_header_decoration_background;
      // Lookups run in a fixed order and stop at the first miss: if the decoration background and
      // the title are both absent, only the decoration background is reported.
      View aiMagazineSimilarColorHeaderDecorationBackground = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderDecorationBackground == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_solid_background;
      View aiMagazineSimilarColorHeaderSolidBackground = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderSolidBackground == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_title;
      MaterialTextView aiMagazineSimilarColorHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderTitle == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_top_image_1;
      ECSuperImageView aiMagazineSimilarColorHeaderTopImage1 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderTopImage1 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_top_image_2;
      ECSuperImageView aiMagazineSimilarColorHeaderTopImage2 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderTopImage2 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_top_image_3;
      ECSuperImageView aiMagazineSimilarColorHeaderTopImage3 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderTopImage3 == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_top_image_4;
      ECSuperImageView aiMagazineSimilarColorHeaderTopImage4 = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderTopImage4 == null) {
        break missingId;
      }

      // Checked last, so a layout missing this card and any earlier child reports the earlier one.
      id = R.id.similar_color_card_view;
      MaterialCardView similarColorCardView = ViewBindings.findChildViewById(rootView, id);
      if (similarColorCardView == null) {
        break missingId;
      }

      // rootView is passed uncast, so this bind places no type requirement on the root, unlike
      // bindings whose root field has a specific view type.
      return new ShpAiMagazineSimilarColorHeaderBinding(rootView,
          aiMagazineSimilarColorHeaderDecorationBackground,
          aiMagazineSimilarColorHeaderSolidBackground, aiMagazineSimilarColorHeaderTitle,
          aiMagazineSimilarColorHeaderTopImage1, aiMagazineSimilarColorHeaderTopImage2,
          aiMagazineSimilarColorHeaderTopImage3, aiMagazineSimilarColorHeaderTopImage4,
          similarColorCardView);
    }
    // Reached only through a break. getResourceName maps the stored id to its readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
