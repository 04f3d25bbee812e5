/*
 * Binds the sto_item_recommended_similar_store layout, holding its FrameLayout root together with
 * a StoRecyclerView and a SimilarStoreLinearLayout found by ID. Either inflate overload leads into
 * bind, which returns the holder only when both views exist and otherwise throws
 * NullPointerException naming the absent ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.SimilarStoreLinearLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoRecyclerView;

public final class StoItemRecommendedSimilarStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the custom StoRecyclerView; the view at recommended_similar_store_recyclerview must
   * be that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final StoRecyclerView recommendedSimilarStoreRecyclerview;

  @NonNull
  public final SimilarStoreLinearLayout similarStoreContainer;

  private StoItemRecommendedSimilarStoreBinding(@NonNull FrameLayout rootView,
      @NonNull StoRecyclerView recommendedSimilarStoreRecyclerview,
      @NonNull SimilarStoreLinearLayout similarStoreContainer) {
    this.rootView = rootView;
    this.recommendedSimilarStoreRecyclerview = recommendedSimilarStoreRecyclerview;
    this.similarStoreContainer = similarStoreContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRecommendedSimilarStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRecommendedSimilarStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so a true value
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_recommended_similar_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemRecommendedSimilarStoreBinding bind(@NonNull View rootView) {
    int id;
    // If the recycler view is missing, the second lookup never runs and the error names
    // recommended_similar_store_recyclerview.
    missingId: {
      id = R.id.recommended_similar_store_recyclerview;
      StoRecyclerView recommendedSimilarStoreRecyclerview = rootView.findViewById(id);
      if (recommendedSimilarStoreRecyclerview == null) {
        break missingId;
      }

      id = R.id.similar_store_container;
      SimilarStoreLinearLayout similarStoreContainer = rootView.findViewById(id);
      if (similarStoreContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; getRoot returns it with that type.
      return new StoItemRecommendedSimilarStoreBinding((FrameLayout) rootView,
          recommendedSimilarStoreRecyclerview, similarStoreContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
