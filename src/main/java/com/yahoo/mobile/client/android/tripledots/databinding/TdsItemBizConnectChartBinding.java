/*
 * Binds one chart item row: an icon ImageView and rank, title and description TextViews inside a
 * ConstraintLayout. Callers reach it through inflate or bind, and bind builds the binding only
 * when all four children are present. The binding keeps references only, so updating a row means
 * writing to the views these fields hold.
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
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_biz_connect_chart layout.
 */
public final class TdsItemBizConnectChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvBizConnectChartIcon;

  @NonNull
  public final TextView tdsTvBizConnectChartDescription;

  /**
   * Rank and title are both TextViews. Because their types match, type checking cannot catch
   * swapped constructor arguments, and each is tied to its field only by the matching ID in bind.
   */
  @NonNull
  public final TextView tdsTvBizConnectChartRank;

  @NonNull
  public final TextView tdsTvBizConnectChartTitle;

  private TdsItemBizConnectChartBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvBizConnectChartIcon, @NonNull TextView tdsTvBizConnectChartDescription, @NonNull TextView tdsTvBizConnectChartRank, @NonNull TextView tdsTvBizConnectChartTitle) {
    this.rootView = rootView;
    this.tdsIvBizConnectChartIcon = tdsIvBizConnectChartIcon;
    this.tdsTvBizConnectChartDescription = tdsTvBizConnectChartDescription;
    this.tdsTvBizConnectChartRank = tdsTvBizConnectChartRank;
    this.tdsTvBizConnectChartTitle = tdsTvBizConnectChartTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemBizConnectChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent with addView after inflation. That
   * call needs a parent, so a null parent is not allowed in that case.
   */
  @NonNull
  public static TdsItemBizConnectChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_item_biz_connect_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemBizConnectChartBinding bind(@NonNull View rootView) {
    // id starts unassigned. Java accepts reading it after the block because every break follows an
    // assignment, so any added lookup must also set id first.
    int id;
    missingId: {
      id = R.id.tds_iv_biz_connect_chart_icon;
      ImageView tdsIvBizConnectChartIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBizConnectChartIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_biz_connect_chart_description;
      TextView tdsTvBizConnectChartDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBizConnectChartDescription == null) {
        break missingId;
      }

      id = R.id.tds_tv_biz_connect_chart_rank;
      TextView tdsTvBizConnectChartRank = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBizConnectChartRank == null) {
        break missingId;
      }

      id = R.id.tds_tv_biz_connect_chart_title;
      TextView tdsTvBizConnectChartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBizConnectChartTitle == null) {
        break missingId;
      }

      // The argument order here must match the constructor parameters: icon, description, rank,
      // title.
      return new TdsItemBizConnectChartBinding((ConstraintLayout) rootView, tdsIvBizConnectChartIcon, tdsTvBizConnectChartDescription, tdsTvBizConnectChartRank, tdsTvBizConnectChartTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
