/*
 * Wraps the browsing-history list item layout and exposes seven child views as final fields: a
 * like button, an image, a tag, a timer, a like count, a price and a title. Callers either inflate
 * the layout through one of the inflate overloads or pass an existing root to bind. Both paths end
 * in bind, which resolves each child by id and only then calls the private constructor, so a
 * constructed binding never holds a null view. A missing child stops construction with a
 * NullPointerException naming that id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucListitemBrowsingHistoryBinding implements ViewBinding {
  /**
   * Root of the inflated item; every child field below was found beneath it by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScaleAnimSelectorImageView btnListitemBrowsingHistoryLike;

  @NonNull
  public final ECSuperImageView ivListitemBrowsingHistory;

  @NonNull
  public final Tag tagListitemBrowsingHistory;

  @NonNull
  public final TimerView timerViewListitemBrowsingHistory;

  @NonNull
  public final TextView tvListitemBrowsingHistoryLikeCount;

  @NonNull
  public final TextView tvListitemBrowsingHistoryPrice;

  @NonNull
  public final TextView tvListitemBrowsingHistoryTitle;

  /**
   * Private, so the only way to build a binding is through bind, which has already checked every
   * argument for null.
   */
  private AucListitemBrowsingHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScaleAnimSelectorImageView btnListitemBrowsingHistoryLike,
      @NonNull ECSuperImageView ivListitemBrowsingHistory, @NonNull Tag tagListitemBrowsingHistory,
      @NonNull TimerView timerViewListitemBrowsingHistory,
      @NonNull TextView tvListitemBrowsingHistoryLikeCount,
      @NonNull TextView tvListitemBrowsingHistoryPrice,
      @NonNull TextView tvListitemBrowsingHistoryTitle) {
    this.rootView = rootView;
    this.btnListitemBrowsingHistoryLike = btnListitemBrowsingHistoryLike;
    this.ivListitemBrowsingHistory = ivListitemBrowsingHistory;
    this.tagListitemBrowsingHistory = tagListitemBrowsingHistory;
    this.timerViewListitemBrowsingHistory = timerViewListitemBrowsingHistory;
    this.tvListitemBrowsingHistoryLikeCount = tvListitemBrowsingHistoryLikeCount;
    this.tvListitemBrowsingHistoryPrice = tvListitemBrowsingHistoryPrice;
    this.tvListitemBrowsingHistoryTitle = tvListitemBrowsingHistoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the XML root's layout attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the returned view is
    // the item itself rather than the parent; the addView call below attaches it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_browsing_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBrowsingHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for seven nested ifs: any null lookup breaks out with id still
    // set to the view just sought. For example, if the price view is absent, the first five
    // lookups succeed and id equals R.id.tv_listitem_browsing_history_price when the exception is
    // built.
    missingId: {
      id = R.id.btn_listitem_browsing_history_like;
      ScaleAnimSelectorImageView btnListitemBrowsingHistoryLike = ViewBindings.findChildViewById(rootView, id);
      if (btnListitemBrowsingHistoryLike == null) {
        break missingId;
      }

      id = R.id.iv_listitem_browsing_history;
      ECSuperImageView ivListitemBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivListitemBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.tag_listitem_browsing_history;
      Tag tagListitemBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (tagListitemBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.timer_view_listitem_browsing_history;
      TimerView timerViewListitemBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (timerViewListitemBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.tv_listitem_browsing_history_like_count;
      TextView tvListitemBrowsingHistoryLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemBrowsingHistoryLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_listitem_browsing_history_price;
      TextView tvListitemBrowsingHistoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemBrowsingHistoryPrice == null) {
        break missingId;
      }

      id = R.id.tv_listitem_browsing_history_title;
      TextView tvListitemBrowsingHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemBrowsingHistoryTitle == null) {
        break missingId;
      }

      return new AucListitemBrowsingHistoryBinding((ConstraintLayout) rootView,
          btnListitemBrowsingHistoryLike, ivListitemBrowsingHistory, tagListitemBrowsingHistory,
          timerViewListitemBrowsingHistory, tvListitemBrowsingHistoryLikeCount,
          tvListitemBrowsingHistoryPrice, tvListitemBrowsingHistoryTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message names
    // the view; it throws Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
