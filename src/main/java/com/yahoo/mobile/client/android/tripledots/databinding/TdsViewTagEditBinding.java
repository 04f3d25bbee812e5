/*
 * Holds typed references to the tag edit layout's subject text field, tag icon and tag name label.
 * inflate adds the layout's views into the given parent and binds that parent as the root, so the
 * three views are its children rather than a separate root view. bind looks up each view by ID in
 * a fixed order and builds the binding only when all three are found. Otherwise it throws with the
 * resource name of the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_tag_edit layout.
 */
public final class TdsViewTagEditBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText tdsEtTagSubject;

  @NonNull
  public final ImageView tdsIvTagIcon;

  @NonNull
  public final TextView tdsTvTagName;

  private TdsViewTagEditBinding(@NonNull View rootView, @NonNull EditText tdsEtTagSubject, @NonNull ImageView tdsIvTagIcon, @NonNull TextView tdsTvTagName) {
    this.rootView = rootView;
    this.tdsEtTagSubject = tdsEtTagSubject;
    this.tdsIvTagIcon = tdsIvTagIcon;
    this.tdsTvTagName = tdsTvTagName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewTagEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since the views are inflated into it and it then serves
    // as the root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tds_view_tag_edit, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewTagEditBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just searched, so
    // the code after the block knows which view to report.
    missingId: {
      id = R.id.tds_et_tag_subject;
      EditText tdsEtTagSubject = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtTagSubject == null) {
        break missingId;
      }

      id = R.id.tds_iv_tag_icon;
      ImageView tdsIvTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvTagIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_tag_name;
      TextView tdsTvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTagName == null) {
        break missingId;
      }

      // Only reached when all three lookups returned a view, so every @NonNull field is filled.
      return new TdsViewTagEditBinding(rootView, tdsEtTagSubject, tdsIvTagIcon, tdsTvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
