/*
 * Binds the C2C privacy setting switch layout, whose views are inflated straight into a parent
 * that then serves as the binding's root. It gives typed access to a title, a summary text and a
 * SwitchMaterial. bind looks them up in the order summary, switch, title and throws a
 * NullPointerException naming the first id not found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_c2c_privacy_setting_switch layout.
 */
public final class TdsViewC2cPrivacySettingSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tdsSummary;

  @NonNull
  public final SwitchMaterial tdsSwitch;

  @NonNull
  public final TextView tdsTitle;

  private TdsViewC2cPrivacySettingSwitchBinding(@NonNull View rootView, @NonNull TextView tdsSummary, @NonNull SwitchMaterial tdsSwitch, @NonNull TextView tdsTitle) {
    this.rootView = rootView;
    this.tdsSummary = tdsSummary;
    this.tdsSwitch = tdsSwitch;
    this.tdsTitle = tdsTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewC2cPrivacySettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checking parent up front fails with a named NullPointerException. Inflating with a null root
    // would attach nothing for bind to find.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // No attachToRoot argument is passed, so the views are attached to parent and the returned
    // view is ignored; parent is what bind inspects.
    inflater.inflate(R.layout.tds_view_c2c_privacy_setting_switch, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewC2cPrivacySettingSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_summary;
      TextView tdsSummary = ViewBindings.findChildViewById(rootView, id);
      if (tdsSummary == null) {
        break missingId;
      }

      id = R.id.tds_switch;
      SwitchMaterial tdsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwitch == null) {
        break missingId;
      }

      id = R.id.tds_title;
      TextView tdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTitle == null) {
        break missingId;
      }

      // rootView is passed uncast since it is the caller's parent rather than a view this layout
      // defines.
      return new TdsViewC2cPrivacySettingSwitchBinding(rootView, tdsSummary, tdsSwitch, tdsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
