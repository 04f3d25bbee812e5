/*
 * Binds the privacy settings fragment layout to its LinearLayout root, a ListView and a
 * MaterialToolbar. The inflate overloads create the view hierarchy and pass its root to bind,
 * which checks the list first and the toolbar second. The first absent view aborts construction,
 * so callers never receive a binding with a null view.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.quatador.mobile.privacy.links.R;

public final class PrivacySettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView privacySettingsListView;

  @NonNull
  public final MaterialToolbar privacySettingsToolbar;

  private PrivacySettingsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView privacySettingsListView,
      @NonNull MaterialToolbar privacySettingsToolbar) {
    this.rootView = rootView;
    this.privacySettingsListView = privacySettingsListView;
    this.privacySettingsToolbar = privacySettingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.privacy_settings_fragment, parent, false);
    // Attaching is done here with addView after inflation, so the returned binding wraps the
    // layout root; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingsFragmentBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.privacy_settings_list_view;
      ListView privacySettingsListView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsListView == null) {
        break missingId;
      }

      // Checked only after the list view was found; if both are missing, the error reports the
      // list view ID.
      id = R.id.privacy_settings_toolbar;
      MaterialToolbar privacySettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsToolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type fails with ClassCastException.
      return new PrivacySettingsFragmentBinding((LinearLayout) rootView, privacySettingsListView,
          privacySettingsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
