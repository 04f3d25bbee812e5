/*
 * Wraps a header layout inflated into a parent group, and holds its add-friend MaterialButton, an
 * avatar ImageView and two TextViews for time and title. inflate puts the layout's contents into
 * the given parent and binds the parent itself, so that parent serves as the root. bind resolves
 * the four children in a fixed order and either returns a complete object or throws an exception
 * naming the first absent id.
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
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_discover_p13n_item_header layout.
 */
public final class TdsViewDiscoverP13nItemHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as MaterialButton, so the view with this id must be that class or a subclass; otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton tdsBtnDiscoverP13nItemAddFriend;

  @NonNull
  public final ImageView tdsIvDiscoverP13nItemAvatar;

  @NonNull
  public final TextView tdsTvDiscoverP13nItemTime;

  @NonNull
  public final TextView tdsTvDiscoverP13nItemTitle;

  private TdsViewDiscoverP13nItemHeaderBinding(@NonNull View rootView, @NonNull MaterialButton tdsBtnDiscoverP13nItemAddFriend, @NonNull ImageView tdsIvDiscoverP13nItemAvatar, @NonNull TextView tdsTvDiscoverP13nItemTime, @NonNull TextView tdsTvDiscoverP13nItemTitle) {
    this.rootView = rootView;
    this.tdsBtnDiscoverP13nItemAddFriend = tdsBtnDiscoverP13nItemAddFriend;
    this.tdsIvDiscoverP13nItemAvatar = tdsIvDiscoverP13nItemAvatar;
    this.tdsTvDiscoverP13nItemTime = tdsTvDiscoverP13nItemTime;
    this.tdsTvDiscoverP13nItemTitle = tdsTvDiscoverP13nItemTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewDiscoverP13nItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Runtime guard for the @NonNull parent, so a null fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent receives the inflated children, which bind then finds by searching under parent.
    inflater.inflate(R.layout.tds_view_discover_p13n_item_header, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewDiscoverP13nItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button, avatar, time, title. If the avatar and title are both
    // absent, the button is found, the avatar lookup breaks out first, and only
    // tds_iv_discover_p13n_item_avatar appears in the message.
    missingId: {
      id = R.id.tds_btn_discover_p13n_item_add_friend;
      MaterialButton tdsBtnDiscoverP13nItemAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverP13nItemAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_p13n_item_avatar;
      ImageView tdsIvDiscoverP13nItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverP13nItemAvatar == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_item_time;
      TextView tdsTvDiscoverP13nItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nItemTime == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_item_title;
      TextView tdsTvDiscoverP13nItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nItemTitle == null) {
        break missingId;
      }

      // All four locals are non-null here, which matches the @NonNull annotations on the
      // constructor parameters and fields.
      return new TdsViewDiscoverP13nItemHeaderBinding(rootView, tdsBtnDiscoverP13nItemAddFriend, tdsIvDiscoverP13nItemAvatar, tdsTvDiscoverP13nItemTime, tdsTvDiscoverP13nItemTitle);
    }
    // Runs only after a break; at this point id is the last one assigned, which is the id of the
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
