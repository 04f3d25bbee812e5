/*
 * Binds the auc_item_page_live_video_section layout, a LinearLayout root wrapping one
 * RecyclerView. It follows the same path as the other section bindings: inflate creates the root
 * and optionally attaches it, then bind checks the single child and constructs the binding.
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

public final class AucItemPageLiveVideoSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the root LinearLayout is also exposed under this name.
   */
  @NonNull
  public final LinearLayout productItemLiveVideo;

  @NonNull
  public final RecyclerView productItemLiveVideoContainer;

  private AucItemPageLiveVideoSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productItemLiveVideo,
      @NonNull RecyclerView productItemLiveVideoContainer) {
    this.rootView = rootView;
    this.productItemLiveVideo = productItemLiveVideo;
    this.productItemLiveVideoContainer = productItemLiveVideoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageLiveVideoSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageLiveVideoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_live_video_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageLiveVideoSectionBinding bind(@NonNull View rootView) {
    // Cast first, so a root that is not a LinearLayout throws ClassCastException before the child
    // lookup runs.
    LinearLayout productItemLiveVideo = (LinearLayout) rootView;

    int id = R.id.product_item_live_video_container;
    RecyclerView productItemLiveVideoContainer = ViewBindings.findChildViewById(rootView, id);
    // With only one required child no labeled block is needed; the ID is already known here and is
    // turned into its resource name for the message.
    if (productItemLiveVideoContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new AucItemPageLiveVideoSectionBinding((LinearLayout) rootView, productItemLiveVideo,
        productItemLiveVideoContainer);
  }
}
