/*
 * Binds the auc_live_message_output_layout layout: a FrameLayout root containing a RecyclerView, a
 * LinearLayout and three text views. The inflate overloads inflate the layout unattached,
 * optionally add it to the parent, and pass the root to bind, which resolves the five children by
 * id in a fixed order. A binding is returned only when all five are found; otherwise bind throws,
 * naming the first id it could not resolve.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLiveMessageOutputLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView liveMessageRv;

  @NonNull
  public final LinearLayout llTopMsg;

  @NonNull
  public final TextView tvLatestUserMsg;

  @NonNull
  public final TextView tvTopMsgContent;

  @NonNull
  public final AppCompatTextView tvTopMsgNickname;

  private AucLiveMessageOutputLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView liveMessageRv, @NonNull LinearLayout llTopMsg,
      @NonNull TextView tvLatestUserMsg, @NonNull TextView tvTopMsgContent,
      @NonNull AppCompatTextView tvTopMsgNickname) {
    this.rootView = rootView;
    this.liveMessageRv = liveMessageRv;
    this.llTopMsg = llTopMsg;
    this.tvLatestUserMsg = tvLatestUserMsg;
    this.tvTopMsgContent = tvTopMsgContent;
    this.tvTopMsgNickname = tvTopMsgNickname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveMessageOutputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveMessageOutputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, which bind needs, while the
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.auc_live_message_output_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveMessageOutputLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search so that after a break it holds the failing id; lookups run
    // live_message_rv, ll_top_msg, tv_latest_user_msg, tv_top_msg_content, tv_top_msg_nickname,
    // and only the first gap is reported.
    missingId: {
      id = R.id.live_message_rv;
      // The lookup searches the root's children, not the root itself, and returns null when
      // nothing below the root has the id.
      RecyclerView liveMessageRv = ViewBindings.findChildViewById(rootView, id);
      if (liveMessageRv == null) {
        break missingId;
      }

      id = R.id.ll_top_msg;
      LinearLayout llTopMsg = ViewBindings.findChildViewById(rootView, id);
      if (llTopMsg == null) {
        break missingId;
      }

      id = R.id.tv_latest_user_msg;
      TextView tvLatestUserMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestUserMsg == null) {
        break missingId;
      }

      id = R.id.tv_top_msg_content;
      TextView tvTopMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTopMsgContent == null) {
        break missingId;
      }

      id = R.id.tv_top_msg_nickname;
      // The generic lookup is assigned to AppCompatTextView without a cast; a view of another
      // class under this id throws ClassCastException.
      AppCompatTextView tvTopMsgNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvTopMsgNickname == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new AucLiveMessageOutputLayoutBinding((FrameLayout) rootView, liveMessageRv, llTopMsg,
          tvLatestUserMsg, tvTopMsgContent, tvTopMsgNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
