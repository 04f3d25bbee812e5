/*
 * Binds the load-more list item layout to typed fields: a ConstraintLayout root holding an image,
 * a loader and a text view. Both inflate overloads end in bind. bind looks up each child by id in
 * a fixed order and throws a NullPointerException naming the first id it cannot find. Only bind
 * can build an instance, so once the object exists every public field is non-null and getRoot
 * returns the inflated root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucListitemListingQnaDetailLoadmoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivListingQnaDetailLoadMore;

  @NonNull
  public final Loader loaderListingQnaDetailLoadMore;

  @NonNull
  public final TextView tvListingQnaDetailLoadMore;

  /**
   * Private, so the only caller is bind, and only after all three lookups have succeeded.
   */
  private AucListitemListingQnaDetailLoadmoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivListingQnaDetailLoadMore,
      @NonNull Loader loaderListingQnaDetailLoadMore, @NonNull TextView tvListingQnaDetailLoadMore) {
    this.rootView = rootView;
    this.ivListingQnaDetailLoadMore = ivListingQnaDetailLoadMore;
    this.loaderListingQnaDetailLoadMore = loaderListingQnaDetailLoadMore;
    this.tvListingQnaDetailLoadMore = tvListingQnaDetailLoadMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingQnaDetailLoadmoreBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container; inside a list, use the
    // three-argument form so the parent can supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingQnaDetailLoadmoreBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so the parent still shapes
    // layout params and the root view itself is returned; if attachToParent is true, parent must
    // not be null or addView throws.
    View root = inflater.inflate(R.layout.auc_listitem_listing_qna_detail_loadmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingQnaDetailLoadmoreBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // id is assigned before each lookup, so at the break it still holds the failing id; for
    // example, if the loader is absent, id is loader_listing_qna_detail_load_more and the image
    // found just before is dropped.
    missingId: {
      id = R.id.iv_listing_qna_detail_load_more;
      ImageView ivListingQnaDetailLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (ivListingQnaDetailLoadMore == null) {
        break missingId;
      }

      id = R.id.loader_listing_qna_detail_load_more;
      Loader loaderListingQnaDetailLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (loaderListingQnaDetailLoadMore == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_load_more;
      TextView tvListingQnaDetailLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailLoadMore == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new AucListitemListingQnaDetailLoadmoreBinding((ConstraintLayout) rootView,
          ivListingQnaDetailLoadMore, loaderListingQnaDetailLoadMore, tvListingQnaDetailLoadMore);
    }
    // getResourceName turns the integer id into its full resource name, so the message shows the
    // layout id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
