/*
 * Binds the shp_listitem_bottom_sheet_credit_card layout, a LinearLayout root with a required
 * credit card promotion TextView and watch-all ImageView. The inflate overloads create the row and
 * pass it to bind. bind resolves both children by id and returns the holder, or throws naming the
 * first one it could not find.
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

public final class ShpListitemBottomSheetCreditCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView creditCardPromotion;

  @NonNull
  public final ImageView creditCardWatchAll;

  private ShpListitemBottomSheetCreditCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView creditCardPromotion, @NonNull ImageView creditCardWatchAll) {
    this.rootView = rootView;
    this.creditCardPromotion = creditCardPromotion;
    this.creditCardWatchAll = creditCardWatchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a row that is not placed in any container and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params and returns the
    // row root that bind needs.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_credit_card, parent, false);
    // The manual attach assumes a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetCreditCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each search first records its id, so a break reports the first missing child. For example,
      // a missing promotion stops the search before the watch-all image is looked up.
      id = R.id.credit_card_promotion;
      TextView creditCardPromotion = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPromotion == null) {
        break missingId;
      }

      id = R.id.credit_card_watch_all;
      ImageView creditCardWatchAll = ViewBindings.findChildViewById(rootView, id);
      if (creditCardWatchAll == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ShpListitemBottomSheetCreditCardBinding((LinearLayout) rootView, creditCardPromotion,
          creditCardWatchAll);
    }
    // Reached only from a break; the resource name replaces the bare number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
