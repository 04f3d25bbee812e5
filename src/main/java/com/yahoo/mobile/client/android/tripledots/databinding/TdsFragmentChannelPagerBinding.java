/*
 * Wraps the tds_fragment_channel_pager view tree: a channel header, a ViewPager2, an input panel,
 * and two stubs, one for a loading view and one for a tab layout, all under a CoordinatorLayout
 * root. bind finds the five children by id in order and then reuses the root as
 * tdsChannelPagerContainer. It returns an instance only when all five are found; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader;
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel;

/**
 * Binds the tds_fragment_channel_pager layout.
 */
public final class TdsFragmentChannelPagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * ChannelHeader and InputPanel are this module's own view types. If the view found under an id
   * is some other type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ChannelHeader tdsChannelHeader;

  @NonNull
  public final ViewStub tdsChannelHostLoadingViewStub;

  @NonNull
  public final InputPanel tdsChannelInputPanel;

  /**
   * The same object as rootView, kept under the layout's own name for the root.
   */
  @NonNull
  public final CoordinatorLayout tdsChannelPagerContainer;

  /**
   * Like the loading stub, this refers to the stub only and goes stale as a handle once the stub
   * is inflated.
   */
  @NonNull
  public final ViewStub tdsChannelTabLayoutStub;

  @NonNull
  public final ViewPager2 tdsChannelViewPager;

  private TdsFragmentChannelPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull ChannelHeader tdsChannelHeader, @NonNull ViewStub tdsChannelHostLoadingViewStub, @NonNull InputPanel tdsChannelInputPanel, @NonNull CoordinatorLayout tdsChannelPagerContainer, @NonNull ViewStub tdsChannelTabLayoutStub, @NonNull ViewPager2 tdsChannelViewPager) {
    this.rootView = rootView;
    this.tdsChannelHeader = tdsChannelHeader;
    this.tdsChannelHostLoadingViewStub = tdsChannelHostLoadingViewStub;
    this.tdsChannelInputPanel = tdsChannelInputPanel;
    this.tdsChannelPagerContainer = tdsChannelPagerContainer;
    this.tdsChannelTabLayoutStub = tdsChannelTabLayoutStub;
    this.tdsChannelViewPager = tdsChannelViewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentChannelPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the result detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentChannelPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is passed as false on purpose, so root stays the layout's top view for bind.
    // Attaching happens below.
    View root = inflater.inflate(R.layout.tds_fragment_channel_pager, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentChannelPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup breaks out of this block with id still set to that lookup's id.
    missingId: {
      id = R.id.tds_channel_header;
      ChannelHeader tdsChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelHeader == null) {
        break missingId;
      }

      id = R.id.tds_channel_host_loading_view_stub;
      ViewStub tdsChannelHostLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelHostLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_channel_input_panel;
      InputPanel tdsChannelInputPanel = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelInputPanel == null) {
        break missingId;
      }

      id = R.id.tds_channel_tab_layout_stub;
      ViewStub tdsChannelTabLayoutStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelTabLayoutStub == null) {
        break missingId;
      }

      id = R.id.tds_channel_view_pager;
      ViewPager2 tdsChannelViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelViewPager == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a missing child is reported
      // before a wrong root type.
      CoordinatorLayout tdsChannelPagerContainer = (CoordinatorLayout) rootView;

      return new TdsFragmentChannelPagerBinding((CoordinatorLayout) rootView, tdsChannelHeader, tdsChannelHostLoadingViewStub, tdsChannelInputPanel, tdsChannelPagerContainer, tdsChannelTabLayoutStub, tdsChannelViewPager);
    }
    // Example: if the view pager is absent, id is R.id.tds_channel_view_pager, and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
