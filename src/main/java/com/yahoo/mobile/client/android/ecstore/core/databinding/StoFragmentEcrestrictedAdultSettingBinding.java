/*
 * Binds the restricted adult-content setting screen: a CoordinatorLayout root holding a fragment
 * container for the content policy and an included toolbar layout. bind finds the container, then
 * the toolbar view, which it wraps in the toolbar's own binding, and throws with the resource name
 * of the first id not found. inflate builds the layout and binds its root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentEcrestrictedAdultSettingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Host view for a fragment; this binding only references it and adds no fragment.
   */
  @NonNull
  public final FragmentContainerView restrictedContentPolicyContainer;

  /**
   * Nested binding of the included toolbar layout, built from the view found under
   * toolbar_container.
   */
  @NonNull
  public final StoToolbarBinding toolbarContainer;

  private StoFragmentEcrestrictedAdultSettingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView restrictedContentPolicyContainer,
      @NonNull StoToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.restrictedContentPolicyContainer = restrictedContentPolicyContainer;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentEcrestrictedAdultSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.restricted_content_policy_container;
      FragmentContainerView restrictedContentPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (restrictedContentPolicyContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Reached only once the toolbar view is found, so the nested bind never receives null.
      StoToolbarBinding binding_toolbarContainer = StoToolbarBinding.bind(toolbarContainer);

      return new StoFragmentEcrestrictedAdultSettingBinding((CoordinatorLayout) rootView,
          restrictedContentPolicyContainer, binding_toolbarContainer);
    }
    // e.g. if only toolbar_container is missing, id still holds it from the second assignment and
    // the message names the toolbar, not the policy container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentEcrestrictedAdultSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentEcrestrictedAdultSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching is left to the step below so bind
    // receives the CoordinatorLayout root.
    View root = inflater.inflate(R.layout.sto_fragment_ecrestricted_adult_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
