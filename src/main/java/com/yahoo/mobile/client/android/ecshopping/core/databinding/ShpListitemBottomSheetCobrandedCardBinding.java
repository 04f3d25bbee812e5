/*
 * Binds the shp_listitem_bottom_sheet_cobranded_card layout, whose LinearLayout root holds a
 * required promotion TextView and watch-all ImageView. inflate builds the row and delegates to
 * bind. bind finds both children by id, promotion first, and returns the holder, or throws naming
 * the first missing id. The caller reads and fills the row through getRoot and the two public
 * fields.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetCobrandedCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cobrandedCardPromotion;

  @NonNull
  public final ImageView cobrandedCardWatchAll;

  private ShpListitemBottomSheetCobrandedCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cobrandedCardPromotion, @NonNull ImageView cobrandedCardWatchAll) {
    this.rootView = rootView;
    this.cobrandedCardPromotion = cobrandedCardPromotion;
    this.cobrandedCardWatchAll = cobrandedCardWatchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetCobrandedCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached inflation with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetCobrandedCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attaching through the inflater would return the
    // parent rather than the LinearLayout root.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_cobranded_card, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetCobrandedCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the current search. For example, when the promotion is found but the watch-all
      // image is not, the break leaves id at R.id.cobranded_card_watch_all for the message.
      id = R.id.cobranded_card_promotion;
      TextView cobrandedCardPromotion = ViewBindings.findChildViewById(rootView, id);
      if (cobrandedCardPromotion == null) {
        break missingId;
      }

      id = R.id.cobranded_card_watch_all;
      ImageView cobrandedCardWatchAll = ViewBindings.findChildViewById(rootView, id);
      if (cobrandedCardWatchAll == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new ShpListitemBottomSheetCobrandedCardBinding((LinearLayout) rootView,
          cobrandedCardPromotion, cobrandedCardWatchAll);
    }
    // Turns the missing numeric id into a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
