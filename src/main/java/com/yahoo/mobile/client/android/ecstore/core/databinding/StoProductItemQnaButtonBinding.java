/*
 * Wraps the Q&A button layout, a ConstraintLayout holding an icon and two text views, so callers
 * get typed references instead of repeated lookups. Either inflate overload creates the layout and
 * hands it to bind, which finds each child by ID and builds the holder. bind can also wrap a view
 * that was inflated elsewhere. All references are fixed at construction, and getRoot returns the
 * same root every time.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoProductItemQnaButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icQna;

  /**
   * This is the root layout itself, not a child, so it holds the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout qnaButton;

  @NonNull
  public final TextView qnaCount;

  @NonNull
  public final TextView tvQna;

  private StoProductItemQnaButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icQna, @NonNull ConstraintLayout qnaButton,
      @NonNull TextView qnaCount, @NonNull TextView tvQna) {
    this.rootView = rootView;
    this.icQna = icQna;
    this.qnaButton = qnaButton;
    this.qnaCount = qnaCount;
    this.tvQna = tvQna;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductItemQnaButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductItemQnaButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_item_qna_button, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductItemQnaButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ic_qna;
      ImageView icQna = ViewBindings.findChildViewById(rootView, id);
      if (icQna == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout fails with
      // ClassCastException, and only after ic_qna was found.
      ConstraintLayout qnaButton = (ConstraintLayout) rootView;

      id = R.id.qna_count;
      TextView qnaCount = ViewBindings.findChildViewById(rootView, id);
      if (qnaCount == null) {
        break missingId;
      }

      id = R.id.tv_qna;
      TextView tvQna = ViewBindings.findChildViewById(rootView, id);
      if (tvQna == null) {
        break missingId;
      }

      return new StoProductItemQnaButtonBinding((ConstraintLayout) rootView, icQna, qnaButton,
          qnaCount, tvQna);
    }
    // This is reached only through a break, so id holds the first ID in lookup order that was not
    // found. For example, a layout lacking both qna_count and tv_qna reports qna_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
