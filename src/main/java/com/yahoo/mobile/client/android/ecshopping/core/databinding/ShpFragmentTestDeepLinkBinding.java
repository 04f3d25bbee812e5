/*
 * Holds typed references to the views of the shp_fragment_test_deep_link layout: an EditText, a
 * MaterialButton and two SwitchMaterial toggles under a ConstraintLayout root. Both inflate
 * overloads delegate to bind. bind looks up the four children by id in order and returns a
 * complete instance, or throws a NullPointerException naming the first missing id. The binding
 * only exposes views and attaches no listeners.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentTestDeepLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText shpEditText;

  @NonNull
  public final MaterialButton shpSubmitButton;

  @NonNull
  public final SwitchMaterial shpSwitchFromDeepLink;

  @NonNull
  public final SwitchMaterial shpSwitchFromWebView;

  /**
   * Same object as rootView, set in bind by casting the root, since findChildViewById never
   * matches the view it searches from.
   */
  @NonNull
  public final ConstraintLayout shpTestDeepLinkContainer;

  private ShpFragmentTestDeepLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText shpEditText, @NonNull MaterialButton shpSubmitButton,
      @NonNull SwitchMaterial shpSwitchFromDeepLink, @NonNull SwitchMaterial shpSwitchFromWebView,
      @NonNull ConstraintLayout shpTestDeepLinkContainer) {
    this.rootView = rootView;
    this.shpEditText = shpEditText;
    this.shpSubmitButton = shpSubmitButton;
    this.shpSwitchFromDeepLink = shpSwitchFromDeepLink;
    this.shpSwitchFromWebView = shpSwitchFromWebView;
    this.shpTestDeepLinkContainer = shpTestDeepLinkContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentTestDeepLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentTestDeepLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView yields the same tree as
    // attaching directly, while bind always receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.shp_fragment_test_deep_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentTestDeepLinkBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.shp_edit_text;
      EditText shpEditText = ViewBindings.findChildViewById(rootView, id);
      if (shpEditText == null) {
        break missingId;
      }

      id = R.id.shp_submit_button;
      MaterialButton shpSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (shpSubmitButton == null) {
        break missingId;
      }

      // The two switches are resolved separately; a layout providing only one of them fails here
      // or at the next check.
      id = R.id.shp_switch_from_deep_link;
      SwitchMaterial shpSwitchFromDeepLink = ViewBindings.findChildViewById(rootView, id);
      if (shpSwitchFromDeepLink == null) {
        break missingId;
      }

      id = R.id.shp_switch_from_web_view;
      SwitchMaterial shpSwitchFromWebView = ViewBindings.findChildViewById(rootView, id);
      if (shpSwitchFromWebView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a ConstraintLayout throws
      // a ClassCastException here.
      ConstraintLayout shpTestDeepLinkContainer = (ConstraintLayout) rootView;

      return new ShpFragmentTestDeepLinkBinding((ConstraintLayout) rootView, shpEditText,
          shpSubmitButton, shpSwitchFromDeepLink, shpSwitchFromWebView, shpTestDeepLinkContainer);
    }
    // Builds the message from the full resource name, for example ending in shp_edit_text when
    // that is the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
