/*
 * Binds a co-branded card promotion item: a ConstraintLayout root that exposes a promotion text
 * view, a title text view, and the root itself as itemPageCobrandedCardPromotionContainer. The
 * inflate overloads hand the inflated root to bind. bind looks up the two text views by id and
 * throws a NullPointerException naming the first one that is absent.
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

public final class ShpListitemProductitemCobrandedCardPromotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cobrandedCardPromotion;

  /**
   * Same object as rootView; it is taken from the root rather than looked up, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout itemPageCobrandedCardPromotionContainer;

  @NonNull
  public final TextView title;

  private ShpListitemProductitemCobrandedCardPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cobrandedCardPromotion,
      @NonNull ConstraintLayout itemPageCobrandedCardPromotionContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cobrandedCardPromotion = cobrandedCardPromotion;
    this.itemPageCobrandedCardPromotionContainer = itemPageCobrandedCardPromotionContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemCobrandedCardPromotionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemCobrandedCardPromotionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the returned view is the layout root, which bind
    // needs; attaching, if asked for, happens next through addView.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_cobranded_card_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemCobrandedCardPromotionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cobranded_card_promotion;
      TextView cobrandedCardPromotion = ViewBindings.findChildViewById(rootView, id);
      if (cobrandedCardPromotion == null) {
        break missingId;
      }

      // The container is the root view, so no id is set for it, and id keeps
      // cobranded_card_promotion until the title lookup reassigns it; a root that is not a
      // ConstraintLayout fails here with ClassCastException before the title is checked.
      ConstraintLayout itemPageCobrandedCardPromotionContainer = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpListitemProductitemCobrandedCardPromotionBinding((ConstraintLayout) rootView,
          cobrandedCardPromotion, itemPageCobrandedCardPromotionContainer, title);
    }
    // E.g. when only the title is absent, id equals R.id.title and the message ends with its
    // "id/title" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
