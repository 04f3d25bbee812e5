/*
 * Wraps the tds_fragment_channel_info view tree and exposes its nine named child views as final
 * fields: three images, one list and five text views, plus the ConstraintLayout root. Both inflate
 * overloads end in bind, which finds each child by id in a fixed order and builds the object only
 * when every lookup succeeds, so no half-filled instance ever exists. If any id is missing from
 * the layout, bind throws a NullPointerException that names that id; if the root is not a
 * ConstraintLayout, bind throws a ClassCastException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_channel_info layout.
 */
public final class TdsFragmentChannelInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvChannelInfoAvatar;

  @NonNull
  public final ImageView tdsIvChannelInfoChannelBadge;

  @NonNull
  public final ImageView tdsIvChannelInfoClose;

  @NonNull
  public final RecyclerView tdsRvChannelInfoFunctions;

  @NonNull
  public final TextView tdsTvChannelInfoAbout;

  @NonNull
  public final TextView tdsTvChannelInfoChannelMemberCount;

  @NonNull
  public final TextView tdsTvChannelInfoChannelName;

  @NonNull
  public final TextView tdsTvChannelInfoDescription;

  @NonNull
  public final TextView tdsTvChannelInfoPoweredBy;

  /**
   * Private, so bind is the only caller, and by then every argument has been checked non-null.
   */
  private TdsFragmentChannelInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvChannelInfoAvatar, @NonNull ImageView tdsIvChannelInfoChannelBadge, @NonNull ImageView tdsIvChannelInfoClose, @NonNull RecyclerView tdsRvChannelInfoFunctions, @NonNull TextView tdsTvChannelInfoAbout, @NonNull TextView tdsTvChannelInfoChannelMemberCount, @NonNull TextView tdsTvChannelInfoChannelName, @NonNull TextView tdsTvChannelInfoDescription, @NonNull TextView tdsTvChannelInfoPoweredBy) {
    this.rootView = rootView;
    this.tdsIvChannelInfoAvatar = tdsIvChannelInfoAvatar;
    this.tdsIvChannelInfoChannelBadge = tdsIvChannelInfoChannelBadge;
    this.tdsIvChannelInfoClose = tdsIvChannelInfoClose;
    this.tdsRvChannelInfoFunctions = tdsRvChannelInfoFunctions;
    this.tdsTvChannelInfoAbout = tdsTvChannelInfoAbout;
    this.tdsTvChannelInfoChannelMemberCount = tdsTvChannelInfoChannelMemberCount;
    this.tdsTvChannelInfoChannelName = tdsTvChannelInfoChannelName;
    this.tdsTvChannelInfoDescription = tdsTvChannelInfoDescription;
    this.tdsTvChannelInfoPoweredBy = tdsTvChannelInfoPoweredBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and stays detached, so
    // the caller must add getRoot to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChannelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when the caller wants to attach, because LayoutInflater returns the
    // parent when it attaches. Attaching by hand below keeps root as the layout's own top view,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.tds_fragment_channel_info, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. When a search returns null and breaks out of this
    // labeled block, id still names the missing view, and the code after the block runs only on
    // that path.
    missingId: {
      id = R.id.tds_iv_channel_info_avatar;
      // findChildViewById searches beneath rootView's children, so a view whose id sits on the
      // root itself would not be found here.
      ImageView tdsIvChannelInfoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvChannelInfoAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_channel_info_channel_badge;
      ImageView tdsIvChannelInfoChannelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvChannelInfoChannelBadge == null) {
        break missingId;
      }

      id = R.id.tds_iv_channel_info_close;
      ImageView tdsIvChannelInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvChannelInfoClose == null) {
        break missingId;
      }

      id = R.id.tds_rv_channel_info_functions;
      RecyclerView tdsRvChannelInfoFunctions = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvChannelInfoFunctions == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_info_about;
      TextView tdsTvChannelInfoAbout = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelInfoAbout == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_info_channel_member_count;
      TextView tdsTvChannelInfoChannelMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelInfoChannelMemberCount == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_info_channel_name;
      TextView tdsTvChannelInfoChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelInfoChannelName == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_info_description;
      TextView tdsTvChannelInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelInfoDescription == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_info_powered_by;
      TextView tdsTvChannelInfoPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelInfoPoweredBy == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups pass, and it throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new TdsFragmentChannelInfoBinding((ConstraintLayout) rootView, tdsIvChannelInfoAvatar, tdsIvChannelInfoChannelBadge, tdsIvChannelInfoClose, tdsRvChannelInfoFunctions, tdsTvChannelInfoAbout, tdsTvChannelInfoChannelMemberCount, tdsTvChannelInfoChannelName, tdsTvChannelInfoDescription, tdsTvChannelInfoPoweredBy);
    }
    // Example: the avatar is found but the badge is not, so id still holds
    // R.id.tds_iv_channel_info_channel_badge. getResourceName turns it into a package:id/entry
    // string, and that string ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
