/*
 * Binds a banner card under a ConstraintLayout root. The card has two material buttons, an avatar
 * image, a main image, and three text views for a label, a pagination tag and a title. inflate
 * creates the tree and hands it to bind, which resolves all seven children by id in a fixed order
 * and builds the binding through the private constructor. One absent child aborts the binding with
 * a NullPointerException naming the first absent id, so callers never receive a binding with a
 * null field.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_ntk_banner layout.
 */
public final class TdsDiscoverNtkBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findChildViewById returns the found view as the declared type. A view with this id but of
   * another class would fail with ClassCastException at its assignment in bind.
   */
  @NonNull
  public final MaterialButton tdsBtnDiscoverNtkBannerAddFriend;

  @NonNull
  public final MaterialButton tdsBtnDiscoverNtkBannerChannelName;

  @NonNull
  public final ImageView tdsIvDiscoverNtkAvatar;

  @NonNull
  public final ImageView tdsIvDiscoverNtkImage;

  @NonNull
  public final TextView tdsTvDiscoverNtkLabel;

  @NonNull
  public final TextView tdsTvDiscoverNtkPaginationTag;

  @NonNull
  public final TextView tdsTvDiscoverNtkTitle;

  private TdsDiscoverNtkBannerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnDiscoverNtkBannerAddFriend, @NonNull MaterialButton tdsBtnDiscoverNtkBannerChannelName, @NonNull ImageView tdsIvDiscoverNtkAvatar, @NonNull ImageView tdsIvDiscoverNtkImage, @NonNull TextView tdsTvDiscoverNtkLabel, @NonNull TextView tdsTvDiscoverNtkPaginationTag, @NonNull TextView tdsTvDiscoverNtkTitle) {
    this.rootView = rootView;
    this.tdsBtnDiscoverNtkBannerAddFriend = tdsBtnDiscoverNtkBannerAddFriend;
    this.tdsBtnDiscoverNtkBannerChannelName = tdsBtnDiscoverNtkBannerChannelName;
    this.tdsIvDiscoverNtkAvatar = tdsIvDiscoverNtkAvatar;
    this.tdsIvDiscoverNtkImage = tdsIvDiscoverNtkImage;
    this.tdsTvDiscoverNtkLabel = tdsTvDiscoverNtkLabel;
    this.tdsTvDiscoverNtkPaginationTag = tdsTvDiscoverNtkPaginationTag;
    this.tdsTvDiscoverNtkTitle = tdsTvDiscoverNtkTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverNtkBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverNtkBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root the parent's layout params;
    // the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.tds_discover_ntk_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverNtkBannerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for an absent view. id is reassigned before each of the
    // seven lookups, so after a break it holds the id that failed. For example, an absent
    // pagination tag leaves id at tds_tv_discover_ntk_pagination_tag and skips the title lookup.
    missingId: {
      id = R.id.tds_btn_discover_ntk_banner_add_friend;
      MaterialButton tdsBtnDiscoverNtkBannerAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverNtkBannerAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_btn_discover_ntk_banner_channel_name;
      MaterialButton tdsBtnDiscoverNtkBannerChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverNtkBannerChannelName == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_ntk_avatar;
      ImageView tdsIvDiscoverNtkAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverNtkAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_ntk_image;
      ImageView tdsIvDiscoverNtkImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverNtkImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_ntk_label;
      TextView tdsTvDiscoverNtkLabel = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverNtkLabel == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_ntk_pagination_tag;
      TextView tdsTvDiscoverNtkPaginationTag = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverNtkPaginationTag == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_ntk_title;
      TextView tdsTvDiscoverNtkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverNtkTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's field order, which here matches the lookup order.
      // The root must be a ConstraintLayout for the cast.
      return new TdsDiscoverNtkBannerBinding((ConstraintLayout) rootView, tdsBtnDiscoverNtkBannerAddFriend, tdsBtnDiscoverNtkBannerChannelName, tdsIvDiscoverNtkAvatar, tdsIvDiscoverNtkImage, tdsTvDiscoverNtkLabel, tdsTvDiscoverNtkPaginationTag, tdsTvDiscoverNtkTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, and its message ends with the resource name of
    // the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
