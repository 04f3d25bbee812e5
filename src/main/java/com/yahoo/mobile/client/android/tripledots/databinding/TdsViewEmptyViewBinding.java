/*
 * Binds an empty-state layout inflated into a group the caller supplies, and holds an action
 * TextView, a description TextView and an icon ImageView. inflate attaches the layout's contents
 * to the parent and binds that parent, so the parent is the root. bind checks the three children
 * in order and throws with the resource name of the first absent id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_empty_view layout.
 */
public final class TdsViewEmptyViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * A plain TextView; this binding attaches no listener to it and only holds the reference.
   */
  @NonNull
  public final TextView tdsEmptyViewAction;

  @NonNull
  public final TextView tdsEmptyViewDesc;

  @NonNull
  public final ImageView tdsEmptyViewIcon;

  private TdsViewEmptyViewBinding(@NonNull View rootView, @NonNull TextView tdsEmptyViewAction, @NonNull TextView tdsEmptyViewDesc, @NonNull ImageView tdsEmptyViewIcon) {
    this.rootView = rootView;
    this.tdsEmptyViewAction = tdsEmptyViewAction;
    this.tdsEmptyViewDesc = tdsEmptyViewDesc;
    this.tdsEmptyViewIcon = tdsEmptyViewIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Runtime guard for the @NonNull parent, so a null argument fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is not kept; the children now sit under parent, where bind finds them.
    inflater.inflate(R.layout.tds_view_empty_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order of action, description, then icon decides which id is reported when more
      // than one view is absent.
      id = R.id.tds_empty_view_action;
      TextView tdsEmptyViewAction = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyViewAction == null) {
        break missingId;
      }

      id = R.id.tds_empty_view_desc;
      TextView tdsEmptyViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyViewDesc == null) {
        break missingId;
      }

      id = R.id.tds_empty_view_icon;
      ImageView tdsEmptyViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyViewIcon == null) {
        break missingId;
      }

      // rootView is kept as an uncast View, so the caller's group of any type becomes the root.
      return new TdsViewEmptyViewBinding(rootView, tdsEmptyViewAction, tdsEmptyViewDesc, tdsEmptyViewIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
