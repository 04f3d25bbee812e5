/*
 * Binds the views of the auc_item_page_buyee_section layout, whose root is a LinearLayout holding
 * a RecyclerView. Both inflate overloads end in bind. bind casts the root, looks up the
 * RecyclerView by ID and passes both to the private constructor, so every returned instance holds
 * non-null views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageBuyeeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the layout's root is exposed both through getRoot and under this
   * name.
   */
  @NonNull
  public final LinearLayout llProductItemBuyee;

  @NonNull
  public final RecyclerView rvProductItemBuyee;

  private AucItemPageBuyeeSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llProductItemBuyee, @NonNull RecyclerView rvProductItemBuyee) {
    this.rootView = rootView;
    this.llProductItemBuyee = llProductItemBuyee;
    this.rvProductItemBuyee = rvProductItemBuyee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageBuyeeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageBuyeeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout parameters, and the view
    // is added below by hand; with attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.auc_item_page_buyee_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageBuyeeSectionBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if rootView is not a LinearLayout, before the child lookup runs.
    LinearLayout llProductItemBuyee = (LinearLayout) rootView;

    int id = R.id.rv_product_item_buyee;
    RecyclerView rvProductItemBuyee = ViewBindings.findChildViewById(rootView, id);
    if (rvProductItemBuyee == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new AucItemPageBuyeeSectionBinding((LinearLayout) rootView, llProductItemBuyee,
        rvProductItemBuyee);
  }
}
