/*
 * Binds the store-feeds layout, rooted at a FrameLayout, to typed references: a browse button, a
 * nested empty-content binding, an onboarding intro container with its list, the feeds list and
 * its swipe-refresh wrapper. inflate creates the tree and defers to bind, which checks six ids in
 * order and builds the object only when all of them resolve. The first missing one aborts with a
 * NullPointerException carrying its resource name. The empty view is wrapped in its own
 * StoEmptyContentBinding, so its inner views are reached through emptyView rather than directly.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentStoreFeedsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton browseStoreFeedsButton;

  /**
   * Holds a nested binding rather than a View, built by StoEmptyContentBinding.bind from the view
   * found under R.id.empty_view.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final LinearLayout onboardingStoreIntroLayout;

  @NonNull
  public final RecyclerView onboardingStoreIntroList;

  @NonNull
  public final RecyclerView storeFeedsList;

  @NonNull
  public final ECSwipeRefreshLayout storeFeedsRefreshLayout;

  private StoFragmentStoreFeedsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton browseStoreFeedsButton, @NonNull StoEmptyContentBinding emptyView,
      @NonNull LinearLayout onboardingStoreIntroLayout,
      @NonNull RecyclerView onboardingStoreIntroList, @NonNull RecyclerView storeFeedsList,
      @NonNull ECSwipeRefreshLayout storeFeedsRefreshLayout) {
    this.rootView = rootView;
    this.browseStoreFeedsButton = browseStoreFeedsButton;
    this.emptyView = emptyView;
    this.onboardingStoreIntroLayout = onboardingStoreIntroLayout;
    this.onboardingStoreIntroList = onboardingStoreIntroList;
    this.storeFeedsList = storeFeedsList;
    this.storeFeedsRefreshLayout = storeFeedsRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentStoreFeedsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentStoreFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the root itself when asked, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_fragment_store_feeds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentStoreFeedsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browse_store_feeds_button;
      MaterialButton browseStoreFeedsButton = ViewBindings.findChildViewById(rootView, id);
      if (browseStoreFeedsButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Looked up as a plain View because it is handed to StoEmptyContentBinding.bind rather than
      // stored directly.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the nested bind happens before any of the later four
      // ids are checked.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.onboarding_store_intro_layout;
      LinearLayout onboardingStoreIntroLayout = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStoreIntroLayout == null) {
        break missingId;
      }

      id = R.id.onboarding_store_intro_list;
      RecyclerView onboardingStoreIntroList = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStoreIntroList == null) {
        break missingId;
      }

      id = R.id.store_feeds_list;
      RecyclerView storeFeedsList = ViewBindings.findChildViewById(rootView, id);
      if (storeFeedsList == null) {
        break missingId;
      }

      id = R.id.store_feeds_refresh_layout;
      ECSwipeRefreshLayout storeFeedsRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (storeFeedsRefreshLayout == null) {
        break missingId;
      }

      return new StoFragmentStoreFeedsBinding((FrameLayout) rootView, browseStoreFeedsButton,
          binding_emptyView, onboardingStoreIntroLayout, onboardingStoreIntroList, storeFeedsList,
          storeFeedsRefreshLayout);
    }
    // Reached only by a break; id still holds the last id tried, which is the missing one, so the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
