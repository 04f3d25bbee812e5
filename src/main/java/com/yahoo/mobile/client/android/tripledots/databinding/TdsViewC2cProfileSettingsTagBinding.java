/*
 * Wraps an inflated row whose root is a ConstraintLayout and holds final references to its five
 * children: a nested ConstraintLayout, a plain divider view, a length TextView, an editable name
 * EditText and a remove ImageView. Both inflate overloads end in bind, which looks each child up
 * by resource id and builds the object only once all of them are found. The root is inflated
 * detached and is added to the parent by an explicit call only when asked, so the binding keeps no
 * state beyond these view references.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_c2c_profile_settings_tag layout.
 */
public final class TdsViewC2cProfileSettingsTagBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that type; it is exposed only through
   * getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout tdsTagContainer;

  @NonNull
  public final View tdsTagDivider;

  @NonNull
  public final TextView tdsTagLength;

  @NonNull
  public final EditText tdsTagName;

  @NonNull
  public final ImageView tdsTagRemove;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private TdsViewC2cProfileSettingsTagBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout tdsTagContainer, @NonNull View tdsTagDivider, @NonNull TextView tdsTagLength, @NonNull EditText tdsTagName, @NonNull ImageView tdsTagRemove) {
    this.rootView = rootView;
    this.tdsTagContainer = tdsTagContainer;
    this.tdsTagDivider = tdsTagDivider;
    this.tdsTagLength = tdsTagLength;
    this.tdsTagName = tdsTagName;
    this.tdsTagRemove = tdsTagRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewC2cProfileSettingsTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewC2cProfileSettingsTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching is left to the explicit addView below, so the root stays detached when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.tds_view_c2c_profile_settings_tag, parent, false);
    // Calling with attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewC2cProfileSettingsTagBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, and id is
    // set before each lookup so it still holds the failing id after the break. For example, if
    // tds_tag_length is absent, the container and divider are found, the third lookup returns
    // null, the name and remove views are never searched, and the message names tds_tag_length.
    missingId: {
      id = R.id.tds_tag_container;
      ConstraintLayout tdsTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagContainer == null) {
        break missingId;
      }

      id = R.id.tds_tag_divider;
      View tdsTagDivider = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagDivider == null) {
        break missingId;
      }

      id = R.id.tds_tag_length;
      TextView tdsTagLength = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagLength == null) {
        break missingId;
      }

      id = R.id.tds_tag_name;
      EditText tdsTagName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagName == null) {
        break missingId;
      }

      id = R.id.tds_tag_remove;
      ImageView tdsTagRemove = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagRemove == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all children exist.
      return new TdsViewC2cProfileSettingsTagBinding((ConstraintLayout) rootView, tdsTagContainer, tdsTagDivider, tdsTagLength, tdsTagName, tdsTagRemove);
    }
    // Turns the numeric id into its resource name so the exception says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
