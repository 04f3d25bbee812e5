/*
 * Holds typed references to the views of the shp_fragment_store_qna_submit layout, whose
 * CoordinatorLayout root contains an AppBarLayout, a MaterialToolbar, two TextInputEditText fields
 * each with a TextInputLayout, and a MaterialButton. The constructor is private, so every instance
 * comes from bind, called either directly on an existing view or through an inflate overload. bind
 * resolves seven children by id in a fixed order and returns a complete instance, or throws a
 * NullPointerException naming the first one that is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentStoreQnaSubmitBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextInputEditText descEditText;

  @NonNull
  public final TextInputLayout descLayout;

  /**
   * Same object as rootView; bind assigns it by casting the root rather than by searching for an
   * id.
   */
  @NonNull
  public final CoordinatorLayout mainFlagshipContent;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText topicEditText;

  @NonNull
  public final TextInputLayout topicLayout;

  private ShpFragmentStoreQnaSubmitBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull TextInputEditText descEditText,
      @NonNull TextInputLayout descLayout, @NonNull CoordinatorLayout mainFlagshipContent,
      @NonNull MaterialButton submitButton, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText topicEditText, @NonNull TextInputLayout topicLayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.descEditText = descEditText;
    this.descLayout = descLayout;
    this.mainFlagshipContent = mainFlagshipContent;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.topicEditText = topicEditText;
    this.topicLayout = topicLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and stays
   * detached.
   */
  @NonNull
  public static ShpFragmentStoreQnaSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentStoreQnaSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_store_qna_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a CoordinatorLayout. If appbar, desc_edit_text and desc_layout are
   * found, any other root type fails with a ClassCastException at the cast below, before
   * submit_button is looked up.
   */
  @NonNull
  public static ShpFragmentStoreQnaSubmitBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches only below rootView, not rootView itself. The typed assignment
      // casts the match, so a view with the right id but another class throws a
      // ClassCastException.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.desc_edit_text;
      TextInputEditText descEditText = ViewBindings.findChildViewById(rootView, id);
      if (descEditText == null) {
        break missingId;
      }

      id = R.id.desc_layout;
      TextInputLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById would not match rootView itself, so the root is
      // cast directly.
      CoordinatorLayout mainFlagshipContent = (CoordinatorLayout) rootView;

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topic_edit_text;
      TextInputEditText topicEditText = ViewBindings.findChildViewById(rootView, id);
      if (topicEditText == null) {
        break missingId;
      }

      id = R.id.topic_layout;
      TextInputLayout topicLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicLayout == null) {
        break missingId;
      }

      return new ShpFragmentStoreQnaSubmitBinding((CoordinatorLayout) rootView, appbar, descEditText,
          descLayout, mainFlagshipContent, submitButton, toolbar, topicEditText, topicLayout);
    }
    // Checks run in declaration order, so when several ids are missing the message names the
    // earliest, for example appbar before toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
