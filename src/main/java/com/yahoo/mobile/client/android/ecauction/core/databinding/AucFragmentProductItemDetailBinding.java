/*
 * Gives typed access to the views of the product item detail layout: a RelativeLayout root, a
 * nested loader binding, video and non-video containers and a web view. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated root to bind; every
 * path ends in bind, which looks up each required child by id and builds the holder through the
 * private constructor. A missing child stops binding with a NullPointerException naming the
 * resource, so no partly filled instance is ever returned.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public final class AucFragmentProductItemDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the included loader layout in its own binding, built in bind from the child found under
   * loader_product_detail.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderProductDetail;

  @NonNull
  public final RelativeLayout nonVideoLayout;

  @NonNull
  public final RelativeLayout videoLayout;

  @NonNull
  public final ECWebView webpage;

  private AucFragmentProductItemDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AucLoadingDefaultBinding loaderProductDetail,
      @NonNull RelativeLayout nonVideoLayout, @NonNull RelativeLayout videoLayout,
      @NonNull ECWebView webpage) {
    this.rootView = rootView;
    this.loaderProductDetail = loaderProductDetail;
    this.nonVideoLayout = nonVideoLayout;
    this.videoLayout = videoLayout;
    this.webpage = webpage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; false keeps the inflater
    // from attaching, so attaching happens once, on the next line, and attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the first missing view; for example, if the loader is found but nonVideoLayout is not, the
    // message names nonVideoLayout.
    missingId: {
      View loaderProductDetail;
      id = R.id.loader_product_detail;
      loaderProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (loaderProductDetail == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loaderProductDetail = AucLoadingDefaultBinding.bind(loaderProductDetail);

      id = R.id.nonVideoLayout;
      RelativeLayout nonVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (nonVideoLayout == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.webpage;
      ECWebView webpage = ViewBindings.findChildViewById(rootView, id);
      if (webpage == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new AucFragmentProductItemDetailBinding((RelativeLayout) rootView,
          binding_loaderProductDetail, nonVideoLayout, videoLayout, webpage);
    }
    // Reached only by a break; the resource name turns the numeric id into a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
