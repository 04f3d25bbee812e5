/*
 * Wraps the question-and-answer section layout so callers get typed references to its ask button,
 * list, more link and title without id lookups. Either inflate overload builds the view tree and
 * passes its root to bind. bind checks every required child, fails fast on the first one missing,
 * and then builds the immutable holder. Every field points into the one tree returned by getRoot.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;

public final class AucItemPageQnaSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AucCapsuleButton btnProductItemAskQuestion;

  @NonNull
  public final RecyclerView rvProductItemQna;

  @NonNull
  public final TextView tvProductItemListingQnaMore;

  @NonNull
  public final TextView tvProductItemListingQnaTitle;

  /**
   * Holds the same object as rootView, because the layout's root doubles as the section container
   * and is not looked up as a child.
   */
  @NonNull
  public final LinearLayoutCompat vgProductItemQnaContainer;

  private AucItemPageQnaSectionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AucCapsuleButton btnProductItemAskQuestion, @NonNull RecyclerView rvProductItemQna,
      @NonNull TextView tvProductItemListingQnaMore, @NonNull TextView tvProductItemListingQnaTitle,
      @NonNull LinearLayoutCompat vgProductItemQnaContainer) {
    this.rootView = rootView;
    this.btnProductItemAskQuestion = btnProductItemAskQuestion;
    this.rvProductItemQna = rvProductItemQna;
    this.tvProductItemListingQnaMore = tvProductItemListingQnaMore;
    this.tvProductItemListingQnaTitle = tvProductItemListingQnaTitle;
    this.vgProductItemQnaContainer = vgProductItemQnaContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageQnaSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageQnaSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the inflater uses parent only for layout
    // params. Attaching happens below, so parent must be non-null when attachToParent is true, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_item_page_qna_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageQnaSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before searching, so a break leaves id holding the first absent view in
    // this order. For example, with the button present but the list absent, id ends as
    // rv_product_item_qna.
    missingId: {
      id = R.id.btn_product_item_ask_question;
      AucCapsuleButton btnProductItemAskQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnProductItemAskQuestion == null) {
        break missingId;
      }

      id = R.id.rv_product_item_qna;
      RecyclerView rvProductItemQna = ViewBindings.findChildViewById(rootView, id);
      if (rvProductItemQna == null) {
        break missingId;
      }

      id = R.id.tv_product_item_listing_qna_more;
      TextView tvProductItemListingQnaMore = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemListingQnaMore == null) {
        break missingId;
      }

      id = R.id.tv_product_item_listing_qna_title;
      TextView tvProductItemListingQnaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemListingQnaTitle == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a LinearLayoutCompat
      // throws ClassCastException, but only after all four children were found.
      LinearLayoutCompat vgProductItemQnaContainer = (LinearLayoutCompat) rootView;

      return new AucItemPageQnaSectionBinding((LinearLayoutCompat) rootView,
          btnProductItemAskQuestion, rvProductItemQna, tvProductItemListingQnaMore,
          tvProductItemListingQnaTitle, vgProductItemQnaContainer);
    }
    // This is reached only through a break, and it reports the resource name of the id left by the
    // last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
