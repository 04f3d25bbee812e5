/*
 * Holds typed references to the three children of the card promo layout, whose root is a CardView.
 * inflate creates the layout and passes its root to bind. bind finds the arrow, content and icon
 * by id in that order, and throws NullPointerException naming the first one absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeCardPromoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cardPromoArrow;

  @NonNull
  public final TextView cardPromoContent;

  @NonNull
  public final ImageView cardPromoIcon;

  private StoIncludeCardPromoBinding(@NonNull CardView rootView, @NonNull ImageView cardPromoArrow,
      @NonNull TextView cardPromoContent, @NonNull ImageView cardPromoIcon) {
    this.rootView = rootView;
    this.cardPromoArrow = cardPromoArrow;
    this.cardPromoContent = cardPromoContent;
    this.cardPromoIcon = cardPromoIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeCardPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeCardPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so bind receives the CardView root rather than the
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_include_card_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeCardPromoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_promo_arrow;
      ImageView cardPromoArrow = ViewBindings.findChildViewById(rootView, id);
      if (cardPromoArrow == null) {
        break missingId;
      }

      id = R.id.card_promo_content;
      TextView cardPromoContent = ViewBindings.findChildViewById(rootView, id);
      if (cardPromoContent == null) {
        break missingId;
      }

      id = R.id.card_promo_icon;
      ImageView cardPromoIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardPromoIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; if it is not, a ClassCastException is
      // thrown even though every child was found.
      return new StoIncludeCardPromoBinding((CardView) rootView, cardPromoArrow, cardPromoContent,
          cardPromoIcon);
    }
    // For instance, if card_promo_content is missing, id still holds that id, because the arrow
    // lookup before it succeeded and the icon lookup after it never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
