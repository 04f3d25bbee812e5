/*
 * Binds the sto_ds_marquees_layout, whose views are inflated straight into a caller-supplied
 * parent rather than under a root of their own. inflate adds the layout's contents to the parent
 * and then binds against that parent. As a result, getRoot() returns the caller's container, not a
 * view created by this layout. bind finds four children in a fixed order and throws naming the
 * first one that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

import java.util.Objects;

public final class StoDsMarqueesLayoutBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container the views were inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView marqueeCardView;

  @NonNull
  public final FrameLayout marqueeCardViewWithShadow;

  @NonNull
  public final TextView marqueeContent;

  @NonNull
  public final TextView marqueeTitle;

  private StoDsMarqueesLayoutBinding(@NonNull View rootView, @NonNull CardView marqueeCardView,
      @NonNull FrameLayout marqueeCardViewWithShadow, @NonNull TextView marqueeContent,
      @NonNull TextView marqueeTitle) {
    this.rootView = rootView;
    this.marqueeCardView = marqueeCardView;
    this.marqueeCardViewWithShadow = marqueeCardViewWithShadow;
    this.marqueeContent = marqueeContent;
    this.marqueeTitle = marqueeTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsMarqueesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required, because the inflated views have no root of their own; a null parent
    // fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent at once, so no separate
    // addView step follows.
    inflater.inflate(R.layout.sto_ds_marquees_layout, parent);
    // Binding against the parent rather than the inflated result means the lookups search the
    // whole container. A child with a matching id that was already in the parent could therefore
    // be found instead.
    return bind(parent);
  }

  @NonNull
  public static StoDsMarqueesLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id always holds the identifier currently being searched, so a break leaves it pointing at
    // the missing view.
    missingId: {
      id = R.id.marquee_card_view;
      CardView marqueeCardView = ViewBindings.findChildViewById(rootView, id);
      if (marqueeCardView == null) {
        break missingId;
      }

      id = R.id.marquee_card_view_with_shadow;
      FrameLayout marqueeCardViewWithShadow = ViewBindings.findChildViewById(rootView, id);
      if (marqueeCardViewWithShadow == null) {
        break missingId;
      }

      id = R.id.marquee_content;
      TextView marqueeContent = ViewBindings.findChildViewById(rootView, id);
      if (marqueeContent == null) {
        break missingId;
      }

      id = R.id.marquee_title;
      TextView marqueeTitle = ViewBindings.findChildViewById(rootView, id);
      if (marqueeTitle == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new StoDsMarqueesLayoutBinding(rootView, marqueeCardView, marqueeCardViewWithShadow,
          marqueeContent, marqueeTitle);
    }
    // For example, if both card views are found but marquee_content is missing, the message names
    // marquee_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
