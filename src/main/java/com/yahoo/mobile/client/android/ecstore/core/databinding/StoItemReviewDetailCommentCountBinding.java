/*
 * Binds the sto_item_review_detail_comment_count layout, whose root is itself a single TextView,
 * so bind does no child lookups and only casts the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemReviewDetailCommentCountBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as the root: bind assigns the root view to both this field and rootView.
   */
  @NonNull
  public final TextView separatorText;

  private StoItemReviewDetailCommentCountBinding(@NonNull TextView rootView,
      @NonNull TextView separatorText) {
    this.rootView = rootView;
    this.separatorText = separatorText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemReviewDetailCommentCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemReviewDetailCommentCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.sto_item_review_detail_comment_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemReviewDetailCommentCountBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject null, because casting null to TextView
    // succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the root is not a TextView.
    TextView separatorText = (TextView) rootView;

    return new StoItemReviewDetailCommentCountBinding((TextView) rootView, separatorText);
  }
}
