/*
 * Holds typed references to the views of one sales charts entry: a ConstraintLayout root with an
 * image, a mask image, a title and a watch-all text. inflate loads the layout and passes it to
 * bind, which resolves the four children in order and returns a binding only when all are present,
 * otherwise throwing with the name of the first absent id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsSalesChartsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView watchAll;

  private ShpListitemDealsSalesChartsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView image, @NonNull ImageView mask, @NonNull TextView title,
      @NonNull TextView watchAll) {
    this.rootView = rootView;
    this.image = image;
    this.mask = mask;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsSalesChartsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsSalesChartsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root comes back for bind; with attachToParent true, a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.shp_listitem_deals_sales_charts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsSalesChartsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it on the failed one; with mask and title
    // both absent, the message names mask and title is never searched.
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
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

      // A root that is not a ConstraintLayout fails this cast with ClassCastException after all
      // four lookups have succeeded.
      return new ShpListitemDealsSalesChartsItemBinding((ConstraintLayout) rootView, image, mask,
          title, watchAll);
    }
    // Converts the int id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
