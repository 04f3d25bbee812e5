/*
 * Binds the most-viewed categories block. inflate builds the layout, and bind resolves by id a
 * description text, an item container and three ranked category text views. Lookups run in a fixed
 * order, and the first id not found aborts with an exception naming it, so a binding is returned
 * only when all five exist. mostViewedCategoriesRootView is the root itself, the same object that
 * getRoot returns.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageMostViewedCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionTv;

  /**
   * Found by an id lookup rather than taken from the root, unlike mostViewedCategoriesRootView.
   */
  @NonNull
  public final LinearLayout mostViewedCategoriesItemContainer;

  @NonNull
  public final LinearLayout mostViewedCategoriesRootView;

  @NonNull
  public final TextView top1Category;

  @NonNull
  public final TextView top2Category;

  @NonNull
  public final TextView top3Category;

  private AucLandingPageMostViewedCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionTv,
      @NonNull LinearLayout mostViewedCategoriesItemContainer,
      @NonNull LinearLayout mostViewedCategoriesRootView, @NonNull TextView top1Category,
      @NonNull TextView top2Category, @NonNull TextView top3Category) {
    this.rootView = rootView;
    this.descriptionTv = descriptionTv;
    this.mostViewedCategoriesItemContainer = mostViewedCategoriesItemContainer;
    this.mostViewedCategoriesRootView = mostViewedCategoriesRootView;
    this.top1Category = top1Category;
    this.top2Category = top2Category;
    this.top3Category = top3Category;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageMostViewedCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageMostViewedCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.auc_landing_page_most_viewed_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageMostViewedCategoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.description_tv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.most_viewed_categories_item_container;
      LinearLayout mostViewedCategoriesItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (mostViewedCategoriesItemContainer == null) {
        break missingId;
      }

      // This cast happens only after the first two lookups succeed, so a missing description_tv is
      // reported before a wrong root type could raise ClassCastException.
      LinearLayout mostViewedCategoriesRootView = (LinearLayout) rootView;

      // top_1_category, top_2_category and top_3_category are checked in that order, so if both
      // the second and third are absent, the message names top_2_category.
      id = R.id.top_1_category;
      TextView top1Category = ViewBindings.findChildViewById(rootView, id);
      if (top1Category == null) {
        break missingId;
      }

      id = R.id.top_2_category;
      TextView top2Category = ViewBindings.findChildViewById(rootView, id);
      if (top2Category == null) {
        break missingId;
      }

      id = R.id.top_3_category;
      TextView top3Category = ViewBindings.findChildViewById(rootView, id);
      if (top3Category == null) {
        break missingId;
      }

      return new AucLandingPageMostViewedCategoriesBinding((LinearLayout) rootView, descriptionTv,
          mostViewedCategoriesItemContainer, mostViewedCategoriesRootView, top1Category, top2Category,
          top3Category);
    }
    // getResourceName gives the package-qualified name, so the message reads Missing required view
    // with ID: followed by the package and, for example, id/top_2_category.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
