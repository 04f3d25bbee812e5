/*
 * Binds snackbar content that is inflated straight into a caller-supplied parent, so the binding's
 * root is that parent rather than a new view. bind then finds the icon, the card container and the
 * description beneath it, failing on the first one missing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.libs.ecmix.core.R;

public final class ViewPropertySwitchedSnackbarBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever view was passed to bind, which for inflate is the
   * parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final TextView description;

  private ViewPropertySwitchedSnackbarBinding(@NonNull View rootView,
      @NonNull AppCompatImageView appIcon, @NonNull MaterialCardView container,
      @NonNull TextView description) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.container = container;
    this.description = description;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload, because this binding cannot exist without a parent to
   * inflate into.
   */
  @NonNull
  public static ViewPropertySwitchedSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Unlike the other inflate methods, parent must be non-null. This check raises an NPE naming
    // the argument before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. bind then receives parent, not the
    // inflated view, so children are looked up among parent's descendants.
    inflater.inflate(R.layout.view_property_switched_snackbar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPropertySwitchedSnackbarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.container;
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // No cast is needed, since the root is kept as View and any view type is accepted.
      return new ViewPropertySwitchedSnackbarBinding(rootView, appIcon, container, description);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
