/*
 * Binds a credit-card ads section: a ConstraintLayout root holding a RecyclerView of cards, a
 * divider, a title and a watch-all label. Callers get an instance from inflate, which inflates the
 * layout and forwards the root, or by calling bind directly on an existing view. bind checks the
 * four children in a fixed order and stops at the first absent one with a NullPointerException
 * carrying its resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemDealsCreditCardAdsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

/** The list of credit cards. */
@NonNull
public final RecyclerView creditCardList;

@NonNull
public final View divider;

/** The title of credit card ads. */
@NonNull
public final TextView title;

@NonNull
public final TextView watchAll;

private ShpListitemDealsCreditCardAdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView creditCardList, @NonNull View divider, @NonNull TextView title,
      @NonNull TextView watchAll) {
this.rootView = rootView;
this.creditCardList = creditCardList;
this.divider = divider;
this.title = title;
this.watchAll = watchAll;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsCreditCardAdsBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsCreditCardAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the addView below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_listitem_deals_credit_card_ads, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsCreditCardAdsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
  int id;
  // Lookup order is credit_card_list, divider, title, watch_all; with title and watch_all both
  // missing, the error names title, because the block is left at the first null.
  missingId: {
    id = R.id.credit_card_list;
    RecyclerView creditCardList = ViewBindings.findChildViewById(rootView, id);
    if (creditCardList == null) {
        break missingId;
      }

    id = R.id.divider;
    View divider = ViewBindings.findChildViewById(rootView, id);
    if (divider == null) {
        break missingId;
      }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
        break missingId;
      }

    id = R.id.watch_all;
    TextView watchAll = ViewBindings.findChildViewById(rootView, id);
    if (watchAll == null) {
        break missingId;
      }

    // All four children were found; the ConstraintLayout cast on the root is the last check before
    // the binding exists.
    return new ShpListitemDealsCreditCardAdsBinding((ConstraintLayout) rootView, creditCardList,
        divider, title, watchAll);
  }
// Converts the failing id to its resource name so the message identifies which child is absent.
String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
