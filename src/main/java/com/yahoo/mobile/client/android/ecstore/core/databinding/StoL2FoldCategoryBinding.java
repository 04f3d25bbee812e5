/*
 * Binds the sto_l2_fold_category layout, a CardView root with two ECSuperImageViews and two
 * TextViews, to typed fields. bind checks the four children in order and fails on the first
 * missing one; the container field needs no lookup because it is the root itself. Both inflate
 * overloads end in bind, so every instance is built through those checks.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoL2FoldCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ECSuperImageView l2FoldCategoryBg;

  @NonNull
  public final TextView l2FoldCategoryBrand;

  /**
   * Refers to the same CardView as rootView; it is set from the root cast, not found by id.
   */
  @NonNull
  public final CardView l2FoldCategoryContainer;

  @NonNull
  public final ECSuperImageView l2FoldCategoryIcon;

  @NonNull
  public final TextView l2FoldCategoryName;

  private StoL2FoldCategoryBinding(@NonNull CardView rootView,
      @NonNull ECSuperImageView l2FoldCategoryBg, @NonNull TextView l2FoldCategoryBrand,
      @NonNull CardView l2FoldCategoryContainer, @NonNull ECSuperImageView l2FoldCategoryIcon,
      @NonNull TextView l2FoldCategoryName) {
    this.rootView = rootView;
    this.l2FoldCategoryBg = l2FoldCategoryBg;
    this.l2FoldCategoryBrand = l2FoldCategoryBrand;
    this.l2FoldCategoryContainer = l2FoldCategoryContainer;
    this.l2FoldCategoryIcon = l2FoldCategoryIcon;
    this.l2FoldCategoryName = l2FoldCategoryName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoL2FoldCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoL2FoldCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent generate the root's layout params
    // without adding the root; adding it is done explicitly afterwards.
    View root = inflater.inflate(R.layout.sto_l2_fold_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoL2FoldCategoryBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // The checks run bg, brand, icon, name. For example, with brand and name both missing, the
      // exception names only l2_fold_category_brand.
      id = R.id.l2_fold_category_bg;
      ECSuperImageView l2FoldCategoryBg = ViewBindings.findChildViewById(rootView, id);
      if (l2FoldCategoryBg == null) {
        break missingId;
      }

      id = R.id.l2_fold_category_brand;
      TextView l2FoldCategoryBrand = ViewBindings.findChildViewById(rootView, id);
      if (l2FoldCategoryBrand == null) {
        break missingId;
      }

      // The container is taken from the root instead of being searched for, since
      // findChildViewById looks only below the root. This step cannot break out, but it throws
      // ClassCastException if the root is not a CardView.
      CardView l2FoldCategoryContainer = (CardView) rootView;

      id = R.id.l2_fold_category_icon;
      ECSuperImageView l2FoldCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (l2FoldCategoryIcon == null) {
        break missingId;
      }

      id = R.id.l2_fold_category_name;
      TextView l2FoldCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (l2FoldCategoryName == null) {
        break missingId;
      }

      return new StoL2FoldCategoryBinding((CardView) rootView, l2FoldCategoryBg, l2FoldCategoryBrand,
          l2FoldCategoryContainer, l2FoldCategoryIcon, l2FoldCategoryName);
    }
    // The name comes from the root's Resources in package:id/entry form, for example one ending in
    // id/l2_fold_category_icon when the icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
