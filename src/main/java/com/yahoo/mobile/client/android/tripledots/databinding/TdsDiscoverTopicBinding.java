/*
 * Binds the discover-topic layout, exposing its ConstraintLayout root and ten child views: a topic
 * container, banner and avatar images, title and text labels, an add-friend button and four
 * DiscoverTopicItemView slots. inflate builds the view tree and passes it to bind, which resolves
 * every child by id one after another. The binding is constructed only after all ten are found. A
 * single missing view aborts the lookup with a NullPointerException that names it, so no partly
 * filled binding is returned.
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
import com.yahoo.mobile.client.android.tripledots.ui.DiscoverTopicItemView;

/**
 * Binds the tds_discover_topic layout.
 */
public final class TdsDiscoverTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnAddFriend;

  @NonNull
  public final ImageView tdsIvDiscoverTopicAvatar;

  @NonNull
  public final ImageView tdsIvDiscoverTopicBanner;

  /**
   * A nested ConstraintLayout inside the root, separate from rootView, which is what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout tdsMainTopicContainer;

  /**
   * The four theme item fields are separate named references; bind fills them in numeric order and
   * passes them to the constructor in the same positions.
   */
  @NonNull
  public final DiscoverTopicItemView tdsThemeItem1;

  @NonNull
  public final DiscoverTopicItemView tdsThemeItem2;

  @NonNull
  public final DiscoverTopicItemView tdsThemeItem3;

  @NonNull
  public final DiscoverTopicItemView tdsThemeItem4;

  @NonNull
  public final TextView tdsTvDiscoverTopicText;

  @NonNull
  public final TextView tdsTvDiscoverTopicTitle;

  /**
   * The parameter order here is alphabetical by field name and differs from the lookup order in
   * bind. A new view must therefore be placed consistently in both the parameter list and the
   * constructor call.
   */
  private TdsDiscoverTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton tdsBtnAddFriend,
      @NonNull ImageView tdsIvDiscoverTopicAvatar,
      @NonNull ImageView tdsIvDiscoverTopicBanner,
      @NonNull ConstraintLayout tdsMainTopicContainer,
      @NonNull DiscoverTopicItemView tdsThemeItem1,
      @NonNull DiscoverTopicItemView tdsThemeItem2,
      @NonNull DiscoverTopicItemView tdsThemeItem3,
      @NonNull DiscoverTopicItemView tdsThemeItem4,
      @NonNull TextView tdsTvDiscoverTopicText,
      @NonNull TextView tdsTvDiscoverTopicTitle) {
    this.rootView = rootView;
    this.tdsBtnAddFriend = tdsBtnAddFriend;
    this.tdsIvDiscoverTopicAvatar = tdsIvDiscoverTopicAvatar;
    this.tdsIvDiscoverTopicBanner = tdsIvDiscoverTopicBanner;
    this.tdsMainTopicContainer = tdsMainTopicContainer;
    this.tdsThemeItem1 = tdsThemeItem1;
    this.tdsThemeItem2 = tdsThemeItem2;
    this.tdsThemeItem3 = tdsThemeItem3;
    this.tdsThemeItem4 = tdsThemeItem4;
    this.tdsTvDiscoverTopicText = tdsTvDiscoverTopicText;
    this.tdsTvDiscoverTopicTitle = tdsTvDiscoverTopicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, which bind requires;
    // attachToParent then decides whether that root is added to parent.
    View root = inflater.inflate(R.layout.tds_discover_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run container, banner, avatar, title, text, button, then theme items 1 to 4, and
      // this order decides which id is reported when several are missing. Example: with both the
      // avatar and tds_theme_item4 absent, the break happens after the avatar lookup and the
      // message names the avatar's id.
      id = R.id.tds_main_topic_container;
      ConstraintLayout tdsMainTopicContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsMainTopicContainer == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_topic_banner;
      ImageView tdsIvDiscoverTopicBanner = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverTopicBanner == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_topic_avatar;
      ImageView tdsIvDiscoverTopicAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverTopicAvatar == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_topic_title;
      TextView tdsTvDiscoverTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverTopicTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_topic_text;
      TextView tdsTvDiscoverTopicText = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverTopicText == null) {
        break missingId;
      }

      id = R.id.tds_btn_add_friend;
      MaterialButton tdsBtnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnAddFriend == null) {
        break missingId;
      }

      // Each theme item is looked up by its own id and assigned as a DiscoverTopicItemView; a view
      // of another class under that id would fail with ClassCastException.
      id = R.id.tds_theme_item1;
      DiscoverTopicItemView tdsThemeItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsThemeItem1 == null) {
        break missingId;
      }

      id = R.id.tds_theme_item2;
      DiscoverTopicItemView tdsThemeItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsThemeItem2 == null) {
        break missingId;
      }

      id = R.id.tds_theme_item3;
      DiscoverTopicItemView tdsThemeItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsThemeItem3 == null) {
        break missingId;
      }

      id = R.id.tds_theme_item4;
      DiscoverTopicItemView tdsThemeItem4 = ViewBindings.findChildViewById(rootView, id);
      if (tdsThemeItem4 == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new TdsDiscoverTopicBinding((ConstraintLayout) rootView, tdsBtnAddFriend, tdsIvDiscoverTopicAvatar, tdsIvDiscoverTopicBanner, tdsMainTopicContainer, tdsThemeItem1, tdsThemeItem2, tdsThemeItem3, tdsThemeItem4, tdsTvDiscoverTopicText, tdsTvDiscoverTopicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
