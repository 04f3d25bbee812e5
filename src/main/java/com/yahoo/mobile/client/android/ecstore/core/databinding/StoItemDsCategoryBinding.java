/*
 * Binds one category item: a LinearLayout root that holds a category image and a title text. Both
 * inflate overloads build the view tree and call bind. bind finds the two children by id, and the
 * binding is created only when both exist. If either child is missing, bind throws with the
 * resource name of the first id that was not found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView ivCategoryImg;

  @NonNull
  public final TextView tvCategoryTitle;

  private StoItemDsCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView ivCategoryImg, @NonNull TextView tvCategoryTitle) {
    this.rootView = rootView;
    this.ivCategoryImg = ivCategoryImg;
    this.tvCategoryTitle = tvCategoryTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching it yet, so the root gets that parent's layout
    // params. The actual add happens just below, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_ds_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is updated before each lookup. When a break leaves the block, id therefore names the
    // exact child that was not found.
    missingId: {
      id = R.id.iv_category_img;
      ECSuperImageView ivCategoryImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImg == null) {
        break missingId;
      }

      id = R.id.tv_category_title;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // This is reached only when both children were found. It also casts the root, so a root that
      // is not a LinearLayout throws ClassCastException.
      return new StoItemDsCategoryBinding((LinearLayout) rootView, ivCategoryImg, tvCategoryTitle);
    }
    // For example, if the title is missing, id equals R.id.tv_category_title here, and its
    // resource name is built into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
