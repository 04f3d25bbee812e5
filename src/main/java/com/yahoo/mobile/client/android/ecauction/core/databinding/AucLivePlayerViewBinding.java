/*
 * Binds the ten child views of the auc_live_player_view layout to a container supplied by the
 * caller. The only inflate overload puts the layout's views straight into that container and then
 * binds against it, so the binding's root is the caller's ViewGroup, not a view the layout
 * creates. bind finds each button, text view, seek bar and panel by id in a fixed order and throws
 * on the first that is missing, so an instance always has all ten fields set.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLivePlayerViewBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever root bind received, the parent when reached through
   * inflate; no cast is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout btnPanelVg;

  @NonNull
  public final ImageButton cleanModeBtn;

  @NonNull
  public final TextView currentTimeTv;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final ImageButton pipBtn;

  @NonNull
  public final ImageButton playPauseBtn;

  @NonNull
  public final AppCompatSeekBar progressBar;

  @NonNull
  public final LinearLayout progressVg;

  @NonNull
  public final ImageButton reportBtn;

  @NonNull
  public final ImageButton shareBtn;

  private AucLivePlayerViewBinding(@NonNull View rootView, @NonNull LinearLayout btnPanelVg,
      @NonNull ImageButton cleanModeBtn, @NonNull TextView currentTimeTv,
      @NonNull TextView endTimeTv, @NonNull ImageButton pipBtn, @NonNull ImageButton playPauseBtn,
      @NonNull AppCompatSeekBar progressBar, @NonNull LinearLayout progressVg,
      @NonNull ImageButton reportBtn, @NonNull ImageButton shareBtn) {
    this.rootView = rootView;
    this.btnPanelVg = btnPanelVg;
    this.cleanModeBtn = cleanModeBtn;
    this.currentTimeTv = currentTimeTv;
    this.endTimeTv = endTimeTv;
    this.pipBtn = pipBtn;
    this.playPauseBtn = playPauseBtn;
    this.progressBar = progressBar;
    this.progressVg = progressVg;
    this.reportBtn = reportBtn;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No parentless overload exists because the layout is always inflated into the given parent.
   */
  @NonNull
  public static AucLivePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent; its return value is not
    // needed since the parent is bound next.
    inflater.inflate(R.layout.auc_live_player_view, parent);
    // Lookups run over every child of the parent, so a view already in the parent with one of
    // these ids can be found instead of the one just inflated.
    return bind(parent);
  }

  @NonNull
  public static AucLivePlayerViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search so a break leaves it on the first missing view; with
    // pip_btn and share_btn both absent, the message names pip_btn.
    missingId: {
      id = R.id.btn_panel_vg;
      LinearLayout btnPanelVg = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelVg == null) {
        break missingId;
      }

      id = R.id.clean_mode_btn;
      ImageButton cleanModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanModeBtn == null) {
        break missingId;
      }

      id = R.id.current_time_tv;
      TextView currentTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeTv == null) {
        break missingId;
      }

      id = R.id.end_time_tv;
      TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.pip_btn;
      ImageButton pipBtn = ViewBindings.findChildViewById(rootView, id);
      if (pipBtn == null) {
        break missingId;
      }

      id = R.id.play_pause_btn;
      ImageButton playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // A view under progress_bar that is not an AppCompatSeekBar throws ClassCastException on
      // assignment.
      AppCompatSeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_vg;
      LinearLayout progressVg = ViewBindings.findChildViewById(rootView, id);
      if (progressVg == null) {
        break missingId;
      }

      id = R.id.report_btn;
      ImageButton reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View root is accepted.
      return new AucLivePlayerViewBinding(rootView, btnPanelVg, cleanModeBtn, currentTimeTv,
          endTimeTv, pipBtn, playPauseBtn, progressBar, progressVg, reportBtn, shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
